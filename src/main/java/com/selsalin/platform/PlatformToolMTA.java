/*
 * Forwards analytics events to GameAnalytics on the UI thread, choosing by the event field.
 * trackCustomKeyValueEvent sends a design event, BusinessEvent sends a business event with
 * currency and amount, and QualityEvent sends an error event at ERROR_SEVERITY. Any other event
 * name does nothing.
 */
package com.selsalin.platform;

import com.gameanalytics.android.GameAnalytics;
import com.selsalin.tank.perfectfight.Perfectfight;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformToolMTA implements BasePlatformToolActionListener {
	public String run(JSONObject jsonContent) throws JSONException {
		final String event = jsonContent.getString("event");
		Perfectfight.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				// Only event is read before scheduling; the other fields are read inside the task,
				// so a missing one is caught below and the event is dropped without a report.
				try {
					if (event.equals("trackCustomKeyValueEvent")) {
						String mtaid  = jsonContent.getString("mtaid");
						int    data   = jsonContent.getInt("data");
						// A data value of 0 sends the design event without a value; any other
						// integer is sent as a float, so 5 becomes 5.0.
						if(data == 0){
							GameAnalytics.newDesignEvent(mtaid);
						}else{
							GameAnalytics.newDesignEvent(mtaid, (float)data);
						}
						
					} else if (event.equals("BusinessEvent")) {
						String mtaid     = jsonContent.getString("mtaid");
						String currency  = jsonContent.getString("currency");
						int    amount    = jsonContent.getInt("amount");
						GameAnalytics.newBusinessEvent(mtaid, currency, amount);
					} else if (event.equals("QualityEvent")) {
						jsonContent.getString("mtaid");
						String data  = jsonContent.getString("data");
						GameAnalytics.newErrorEvent(data, GameAnalytics.ERROR_SEVERITY);
					}
				} catch (Exception e) {
				}
			}
		});
		
		return "";
	}
}
