/*
 * Stand-in for the Lua side of the Cocos2d-x Lua-Java bridge (the engine and the Lua game are not
 * rebuilt): each call that reaches Lua is logged and kept in calls, where tests read it. The
 * shadow of Perfectfight's native methods (stubs/test) keeps its calls here too.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	/** What reached Lua, in order: "function value", where function is a name or a handle. */
	public static final List<String> calls = new ArrayList<String>();

	public static void record(String function, String value) {
		Log.d("tank", "Lua " + function + " <- " + value);
		calls.add(function + " " + value);
	}

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		record(String.valueOf(luaFunctionId), value);
	}
}
