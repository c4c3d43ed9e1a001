// Stand-in for the SDK aggregator host's growable byte buffer.
package com.belsanex.cn.ganga.base;

import java.io.ByteArrayOutputStream;

public class IPW extends ByteArrayOutputStream {
}
