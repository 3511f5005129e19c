/*
 * Turns a numeric product id from the game into an in-app billing purchase, then consumes the
 * purchase and reports it. Construction creates the IabHelper and starts its asynchronous setup.
 * iap_is_ok becomes true only when setup succeeds, so purchase messages handled before that are
 * only logged. A finished purchase whose id falls in [minId, maxId] is consumed. A successful
 * consumption forwards the purchase JSON to the platform handler one second later. The purchase
 * and consume callbacks report each failure they see to the game activity through chargeFailed.
 */
package com.selsalin.tank.perfectfight;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selsalin.platform.GamePlatform;
import com.selsalin.platform.GamePlatformConfig;
import com.selsalin.tank.iab.util.IabHelper;
import com.selsalin.tank.iab.util.IabResult;
import com.selsalin.tank.iab.util.Inventory;
import com.selsalin.tank.iab.util.Purchase;

public class GooglePlayHandler extends Handler
{
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
	 * built on a thread that has one. Field initializers, including TAG and the listeners, run
	 * before this body, so initIab can already use them.
	 */
	public GooglePlayHandler() {
		super();
		this.initIab();
	}

	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * Products are named as this prefix plus a decimal id, e.g. id 5 becomes "league_5". The
	 * parsing below reads the id back as the text after the first underscore.
	 */
	static final String productPre = "league_";
	/**
	 * Inclusive bounds checked both after purchase and after consumption; an id outside them is
	 * reported through chargeFailed instead of being consumed or delivered.
	 */
	static final int minId = 1;
	static final int maxId = 90000000;
	private boolean iap_is_ok = false; // set once billing setup succeeds; purchases are not started while false
	
	@Override
	public void handleMessage(Message msg) {
		// msg.what is the numeric id posted by lauchIab.
		if(iap_is_ok){
			Log.d(TAG, "start to pay product id" + msg.what);
			try{
				String productId = productPre + msg.what;
				mHelper.launchPurchaseFlow(Perfectfight.getInstance(), productId, RC_REQUEST, 
						mPurchaseFinishedListener);  
			}catch(IllegalStateException e){
				// flagEndAsync is called on the helper. This attempt is then dropped without
				// calling chargeFailed.
				mHelper.flagEndAsync();
			}
		}else{
			// Only logged; the game gets no failure callback on this path.
			Log.d(TAG, "Google Play\u521d\u59cb\u5316\u5931\u8d25,\u5f53\u524d\u65e0\u6cd5\u8fdb\u884c\u652f\u4ed8\uff0c\u8bf7\u786e\u5b9a\u60a8\u6240\u5728\u5730\u533a\u652f\u6301Google Play\u652f\u4ed8\u6216\u91cd\u542f\u6e38\u620f\u518d\u8bd5\uff01");
		}
	}
	
	/**
	 * Takes the part after the first underscore as the id, e.g. "league_12" posts a message with
	 * what = 12. Input with no underscore or a non-numeric part throws, and the exception is
	 * caught and only logged.
	 */
	public void lauchIab(String productid) {
		Log.d(TAG, "product id is "+ ": " + productid);
		
		try {
			int pid = Integer.parseInt(productid.split("_")[1]);
			this.sendEmptyMessage(pid);
		} catch (Exception e) {
			Log.d(TAG, "product id is error" + productid);
		}
		
	}

	// The helper object
	IabHelper mHelper;

	/**
	 * Setup finishes later on a callback. Until it reports success, handleMessage refuses to start
	 * purchases.
	 */
	public void initIab() {
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(Perfectfight.getInstance(), base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d(TAG, "Problem setting up in-app billing: " + result);
					return;
				}

				// IAB is fully set up
				iap_is_ok = true;
				Log.d(TAG, "Setup successful. Querying inventory.");
				// The inventory result is only logged. Purchases already owned are not consumed
				// here.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");


			if (result.isFailure()) {
				Log.d(TAG, "Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// On success the SKU is parsed the same way as in lauchIab, e.g. "league_300" gives 300,
		// which is in range, so consumption starts. A failed purchase, an out-of-range id or an
		// unparsable SKU each call chargeFailed.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);


			if (result.isFailure()) {
				Log.d(TAG, "Error purchasing:" + result);
				Perfectfight.getInstance().chargeFailed();
				return;
			}

			Log.d(TAG, "Purchase successful.");
			String productId = purchase.getSku();
			
			try {
				int pid = Integer.parseInt(productId.split("_")[1]);
				if(pid>=minId && pid<=maxId){
					Log.d(TAG, "Purchase is " + productId + " Starting  consumption.");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}else{
					Perfectfight.getInstance().chargeFailed();
					Log.d(TAG, "Purchase successful product id is error" + productId);
				}
				
			} catch (Exception e) {
				Perfectfight.getInstance().chargeFailed();
				Log.d(TAG, "Purchase exception successful product id is error" + productId);
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) {
				// successfully consumed, so pass the purchase on to the platform handler for delivery
				Log.d(TAG, "Consumption successful. Provisioning.");
				String productId = purchase.getSku();
				
				try {
					int pid = Integer.parseInt(productId.split("_")[1]);
					if(pid>=minId && pid<=maxId){
						// what tells the platform handler this is a consumed purchase, and obj
						// carries the purchase's original JSON string for delivery.
						Message msg = new Message();
						msg.what = GamePlatformConfig.CONSUME_SUCCESS;
						msg.obj = purchase.getOriginalJson();
						// Posted with a 1000 ms delay on the platform's own handler rather than
						// handled here.
						GamePlatform.getInstance().getHandler().sendMessageDelayed(msg,1000);
					}else{
						Perfectfight.getInstance().chargeFailed();
						Log.d(TAG, "Consumption successful product id is error" + productId);
					}
					
				} catch (Exception e) {
					Perfectfight.getInstance().chargeFailed();
					Log.d(TAG, "Consumption Exception successful product id is error" + productId);
				}
			}
			else {
				// A failed consume also reports chargeFailed, so the game sees one failure per
				// unsuccessful flow.
				Perfectfight.getInstance().chargeFailed();
				Log.d(TAG, "Error while consuming: " + result);

			}
			Log.d(TAG, "End consumption flow.");

		}
	};
	
	String TAG = "tank";
	
	/**
	 * Request code passed to launchPurchaseFlow for the purchase activity.
	 */
	static final int RC_REQUEST = 10001;
	
}
