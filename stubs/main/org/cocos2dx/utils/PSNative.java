/* Stand-in for the Cocos2d-x engine utility PSNative (the engine is not rebuilt): init only. */
package org.cocos2dx.utils;

import android.app.Activity;

public class PSNative {
	public static void init(Activity activity) {
	}
}
