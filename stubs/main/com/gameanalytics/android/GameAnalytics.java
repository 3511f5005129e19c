/*
 * Stand-in for the GameAnalytics service SDK, which no registry here serves: it keeps in memory
 * the keys it was initialised with, whether a session is open and each event it was given, and
 * logs them. Nothing is sent anywhere.
 */
package com.gameanalytics.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GameAnalytics {
	public static final String ERROR_SEVERITY = "error";

	public static String secretKey;
	public static String gameKey;
	public static boolean sessionOpen = false;
	/** Each event as "kind field ...", in the order given. */
	public static final List<String> events = new ArrayList<String>();

	public static void initialise(Context context, String secretKey, String gameKey) {
		GameAnalytics.secretKey = secretKey;
		GameAnalytics.gameKey = gameKey;
		Log.d("tank", "GameAnalytics initialised with game key " + gameKey);
	}

	public static void logUnhandledExceptions() {
		Log.d("tank", "GameAnalytics logs unhandled exceptions");
	}

	public static void startSession(Context context) {
		sessionOpen = true;
		Log.d("tank", "GameAnalytics session started");
	}

	public static void stopSession() {
		sessionOpen = false;
		Log.d("tank", "GameAnalytics session stopped");
	}

	public static void newDesignEvent(String eventId) {
		add("design " + eventId);
	}

	public static void newDesignEvent(String eventId, float value) {
		add("design " + eventId + " " + value);
	}

	public static void newBusinessEvent(String eventId, String currency, int amount) {
		add("business " + eventId + " " + currency + " " + amount);
	}

	public static void newErrorEvent(String message, String severity) {
		add("error " + message + " " + severity);
	}

	private static void add(String event) {
		Log.d("tank", "GameAnalytics event " + event);
		events.add(event);
	}
}
