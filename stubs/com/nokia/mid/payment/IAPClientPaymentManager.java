package com.nokia.mid.payment;

/**
 * Stand-in for the store's in-app payment service, which no registry serves. There is no billing
 * here, so every request answers unpaid: a purchase finds no payment method (-13) and a
 * restoration finds nothing purchased (-19). No request ever succeeds (1).
 */
public final class IAPClientPaymentManager {
	private static IAPClientPaymentManager instance = null;
	private IAPClientPaymentListener listener = null;

	private IAPClientPaymentManager() {
	}

	public static IAPClientPaymentManager getIAPClientPaymentManager() {
		if (instance == null) {
			instance = new IAPClientPaymentManager();
		}
		return instance;
	}

	public void setIAPClientPaymentListener(IAPClientPaymentListener listener) {
		this.listener = listener;
	}

	public int purchaseProduct(String productId, int forceRestorationFlag) {
		return -13;
	}

	public int restoreProduct(String productId, int authenticationMode) {
		return -19;
	}
}
