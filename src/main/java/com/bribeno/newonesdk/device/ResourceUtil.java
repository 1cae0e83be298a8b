/*
 * Looks up layout, view and drawable ids by name and type in the app's own package at run time.
 */
package com.bribeno.newonesdk.device;

import android.content.Context;

/**
 * 按名称查找应用包内的资源
 */
public final class ResourceUtil {
	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	private static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource matches, and that 0 is passed straight back.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
