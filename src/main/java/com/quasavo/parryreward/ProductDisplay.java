/*
 * Shows one product whose image URL, name, id, description, MRP and points come from static fields
 * in Props, and lets the user put a quantity of it into the shared Props.map cart or ask for
 * service. The cart icon opens OrderCart only when Props.map has entries. The service button
 * checks connectivity and starts the city task, whose category dialog stores the picked
 * description and id in issue and ids and then starts the states task. Each task opens its
 * progress dialog from onProgressUpdate and closes it in onPostExecute, showing the outcome in an
 * AlertDialog.
 */
package com.quasavo.parryreward;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.util.Props;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDisplay extends AppCompatActivity {
	ImageView img;
	TextView desc,Mrp,pname;
	EditText qty;
	ImageView cart,home;
	/**
	 * Description of the category picked in the city dialog; it is set together with ids just
	 * before states() runs.
	 */
	String issue;
	/**
	 * Id of the same picked category, taken from the id array at the same index as issue.
	 */
	String ids;

	Button purchase,service;
	private SharedPreferences userPrefer;
	String prdcode;
	String prdqty;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_display);
		    // Mode 0 is Context.MODE_PRIVATE; the tasks read the user id and mobile number from
		    // these preferences.
		    userPrefer = getSharedPreferences(Props.USERPREFERENCES, (0));
		img = findViewById(R.id.imgview);
		cart = findViewById(R.id.cart);
		desc=findViewById(R.id.description);
		Mrp=findViewById(R.id.MRP);
		qty = findViewById(R.id.qty);
        pname=findViewById(R.id.title);


        purchase = findViewById(R.id.purchase);
		service = findViewById(R.id.service);


		System.out.print(Props.imgurl);
		if(Props.map.isEmpty()){


		}
		cart.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {




									if(Props.map.isEmpty()){
										Toast.makeText(ProductDisplay.this, "Your Cart is Empty!!", Toast.LENGTH_SHORT).show();
									}else {
										Intent menu = new Intent(ProductDisplay.this,
												OrderCart.class);
										startActivity(menu);
									}

								}
							}
		);

		// The host part of the image URL is rewritten to a fixed address before loading; if
		// Picasso cannot load it, the noimage drawable is put into the same view instead.
		Picasso.with(this).load(Props.imgurl.replace("localhost", "192.168.1.23")).into(img, new Callback() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onError() {
				Picasso.with(ProductDisplay.this).load(R.drawable.noimage).into(img);
			}
		});

		// The title joins name and id with a dash, e.g. name "Drill" and id "P7" give "Drill -
		// P7".
		pname.setText(Props.name +" - "+Props.id);
         desc.setText(Props.desc);
         Mrp.setText("Mrp: Rs. "+ Props.mrp);

		home=findViewById(R.id.home);

		service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getissues();
			}
		});

		purchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// The trimmed input is rejected when it is empty or made only of zeros. Any
				// other text passes to the confirm dialog.
				if(qty.getText().toString().trim().length()==0||qty.getText().toString().trim().matches("0+")){

					Toast.makeText(ProductDisplay.this, "Quantity can not be 0", Toast.LENGTH_SHORT).show();

				}else {
					AlertDialog.Builder builder = new AlertDialog.Builder(ProductDisplay.this);

					builder.setTitle("Order Now!!!");
					builder.setMessage("Are you sure you want to add "+Props.name +" to cart ??");
					builder.setIcon(R.drawable.parrylogop);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The entry is keyed by product id and its value packs quantity,
								// image URL, name and points with the separators ',', '~' and '#',
								// e.g. quantity 2, URL u, name N and points 5 give "2,u~N#5".
								Props.map.put(Props.id, qty.getText().toString().trim()+","+Props.imgurl+"~"+Props.name+"#"+Props.pts);
								// Clearing the field means the next add needs a fresh quantity to
								// get past the empty/zero check.
								qty.setText("");

								Toast.makeText(ProductDisplay.this, "Added to Cart!!", Toast.LENGTH_SHORT).show();

							}
						});

						builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								return;
							}
						});



					builder.show();
				}

			}
		});




	}



	/**
	 * Returns true at the first network that reports CONNECTED; a null manager, a null network
	 * list or no connected entry gives false.
	 */
	private boolean isOnline(Context mContext) {
		/**
		 * ConnectivityManager is a class that answers queries about the state of network connectivity.
		 * It also notifies applications when network connectivity changes. Get an instance of this class by
		 * calling Context.getSystemService(Context.CONNECTIVITY_SERVICE).
		 */
		ConnectivityManager connMgr = (ConnectivityManager)
				mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
			if (netInfo != null) {
				for (NetworkInfo info : netInfo) {
					/**
					 * The State enum indicates the state of the network as whole:
					 * CONNECTED -- Up and connected
					 * DISCONNECTED -- Down and disconnected
					 * UNKNOWN -- This state is returned if there is connectivity that hasn't been described by any other state.
					 * CONNECTING -- Not up but trying to connect
					 * DISCONNECTING --  Up but trying to disconnect
					 * SUSPENDED -- Up but with the data temporarily disabled
					 */
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

    private void getissues(){
		if (isOnline(getApplicationContext())) {
			// From Honeycomb on, plain execute() runs tasks one at a time on a shared serial
			// executor, so the thread pool is asked for explicitly; older versions fall back to
			// execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				city SigninAsync= new city();
				SigninAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


			} else {
				city SigninAsync= new city();
				SigninAsync.execute();

			}

		} else {
			Toast.makeText(getApplicationContext(),
					"No Internet Connection found.", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Same connectivity check and launch pattern as getissues(), but for the states task; it is
	 * called only from the category dialog, after issue and ids are set.
	 */
	private void states() {
		if (isOnline(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				states SigninAsync= new states();
				SigninAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


			} else {
				states SigninAsync= new states();
				SigninAsync.execute();

			}

		} else {
			Toast.makeText(getApplicationContext(),
					"No Internet Connection found.", Toast.LENGTH_SHORT).show();
		}

	}


	private void states1() {
		if (isOnline(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				states1 SigninAsync= new states1();
				SigninAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


			} else {
				states1 SigninAsync= new states1();
				SigninAsync.execute();

			}

		} else {
			Toast.makeText(getApplicationContext(),
					"No Internet Connection found.", Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * Builds the service category list: it parses its result as an array of objects with desc and
	 * id fields and offers the descriptions in a pick dialog.
	 */
	private class city extends AsyncTask<String, String, String> {
		private String deviceid, userId, appVersion;
		SharedPreferences.Editor pref_editor;

		private ProgressDialog vDialog;
		JSONArray json;
		String[] desc;
		String[] id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();




		}

		@Override
		protected String doInBackground(String... arg0) {

			// Publishing progress is what creates and shows vDialog on the main thread;
			// onPostExecute dismisses it and depends on this having happened first.
			publishProgress("Please Wait...");

			return null;
		}

		@SuppressLint("WrongConstant")
		@Override
		protected void onPostExecute(String result) {
			ArrayList<String> arr=new ArrayList<>();
			ArrayList<String> arr1=new ArrayList<>();
			try {

				// desc and id are filled in parallel, so index i in both arrays refers to the same
				// JSON element, e.g. [{"desc":"Leak","id":"3"}] gives desc[0]="Leak" and
				// id[0]="3". A missing key throws JSONException before the arrays are assigned,
				// and the error is only printed.
				json = new JSONArray(result);
				for (int i=0;i<json.length();i++){


					JSONObject v = json.getJSONObject(i);


					arr.add(v.getString("desc"));
					arr1.add(v.getString("id"));



				}



				desc=arr.toArray(new String[arr.size()]);
				id=arr1.toArray(new String[arr1.size()]);



				for (int j=0;j<desc.length;j++)

				{
					Log.d("string is",desc[j]);
					Log.d("id is",id[j]);
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ProductDisplay.this);

			builder.setTitle("Choose Relevant Category");
			builder.setIcon(R.drawable.ic_launcher);
			// A tap dismisses the list, records the choice and chains straight into states(); the
			// dialog has no buttons, so backing out leaves issue and ids unchanged and starts
			// nothing.
			builder.setItems(desc, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// The 'which' argument contains the index position
					// of the selected item
					dialog.dismiss();
					// Every pick sets issue and ids before states() is called.
					switch (which) {
						case 0:

							issue=desc[0];
							ids=id[0];

							break;
						case 1:


							issue=desc[1];
							ids=id[1];
							break;

						case 2:


							issue=desc[2];
							ids=id[2];
							break;

						case 3:


							issue=desc[3];
							ids=id[3];
							break;

						case 4:


							issue=desc[4];
							ids=id[4];
							break;

						case 5:

							issue=desc[5];
							ids=id[5];
							break;

						default:

							issue=desc[which];
							ids=id[which];
							break;

					}

					states();

				}
			});

			builder.show();

			vDialog.dismiss();


		}


		@Override
		protected void onProgressUpdate(String... values) {

			super.onPreExecute();

			// A new non-cancelable dialog is made on each progress update; doInBackground
			// publishes once, so one dialog exists per run.
			vDialog = new ProgressDialog(ProductDisplay.this);

			vDialog.setMessage("Please wait..");

			vDialog.setIndeterminate(false);

			vDialog.setCancelable(false);

			vDialog.show();
		}
	}

	/**
	 * Reports the outcome of a service ticket; userId and mobno are read from preferences on the
	 * main thread before the background step.
	 */
	private class states extends AsyncTask<String, String, String> {
		private String Name, mobno, userId;
		SharedPreferences.Editor pref_editor;


		private ProgressDialog vDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();
			userId = userPrefer.getString(Props.UID, "");
			mobno = userPrefer.getString(Props.MOBILENO, "");


		}

		@Override
		protected String doInBackground(String... arg0) {

			publishProgress("Please Wait...");

			return null;
		}

		@SuppressLint("WrongConstant")
		@Override
		protected void onPostExecute(String result) {

			// The text "false", in any case and with surrounding spaces trimmed, means failure;
			// any other text is shown as the ticket number, e.g. " FALSE " fails while "T42"
			// becomes "Your Ticket No is: T42Our service executive will call you shortly!!!".
			if (result.trim().equalsIgnoreCase("false")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ProductDisplay.this);

				builder.setTitle("Ticket!!!");
				builder.setMessage("Failed to raise a issue. Please try again later!!");
				builder.setIcon(R.drawable.ic_launcher);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {


					}
				});

				builder.show();

			} else {


				AlertDialog.Builder builder = new AlertDialog.Builder(ProductDisplay.this);

				builder.setTitle("Ticket!!!");
				builder.setMessage("Your Ticket No is: "+result+"Our service executive will call you shortly!!!");
				builder.setIcon(R.drawable.ic_launcher);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {


					}
				});

				builder.show();
			}
			vDialog.dismiss();


		}


		@Override
		protected void onProgressUpdate(String... values) {

			super.onPreExecute();

			vDialog = new ProgressDialog(ProductDisplay.this);

			vDialog.setMessage("Please wait..");

			vDialog.setIndeterminate(false);

			vDialog.setCancelable(false);

			vDialog.show();
		}
	}


	private class states1 extends AsyncTask<String, String, String> {
		private String Name, mobno, userId;
		SharedPreferences.Editor pref_editor;


		private ProgressDialog vDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();
			userId = userPrefer.getString(Props.UID, "");
			mobno = userPrefer.getString(Props.MOBILENO, "");


		}

		@Override
		protected String doInBackground(String... arg0) {

			publishProgress("Please Wait...");

			return null;
		}

		@SuppressLint("WrongConstant")
		@Override
		protected void onPostExecute(String result) {

			if (result.trim().equalsIgnoreCase("false")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ProductDisplay.this);

				builder.setTitle("Order!!!");
				builder.setMessage("Failed to book the product. Please try again later!!");
				builder.setIcon(R.drawable.ic_launcher);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {


					}
				});

				builder.show();

			} else {


				AlertDialog.Builder builder = new AlertDialog.Builder(ProductDisplay.this);

				builder.setTitle("Order!!!");
				builder.setMessage("Your Order No is: "+result+"Our Product executive will call you shortly!!!");
				builder.setIcon(R.drawable.ic_launcher);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent homepage = new Intent(ProductDisplay.this, ProductDisplay.class);
						startActivity(homepage);
						finish();

						}


				});

				builder.show();
			}
			vDialog.dismiss();


		}


		@Override
		protected void onProgressUpdate(String... values) {

			super.onPreExecute();

			vDialog = new ProgressDialog(ProductDisplay.this);

			vDialog.setMessage("Please wait..");

			vDialog.setIndeterminate(false);

			vDialog.setCancelable(false);

			vDialog.show();
		}
	}







}
