package com.selsalin.platform;

import com.selsalin.tank.perfectfight.Perfectfight;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformToolWebView implements BasePlatformToolActionListener {
	public String run(JSONObject jsonContent) throws JSONException {
		
		
		
		// A missing "url" throws before anything is posted.
		final String url = jsonContent.getString("url");
		
		Perfectfight.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				// Always 0 here.
				int is_show = 0;
				Perfectfight.getInstance().displayWebView(url, is_show);
			}
		});
		return "";
	}
}
