/*
 * Listener receiving keyed data as a string-to-object map tagged by an int type.
 */
package com.dorrerel.superphone.common.callback;

import java.util.Map;

public interface MapCallback {
	void onData(int type, Map<String, Object> map);
}
