/*
 * Wraps the in-app payment client for one product. purchase and restore send a request and report
 * a rejected request at once, while the final outcome arrives later through purchaseCompleted or
 * restorationCompleted. A result code of 1 counts as success, which updates the save data and
 * shows a popup. Any other code goes to the screens with popup 9, and getErrorMessage turns such a
 * code into message lines.
 */
package game.Core;

import com.nokia.mid.payment.IAPClientPaymentListener;
import com.nokia.mid.payment.IAPClientPaymentManager;
import com.nokia.mid.payment.IAPClientProductData;
import com.nokia.mid.payment.IAPClientUserAndDeviceData;

import unnamed.GameController;
import unnamed.SaveData;

public final class PaymentManager implements IAPClientPaymentListener
{
  private boolean canPurchase = true;
  private static PaymentManager instance = null;
  private IAPClientPaymentManager paymentManager = null;

  /**
   * Each inner array holds the lines of one message, already split for display; getErrorMessage
   * picks one by index.
   */
  private static String[][] messages =
  {
    {
      "No payment methods are",
      "set up in your Ovi",
      "account. Please enable",
      "some of the methods to",
      "be able to proceed."
    },
    {
      "Cannot sign in to your",
      "Ovi Account. Please check",
      "your credentials."
    },
    {
      "Unfortunately the number",
      "of restorations allowed",
      "on the device has",
      "exceeded limit."
    },
    {
      "Unfortunately the number",
      "of restorations allowed",
      "for this item has",
      "exceeded limit."
    },
    {
      "It seems you haven't",
      "purchased the game yet",
      "and therefore",
      "restoration of full",
      "version is not possible.",
      "Please, use the purchasing",
      "options to gain access",
      "for the full experience."
    },
    {
      "Sending SMS has failed",
      "in operator payment."
    },
    {
      "You have already",
      "purchased this item.",
      "Please use restore",
      "option."
    },
    {
      "There was a problem with",
      "Ovi Services. Please try",
      "again later. If the",
      "problem persists, please",
      "contact the game vendor."
    }
  };


  private PaymentManager()  {
    canPurchase = false;  
    // Registering the listener here means callbacks reach this instance as soon as it exists.
    paymentManager = IAPClientPaymentManager.getIAPClientPaymentManager();
    paymentManager.setIAPClientPaymentListener(this);
  }
  /**
   * The first use creates the instance, which registers itself with the payment service.
   */
  public static PaymentManager getInstance()
  {
    if (instance == null)
    {
      instance = new PaymentManager();
    }
    return instance;
  }

  /**
   * Shared by purchase and restoration success: clears the sound-off flag in the save data and
   * sets canPurchase false.
   */
  private void finishPurchase(boolean restore)
  {
      SaveData.getInstance().setSoundOff( false);
      canPurchase = false;  
  }
  public final boolean purchase()
  {
    // Any result other than 1 is reported straight away and returns false. True only means the
    // request went out; the final outcome comes through purchaseCompleted.
    int resultCode = paymentManager.purchaseProduct( "YOUR_PRODUCT_ID", 1);
    if (resultCode != 1)
    {
      reportFailure(resultCode);
      return false;
    }
    return true;
  }

  public final boolean restore()
  {
    // Same contract as purchase, with the outcome coming through restorationCompleted.
    int resultCode = paymentManager.restoreProduct( "YOUR_PRODUCT_ID", 1);
    if (resultCode != 1)
    {
      reportFailure(resultCode);
      return false;
    }
    return true;
  }

  /**
   * The remaining listener callbacks ignore their data.
   */
  public final void userAndDeviceDataReceived(int resultCode, IAPClientUserAndDeviceData userAndDeviceData)
  {
  }

  public final void restorableProductsReceived(int resultCode, IAPClientProductData[] productData)
  {
  }

  public final void productDataListReceived(int resultCode, IAPClientProductData[] productData)
  {
  }

  public final void productDataReceived(int resultCode, IAPClientProductData productData)
  {
  }

  public final void purchaseCompleted(int resultCode, String transactionId)
  {
    if (resultCode == 1)
    {
      finishPurchase(false);
      GameController.getScreens().showPopup(10);
    }
    else
    {
      reportFailure(resultCode);
    }
  }

  public final void restorationCompleted(int resultCode, String transactionId)
  {
    if (resultCode == 1)
    {
      finishPurchase(false);
      GameController.getScreens().showPopup(11);
    }
    else
    {
      reportFailure(resultCode);
    }
  }

  /**
   * The raw result code goes to the screens' setPaymentResult before message 9 is shown.
   */
  private static void reportFailure(int resultCode)
  {
 GameController.getScreens().setPaymentResult(resultCode);
   GameController.getScreens().showPopup(9);
         
  }

  // Maps IAP result codes to the message lines shown to the user
  public static String[] getErrorMessage(int resultCode)
  {
    // Example: -19 and -37 both give the eight-line message at index 4, and -13 gives index 0. Any
    // code not listed, such as a positive one, falls back to index 7.
    switch (resultCode)
    {
      case -37:
      case -19:
        return messages[4];
      case -27:
        return messages[5];
      case -26:
        return messages[1];
      case -21:
        return messages[2];
      case -20:
        return messages[3];
      case -18:
        return messages[6];
      case -13:
        return messages[0];
      default:
        return messages[7];
    }
  }

}
