/*
 * Unbound service that passes each start intent, and any intent given to stopService, to the
 * shared OfflineDownManager, which reads the stop flag from it.
 */
package com.lordenor.wxrd.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OfflineDownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		OfflineDownManager.getInstance().startOffline(getApplicationContext(), intent);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean stopService(Intent name) {
		OfflineDownManager.getInstance().startOffline(getApplicationContext(), name);
		return super.stopService(name);
	}

}
