package com.nokia.mid.setting;

import java.util.Vector;

/**
 * Stand-in for the phone's settings, which no registry serves. Every setting reads 0; listeners
 * are kept, and nothing here changes a setting.
 */
public final class Setting {
	private static final Vector listeners = new Vector();

	private Setting() {
	}

	public static int getSetting(int key) {
		return 0;
	}

	public static void subscribeListener(SettingListener listener) {
		listeners.addElement(listener);
	}
}
