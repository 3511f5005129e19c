/*
 * Launches Perfectfight from the manifest's launch intent and checks, through JSON requests to
 * doPlatformAction, what reaches Lua, analytics, billing, alarms, notifications and the views.
 * Cocos2dxLuaJavaBridge.calls, GameAnalytics.events and IabHelper.paid are statics that outlive
 * one activity, so each is reset before every test. In this setup runOnGLThread posts to the main
 * looper, so helpers idle it before reading calls. lua() picks out the first callback that carries
 * a given event.
 */
package com.selsalin.tank.perfectfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gameanalytics.android.GameAnalytics;
import com.selsalin.platform.BasePlatformTool;
import com.selsalin.platform.BasePlatformToolActionListener;
import com.selsalin.platform.GamePlatform;
import com.selsalin.platform.GamePlatformConfig;
import com.selsalin.platform.PlatformToolHandler;
import com.selsalin.platform.PlatformToolWebView;
import com.selsalin.tank.iab.util.IabHelper;

import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PerfectfightTest {
	/**
	 * %s is the game_id. charge and the result-code test send this request first, because what
	 * they check goes through GamePlatform's ids or its handler.
	 */
	private static final String INIT = "{\"action\":\"PlatformToolInit\",\"game_id\":\"%s\",\"channel_id\":\"googleplay\"}";
	private ActivityController<Perfectfight> controller;
	private Perfectfight game;

	@Before
	public void launchFromTheManifest() {
		Cocos2dxLuaJavaBridge.calls.clear();
		GameAnalytics.events.clear();
		// Every test starts unpaid, and only the paid-charge test sets this.
		IabHelper.paid = false;
		Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage gives null when no activity is declared as launcher, so
		// building from it also proves the manifest entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(Perfectfight.class, launch).setup();
		game = controller.get();
	}

	/**
	 * Runs only tasks that are due now; delayed posts stay queued until the clock is advanced with
	 * idleFor.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first PlatformToolCallback that reached Lua with this event, or null. */
	private static JSONObject lua(String event) throws JSONException {
		idle();
		for (String call : Cocos2dxLuaJavaBridge.calls) {
			// Matches on the raw text, so the event must appear as "event":"NAME" with no spaces.
			// The first match wins, so a repeated event returns its oldest call.
			if (call.startsWith("PlatformToolCallback ") && call.contains("\"event\":\"" + event + "\"")) {
				return new JSONObject(call.substring("PlatformToolCallback ".length()));
			}
		}
		return null;
	}

	private boolean screenOffReceiverRegistered() {
		// Asks whether a receiver on the application context would take a screen-off broadcast.
		return shadowOf(game.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF));
	}

	@Test
	public void launchHoldsWakeLockInLandscapeWithAnalyticsAndReceiver() {
		assertSame(game, Perfectfight.getInstance());
		assertTrue(game.getPlatformHandler() instanceof GooglePlayHandler);
		assertEquals(Perfectfight.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
		assertTrue(game.mWakeLock.isHeld());
		assertTrue(screenOffReceiverRegistered());
		// These are the placeholder keys the game passes to initialise, kept as they stand.
		assertEquals("YOUR_GAMEANALYTICS_SECRET_KEY", GameAnalytics.secretKey);
		assertEquals("YOUR_GAMEANALYTICS_GAME_KEY", GameAnalytics.gameKey);
		assertTrue(GameAnalytics.sessionOpen);
	}

	@Test
	public void pauseReleasesTheLockResumeTakesItAgainDestroyUnregisters() {
		// After pause, the newest wake lock the power manager made is no longer held and the
		// analytics session is closed.
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(GameAnalytics.sessionOpen);
		controller.resume();
		assertTrue(game.mWakeLock.isHeld());
		assertTrue(GameAnalytics.sessionOpen);
		// The controller needs pause and stop before destroy, which is where the screen-off
		// receiver must be gone.
		controller.pause().stop().destroy();
		assertFalse(screenOffReceiverRegistered());
	}

	@Test
	public void dispatchReportsUnknownActionsAndDropsBadRequests() throws JSONException {
		assertEquals("", Perfectfight.doPlatformAction("{\"action\":\"PlatformToolNoSuch\"}"));
		assertEquals("PlatformToolNoSuch", lua("ACTION_LISTENER_NOT_FOUND").getString("action"));
		// GamePlatform exists but is not a listener, so it is reported too. That makes two calls
		// in all, one per bad request.
		assertEquals("", Perfectfight.doPlatformAction("{\"action\":\"GamePlatform\"}"));
		assertEquals(2, Cocos2dxLuaJavaBridge.calls.size());
		Cocos2dxLuaJavaBridge.calls.clear();
		// Neither a request that cannot be parsed nor an init without channel_id sends anything to
		// Lua, even after the looper is idled.
		assertEquals("", Perfectfight.doPlatformAction("{\"action\":"));
		assertEquals("", Perfectfight.doPlatformAction("{\"action\":\"PlatformToolInit\",\"game_id\":\"1\"}"));
		idle();
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
	}

	@Test
	public void initHoldsIdsAndHandlerAndSendsDeviceInfo() throws JSONException {
		assertEquals("", Perfectfight.doPlatformAction(String.format(INIT, "2")));
		assertEquals("2", GamePlatform.getInstance().getGameId());
		assertEquals("googleplay", GamePlatform.getInstance().getChannelId());
		assertTrue(GamePlatform.getInstance().getHandler() instanceof PlatformToolHandler);
		// Init answers Lua right away with DEVICE_INFO, whose sdk field carries the running
		// platform level.
		JSONObject info = lua("DEVICE_INFO");
		assertEquals(1, info.getInt("value"));
		assertEquals(Build.VERSION.SDK_INT, info.getInt("sdk"));
	}

	@Test
	public void resultCodeReachesLuaWithItsRow() throws JSONException {
		Perfectfight.doPlatformAction(String.format(INIT, "3"));
		// Sends the message code straight to the handler that init made. The handler turns
		// TRIALTOREG_GAMESERVER_ERROR into a row with code 13 and its tip, and the value is empty.
		GamePlatform.getInstance().getHandler().sendEmptyMessage(GamePlatformConfig.TRIALTOREG_GAMESERVER_ERROR);
		JSONObject result = lua("TRIALTOREG_GAMESERVER_ERROR");
		assertEquals(13, result.getInt("code"));
		assertEquals("游戏服务器验证失败", result.getString("tip"));
		assertEquals("", result.getString("value"));
	}

	/** Runs PlatformToolCharge as the game does; returns the purchase screen it started, if any. */
	private Intent charge(String productName) {
		// Init with game 5 comes first so the charge finds GamePlatform ready.
		Perfectfight.doPlatformAction(String.format(INIT, "5"));
		Perfectfight.doPlatformAction("{\"action\":\"PlatformToolCharge\",\"user_id\":\"u1\",\"price\":6,\"product_name\":\""
				+ productName + "\",\"description\":\"gems\"}");
		idle();
		// Gives null when nothing was started, so null here means no purchase flow began.
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		return started == null ? null : started.intent;
	}

	@Test
	public void unpaidChargeFails() throws JSONException {
		// receiveResult hands RESULT_OK back with the started intent's request code. Because paid
		// is false, billing answers not paid, so the game reports CHARGE_FAILED and never
		// consumes.
		shadowOf(game).receiveResult(charge("league_12"), Activity.RESULT_OK, new Intent());
		assertNotNull(lua("CHARGE_FAILED"));
		assertNull(lua("CONSUME_SUCCESS"));
	}

	@Test
	public void paidChargeIsConsumedAndReachesLuaOneSecondLater() throws JSONException {
		IabHelper.paid = true;
		shadowOf(game).receiveResult(charge("league_12"), Activity.RESULT_OK, new Intent());
		// Consumption succeeds, but the report to Lua is posted one second later, so nothing is
		// there yet.
		assertNull(lua("CONSUME_SUCCESS"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		JSONObject result = lua("CONSUME_SUCCESS");
		assertEquals(7, result.getInt("code"));
		// value holds the purchase's own JSON text, which is parsed again here to read product_id.
		assertEquals("league_12", new JSONObject(result.getString("value")).getString("product_id"));
		assertNull(lua("CHARGE_FAILED"));
	}

	@Test
	public void productWithoutNumberStartsNoPurchase() {
		// A product name with no number, "league" rather than "league_12", starts no purchase
		// screen at all.
		assertNull(charge("league"));
	}

	@Test
	public void notificationAlarmFiresShowsContentAndCanBeCancelled() throws Exception {
		long now = ShadowSystem.currentTimeMillis();
		// itime 60 means seconds, so the alarm is due 60000 ms after now. num 3 becomes
		// notification id 3, and content becomes the message.
		Perfectfight.doPlatformAction("{\"action\":\"PlatformToolNotification\",\"title\":\"t\",\"content\":\"Fuel is full\",\"itime\":60,\"num\":3}");
		ShadowAlarmManager alarms = shadowOf((AlarmManager)game.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(now + 60000, alarm.triggerAtTime);
		// Firing the alarm's PendingIntent broadcasts to LocalNotificationReceiver, and idling
		// delivers the broadcast.
		alarm.operation.send();
		idle();
		ShadowNotificationManager notifications = shadowOf((NotificationManager)game.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals("Fuel is full", shadowOf(notifications.getNotification(3)).getContentText());
		// Cancelling id 3 removes the scheduled alarm that was made with that id.
		game.cancelLocalNotification(3);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// After a pause and resume, no notification is left shown.
		controller.pause().resume();
		assertEquals(0, notifications.size());
	}

	@Test
	public void mtaEventsReachAnalytics() {
		String mta = "{\"action\":\"PlatformToolMTA\",\"event\":";
		Perfectfight.doPlatformAction(mta + "\"trackCustomKeyValueEvent\",\"mtaid\":\"win\",\"data\":3}");
		Perfectfight.doPlatformAction(mta + "\"trackCustomKeyValueEvent\",\"mtaid\":\"lose\",\"data\":0}");
		Perfectfight.doPlatformAction(mta + "\"BusinessEvent\",\"mtaid\":\"gems\",\"currency\":\"USD\",\"amount\":99}");
		Perfectfight.doPlatformAction(mta + "\"QualityEvent\",\"mtaid\":\"q\",\"data\":\"oops\"}");
		Perfectfight.doPlatformAction(mta + "\"BusinessEvent\",\"mtaid\":\"gems\",\"currency\":\"USD\"}");
		// Five requests give four events. Data 3 goes through the float overload as 3.0. Data 0
		// uses the overload with no value. The quality event becomes an error with severity
		// "error". The business event without amount is dropped.
		assertEquals(Arrays.asList("design win 3.0", "design lose", "business gems USD 99", "error oops error"), GameAnalytics.events);
	}

	@Test
	public void webOverlayShowsOnceUpdatesAndClosesToLua() throws JSONException {
		assertEquals("", Perfectfight.doPlatformAction("{\"action\":\"PlatformToolWebView\",\"url\":\"http://localhost/news\"}"));
		// A second show while the overlay is open is ignored, so the news URL stays loaded.
		Perfectfight.showWebView("http://localhost/other", 5);
		// The overlay is the content root's second child, after the game's own layout.
		ViewGroup overlay = (ViewGroup)((ViewGroup)game.findViewById(android.R.id.content)).getChildAt(1);
		assertEquals(2, overlay.getChildCount());
		WebView web = (WebView)overlay.getChildAt(0);
		assertEquals("http://localhost/news", shadowOf(web).getLastLoadedUrl());
		// Neither request that reaches this overlay passed a margin, yet the web view is placed 50
		// below the top.
		assertEquals(50, ((RelativeLayout.LayoutParams)web.getLayoutParams()).topMargin);
		// updateURL reloads the same web view rather than making a new one.
		game.updateURL("http://localhost/next");
		assertEquals("http://localhost/next", shadowOf(web).getLastLoadedUrl());
		Button close = (Button)overlay.getChildAt(1);
		assertEquals("Close", close.getText().toString());
		// Close empties the overlay and tells Lua with WEBVIEW_CLOSE.
		close.performClick();
		assertEquals(0, overlay.getChildCount());
		assertNotNull(lua("WEBVIEW_CLOSE"));
	}

	@Test
	public void activateLoginUpdateAndDeleteAreAccepted() {
		// Each of these four actions is accepted with "", and none of them sends anything to Lua.
		assertEquals("", Perfectfight.doPlatformAction("{\"action\":\"PlatformToolActivate\"}"));
		assertEquals("", Perfectfight.doPlatformAction("{\"action\":\"PlatformToolLogin\"}"));
		assertEquals("", Perfectfight.doPlatformAction("{\"action\":\"PlatformToolUpdate\",\"version\":\"1.2\"}"));
		assertEquals("", Perfectfight.doPlatformAction("{\"action\":\"PlatformToolDeleteDownloadFile\"}"));
		idle();
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
	}

	@Test
	public void addActionListenerRegistersOneInstanceByName() throws JSONException {
		String add = "{\"action\":\"BasePlatformToolAddActionListener\",\"action_name\":";
		// Registering a name that already exists replaces its listener with a new instance. An
		// unknown class, or a class that is not a listener, registers nothing.
		BasePlatformToolActionListener before = BasePlatformTool.getActionListener("PlatformToolWebView");
		assertEquals("", Perfectfight.doPlatformAction(add + "\"PlatformToolWebView\"}"));
		BasePlatformToolActionListener after = BasePlatformTool.getActionListener("PlatformToolWebView");
		assertNotSame(before, after);
		assertTrue(after instanceof PlatformToolWebView);
		assertEquals("", Perfectfight.doPlatformAction(add + "\"PlatformToolNoSuch\"}"));
		assertNull(BasePlatformTool.getActionListener("PlatformToolNoSuch"));
		assertEquals("PlatformToolNoSuch", lua("ACTION_LISTENER_NOT_FOUND").getString("action"));
		assertEquals("", Perfectfight.doPlatformAction(add + "\"GamePlatform\"}"));
		assertNull(BasePlatformTool.getActionListener("GamePlatform"));
	}

	@Test
	public void screenOffQuitsTheGame() throws JSONException {
		// The broadcast reaches the receiver registered at launch, and the game asks Lua to quit.
		game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals(Perfectfight.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, lua("QUIT_GAME").getInt("value"));
	}

	@Test
	public void firstBackShowsTheExitToast() {
		// Robolectric's clock starts near 0, where a device's wall clock is long past 2 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// true means the first back press is consumed, so the activity stays open and only the
		// toast shows.
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Tap twice to exit", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callLuaFunctionHandsTheBridgeHandleAndValue() {
		// Handle 42 and the value reach the bridge as "42 ok". Idling first lets a posted call run
		// before the list is read.
		game.callLuaFunction(42, "ok");
		idle();
		assertEquals(Arrays.asList("42 ok"), Cocos2dxLuaJavaBridge.calls);
	}
}
