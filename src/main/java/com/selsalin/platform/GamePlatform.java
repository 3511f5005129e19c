/*
 * Process-wide holder for the settings that PlatformToolInit passes in: game and channel IDs, a
 * message Handler, a debug flag and a region code. getInstance creates the single instance lazily
 * without locking. init only stores values and does not keep the Context argument, so the getters
 * return null, false or 0 (REGION_MAINLAND) until init has run.
 */
package com.selsalin.platform;

import android.content.Context;
import android.os.Handler;

public class GamePlatform {
	private static GamePlatform Instance = null;
	
	// 地区
	public static final int REGION_MAINLAND = 0; //大陆
	public static final int REGION_ABROAD = 1;   //海外
	
	private boolean debugMode = false;
	private Handler handler;
	private String gameId;
	private String channelId;
	private int region;
	
	public String getChannelId() {
		return channelId;
	}
	public String getGameId() {
		return gameId;
	}
	public Handler getHandler() {
		return handler;
	}
	public boolean isDebugMode() {
		return debugMode;
	}
	public int getRegion() {
		return region;
	}
	
	public void init(String _gameId, String _channelId, Handler _handler, boolean _debugMode, int _region, Context context) {
		handler = _handler;
		gameId = _gameId;
		channelId = _channelId;
		debugMode = _debugMode;
		region = _region;
	}
	
	public static GamePlatform getInstance() {
		if (Instance == null){
			Instance = new GamePlatform();
		}
		return Instance;
	}
}
