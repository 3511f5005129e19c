/*
 * Opens a web view for the url field on the UI thread through Perfectfight.displayWebView, with no
 * close callback, and returns an empty string.
 */
package com.selsalin.platform;

import com.selsalin.tank.perfectfight.Perfectfight;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformToolWebView implements BasePlatformToolActionListener {
	public String run(JSONObject jsonContent) throws JSONException {
		
		
		
		// Read before scheduling, so a missing url ends in doAction's JSONException handling.
		final String url = jsonContent.getString("url");
		
		Perfectfight.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				// 0: no Lua function handle to call on Close.
				Perfectfight.getInstance().displayWebView(url, 0);
			}
		});
		return "";
	}
}
