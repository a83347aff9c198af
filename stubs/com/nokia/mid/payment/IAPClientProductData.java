package com.nokia.mid.payment;

/**
 * Stand-in for the store's product data, which no registry serves. No product data is ever
 * delivered here.
 */
public class IAPClientProductData {
}
