/*
 * Routes JSON command strings to action listeners. doAction parses the string, reads its "action"
 * field and runs the listener registered under that name in a static map, which the static
 * initializer fills through BasePlatformToolInit. If no listener is registered, it tries to
 * instantiate a class of that name in this package. Failing that, it reports
 * ACTION_LISTENER_NOT_FOUND to the native side through PlatformToolCallback. The result string
 * comes from the listener, and every listener shown here returns an empty string after scheduling
 * its work on the UI thread.
 */
package com.selsalin.platform;

import android.util.Log;

import com.selsalin.tank.perfectfight.Perfectfight;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BasePlatformTool {
	
	/**
	 * Shared by all instances and keyed by action name; putting an existing name replaces the
	 * earlier listener.
	 */
	private static HashMap<String, BasePlatformToolActionListener> eventMap = new HashMap<String, BasePlatformToolActionListener>();
	
	public Perfectfight sharedMain;
	
	static {
		// Runs once when the class loads, so the map is filled before any doAction call.
		BasePlatformTool.addActionListener("BasePlatformToolAddActionListener", new BasePlatformToolAddActionListener());
		BasePlatformToolInit.init();
	}
	
	public static void addActionListener(String actionName, BasePlatformToolActionListener actionListener) {
		eventMap.put(actionName, actionListener);
	}
	
	public static BasePlatformToolActionListener getActionListener(String actionName) {
		return eventMap.get(actionName);
	}
	
	/**
	 * Returns the empty string when parsing fails, when no listener is found, or when the listener
	 * returns one. For example, {"action":"PlatformToolUpdate","version":"1"} runs
	 * PlatformToolUpdate.run.
	 */
	public String doAction(String str) {
		String resultString = "";
		try {
			if(str.indexOf("app_key") == -1){
				Log.d("tank", "PlatformTool.doAction: \n" + str);
			}else{
				// The non-greedy pattern empties each app_key value up to its first closing quote,
				// so {"app_key":"abc","x":1} is logged as {"app_key":"","x":1}.
				Log.d("tank", "PlatformTool.doAction: \n" + str.replaceAll("\"app_key\":\".*?\"", "\"app_key\":\"\""));
			}
			JSONTokener jsonParser = new JSONTokener(str);
			JSONObject jsonContent = (JSONObject)jsonParser.nextValue();
			
			String action = jsonContent.getString("action");
			BasePlatformToolActionListener actionListener = getActionListener(action);
			if (null != actionListener) {
				resultString = actionListener.run(jsonContent);
			}
			else {
				// Fall back to a listener class named after the action in this package
				Class platformActionListenerClass;
				try {
					platformActionListenerClass = Class.forName("com.selsalin.platform." + action);
					// A class that exists but does not implement the listener interface falls
					// through to the not-found report, the same as a missing class.
					if (BasePlatformToolActionListener.class.isAssignableFrom(platformActionListenerClass)) {
						BasePlatformToolActionListener baseActionListener;
						baseActionListener = (BasePlatformToolActionListener)platformActionListenerClass.newInstance();
						return baseActionListener.run(jsonContent);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
				// Reached when the map has no entry and reflection found no usable class or threw
				// one of the caught exceptions.
				String errorMsg = "{\"event\":\"ACTION_LISTENER_NOT_FOUND\",\"action\":\"" + action + "\"}";
				Log.d("tank", "PlatformTool.doAction: \n" + errorMsg);
				Perfectfight.nativeExecuteGlobalFunctionWithString("PlatformToolCallback", errorMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	public BasePlatformTool() {
		
	}
	
}
