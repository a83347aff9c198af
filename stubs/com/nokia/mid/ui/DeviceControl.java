package com.nokia.mid.ui;

/**
 * Stand-in for the phone's device control (vibration), which no registry serves. There is no
 * vibrator here, so a vibration is reported on the console.
 */
public final class DeviceControl {
	private DeviceControl() {
	}

	public static void startVibra(int frequency, long duration) {
		System.out.println("vibra " + frequency + "% for " + duration + " ms");
	}
}
