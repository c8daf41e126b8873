package com.sysario.se;

/**
 * Convenience class for accessing mipmap resources
 */
public final class R$mipmap {
	/**
	 * Resource identifier
	 */
	public static final int ic_launcher = 0x7f010000;
}
