/*
 * One app-wide instance, built on the application context, keeps receivers and filters in two
 * parallel lists whose entries at the same index belong together. Each match is posted to the main
 * looper, so delivery happens later even when sendBroadcast is called on the main thread.
 */
package com.torvenix.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程内广播：只发给过滤器匹配的接收者，在主线程回调
 */
public class LocalBroadcastManager {

	private static LocalBroadcastManager instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	private final List<IntentFilter> filters = new ArrayList<IntentFilter>();

	private LocalBroadcastManager(Context context) {
		this.context = context;
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocalBroadcastManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Both lists grow together. Registering the same receiver twice gives two deliveries for
		// each matching intent.
		receivers.add(receiver);
		filters.add(filter);
	}

	public synchronized boolean sendBroadcast(final Intent intent) {
		boolean sent = false;
		for (int i = 0; i < receivers.size(); i++) {
			// match returns a negative code when there is no match.
			if (filters.get(i).match(context.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
				final BroadcastReceiver receiver = receivers.get(i);
				handler.post(new Runnable() {
					@Override
					public void run() {
						receiver.onReceive(context, intent);
					}
				});
				sent = true;
			}
		}
		return sent;
	}
}
