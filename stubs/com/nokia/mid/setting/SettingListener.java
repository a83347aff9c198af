package com.nokia.mid.setting;

/**
 * Stand-in for the phone's setting listener, which no registry serves: told the key and the new
 * value of a changed setting.
 */
public interface SettingListener {
	void settingChanged(int key, int value);
}
