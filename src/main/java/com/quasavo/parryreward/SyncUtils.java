package com.quasavo.parryreward;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.quasavo.parryreward.util.Props;

/**
 * Makes the app's sync account, which binds syncadapter.SyncService and so runs
 * syncadapter.SyncAdapter. The account type and authority are those of res/xml/authenticator.xml
 * and res/xml/syncadapter.xml.
 */
public class SyncUtils {
	public static final String ACCOUNT_TYPE = "com.quasavo.parryreward.account";
	public static final String AUTHORITY = "com.quasavo.parryreward.sync";
	private static final String ACCOUNT_NAME = "sync";
	private static final long SYNC_FREQUENCY = 24 * 60 * 60;

	/**
	 * Adds the account once, makes it sync automatically and daily, and asks for a first sync when
	 * the account is new or its setup was never completed.
	 */
	public static void CreateSyncAccount(Context context) {
		SharedPreferences userPrefer = context.getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
		Account account = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
		AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		boolean newAccount = false;
		if (accountManager.addAccountExplicitly(account, null, null)) {
			ContentResolver.setIsSyncable(account, AUTHORITY, 1);
			ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
			ContentResolver.addPeriodicSync(account, AUTHORITY, new Bundle(), SYNC_FREQUENCY);
			newAccount = true;
		}
		if (newAccount || !userPrefer.getBoolean(Props.ACCOUNT_SETUP_COMPLETE, false)) {
			Bundle extras = new Bundle();
			extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
			ContentResolver.requestSync(account, AUTHORITY, extras);
			userPrefer.edit().putBoolean(Props.ACCOUNT_SETUP_COMPLETE, true).commit();
		}
	}
}
