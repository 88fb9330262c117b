/*
 * Shows a web page in a WebView, picking a fixed start address from the global Props.MainFlag and
 * keeping a "Loading..." progress dialog up until a page finishes loading. startWebView installs a
 * WebViewClient that keeps link navigation inside the view and dismisses the shared progressDialog
 * in onPageFinished, then enables JavaScript and loads the address. A second path, SearchAsync,
 * checks connectivity and runs ProcessGetPriceList. That task fetches a JSON array for the stored
 * mobile number through UserFunctions.getRurl and stores the WEBURL value of the array's last
 * element in the url field.
 */
package com.quasavo.parryreward;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quasavo.parryreward.util.DeviceID;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Redeem extends Activity{
	/**
	 * Written only by ProcessGetPriceList.onPostExecute and holds the WEBURL of the last parsed
	 * array element; it stays null if no element was read.
	 */
	String url;
	/**
	 * Shown in onCreate and dismissed either by onPageFinished or, when no address is chosen,
	 * directly in onCreate.
	 */
	ProgressDialog progressDialog;
	private SharedPreferences userPrefer;
	private WebView webView;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redeem);
		
		userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
		
		webView = (WebView) findViewById(R.id.help_webview);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		// The comparison ignores case, so "p" and "P" pick the same address; P, F and J each load
		// one fixed page.
		if(  Props.MainFlag.equalsIgnoreCase("P" )){
		    
		    startWebView("https://www.parrywareutsav.in/");
		}else if(  Props.MainFlag.equalsIgnoreCase("F" )){
		    
		    startWebView("https://www.parrywarejeyam.in/");
		    
		}
		else if(  Props.MainFlag.equalsIgnoreCase("J" )){
		    
		    startWebView("https://www.jpumang.in/");
		}
		else {
			// No page is loaded, so the dialog is dismissed here.
			progressDialog.dismiss();
		}
	}
	
	
	/**
	 * On API 11 and above the task runs on the thread pool executor, so it does not wait behind
	 * other AsyncTasks on the default serial executor; offline, only a toast is shown and no
	 * request is made.
	 */
	private void SearchAsync(){
		if (isOnline(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProcessGetPriceList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {

				new ProcessGetPriceList().execute();
			}

		} else {

			Toast.makeText(getApplicationContext(),"No Intenet Connection found.",Toast.LENGTH_SHORT).show();

		}
	}
	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a null
	 * manager, a null array or no connected entry gives false.
	 */
	private boolean isOnline(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i =0; i<netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		}
		return false;
	}
	private class ProcessGetPriceList  extends AsyncTask<String, String, String> {
		private 
		ProgressDialog vDialog;
		private String mobileno;


		public ProcessGetPriceList() {
			// Because the default is "", a missing key yields an empty string rather than null, so
			// the DeviceID fallback runs only when getString returns null.
			mobileno = userPrefer.getString(Props.MOBILENO, "");
			if (mobileno == null) {

				mobileno = DeviceID.getID(getApplicationContext());
			}
		}
		protected void onPreExecute() {
			super.onPreExecute();

			
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Runs onProgressUpdate on the UI thread, which creates and shows vDialog before the
			// blocking request below.
			this.publishProgress("Please Wait...");
			result = UserFunctions.getRurl(mobileno);
			return result;
		}


		@Override
		protected void onPostExecute(String result) {

			try {
				JSONArray jArray = new JSONArray(result);
				// Each element overwrites url, so the last one wins: with three elements, url ends
				// up holding the third element's WEBURL.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					
					Redeem.this.url = jObj.getString(Props.WEBURL);
					
				}

			}catch (JSONException e) {
				
				Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();
			}catch (Exception e) {

				Toast.makeText(getApplicationContext(), "Check Data Connection and Try Again Later", Toast.LENGTH_SHORT).show();

			}
			Log.d("String url",Redeem.this.url);
			// vDialog is null if onProgressUpdate never ran, so it is checked before use.
			if (vDialog != null) {
				if (vDialog.isShowing()) {
					this.vDialog.dismiss();
				}
			}
		}
		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();

			this.vDialog = new ProgressDialog(Redeem.this);
			this.vDialog.setMessage(values[0]);
			this.vDialog.setIndeterminate(false);
			this.vDialog.setCancelable(false);
			this.vDialog.show();
		}

	}
	private void startWebView(String url) {
		webView.setWebViewClient(new WebViewClient() {
			// Loading the address here and returning true keeps followed links inside this WebView
			// instead of handing them to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				
			}
			// Runs after every finished page; the isShowing check makes the dismissal a no-op
			// after the first page.
			public void onPageFinished(WebView view, String url) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);

	}
}
