/*
 * Requires a version field, reading it only so that a missing one throws; it then posts an empty
 * task to the UI thread and returns an empty string.
 */
package com.selsalin.platform;

import com.selsalin.tank.perfectfight.Perfectfight;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformToolUpdate implements BasePlatformToolActionListener {
    public String run(JSONObject jsonContent) throws JSONException {
    	jsonContent.getString("version");
		Perfectfight.getInstance().runOnUiThread(new Runnable() {
			public void run() {
			}
		});
		
		return "";
    }
}
