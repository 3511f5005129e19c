/*
 * Starts a purchase. It reads user_id, price, product_name and description, then logs them on the
 * UI thread; in the googleplay branch it marks a charge in progress and launches in-app billing
 * for product_name.
 */
package com.selsalin.platform;

import android.util.Log;

import com.selsalin.tank.perfectfight.GooglePlayHandler;
import com.selsalin.tank.perfectfight.Perfectfight;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformToolCharge implements BasePlatformToolActionListener {
	public String run(JSONObject jsonContent) throws JSONException {
		final String userId = jsonContent.getString("user_id");
		// price is read only so that a missing or non-numeric value throws before anything is
		// scheduled.
		jsonContent.getInt("price");
		final String productName = jsonContent.getString("product_name");
		final String description = jsonContent.getString("description");
		Perfectfight.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				Log.d("tank", "PlatformToolCharge2" + " userId=" + userId + ", productName=" + productName + ", description=" + description);
				
				if(Perfectfight.app_platform == "googleplay"){
					Perfectfight.getInstance().setIsChargeNow(true);
					// The cast requires the platform handler to be a GooglePlayHandler in this
					// branch.
					GooglePlayHandler mhandler = (GooglePlayHandler)Perfectfight.getInstance().getPlatformHandler();
					mhandler.lauchIab(productName);
				}
			}
		});
		
		return "";
	}
}
