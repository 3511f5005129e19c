/*
 * Handles one action: it takes the parsed command and returns the string that doAction passes
 * back.
 */
package com.selsalin.platform;

import org.json.JSONException;
import org.json.JSONObject;

public interface BasePlatformToolActionListener {
	public String run(JSONObject jsonContent) throws JSONException;
}
