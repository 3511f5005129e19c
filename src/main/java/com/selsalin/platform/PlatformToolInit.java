/*
 * Initializes the platform layer. It reads game_id and channel_id, then on the UI thread stores
 * them in GamePlatform with a new PlatformToolHandler, debug off and the mainland region. It then
 * reports a DEVICE_INFO event with the model, manufacturer, SDK level and release through
 * PlatformToolCallback.
 */
package com.selsalin.platform;

import android.os.Build;
import android.util.Log;

import com.selsalin.tank.perfectfight.Perfectfight;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformToolInit implements BasePlatformToolActionListener {
	public String run(JSONObject jsonContent) throws JSONException {
		final String game_id = jsonContent.getString("game_id");
		final String channel_id = jsonContent.getString("channel_id");
		Perfectfight.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				Log.d("tank", "PlatformToolInit" + " userId=" + game_id + ", channel_id=" + channel_id);
				// Built on the UI thread, so the no-argument Handler constructor binds it to that
				// thread's looper.
				PlatformToolHandler hand =new PlatformToolHandler();
				GamePlatform.getInstance().init(game_id, channel_id, hand, false, GamePlatform.REGION_MAINLAND,Perfectfight.getInstance());
				
				JSONObject o = new JSONObject();
				String event;
				event = "DEVICE_INFO";
				try {
					o.put("event", event);
					o.put("model", android.os.Build.MODEL);
					o.put("value", 1);
					o.put("sdk", android.os.Build.VERSION.SDK_INT);
					o.put("release", android.os.Build.VERSION.RELEASE);
					o.put("man", android.os.Build.MANUFACTURER);
					Perfectfight.getInstance().callLuaFunctionByString("PlatformToolCallback", o.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return "";
	}
}
