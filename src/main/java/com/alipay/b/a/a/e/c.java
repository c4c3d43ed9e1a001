package com.alipay.b.a.a.e;

/**
 * Runs the log cleanup of a b.
 */
final class c implements Runnable {

	private final b a;

	c(b cleaner) {
		a = cleaner;
	}

	@Override
	public final void run() {
		a.b();
	}

}
