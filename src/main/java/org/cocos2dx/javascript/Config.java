/*
 * Holds one public constant string that other classes read when they need it.
 */
package org.cocos2dx.javascript;

public class Config {
	/**
	 * The app's AppsFlyer dev key, from its AppsFlyer account; set the real one here.
	 */
	public static final String AF_DEV_KEY = "YOUR_AF_DEV_KEY";
}
