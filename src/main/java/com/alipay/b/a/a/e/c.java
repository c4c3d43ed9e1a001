package com.alipay.b.a.a.e;

/**
 * Runs the log cleanup of a b.
 */
final class c implements Runnable {

	private final b cleaner;

	c(b cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public final void run() {
		cleaner.b();
	}

}
