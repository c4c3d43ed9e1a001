// Stand-in for the SDK aggregator host's resource locator: the channel config file sits at the
// root of the class path (the packing tool's stand-in, ConfigFilePacker, writes it there).
package com.belsanex.cn.ganga.base;

public final class IR {
	public static String Base() {
		return "/";
	}
}
