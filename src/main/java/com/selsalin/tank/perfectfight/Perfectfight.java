/*
 * Hosts the Cocos2d-x game as an Android activity and acts as the Java side of its native and Lua
 * bridge. onCreate stores the activity in a static instance and sets up analytics, the platform
 * tool and handler, an overlay layout, a screen wake lock and a screen-off receiver. Static entry
 * points such as doPlatformAction and showWebView depend on that instance. Events such as
 * QUIT_GAME, CHARGE_FAILED and WEBVIEW_CLOSE go back to script as JSON strings through the global
 * Lua function PlatformToolCallback on the GL thread, while view changes run on the UI thread.
 * Local notifications are scheduled as alarm broadcasts keyed by an integer tag.
 */
package com.selsalin.tank.perfectfight;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gameanalytics.android.GameAnalytics;
import com.selsalin.platform.BasePlatformTool;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;
import org.json.JSONException;
import org.json.JSONObject;

public class Perfectfight extends Cocos2dxActivity{
	static {
        // Loads the native "game" library when the class loads, so the native methods declared at
        // the end can be bound before any of them is called.
        System.loadLibrary("game");  
    }
	public BasePlatformTool platformTool;
	public Handler platformHandler;
	/**
	 * Picks the platform branch in onCreate and onActivityResult; only "googleplay" creates a
	 * handler here.
	 */
	public static String app_platform="googleplay";
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;
	private static Context context=null;
	public boolean isShowWebView=false;
	/**
	 * Set in onCreate. The static helpers, the screen-off receiver and the notification helpers
	 * all dereference it, so they need onCreate to have run.
	 */
	public static Perfectfight instance;
	private RelativeLayout m_webLayout;
    private WebView m_webView;
    private Button mBackButton;
    final String SECRET_KEY="YOUR_GAMEANALYTICS_SECRET_KEY";
    final String GAME_KEY="YOUR_GAMEANALYTICS_GAME_KEY";
    /**
     * Android API level compared against Build.VERSION.SDK_INT before the orientation is
     * requested.
     */
    static public final int ANDROID_BUILD_GINGERBREAD = 9;
    /**
     * Same value as the framework's sensor-landscape orientation constant. It is also the number
     * sent as "value" in every JSON event below.
     */
    static public final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	private NotificationManager mNotifMan;
	AlarmManager am;
	public PowerManager.WakeLock mWakeLock;
	public boolean isChargeNow=false;
	/**
	 * Lua function handle passed to displayWebView; 0 means no handler gets the close event.
	 */
	private int mluaFunc=0;
	public boolean isFirstEnter=false;
	
	public static Perfectfight getInstance() {
        return instance;
    }
	/**
	 * Gives the platform handler's helper the first chance at an activity result. The superclass
	 * sees the result only when the helper reports it did not handle it.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.d("tank","onActivityResult("+requestCode+","+resultCode+","+data);
		if(app_platform=="googleplay"){
			GooglePlayHandler mhandler=(GooglePlayHandler)platformHandler;
			if (!mhandler.mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
		    }else{
		    	Log.d("tank","onActivityResult handled by IABUtil.");
		    }
		}
		
	}
	protected void onResume(){
		super.onResume();
		Log.d("tank","onResume");
		// Pairs with stopSession in onPause, so each visible period of the activity is one
		// analytics session.
		GameAnalytics.startSession(this);
		mNotifMan.cancelAll();
		
		// onPause releases and clears the lock, so this re-acquires it on return. On the first
		// resume the lock acquired in onCreate is still held, so this branch is skipped.
		if(mWakeLock==null){
			final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
			mWakeLock.acquire();
		}
		
	}
	protected void onPause(){
		super.onPause();
		GameAnalytics.stopSession();
		if(mWakeLock!=null){
			mWakeLock.release();
			mWakeLock=null;
		}
	}
	/**
	 * Any screen-off broadcast while registered (onCreate to onDestroy) sends QUIT_GAME to script
	 * through exitGame.
	 */
	private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                instance.exitGame();
            }
        }

    };
    /**
     * Builds {"event":"QUIT_GAME","value":6} and queues it for PlatformToolCallback on the GL
     * thread.
     */
    public void exitGame(){
    	JSONObject o=new JSONObject();
		String event="QUIT_GAME";
		try {
			o.put("event",event);
			o.put("value",SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			Log.d("tank","nativeExecuteGlobalFunctionWithString msg="+o.toString());
			Perfectfight.getInstance().callLuaFunctionByString("PlatformToolCallback",o.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /**
     * Same path as exitGame, but with the CHARGE_FAILED event.
     */
    public void chargeFailed(){
    	JSONObject o=new JSONObject();
		String event="CHARGE_FAILED";
		try {
			o.put("event",event);
			o.put("value",SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			Log.d("tank","nativeExecuteGlobalFunctionWithString msg="+o.toString());
			Perfectfight.getInstance().callLuaFunctionByString("PlatformToolCallback",o.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	public Handler getPlatformHandler(){
		return platformHandler;
	}
	public static Context getContext() {
        return context;
    }
	public void setIsChargeNow(boolean charge){
		isChargeNow=charge;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the application context rather than the activity for later static use, such as
		// getContext in displayWebView.
		context = getApplicationContext();
		PSNative.init(this);
		PSNetwork.init(this);
		instance=this;
		isFirstEnter=true;
		
		GameAnalytics.initialise(this, SECRET_KEY,GAME_KEY);
		GameAnalytics.logUnhandledExceptions();
		
		platformTool=new BasePlatformTool();
		platformTool.sharedMain=this;
		if(app_platform=="googleplay"){
			platformHandler=new GooglePlayHandler();
		}
		mNotifMan=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		mNotifMan.cancelAll();
		am = (AlarmManager)instance.getSystemService(Context.ALARM_SERVICE);
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) 
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
		// Empty full-screen layer added over the game view; displayWebView and removeWebView add
		// and remove the web view and Close button here.
		m_webLayout = new RelativeLayout(this);
        addContentView(m_webLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
		mWakeLock.acquire();
		final IntentFilter mFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenOffReceiver, mFilter);
    }
	@Override
	public void onDestroy() {
		if(mScreenOffReceiver!=null){
			try{
				unregisterReceiver(mScreenOffReceiver);
			}catch(Exception e){
				Log.e("Tank","unregisterReceiver mScreenOffReceiver failure :" + e.getCause());
			}
		}
		// After onPause mWakeLock is null, so this call can throw; the catch lets onDestroy carry
		// on to super.onDestroy.
		try{
			mWakeLock.release();
		}catch(Exception e){
			
		}
		super.onDestroy();
	}
	
	public void showLunchImage(){
	}
	
	private void exitApp(){
		// Double-tap exit. A press at t shows the toast and stores t; a second press at t+1500
		// gives a 1500 ms gap, which is not over 2000, so the process exits. A press at t+2500
		// only shows the toast again.
		if((System.currentTimeMillis()-exitTime) > 2000){    
            Toast.makeText(this, "Tap twice to exit", Toast.LENGTH_SHORT).show();                                
            exitTime = System.currentTimeMillis();   
        } else {
            System.exit(0);
        }
	}
	/**
	 * Every back key event is consumed and returns true, including key-up and repeats, but only
	 * the first key-down calls exitApp. All other keys go to the superclass.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				if(event.getRepeatCount() == 0) {
					 exitApp();
					result = true;
				}
			}
		} else
		    result = super.dispatchKeyEvent(event);
		
		return result;
    }
	/**
	 * Schedules an alarm itime seconds from now, for example itime 3600 fires an hour later. The
	 * alarm can wake the device and broadcasts to LocalNotificationReceiver with num as request
	 * code and notification_id.
	 */
	public void addNotification(String title, String content, int itime,int num) {
		Log.d("tank","showLocalNotification");
		PendingIntent sender=getPendingIntent(content,num);
		Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, itime);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}
	/**
	 * Rebuilds a PendingIntent with the same receiver and request code. Extras do not take part in
	 * PendingIntent matching, so this cancels the alarm that addNotification scheduled with that
	 * tag.
	 */
	public void cancelLocalNotification(int tag) {
		Log.d("tank","cancelLocalNotification");
		PendingIntent sender=getPendingIntent(null,tag);
		am.cancel(sender);
	}
	private PendingIntent getPendingIntent(String message,int tag){
		Intent i = new Intent(instance.getApplicationContext(), LocalNotificationReceiver.class);
		i.putExtra("notification_id", tag);
		i.putExtra("message", message);
		
		// FLAG_UPDATE_CURRENT replaces the extras of an existing intent with this tag. Scheduling
		// again with the same tag therefore replaces the earlier alarm instead of adding one.
		PendingIntent sender = PendingIntent.getBroadcast(instance, tag, i, PendingIntent.FLAG_UPDATE_CURRENT);
		return sender;
	}
		
	public static String doPlatformAction(final String json){
		return getInstance().platformTool.doAction(json);
	}
	public static void showWebView(String url, int luaFunc){
		getInstance().displayWebView(url, luaFunc);
	}
	
	/**
	 * Converts dp to pixels, rounding to nearest: 160 dp at density 2.0 gives 320.5, which becomes
	 * 320.
	 */
	public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5F);
    }
	public void displayWebView(String url, int luaFunc){
		// Only one web view can be open at a time. The flag is set here on the calling thread and
		// cleared by removeWebView; calls made while it is set are ignored.
		if(!isShowWebView){
			isShowWebView=true;
			mluaFunc=luaFunc;
			runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
					m_webView = new WebView(instance);
	        		m_webLayout.addView(m_webView);
	        		WebSettings webSettings = m_webView.getSettings();
	        		webSettings.setJavaScriptEnabled(true);
	        		
	        		{
	        			// Inset the web view by 50px from the screen edges
	        			RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) m_webView.getLayoutParams();
	        			WindowManager wm = (WindowManager)Perfectfight.getContext().getSystemService(Context.WINDOW_SERVICE);

	        			int width = wm.getDefaultDisplay().getWidth();
	        			int height = wm.getDefaultDisplay().getHeight();

	        			webViewParams.leftMargin=50;
	        			webViewParams.topMargin=50;
	        			// A 50 px margin on every side. On a 1280x720 display the view is 1180x620
	        			// at offset (50,50).
	        			webViewParams.width = width-100;
	        			webViewParams.height = height-100;
	        			m_webView.setLayoutParams(webViewParams);
	        		}
	        		
	        		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	        		m_webView.getSettings().setAppCacheEnabled(true);
	        		m_webView.getSettings().setDomStorageEnabled(true);
	        		m_webView.loadUrl(url);
	        		
	        		m_webView.setWebChromeClient(new WebChromeClient() {
	        			
	        			public void onProgressChanged(WebView view, int progress) {

	        			}
	        		
	        		});

	        		
	        		m_webView.setWebViewClient(new WebViewClient() {
	        			public boolean shouldOverrideUrlLoading(WebView view,String url) {
	        				
	        				// Returning false lets the web view load followed links itself rather
	        				// than handing them to another app.
	        				return false;
	        			}

	        		});
	        		
	        		mBackButton=new Button(Perfectfight.getContext());
	        		mBackButton.setText("Close");
	        		int buttonwidth=dip2px(Perfectfight.getContext(),160);
	        		Log.d("tank","setWidth"+buttonwidth);
	        		mBackButton.setWidth(buttonwidth/2);
	        		mBackButton.setHeight(80);
	        		mBackButton.setTextSize(14);
	        		mBackButton.setTextColor(Color.rgb(0, 0, 0));
	        		
	        		// Half the converted width, but at least 160 px. At density 1.5, 160 dp gives
	        		// 240, half is 120, so 160 is used; at density 3.0, 480 gives 240.
	        		int backbuttonwidth=buttonwidth/2;
	        		if(backbuttonwidth<160)
	        			backbuttonwidth=160;
	        		LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(backbuttonwidth,LinearLayout.LayoutParams.WRAP_CONTENT);
	        		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(backButtonParams);
	        		// Pins the Close button to the top-right corner, inset 50 px to line up with
	        		// the web view's margins.
	        		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        		lp.rightMargin=50;
	        		lp.topMargin=50;
	        		mBackButton.setLayoutParams(lp);
	        		mBackButton.setOnClickListener(new View.OnClickListener(){
	        			@Override
	        			public void onClick(View v) {
	        				removeWebView();
	        			}
	        		});
	        		m_webLayout.addView(mBackButton);
	        	
	        	}

	        });
		}
		
	}
	/**
	 * Posts the load to the UI thread, so displayWebView must already have created m_webView.
	 */
	public void updateURL(String url) {
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				m_webView.loadUrl(url);
			}
		});
	}
	
	/**
	 * Runs the named global Lua function through native code on the GL thread, where the Cocos2d-x
	 * engine and its Lua state run; callers on any thread queue work here.
	 */
	public void callLuaFunctionByString(final String luafunc, final String value){
		runOnGLThread (
				new Runnable (){
					@Override
					public void run(){
						nativeExecuteGlobalFunctionWithString(luafunc, value);
					}
				}
			);
	}
	
	/**
	 * Like callLuaFunctionByString, but calls a Lua function by its integer handle through the
	 * Cocos2d-x Lua bridge.
	 */
	public void callLuaFunction(final int luafunc, final String value){
		runOnGLThread (
			new Runnable (){
				@Override
				public void run(){
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luafunc, value);
				}
			}
		);
	}
	/**
	 * Removes both views from the overlay, destroys the web view, then sends WEBVIEW_CLOSE to
	 * PlatformToolCallback and, if one was given, to the handler from displayWebView.
	 */
	public void removeWebView(){
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	m_webLayout.removeView(m_webView);
	    		m_webLayout.removeView(mBackButton);
	    		m_webView.destroy();
	    		
	        	JSONObject o=new JSONObject();
				String event="WEBVIEW_CLOSE";
				try {
					o.put("event",event);
					o.put("value",SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					Log.d("tank","nativeExecuteGlobalFunctionWithString msg="+o.toString());
					Perfectfight.getInstance().callLuaFunctionByString("PlatformToolCallback",o.toString());
					if(mluaFunc!=0)
						callLuaFunction(mluaFunc,o.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		
	        }
		});
		
		// Cleared right away on the calling thread, before the queued removal runs, so a new
		// displayWebView can be accepted at once.
		isShowWebView=false;
	}
	public void onLowMemory(){
		super.onLowMemory();
	}
	
	/**
	 * Implemented in the native "game" library loaded by the static block.
	 */
	public static native void nativeExecuteGlobalFunctionWithString(String functionName, String value);
	public static native void nativeExecuteGlobalFunction(String functionName);
	public static native void nativePurgeCacheData();
	
}
