/*
 * Stand-in for the game's native library libgame (the Cocos2d-x engine and the Lua game, not
 * rebuilt): a Robolectric shadow of Perfectfight's native method, named in robolectric.properties,
 * that keeps what reaches Lua in Cocos2dxLuaJavaBridge.calls. Robolectric skips the
 * System.loadLibrary("game") of a shadowed class.
 */
package com.selsalin.tank.perfectfight;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Perfectfight.class)
public class ShadowPerfectfight extends ShadowActivity {
	@Implementation
	protected static void nativeExecuteGlobalFunctionWithString(String functionName, String value) {
		Cocos2dxLuaJavaBridge.record(functionName, value);
	}
}
