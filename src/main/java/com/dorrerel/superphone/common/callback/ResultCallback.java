/*
 * Listener receiving an int status code with an untyped result map.
 */
package com.dorrerel.superphone.common.callback;

import java.util.Map;

public interface ResultCallback {
	void onResult(int statusCode, Map result);
}
