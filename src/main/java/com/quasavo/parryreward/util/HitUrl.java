/*
 * Sends HTTP POST requests and returns the response body as text, or a fixed message string on
 * failure. The three getStringFromUrl overloads share one setup: an optional proxy with Basic
 * proxy authorization when the proxy property is "yes" or "y", a form content type, the user agent
 * from Props, and cookies from one static CookieManager that getInstance registers as the process
 * default. Two overloads put the parameters into a JSON object with an image field; the plain one
 * writes the parameters unchanged. getXMLFromUrl does a default GET. Callers get replies and error
 * messages both as plain strings.
 */
package com.quasavo.parryreward.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.quasavo.parryreward.log.LogConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class HitUrl {
	/**
	 * Read once at class load; null or any value other than yes/y means a direct connection.
	 */
	private static String propProxy = Config.instance().getProperty(
			AppConfig.APP_PROXY);
	private static final Logger log = LogConfig.getLogger(HitUrl.class);

	private static HitUrl singleton = null;
	/**
	 * Shared by every request, so cookies set by one response are sent with later requests to a
	 * matching URI.
	 */
	private static CookieManager cookieManager = new CookieManager();
	static final String COOKIES_HEADER = "Set-Cookie";

	private HitUrl() {

	};

	/**
	 * Every call registers cookieManager as the default CookieHandler, which is what lets
	 * HttpURLConnection store the Set-Cookie headers of responses into it.
	 */
	public static HitUrl getInstance() {

		if (singleton == null) {
			singleton = new HitUrl();
		}
		CookieHandler.setDefault(cookieManager);
		return singleton;
	}

	public String getStringFromUrl(String hitUrl, String urlParameters,
			String filePath) {
		JSONObject paramsobj = null;
		URL url;
		HttpURLConnection connection = null;
		try {

			url = new URL(hitUrl);

			// INITIALIZE A NEW HTTP CONNECTION
			URLConnection urlConnection = null;
			// Built on every call but used only when propProxy is yes or y.
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
					"192.168.1.111", 8080));
			if (propProxy != null
					&& (propProxy.equalsIgnoreCase("yes") || propProxy
							.equalsIgnoreCase("y"))) {
				urlConnection = (HttpURLConnection) url.openConnection(proxy);
				// NO_WRAP keeps the encoded credentials on one line, because a line break would
				// split the header.
				String encodeAuth = Base64.encodeToString(
						"PROXY_USER:PROXY_PASSWORD".getBytes("UTF-8"), Base64.NO_WRAP);
				urlConnection.setRequestProperty("Proxy-Authorization", "Basic "
						+ encodeAuth);
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}

			connection = (HttpURLConnection) urlConnection;

			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Language", "en-US");
			connection.setRequestProperty("user-agent", Props.USER_AGENT);
			// get(url.toURI()) returns only the stored cookies that match this URI.
			if (cookieManager.getCookieStore().get(url.toURI()).size() > 0) {
				// Join the cookies stored for this URL with ';'
				connection.setRequestProperty("Cookie", TextUtils.join(";",
						cookieManager.getCookieStore().get(url.toURI())));
			}

			Log.d("filepath", filePath);

			if (filePath.startsWith("http://")) {
				try {
					paramsobj = new JSONObject(urlParameters);
					paramsobj.put("invimg", filePath);
				} catch (Exception e) {
					connection.disconnect();
					return "Cannot parse File.";
				}

			} else {
				if (filePath != null && !filePath.equalsIgnoreCase("")) {
					File file = new File(filePath);
					// The buffer is sized from the file length, cast to int, and the file is read
					// into it with a single read call.
					int size = (int) file.length();
					byte[] bytes = new byte[size];
					try {
						BufferedInputStream buf = new BufferedInputStream(
								new FileInputStream(file));
						buf.read(bytes, 0, bytes.length);
						buf.close();
					} catch (FileNotFoundException e) {
						connection.disconnect();
						e.printStackTrace();
						return "File Not Found";
					} catch (IOException e) {
						connection.disconnect();
						e.printStackTrace();
						return "File is not valid";
					} catch (Exception e) {
						connection.disconnect();
						return "Cannot send File";
					}
					try {
						paramsobj = new JSONObject(urlParameters);
						// Props.Ordercheck is a shared static flag. The one upload made after it
						// is set to "Y" is sent as "ordimg", and the flag is then reset so that
						// later uploads go as "invimg".
						if (Props.Ordercheck.equalsIgnoreCase("Y")) {
							// NO_CLOSE does not include NO_WRAP, so the Base64 text has line
							// breaks, which JSONObject escapes as \n inside the string.
							paramsobj.put("ordimg",
									Base64.encodeToString(bytes, Base64.NO_CLOSE));
							Props.Ordercheck = "N";
						} else {
							paramsobj.put("invimg",
									Base64.encodeToString(bytes, Base64.NO_CLOSE));
						}
					} catch (Exception ex) {

					}

				} else {
					// Here a parse failure, including on an empty string, goes straight to the
					// outer catch.
					paramsobj = new JSONObject(urlParameters);
					paramsobj.put("invi", "");
				}
			}

			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// SEND THE DATA
			if (!urlParameters.equalsIgnoreCase("")) {
				DataOutputStream wr = new DataOutputStream(
						connection.getOutputStream());
				// writeBytes keeps only the low byte of each char, so only Latin-1 text reaches
				// the server unchanged.
				wr.writeBytes(paramsobj.toString());
				wr.flush();
				wr.close();
			}
			Log.d("paramsJson", paramsobj.toString());
			// Sends the request if it has not gone yet, and blocks until the status line arrives.
			int responseCode = connection.getResponseCode();

			// Only status 200 counts as success; every other code, including other 2xx values,
			// returns the fixed connection message.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				// create a buffered reader
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				// initialize a new string builder
				StringBuffer stringBuffer = new StringBuffer();
				// intialize the line parameter
				String line = "";
				// setup a while loop to iterate over the lines
				while ((line = reader.readLine()) != null) {
					// append the line to the string builder
					stringBuffer.append(line).append("\n");
				}
				// A "\n" is added after every line, so a non-empty result always ends with a
				// newline.
				reader.close();
				return stringBuffer.toString();
			} else {

				log.error("Server is not available :");
				connection.disconnect();
				return "Check Data Connection and Try Again Later";
			}
		} catch (Exception exp) {
			// Any exception, from a malformed URL to a timeout, gives "Try again " plus its
			// message, which may be "null".
			exp.printStackTrace();
			log.error("Exception :" + exp.getLocalizedMessage());
			return "Try again " + exp.getMessage();
		} finally {
			// ALWAYS DISCONNECT FROM THE SERVER
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * The image bytes always go under "invimg", Base64-encoded with line breaks as above. If the
	 * JSON cannot be built, "Cannot parse File" is returned, and unlike the other overloads a body
	 * is always written.
	 */
	public String getStringFromUrl(String hitUrl, String urlParameters,
			byte[] image) {
		JSONObject paramsobj;
		URL url;
		HttpURLConnection connection = null;
		try {
			url = new URL(hitUrl);

			// INITIALIZE A NEW HTTP CONNECTION
			URLConnection urlConnection = null;
			// This overload's proxy port differs from the one used by the other two overloads.
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
					"192.168.1.111", 3128));
			if (propProxy != null
					&& (propProxy.equalsIgnoreCase("yes") || propProxy
							.equalsIgnoreCase("y"))) {
				urlConnection = (HttpURLConnection) url.openConnection(proxy);
				String encodeAuth = Base64.encodeToString(
						"PROXY_USER:PROXY_PASSWORD".getBytes("UTF-8"), Base64.NO_WRAP);
				urlConnection.setRequestProperty("Proxy-Authorization", "Basic "
						+ encodeAuth);
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}

			connection = (HttpURLConnection) urlConnection;

			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Language", "en-US");
			connection.setRequestProperty("user-agent", Props.USER_AGENT);
			if (cookieManager.getCookieStore().get(url.toURI()).size() > 0) {
				// Join the cookies stored for this URL with ';'
				connection.setRequestProperty("Cookie", TextUtils.join(";",
						cookieManager.getCookieStore().get(url.toURI())));
			}

			try {
				paramsobj = new JSONObject(urlParameters);
				paramsobj.put("invimg",
						Base64.encodeToString(image, Base64.NO_CLOSE));
			} catch (Exception ex) {
				connection.disconnect();
				return "Cannot parse File";
			}

			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// SEND THE DATA
			DataOutputStream wr = new DataOutputStream(
					connection.getOutputStream());
			wr.writeBytes(paramsobj.toString());
			wr.flush();
			wr.close();

			int responseCode = connection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				// create a buffered reader
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				// initialize a new string builder
				StringBuffer stringBuffer = new StringBuffer();
				// intialize the line parameter
				String line = "";
				// setup a while loop to iterate over the lines
				while ((line = reader.readLine()) != null) {
					// append the line to the string builder
					stringBuffer.append(line).append("\n");
				}
				reader.close();
				return stringBuffer.toString();
			} else {

				log.error("Server is not available :");
				return "Check Data Connection and Try Again Later";
			}
		} catch (Exception exp) {
			log.error("Exception :" + exp.getLocalizedMessage());
			return "Try again " + exp.getMessage();
		} finally {
			// ALWAYS DISCONNECT FROM THE SERVER
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Stretches the image to exactly 612 by 816 pixels whatever its aspect ratio, then re-encodes
	 * it as JPEG at quality 100.
	 */
	@SuppressWarnings("unused")
	private byte[] resizeImage(byte[] byteImage) {
		// decode the byte array into a bitmap object
		Bitmap bmpImage = BitmapFactory.decodeByteArray(byteImage, 0,
				byteImage.length);
		Bitmap lbitmap = Bitmap.createScaledBitmap(bmpImage, 612, 816, true);
		// create a new outputStream to hold our scaled image
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// compress the bitmap into our stream (scaled)
		lbitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

		// return the byte array of our scaled image
		return outStream.toByteArray();
	}

	/**
	 * urlParameters is written as the body unchanged, so it must already be form-encoded, such as
	 * "a=1&b=2". An empty string sends no body.
	 */
	public String getStringFromUrl(String hitUrl, String urlParameters) {
		URL url;
		HttpURLConnection connection = null;
		try {
			url = new URL(hitUrl);

			// INITIALIZE A NEW HTTP CONNECTION
			URLConnection urlConnection = null;
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
					"192.168.1.111", 8080));
			if (propProxy != null
					&& (propProxy.equalsIgnoreCase("yes") || propProxy
							.equalsIgnoreCase("y"))) {
				urlConnection = (HttpURLConnection) url.openConnection(proxy);
				String encodeAuth = Base64.encodeToString(
						"PROXY_USER:PROXY_PASSWORD".getBytes("UTF-8"), Base64.NO_WRAP);
				urlConnection.setRequestProperty("Proxy-Authorization", "Basic "
						+ encodeAuth);

			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}

			connection = (HttpURLConnection) urlConnection;

			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Language", "en-US");
			connection.setRequestProperty("user-agent", Props.USER_AGENT);
			// The same cookie lookup as in the other overloads, so a session cookie from an
			// earlier request is sent here too.
			if (cookieManager.getCookieStore().get(url.toURI()).size() > 0) {
				// Join the cookies stored for this URL with ';'
				connection.setRequestProperty("Cookie", TextUtils.join(";",
						cookieManager.getCookieStore().get(url.toURI())));
			}

			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// SEND THE DATA
			if (!urlParameters.equalsIgnoreCase("")) {
				DataOutputStream wr = new DataOutputStream(
						connection.getOutputStream());
				wr.writeBytes(urlParameters);
				wr.flush();
				wr.close();
			}
			// Errors are reported as strings rather than thrown: a non-200 status gives the
			// connection message, and an exception gives "Try again ...".
			int responseCode = connection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				// create a buffered reader
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				// initialize a new string builder
				StringBuffer stringBuffer = new StringBuffer();
				// intialize the line parameter
				String line = "";
				// setup a while loop to iterate over the lines
				while ((line = reader.readLine()) != null) {
					// append the line to the string builder
					stringBuffer.append(line).append("\n");
				}
				reader.close();
				return stringBuffer.toString();
			} else {

				log.error("Server is not available :");
				return "Check Data Connection and Try Again Later";
			}
		} catch (Exception exp) {
			log.error("Exception :" + exp.getLocalizedMessage());
			return "Try again " + exp.getMessage();
		} finally {
			// ALWAYS DISCONNECT FROM THE SERVER
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Uses the connection's default GET with no proxy and no custom headers, so it behaves
	 * differently from the POST methods. It returns the body with "\n" after each line, or null on
	 * any exception, including the IOException HttpURLConnection throws for an error status.
	 */
	public String getXMLFromUrl(String url) {
		String xml = null;
		BufferedReader reader = null;
		try {

			URL asd = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) asd
					.openConnection();
			reader = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));

			StringBuilder asdf = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				asdf.append(line).append("\n");
			}

			xml = asdf.toString();

		} catch (Exception e) {
			e.printStackTrace();
			if (reader != null)
				try {
					reader.close();
				} catch (IOException x) {
					x.printStackTrace();
				}
			// The finally block below still runs after this return, and closes the reader again
			// when it is non-null.
			return null;
		} finally {
			try {
				if (reader != null)
					reader.close();

			} catch (IOException x) {
				x.printStackTrace();
			}
		}

		return xml;
	}
}
