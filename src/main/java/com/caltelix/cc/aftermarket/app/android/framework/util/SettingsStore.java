package com.caltelix.cc.aftermarket.app.android.framework.util;

import java.util.concurrent.TimeUnit;

/**
 * Store for persistent settings, addressed by integer keys.
 *
 */
public interface SettingsStore {

	/**
	 * Interface fields are implicitly public static final. In milliseconds: 10 s = 10000, 5 s =
	 * 5000, 5 min = 300000, 1 min = 60000, 1 h = 3600000.
	 */
	long TEN_SECONDS_MILLIS = TimeUnit.SECONDS.toMillis(10);
	long FIVE_SECONDS_MILLIS = TimeUnit.SECONDS.toMillis(5);
	long FIVE_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(5);
	long ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
	long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
	/**
	 * A single shared instance; with zero length it has no elements to change, so callers can
	 * return it instead of allocating.
	 */
	long[] EMPTY_LONG_ARRAY = new long[0];

	/**
	 * Set an integer setting with a given key.
	 * @param key
	 * @param value
	 */
	void setInt(int key, int value);

	/**
	 * Set a long setting with a given key.
	 * @param key
	 * @param value
	 */
	void setLong(int key, long value);

	/**
	 * Remove all values with the given key from the store.
	 * @param key
	 */
	void clearKey(String key);

	/**
	 * Toggle a flag.
	 * @param key
	 * @param defaultValue the value used if the key is not in the store.
	 * @return the value of the flag.
	 */
	boolean toggleFlag(int key, boolean defaultValue);

	/**
	 * Retrieve an integer setting with a given key.
	 * @param key
	 * @param defaultValue the return value if the key is not in the store.
	 * @return the value of the setting or the default value.
	 */
	int getInt(int key, int defaultValue);

	/**
	 * Retrieve a long setting with a given key.
	 * @param key
	 * @param defaultValue the return value if the key is not in the store.
	 * @return the value of the setting or the default value.
	 */
	long getLong(int key, long defaultValue);

	/**
	 * Retrieve a text setting with a given key.
	 * @param key
	 * @return the value of the setting.
	 */
	String getText(int key);

	/**
	 * Set a text setting with a given key.
	 * @param key
	 * @param value
	 */
	void setText(int key, String value);

	/**
	 * Set a flag with the given key.
	 * @param key
	 * @param flag (true: flag is set, false: flag is unset)
	 */
	void setFlag(int key, boolean flag);

}
