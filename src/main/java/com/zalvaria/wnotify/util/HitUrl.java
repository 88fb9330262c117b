/*
 * Sends form-encoded POST requests and returns the response body either as text or as a parsed
 * boolean. getInstance hands out one shared instance and installs a static CookieManager as the
 * process-wide default handler, which HttpURLConnection uses to keep cookies from responses.
 * getBooleanFromUrl also copies the stored cookies for its URL into a Cookie header. Both request
 * methods read the user agent from Props.mnotify_user_agent on each call, give "false" or false on
 * a non-200 status or any exception, and disconnect in finally.
 */
package com.zalvaria.wnotify.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalvaria.wnotify.log.LogConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.log4j.Logger;

public class HitUrl {

	private static final Logger log = LogConfig.getLogger(HitUrl.class);

	private static CookieManager cookieManager = new CookieManager();
	static InputStream inputStream;
	String responseString = null;
	/**
	 * Overwritten at the start of each request method, and shared by every caller of the single
	 * instance.
	 */
	private String USER_AGENT = "";
	static final String COOKIES_HEADER = "Set-Cookie";

	private static HitUrl singleton = new HitUrl();
	/**
	 * Re-installs the default cookie handler on every call, so it must be called before requests
	 * that rely on cookies.
	 */
	public static HitUrl getInstance(){
		CookieHandler.setDefault(cookieManager);
		return singleton;
	}

	public String getStringFromUrl(Context c, String url, String params) {
		// Stays "false" on any failure, so a body that reads "false" looks the same to the caller
		// as an error.
		String getResult = "false";
		log.info("Calling Url:"+url);
		log.info("Params:"+params);

		USER_AGENT = Props.mnotify_user_agent;
		HttpURLConnection httpConn = null;
		try {
			URL myurl = new URL(url);
			httpConn = (HttpURLConnection) myurl.openConnection();

			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpConn.setRequestProperty("Content-Language", "en-US");
			httpConn.setRequestProperty("user-agent", USER_AGENT);
			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);

			// Send request
			DataOutputStream wr = new DataOutputStream(httpConn.getOutputStream());
			// writeBytes writes only the low byte of each char, so params must already be
			// URL-encoded ASCII.
			wr.writeBytes(params);
			wr.flush();
			wr.close();
			int statusCode = httpConn.getResponseCode();
			log.info(" Url statusCode:"+statusCode);
			// Only exactly 200 counts as success; any other status, including other 2xx codes,
			// gives "false".
			if(statusCode==200){
				log.info("Success");
				//Responce from Server
				InputStream inputStream = httpConn.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();
				String line = "";


				while ((line = in.readLine()) != null) {
					sb.append(line);
					sb.append("\n");
				}
				in.close();
				// Lines are joined with "\n" and the result trimmed, so the trailing newline added
				// after the last line is dropped.
				getResult = sb.toString().trim();
			}
			else{
				log.error("Server is not available StatusCode:"+statusCode);
				log.error(" Url Response:"+httpConn.getResponseMessage());
				getResult="false";
			}
		}catch (Exception e) {
			log.error("Exception :"+Log.getStackTraceString(e));

			getResult="false";
		}finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return getResult;
	}

	public boolean getBooleanFromUrl(Context c, String url, String params) {
		log.info("Url Calling.."+url+params);
		USER_AGENT = Props.mnotify_user_agent;
		HttpURLConnection httpConn = null;
		try {
			URL myurl = new URL(url);
			httpConn = (HttpURLConnection) myurl.openConnection();

			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpConn.setRequestProperty("Content-Language", "en-US");
			httpConn.setRequestProperty("user-agent", USER_AGENT);
			// Only cookies stored for this URL are sent, joined with ';'.
			List<HttpCookie> urlCookies = cookieManager.getCookieStore().get(myurl.toURI());
			if (urlCookies.size() > 0) {
				// Join the stored cookies with ';'
				httpConn.setRequestProperty("Cookie", 
						TextUtils.join(";",  urlCookies));
			}
			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);

			// Send request
			DataOutputStream wr = new DataOutputStream(httpConn.getOutputStream());
			wr.writeBytes(params);
			wr.flush();
			wr.close();
			int statuscode = httpConn.getResponseCode();
			log.info("Statuscode.."+statuscode);
			if(statuscode==200){
				log.info("Success.."+statuscode);
				//Responce from Server
				InputStream inputStream = httpConn.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();
				String line = "";

				while ((line = in.readLine()) != null) {
					sb.append(line);
					sb.append("\n");
				}
				in.close();
				// parseBoolean gives true only for the text "true", ignoring case; any other body
				// gives false.
				return Boolean.parseBoolean(sb.toString().trim());
			}
			else{
				log.debug("Failed to Hit the Url..statuscode.."+statuscode);
				return false;
			}
		}catch (Exception e) {
			log.error("Exception :"+e.getLocalizedMessage());
			return false;
		}finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
	}

	/**
	 * Looks up a named field of the app's generated R class for the given resource type by
	 * reflection, returning -1 on any failure, including a missing class or field.
	 */
	private int getResourceValue(Context c,String resType, String resString){
		try {
			Class<?> cls = Class.forName(c.getPackageName() + ".R$" + resType);
			Field field = cls.getDeclaredField(resString);
			field.setAccessible(true);
			return (Integer) field.get(cls.newInstance());
		} catch (Exception e) {
			return -1;
		}
	}
}
