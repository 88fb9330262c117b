/*
 * Sync adapter whose onPerformSync only writes a start log line and an end log line, and moves no
 * data. Both constructors cache the ContentResolver from the given context. Only the two-argument
 * constructor also stores the context in mContext.
 */
package com.quasavo.parryreward.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

class SyncAdapter extends AbstractThreadedSyncAdapter {
	public static final String TAG = "SyncAdapter";
	private Context mContext;
	private final ContentResolver mContentResolver;

	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		mContext = context;
		mContentResolver = context.getContentResolver();
	}

	public SyncAdapter(Context context, boolean autoInitialize,
			boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
		mContentResolver = context.getContentResolver();
	}

	/**
	 * None of the account, extras, authority, provider or syncResult arguments are read.
	 */
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		Log.i(TAG, "Beginning synchronization");
		Log.i(TAG, " synchronization complete");
	}
}
