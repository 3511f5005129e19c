package com.selsalin.platform;

import android.util.Log;

import com.selsalin.tank.perfectfight.Perfectfight;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePlatformToolAddActionListener implements BasePlatformToolActionListener {
	/**
	 * Creates the listener class com.selsalin.platform.<action_name> and registers it under that
	 * name, so later requests for that action reuse this one instance. A class that is missing or
	 * is not a listener registers nothing and is reported as doAction reports it.
	 */
	public String run(JSONObject jsonContent) throws JSONException {
		// getString throws JSONException when action_name is absent, so run ends before anything
		// is registered or reported to Lua.
		String actionName = jsonContent.getString("action_name");
		try {
			Class listenerClass = Class.forName("com.selsalin.platform." + actionName);
			// A class that exists but is no listener, such as GamePlatform, gets the same
			// ACTION_LISTENER_NOT_FOUND report as a missing one.
			if (BasePlatformToolActionListener.class.isAssignableFrom(listenerClass)) {
				BasePlatformTool.addActionListener(actionName, (BasePlatformToolActionListener)listenerClass.newInstance());
				return "";
			}
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
		String errorMsg = "{\"event\":\"ACTION_LISTENER_NOT_FOUND\",\"action\":\"" + actionName + "\"}";
		Log.d("tank", "BasePlatformToolAddActionListener: \n" + errorMsg);
		Perfectfight.nativeExecuteGlobalFunctionWithString("PlatformToolCallback", errorMsg);
		return "";
	}
}
