// Stand-in for the SDK aggregator host's byte helper used on the channel config file.
package com.belsanex.cn.ganga.base;

public final class IBH {
	/** XORs each byte with key; applied twice it gives the input back. */
	public static byte[] decodeXorVB1(byte[] data, byte key) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			out[i] = (byte) (data[i] ^ key);
		return out;
	}
}
