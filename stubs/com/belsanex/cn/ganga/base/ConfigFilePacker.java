// Stand-in for the SDK aggregator's packing tool, which writes the channel config file into the
// APK. The build runs it after compiling (exec-maven-plugin, phase process-classes):
// ConfigFilePacker <properties file> <classes folder>. The file holds the header, then the
// package name, app id and app key, each with a 2-byte length, all XORed with 7 (what AppConfig
// reads through IBH, IPR and IR).
package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.bamenshenqi.config.ConfigResources;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public final class ConfigFilePacker {
	public static void main(String[] args) throws IOException {
		Properties settings = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
			settings.load(reader);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0x89090901);
		for (String key : new String[] { "packageName", "appId", "appKey" }) {
			byte[] value = settings.getProperty(key).getBytes(StandardCharsets.UTF_8);
			out.writeShort(value.length);
			out.write(value);
		}
		File file = new File(args[1] + IR.Base() + new String(ConfigResources.dataFileName));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), IBH.decodeXorVB1(bytes.toByteArray(), (byte) 7));
	}
}
