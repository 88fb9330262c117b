/*
 * Starts a push service after boot and ties it to network availability. On a connectivity
 * broadcast it starts the service only on the first connected broadcast since the last disconnect,
 * and stops it when no network reports connected. The static first-connect flag carries that state
 * between broadcasts. isConnected reads the connectivity manager that onReceive stores just before
 * calling it, so it returns false if called before any connectivity broadcast.
 */
package com.zalvaria.wnotify.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zalvaria.wnotify.log.LogConfig;
import com.zalvaria.wnotify.service.PushMnotifyService;

import org.apache.log4j.Logger;

public class mNotifyReceiver extends BroadcastReceiver {
	private static final Logger log = LogConfig.getLogger(mNotifyReceiver.class);

	/**
	 * Stays null until a connectivity broadcast arrives, and isConnected treats null as not
	 * connected.
	 */
	private ConnectivityManager connectivityManager = null;
	/**
	 * Static, so the flag is kept across receiver instances within the same process.
	 */
	private static boolean firstConnect=true;
	// no params constructor 
	public mNotifyReceiver(){
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			// A broadcast with no action makes this comparison throw, and the catch below only
			// logs it.
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
				context.startService(new Intent(context, PushMnotifyService.class));
			}else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);	
				if(isConnected()){
					// For the broadcast sequence connected, connected, disconnected, connected,
					// the service is started, left alone, stopped, then started again.
					if(firstConnect){
					context.startService(new Intent(context, PushMnotifyService.class));							
					firstConnect=false;
					}
				}else{
					// Re-arms the flag so the next connected broadcast starts the service again.
					firstConnect = true;
					log.info("Not connected to Internet");
					context.stopService(new Intent(context, PushMnotifyService.class));
				} 
			}
		}catch(Exception e){
			// Any failure, including one from startService or stopService, is logged and not
			// rethrown.
			log.error("Exception on starting service:"+Log.getStackTraceString(e)); 
		}
	}
	
	public boolean isConnected() {
		if (this.connectivityManager != null) {
			// Stops at the first network in the CONNECTED state. Its type is only logged, so any
			// type, even one the switch does not list, counts as connected.
			NetworkInfo[] netInfo = this.connectivityManager.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						switch (netInfo[i].getType()) {
                        case ConnectivityManager.TYPE_BLUETOOTH:
                                log.info("BLUETOOTH CONNECTION AVAILABLE");                        	
                                break;
                        case ConnectivityManager.TYPE_DUMMY:
                                log.info("TYPE_DUMMY CONNECTION AVAILABLE");                        	                        	
                                break;
                        case ConnectivityManager.TYPE_ETHERNET:
                                log.info("ETHERNET CONNECTION AVAILABLE");                        	                        	
                                break;
                        case ConnectivityManager.TYPE_MOBILE:
                                log.info("MOBILE CONNECTION AVAILABLE");                        	                        	
                                break;
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                                log.info("MOBILE_DUN CONNECTION AVAILABLE");                        	                        	
                                break;
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                                log.info("MOBILE_HIPRI CONNECTION AVAILABLE");                        	                        	
                                break;
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                                log.info("MOBILE_MMS CONNECTION AVAILABLE");                        	                        	
                                break;
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                                log.info("MOBILE_SUPL CONNECTION AVAILABLE");                        	                        	
                                break;
                        case ConnectivityManager.TYPE_WIFI:
                                log.info("TYPE_WIFI CONNECTION AVAILABLE");                        	                        	
                                break;
                        case ConnectivityManager.TYPE_WIMAX:
                                log.info("TYPE_WIMAX CONNECTION AVAILABLE");                        	                        	
                                break;
                        default:
                                log.info("UNKNOWN CONNECTION AVAILABLE");                        	                        	
                       }
						return true;
					}
				}
			}
		}
		// Reached when the manager is null, the network array is null, or no network is in the
		// CONNECTED state.
		return false;
	}

}
