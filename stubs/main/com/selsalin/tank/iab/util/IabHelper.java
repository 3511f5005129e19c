/*
 * Stand-in for Google Play in-app billing (a billing service, not rebuilt): setup and the
 * inventory query succeed, and a purchase is answered unpaid unless a test's own call sets paid.
 */
package com.selsalin.tank.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** Unpaid by default; only a test's own call sets it. */
	public static boolean paid = false;

	private boolean debugLogging = false;
	private String purchaseSku;
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * Both arguments are ignored, unlike Play's sample helper, which keeps the key to verify
	 * purchase signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
	}

	/**
	 * Answers at once, on the caller's thread, with an empty inventory. Play's sample helper
	 * instead queries on a background thread and posts the result.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		if (purchaseListener != null) {
			throw new IllegalStateException("Can't start purchase of " + sku + ": " + purchaseSku + " is under way.");
		}
		purchaseSku = sku;
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		log("Purchase of " + sku + " started.");
		activity.startActivityForResult(new Intent("com.selsalin.tank.iab.PURCHASE").putExtra("sku", sku), requestCode);
	}

	public void flagEndAsync() {
		log("Purchase of " + purchaseSku + " ended.");
		purchaseListener = null;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (resultCode == Activity.RESULT_OK && paid) {
			listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), new Purchase(purchaseSku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(IabResult.NOT_PAID, "Purchase of " + purchaseSku + " not paid"), null);
		}
		return true;
	}

	/**
	 * Always succeeds at once, on the caller's thread.
	 */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Consumed " + purchase.getSku()));
	}

	private void log(String message) {
		if (debugLogging) {
			Log.d("tank", "IabHelper: " + message);
		}
	}
}
