// Stands in for the RPC client's service factory (outside library).
package com.alipay.android.phone.mrpc.core;

public abstract class w {

	public abstract <T> T a(Class<T> service, aa config);

}
