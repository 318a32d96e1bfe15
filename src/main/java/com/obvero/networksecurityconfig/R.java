package com.obvero.networksecurityconfig;

public final class R {
	public static final class xml {
		public static int network_security_config = 2132148227;
		private xml() {}
	}
	private R() {}
}
