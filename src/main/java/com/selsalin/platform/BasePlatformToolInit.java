/*
 * Registers the nine built-in listeners, one shared instance per action, and is called from
 * BasePlatformTool's static initializer. Each key equals the listener's simple class name, so
 * these actions are served from the map and never reach the reflective fallback in doAction.
 */
package com.selsalin.platform;

public class BasePlatformToolInit {
	public static void init() {
		BasePlatformTool.addActionListener("PlatformToolActivate", new PlatformToolActivate());
		BasePlatformTool.addActionListener("PlatformToolCharge", new PlatformToolCharge());
		BasePlatformTool.addActionListener("PlatformToolDeleteDownloadFile", new PlatformToolDeleteDownloadFile());
		BasePlatformTool.addActionListener("PlatformToolInit", new PlatformToolInit());
		BasePlatformTool.addActionListener("PlatformToolLogin", new PlatformToolLogin());
		BasePlatformTool.addActionListener("PlatformToolUpdate", new PlatformToolUpdate());
		BasePlatformTool.addActionListener("PlatformToolNotification", new PlatformToolNotification());
		BasePlatformTool.addActionListener("PlatformToolMTA", new PlatformToolMTA());
		BasePlatformTool.addActionListener("PlatformToolWebView", new PlatformToolWebView());
	}
}
