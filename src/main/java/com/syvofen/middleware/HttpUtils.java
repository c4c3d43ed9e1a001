/*
 * Sends a form-encoded POST through Apache HttpClient and hands back the raw response stream for
 * the caller to read.
 */
package com.syvofen.middleware;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtils {

	// Form POST of the params; returns the reply's body
	public static InputStream postByHttpClient(String url, HashMap<String, Object> params) throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Entry<String, Object> en : params.entrySet()) {
			// A null value is sent as an empty string and any other value as its toString text;
			// the map's iteration order sets the field order.
			pairs.add(new BasicNameValuePair(en.getKey(), en.getValue() == null ? "" : en.getValue().toString()));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return new DefaultHttpClient().execute(post).getEntity().getContent();
	}
}
