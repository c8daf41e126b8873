package com.sysario.se;

public final class R {
	/**
	 * Convenience class for accessing mipmap resources
	 */
	public static final class mipmap {
		/**
		 * Resource identifier
		 */
		public static final int ic_launcher = 0x7f010000;
	}

	/**
	 * Convenience class for accessing string resources
	 */
	public static final class string {
		/**
		 * Resource identifier
		 */
		public static final int app_name = 0x7f020000;

		/**
		 * Resource identifier
		 */
		public static final int done = 0x7f020001;

		/**
		 * Resource identifier
		 */
		public static final int go = 0x7f020002;

		/**
		 * Resource identifier
		 */
		public static final int next = 0x7f020003;

		/**
		 * Resource identifier
		 */
		public static final int search = 0x7f020004;

		/**
		 * Resource identifier
		 */
		public static final int send = 0x7f020005;
	}
}
