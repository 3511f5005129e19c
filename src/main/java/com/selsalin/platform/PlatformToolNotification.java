/*
 * Schedules a local notification. It reads the required title, content, itime and num, then passes
 * them to Perfectfight.addNotification on the UI thread. A missing field throws before anything is
 * scheduled, so doAction prints the error and returns an empty string.
 */
package com.selsalin.platform;

import android.util.Log;

import com.selsalin.tank.perfectfight.Perfectfight;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformToolNotification implements BasePlatformToolActionListener {
	public String run(JSONObject jsonContent) throws JSONException {
		final String title = jsonContent.getString("title");
		final String content = jsonContent.getString("content");
		final int itime = jsonContent.getInt("itime");
		final int num = jsonContent.getInt("num");
		Perfectfight.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				Log.d("tank", "PlatformToolNotification " + title + ", content=" + content + ", itime=" + itime);
				Perfectfight.getInstance().addNotification(title, content, itime, num);
			}
		});
		
		return "";
	}
}
