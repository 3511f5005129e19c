/*
 * Handles PlatformToolDeleteDownloadFile by posting an empty task to the UI thread; it reads no
 * fields and returns an empty string.
 */
package com.selsalin.platform;

import com.selsalin.tank.perfectfight.Perfectfight;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformToolDeleteDownloadFile implements BasePlatformToolActionListener {
	public String run(JSONObject jsonContent) throws JSONException {
		Perfectfight.getInstance().runOnUiThread(new Runnable() {
			public void run() {
			}
		});
		return "";
	}
}
