package com.nokia.mid.payment;

/**
 * Stand-in for the store's user and device data, which no registry serves. No such data is ever
 * delivered here.
 */
public class IAPClientUserAndDeviceData {
}
