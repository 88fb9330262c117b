/*
 * Holds static constants and shared mutable state that other classes read: registration and
 * activation URLs, the app id, the local broadcast action for outgoing messages, preference file
 * and key names, result strings, and flags changed at run time. Every field is static, so a change
 * made by one caller is seen by all.
 */
package com.zalvaria.wnotify.util;

import java.util.ArrayList;
import java.util.HashMap;

public class Props {

    public static final String bkup_host = "www.pushserver.example";
    public static final String host = "www.pushserver.example";
    public static final int port = 8080;
    public static final String service = "pushdomain.example";
    public static String activateURL = "http://www.pushserver.example/mnotify/changestatus?";
    public static HashMap<String, Object> mDownloading = new HashMap<>();
    public static HashMap<String, Object> progressQuants = new HashMap<>();

    public static String pull_action = "com.zalvaria.wnotify.pull.SEND_MESSAGE";
    public static String mnotify_user_agent = "APP-mNotify-API";
    public static String mnotify_app_id = "YOUR_APP_ID";
    public static String mnotify_list_options = "Copy,Reply";

    public static String registerURL = "http://www.pushserver.example/mnotify/regactivate?";
    public static String KEY_EXPIRES = "expires";
    public static String KEY_GROUPS = "groups";
    public static String KEY_NONE = "Fail";
    public static String KEY_NEW = "Success";
    public static String KEY_ENABLE_GROUPS = "enabled_groups";
    public static final String MyPREFERENCES = "MeruAppPrefs";
    public static final String tempPREFERENCES = "TempAppPrefs";
    public static final String Dev_id = "deviceId";
    public static final String mobno = "mobileNo";
    public static final String customLogo = "CustomLogo";
    public static final String logoUrl = "logoUrl";
    public static final String pullClient = "PullClientList";
    /**
     * Built with double-brace initialization, which creates an anonymous ArrayList subclass; the
     * list stays mutable.
     */
    public static ArrayList<String> supportedFormats = new ArrayList<String>() {{
        add("0");
        add("1");
        add("5");
        add("11");
        add("12");
    }};

    public static String TyPe = " ";
    /**
     * Starts true so the first connected broadcast starts the push service; mNotify sets it false
     * then, and back to true when connectivity is lost.
     */
    public static boolean firstConnect = true;
}
