// Stands in for the RPC client (outside library). Each call of a service proxy is POSTed to the
// config's URL as {"method":"<Service>.<method>","params":[...]} (objects as their public fields);
// the reply body is returned as a String, or read into the return type's public fields.
// A failed call (I/O error, HTTP status not 2xx, unreadable reply) throws a RuntimeException.
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class h extends w {

	public h(Context context) {
	}

	@Override
	public <T> T a(final Class<T> service, final aa config) {
		return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service },
				(proxy, method, args) -> call(config.a, service.getSimpleName() + "." + method.getName(), method, args)));
	}

	private static Object call(String url, String name, Method method, Object[] args) {
		try {
			JSONArray params = new JSONArray();
			for (int i = 0; args != null && i < args.length; i++) {
				params.put(toJson(args[i]));
			}
			byte[] body = new JSONObject().put("method", name).put("params", params).toString()
					.getBytes(StandardCharsets.UTF_8);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			int status = conn.getResponseCode();
			if (status / 100 != 2) {
				throw new RuntimeException(name + ": HTTP " + status);
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					reply.write(buf, 0, n);
				}
			}
			String text = reply.toString("UTF-8");
			return method.getReturnType() == String.class ? text : fromJson(new JSONObject(text), method.getReturnType());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(name + " failed", e);
		}
	}

	private static Object toJson(Object value) throws Exception {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Map) {
			return new JSONObject((Map<?, ?>) value);
		}
		JSONObject json = new JSONObject();
		for (Field f : value.getClass().getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				json.put(f.getName(), toJson(f.get(value)));
			}
		}
		return json;
	}

	private static Object fromJson(JSONObject json, Class<?> type) throws Exception {
		Object result = type.getDeclaredConstructor().newInstance();
		for (Field f : type.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || json.isNull(f.getName())) {
				continue;
			}
			if (f.getType() == String.class) {
				f.set(result, json.getString(f.getName()));
			} else if (f.getType() == Map.class) {
				JSONObject obj = json.getJSONObject(f.getName());
				Map<String, String> map = new HashMap<String, String>();
				for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
					String key = keys.next();
					map.put(key, obj.getString(key));
				}
				f.set(result, map);
			} else {
				f.set(result, json.get(f.getName()));
			}
		}
		return result;
	}

}
