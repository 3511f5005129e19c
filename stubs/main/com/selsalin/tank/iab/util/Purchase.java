/* Stand-in for Google Play in-app billing (not rebuilt): a paid purchase of one sku. */
package com.selsalin.tank.iab.util;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String sku;
	private final String originalJson;

	Purchase(String sku) {
		this.sku = sku;
		JSONObject o = new JSONObject();
		try {
			o.put("order_id", UUID.randomUUID().toString());
			o.put("product_id", sku);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		originalJson = o.toString();
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String toString() {
		return "Purchase: " + originalJson;
	}
}
