package com.nokia.mid.payment;

/**
 * Stand-in for the store's in-app payment callbacks, which no registry serves.
 */
public interface IAPClientPaymentListener {
	void userAndDeviceDataReceived(int resultCode, IAPClientUserAndDeviceData userAndDeviceData);

	void restorableProductsReceived(int resultCode, IAPClientProductData[] productData);

	void productDataListReceived(int resultCode, IAPClientProductData[] productData);

	void productDataReceived(int resultCode, IAPClientProductData productData);

	void purchaseCompleted(int resultCode, String transactionId);

	void restorationCompleted(int resultCode, String transactionId);
}
