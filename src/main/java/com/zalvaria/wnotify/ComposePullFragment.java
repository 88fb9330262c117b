/*
 * A dialog that lets the user type a reply and send it through PushMnotifyService. onStart binds
 * the service. The connection callback stores the service and its XMPPConnection, and onStop
 * unbinds it. Tapping Send checks the recipient, the text, the connection and the network, then
 * calls sendPullMessage. On success it saves the message through DatabaseHandler, shows a toast,
 * dismisses the dialog and sends a local "refresh" broadcast. The sender number comes from shared
 * preferences, and the whole layout is built in code.
 */
package com.zalvaria.wnotify;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvaria.wnotify.service.PushMnotifyService;
import com.zalvaria.wnotify.util.DatabaseHandler;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.jivesoftware.smack.XMPPConnection;

public class ComposePullFragment extends DialogFragment {

	
	private EditText mSendText;
	private String to;
	private String text;
	/**
	 * Starts as "", but onCreate replaces it with the argument value whenever arguments exist.
	 */
	private String rfno = "";
	private Toolbar toolbar;
	private String from;
	/**
	 * Both mService and connection are set only in onServiceConnected. Because connection becomes
	 * non-null only after mService has been assigned, checking connection in the send handler also
	 * guards mService.
	 */
	PushMnotifyService mService;
	boolean mBound = false;
	private XMPPConnection connection;

	public static final String MyPREFERENCES = "MeruAppPrefs";
	public static final String mobno = "mobileNo";
	
	SharedPreferences sprefs;
	StringBuilder sbb = new StringBuilder();
	/**
	 * sendtime gives the readable timestamp that is stored with the message. reffmt gives a
	 * digits-only date-time that goes into the message id.
	 */
	SimpleDateFormat sendtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"),
			reffmt = new SimpleDateFormat("ddMMyyyyHHmmssSSS");

	Random randomGenerator = new Random();

	/**
	 * Fragments must have a public no-argument constructor so the framework can recreate them. Any
	 * state then comes back from the arguments read in onCreate.
	 */
	public ComposePullFragment() {

	}

	/**
	 * Copies the values into the argument Bundle so they survive recreation through the
	 * no-argument constructor.
	 */
	public ComposePullFragment(String toaddress, String refno) {
		this.to = toaddress;
		this.rfno = refno;
		Bundle args = new Bundle();
		args.putString("to", toaddress);
		args.putString("rfno", refno);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, to stays null and rfno stays "". A later Send then stops at the
		// "Invalid to address" check.
		if (getArguments() != null) {
			to = getArguments().getString("to");
			rfno = getArguments().getString("rfno");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater li, ViewGroup container,
			Bundle savedInstanceState) {

		// getDialog() returns non-null only while the fragment is shown as a dialog; embedded as a
		// plain fragment, this line would throw.
		getDialog().getWindow().setTitle("Send Message");
		
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams finalLayoutParams = new LinearLayout.LayoutParams(
				 ViewGroup.LayoutParams.MATCH_PARENT,
				 ViewGroup.LayoutParams.MATCH_PARENT);
 ll.setLayoutParams(finalLayoutParams);
 
 
		RelativeLayout.LayoutParams attrLayoutParams;
		
		RelativeLayout innerlayout = new RelativeLayout(getActivity());
		attrLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		innerlayout.setLayoutParams(attrLayoutParams);
		
		mSendText= new EditText(getActivity());
		// Views built in code have no id, and the RelativeLayout.BELOW rule below needs one to
		// place the buttons under the text box.
		mSendText.setId(456);
		mSendText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mSendText.setHint("Type a Message");
		mSendText.setTextColor(Color.parseColor("#8963D6"));
		attrLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		attrLayoutParams.setMargins(20, 20, 20, 20);
		mSendText.setLayoutParams(attrLayoutParams);
		innerlayout.addView(mSendText);
		 // add button to the layout
		LinearLayout tempLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams layoutParams;

		tempLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Each button has width 0 and weight 1 out of a sum of 2, so each takes half of the row.
		tempLayout.setWeightSum(2.0f);
		attrLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		attrLayoutParams.setMargins(0, 0, 0, 20);
		attrLayoutParams.addRule(RelativeLayout.BELOW,mSendText.getId());
		// The row sits below the text box and is also pinned to the bottom of the parent.
		attrLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tempLayout.setLayoutParams(attrLayoutParams);

		
		Button closeButton = new Button(getActivity());
		closeButton.setText("Close");
		closeButton.setTextColor(Color.parseColor("#8963D6"));
		// attributes
		layoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 0, 20, 0);
		layoutParams.weight = 1.0f;
		closeButton.setLayoutParams(layoutParams);
		tempLayout.addView(closeButton);
		 
		Button sendButton = new Button(getActivity());
		sendButton.setText("Send");
		sendButton.setTextColor(Color.parseColor("#8963D6"));
		// attributes
		layoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 0, 20, 0);
		layoutParams.weight=1.0f;
		sendButton.setLayoutParams(layoutParams);
		tempLayout.addView(sendButton);
		innerlayout.addView(tempLayout);
		
		ll.addView(innerlayout);
		
		sprefs = getActivity().getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		// Falls back to "" when no number was stored, and that empty sender is passed to
		// sendPullMessage.
		from = sprefs.getString(mobno, "");
		
		
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text = mSendText.getText().toString();
			
				
				// The recipient is checked before the text, so an empty address is reported even
				// when the text is also empty.
				if (to == null || to.trim().equalsIgnoreCase("")) {
					Toast.makeText(getActivity(), "Invalid to address", Toast.LENGTH_SHORT).show();
				} else if (text == null || text.trim().equalsIgnoreCase("")) {
					Toast.makeText(getActivity(), "Enter Message content ", Toast.LENGTH_SHORT).show();
				} else {
					// A non-null connection means the service callback has run. isOnline then
					// checks that some network is actually up.
					if (connection != null && isOnline(getActivity().getApplicationContext())) {
						boolean status = mService.sendPullMessage(to, from, text,rfno);
						if (status) {
							Date date = new Date();
							
							int randomInt = randomGenerator.nextInt(100000);
							String st = sendtime.format(date);
							
							
							// Appends the sender, "-", the reffmt digits, "-" and a random number
							// from 0 to 99999 to sbb, and uses the whole buffer as the id.
							sbb.append(from + "-");
							sbb.append(reffmt.format(date));
							sbb.append("-" + String.valueOf(randomInt));
							String newsid = sbb.toString();
							DatabaseHandler dbh= new DatabaseHandler(getActivity().getApplicationContext());
							
							// If addMsg throws, the handler returns with no toast, no dismiss and
							// no broadcast, even though the message has already been sent.
							try {
								dbh.addMsg(newsid, to, text, st, st, "0", "r");
							} catch (Exception e) {
								return;
							}
							Toast.makeText(getActivity(),"Reply Sent Successfully ", Toast.LENGTH_SHORT)
							.show();
							dismiss();
							// Receivers registered with LocalBroadcastManager for this action are
							// told to reload their message list.
							Intent intent = new Intent("com.zalvaria.wnotify.refresh");
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						} else {
							Toast.makeText(getActivity(),"Couldn't reply to this notification..", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						// The toast shows the connection's string form, which reads "null" when
						// the service has not connected.
						Toast.makeText(getActivity(),"Check Data connectivity connection is "+connection, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		
		return ll;
	}

	/**
	 * Receives the bound service. Its callbacks run on the main thread, the same thread as the
	 * click handlers.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// Bound to PushMnotifyService; cast the IBinder to get the
			// service instance
			PushMnotifyService.MyBinder binder = (PushMnotifyService.MyBinder) service;
			mService = binder.getService();
			mBound = true;
			connection = mService.getconnection();
			
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
			connection = null;
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		
		Intent service = new Intent(getActivity(), PushMnotifyService.class);
		// BIND_AUTO_CREATE starts the service if it is not already running. The binding completes
		// asynchronously through mConnection.
		getActivity().bindService(service, mConnection, Context.BIND_AUTO_CREATE);
		
	}

	@Override
	public void onStop() {
		super.onStop();
		// mBound becomes true only in onServiceConnected, so unbinding happens only after that
		// callback has run.
		if (mBound) {
			getActivity().unbindService(mConnection);
			mBound = false;
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	@Override
	public void onDetach() {
		super.onDetach();
		
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when there is no
	 * ConnectivityManager, no network list, or no connected entry.
	 */
	public boolean isOnline(Context con) {
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Finds a resource id by name through reflection. For example, type "drawable" and name "icon"
	 * read the static field icon of the class "<package>.R$drawable". On any failure it shows a
	 * toast and returns -1.
	 */
	private int getResourceValue(String resourceType, String resourceName) {
		try {
			String elkClassName = getActivity().getApplicationContext().getPackageName() + ".R$"
					+ resourceType;
			Class<?> elk = Class.forName(elkClassName);
			Field field = elk.getDeclaredField(resourceName);
			field.setAccessible(true);
			Object object = elk.newInstance();
			return ((Integer) field.get(object)).intValue();
		} catch (Exception e) {
			Toast.makeText(getActivity(),
                    "No Resource Found Named " + resourceName + " in res/"
                            + resourceType + " Folder", Toast.LENGTH_LONG)
                    .show();
		}
		return -1;
	}

}
