/*
 * Keeps one process-wide XMPP connection in a static field and hands it out through getConnection.
 * getConnection derives the password from the mobile number and, only when no connected instance
 * exists, builds a configuration and calls initConnection, which tries to connect twice and then
 * logs in; any failure leaves the field null, so callers receive null. The cached user name and
 * password are reused by LogIn, so getConnection must run first. LogIn, LogOff and sendAvailable
 * send presence over the shared connection.
 */
package com.zalvaria.wnotify.util;

import android.os.Build;
import android.util.Log;

import com.zalvaria.wnotify.log.LogConfig;

import java.io.File;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class XMPPClient {
    /**
     * Set true by setConnected and false by setDisConnected; a successful login in initConnection
     * clears it.
     */
    public static boolean needReconnection;
    private static final Logger log = LogConfig.getLogger(XMPPClient.class);
    /**
     * Cached by getConnection so LogIn can log in again without arguments; null until
     * getConnection has run.
     */
    private static String uname ;
    private static String pwd ;
    public static XMPPConnection _xmppconnection = null;

    ConnectionConfiguration connConfig = null;

    /**
     * A null mobileNumber throws at length(). Example: "9876543210" becomes password
     * "919876543210"; other lengths are used unchanged. When a connected instance already exists
     * it is returned as is, and the new credentials are only cached, not used to log in.
     */
    public static XMPPConnection getConnection(String userName,String mobileNumber) {
        uname = userName;
        // The password is the mobile number with the country code prefixed to 10-digit numbers
        pwd = "";
        if(mobileNumber.length()==10){
            pwd = "91";
        }
        pwd = pwd + mobileNumber;
        if (null == _xmppconnection || _xmppconnection.isConnected() == false) {
            if(_xmppconnection == null) {
                System.out.println("CHAT SERVER CONNECTION IS NULL");
            } else {
                System.out.println("CHAT SERVER CONNECTION IS NOT CONNECTED");
            }
            log.info("Connecting CHAT SERVER ...");
            ConnectionConfiguration connConfig = new ConnectionConfiguration("www.pushserver.example", 8080, "pushdomain.example");
            // API 14 and later use the platform CA store with no path or password; older versions
            // use a BKS file named by javax.net.ssl.trustStore, falling back to cacerts.bks under
            // java.home.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                connConfig.setTruststoreType("AndroidCAStore");
                connConfig.setTruststorePassword(null);
                connConfig.setTruststorePath(null);
            } else {
                connConfig.setTruststoreType("BKS");
                String path = System.getProperty("javax.net.ssl.trustStore");
                if (path == null)
                    path = System.getProperty("java.home") + File.separator + "etc"
                            + File.separator + "security" + File.separator
                            + "cacerts.bks";
                connConfig.setTruststorePath(path);
            }
            _xmppconnection = new XMPPConnection(connConfig);
            // initConnection may replace or clear the field, so the return below reads it
            // afterwards and can be null.
            initConnection();
        }
        return _xmppconnection;
    }

    private static void initConnection() {
        try {
            _xmppconnection.connect();
            log.info("PushMnotifyService Connected to " + _xmppconnection.getHost());
            log.info("MnotifyService Connected to " + _xmppconnection.getHost());
        } catch (XMPPException e) {
            // Cleared before the retry so that, if the second attempt fails too, callers see null
            // rather than an unconnected instance.
            _xmppconnection = null;
            log.info("MnotifyService "+" Failed to connect to www.pushserver.example");
            log.info("MnotifyService XMPPClient"+e.toString());
            log.info("Trying to coonect backup server "+"www.pushserver.example");
            try{
                ConnectionConfiguration connConfig = new ConnectionConfiguration("www.pushserver.example", 8080, "pushdomain.example");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    connConfig.setTruststoreType("AndroidCAStore");
                    connConfig.setTruststorePassword(null);
                    connConfig.setTruststorePath(null);
                } else {
                    connConfig.setTruststoreType("BKS");
                    String path = System.getProperty("javax.net.ssl.trustStore");
                    if (path == null)
                        path = System.getProperty("java.home") + File.separator + "etc"
                                + File.separator + "security" + File.separator
                                + "cacerts.bks";
                    connConfig.setTruststorePath(path);
                }
                _xmppconnection = new XMPPConnection(connConfig);
                _xmppconnection.connect();
            }catch (XMPPException e1){
                log.info("MnotifyService "+" Failed to connect to www.pushserver.example");
                _xmppconnection = null;
                // Returning here skips login, since there is no connection to log in on.
                return;
            }
        }
        try {
            _xmppconnection.login(uname,pwd);
            setDisConnected();
            log.info("MnotifyService:Logged in as " + uname);
        } catch (XMPPException e) {
            // Disconnect before dropping the reference so the failed connection's socket is
            // closed.
            _xmppconnection.disconnect();
            _xmppconnection = null;
            log.info("MnotifyService: Failed to log in "+uname);
            log.error("MnotifyService XMPPClient"+"Error:"+Log.getStackTraceString(e));
        }
    }

    public static void setConnected() {
        needReconnection = true;
    }

    public static void setDisConnected() {
        needReconnection = false;
    }

    /**
     * Needs a prior getConnection: a null field throws NullPointerException, which is not caught
     * here because only XMPPException is.
     */
    public static void LogIn(){
        try {
            _xmppconnection.login(uname,pwd);
            log.info("MnotifyService:Logged in as " + uname);
            Presence presence = new Presence(Presence.Type.available);
            _xmppconnection.sendPacket(presence);
            log.info("MnotifyService:Sending Presence of "+uname);
        } catch (XMPPException e) {
            _xmppconnection.disconnect();
            _xmppconnection = null;
            log.info("MnotifyService: Failed to log in "+uname);
            log.info("MnotifyService XMPPClient"+"Error:"+e.toString());
        }

    }

    /**
     * Clears the shared field even when the connection passed in is a different one; if sending
     * presence or disconnecting throws, the field is left as it was.
     */
    public static void LogOff(XMPPConnection connection){
        try{
            Presence presence = new Presence(Presence.Type.unavailable);
            connection.sendPacket(presence);
            connection.disconnect();
            _xmppconnection = null;
        } catch (Exception e){
            log.info("MnotifyService: Failed to log off with Error"+e);
            log.info(""+Log.getStackTraceString(e));
        }
    }

    /**
     * Any exception, including one from a null shared connection, is caught and only logged.
     */
    public static void sendAvailable(){
        try{
            Presence presence = new Presence(Presence.Type.available);
            _xmppconnection.sendPacket(presence);
            log.info("MnotifyService:Sending Presence of "+uname);
        } catch (Exception e){
            log.info("MnotifyService: Failed to log off with Error"+e);
        }

    }
}
