/*
 * Maps resource names to ids at run time through the host app's package. Each helper fixes the
 * resource type.
 */
package com.selrovan.usersdk;

/**
 * 按名称查找资源，SDK 不依赖游戏的 R 类。
 */
public class ResUtils {

	private static int get(String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists. The lookup also
		// needs AccountManager.context to be set.
		return AccountManager.context.getResources().getIdentifier(name, type, AccountManager.context.getPackageName());
	}

	public static int getId(String name) {
		return get(name, "id");
	}

	public static int getLayout(String name) {
		return get(name, "layout");
	}

	public static int getDrawable(String name) {
		return get(name, "drawable");
	}

	public static int getColor(String name) {
		return get(name, "color");
	}

	public static int getStyle(String name) {
		return get(name, "style");
	}
}
