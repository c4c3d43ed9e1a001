// Stands in for the RPC client's config (outside library): it carries the URL the calls go to.
package com.alipay.android.phone.mrpc.core;

public class aa {

	String a;

	public void a(String url) {
		a = url;
	}

}
