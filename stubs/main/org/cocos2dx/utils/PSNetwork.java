/* Stand-in for the Cocos2d-x engine utility PSNetwork (the engine is not rebuilt): init only. */
package org.cocos2dx.utils;

import android.content.Context;

public class PSNetwork {
	public static void init(Context context) {
	}
}
