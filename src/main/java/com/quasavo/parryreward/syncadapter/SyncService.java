/*
 * Service that hands the sync framework the binder of one SyncAdapter, shared by all its instances
 * through a static field.
 */
package com.quasavo.parryreward.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service through which the sync framework runs SyncAdapter (res/xml/syncadapter.xml).
 */
public class SyncService extends Service {
	private static final Object sSyncAdapterLock = new Object();
	private static SyncAdapter sSyncAdapter = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// The lock keeps two service creations from each making an adapter; later creations reuse
		// the first.
		synchronized (sSyncAdapterLock) {
			if (sSyncAdapter == null) {
				sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The system calls onCreate before onBind, so the adapter is already set here.
		return sSyncAdapter.getSyncAdapterBinder();
	}
}
