// Stand-in for the SDK aggregator host's reader of the channel config file format: big-endian
// integers, strings in UTF-8 after a length field.
package com.belsanex.cn.ganga.base;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class IPR {
	private final DataInputStream in;

	public IPR(byte[] data) {
		in = new DataInputStream(new ByteArrayInputStream(data));
	}

	public int readI32() throws IOException {
		return in.readInt();
	}

	/** Reads a length of lengthSize bytes, then that many bytes of UTF-8. */
	public String readUTF8AsStringWithLength(int lengthSize) throws IOException {
		int length = 0;
		for (int i = 0; i < lengthSize; i++)
			length = (length << 8) | in.readUnsignedByte();
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
