/*
 * Lets a user correct and resend an invoice claim whose values arrive prefilled in Props. It fills
 * a dealer spinner from stored JSON filtered by program flag, checks bill number, date, amounts
 * and dealer, and either keeps the server's existing image or captures up to three new pictures.
 * The shared field count picks the slot that captureImage, onActivityResult, the file-naming
 * helpers and the image tasks work on. createPDF and then manipulatePdf turn the slot bitmaps into
 * a compressed PDF and leave its path in pdfpath. ProcessSendInvoice takes a snapshot of the form,
 * checks for a duplicate, builds the PDF when the image viewer is hidden, uploads, and on success
 * clears the Props fields and opens the disclaimer or scratch-card screen.
 */
package com.quasavo.parryreward;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.itextpdf.io.image.ImageData;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Image;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.quasavo.parryreward.io.github.memfis19.annca.internal.configuration.AnncaConfiguration;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.TextFilters;
import com.quasavo.parryreward.util.UserFunctions;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements OnDateSetListener because DatePickerFragment casts its host activity to that
 * listener, so date picking depends on this class keeping the interface.
 */
public class InvREntryActivity extends AppCompatActivity implements  DatePickerDialog.OnDateSetListener
{
	/**
	 * Preferences holding the user ids, the per-program date limits, the dealer list JSON, the
	 * bill-number regex and the image check flag; read by onCreate and by every background task.
	 */
	private SharedPreferences userPrefer;
	/**
	 * Maps spinner position to dealer code. Key 0 holds the placeholder text rather than a code,
	 * so a lookup for the first row still returns a value.
	 */
	private HashMap<Integer,String> dealerMap;
	private Spinner spinner;
	private String mobno;


	/**
	 * Request code for the Annca camera result; onActivityResult hands the file path from that
	 * result to ProcessImageSave.
	 */
	private final static int CAPTURE_MEDIA = 368;
	private EditText invoiceDate,invoiceAmount,invoiceId,parryAmount;
	/**
	 * Path of the file to upload. createPDF sets it to the raw PDF, manipulatePdf replaces it with
	 * the compressed copy, and ProcessSendInvoice empties it when the server's existing image is
	 * kept.
	 */
	private String pdfpath;
	ScrollView sv;

	private RelativeLayout capture;
	private Button submitButton;
	private ProgressBar progress;
	private WebView webview;
	private ImageButton closepdf;
	private String type;
	/**
	 * JPEG bytes of the last compressed image, written by compressImage and by the thumbnail
	 * fallback in ProcessImageCompress.
	 */
	private byte[] imageBytes;

	/**
	 * Full-size bitmaps for capture slots 1, 2 and 3, filled in onActivityResult according to
	 * count. createPDF turns each non-null slot into a page and skips null ones.
	 */
	Bitmap image1=null;
	Bitmap image2=null;
	Bitmap image3=null;
	private TextView parryAmounthead;
	private String uidgetpoints;
	/**
	 * Number of days back the date picker may reach; it is passed with acceptInvoice (the earliest
	 * accepted date, dd-MM-yyyy) to DatePickerFragment through Share.
	 */
	private int lastInvoice;
	private int viewInvoice;
	private ImageButton full;
	String alertflag;
	private String acceptInvoice;
	/**
	 * Text of the current spinner row, set by the selection listener and compared with the
	 * placeholder on submit.
	 */
	private String selectedItem;


	/**
	 * Builds the form in a fixed order: version check, view binding, date limits, dealer spinner,
	 * prefilled values, then listeners. The spinner must be filled before Props.dealercode can be
	 * preselected.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_rentry);

		// Starts the version check at once; a differing server version replaces this activity with
		// the update screen.
		checkVersion();

		spinner    =   (Spinner) findViewById(R.id.spin_dealer);
		webview = (WebView) findViewById(R.id.webview);
		closepdf=(ImageButton)findViewById(R.id.closepdf);
		full=(ImageButton)findViewById(R.id.fullpdf);
		sv=(ScrollView)findViewById(R.id.sv);

		invoiceId   =	(EditText) findViewById(R.id.edit_invoice);
		invoiceDate     = (EditText) findViewById(R.id.invoice_date);
		invoiceAmount   =	(EditText) findViewById(R.id.edit_amount);
		parryAmount   =	(EditText) findViewById(R.id.edit_pwamount);
		invoice = (ImageView) findViewById(R.id.invoice);
		invoice1 = (ImageView) findViewById(R.id.invoice1);
		invoice2 = (ImageView) findViewById(R.id.invoice2);



		progress = (ProgressBar) findViewById(R.id.progressBar1);progress.setVisibility(View.GONE);
		capture = (RelativeLayout) findViewById(R.id.button_capture);
		submitButton =(Button) findViewById(R.id.submit_button);
		ImageView noti = (ImageView) findViewById(R.id.noti);

		noti.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View arg0)
									{
										// CLEAR_TOP with SINGLE_TOP brings back an existing
										// instance of the home() screen instead of stacking a new
										// one, and finish removes this form from the back stack.
										Intent i = new Intent(getApplicationContext(), home());
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(i);
										finish();
									}
								}
		);

		"utsav".equalsIgnoreCase(Props.Flag1);
		userPrefer = getSharedPreferences(Props.USERPREFERENCES,0);
		dealerMap= new HashMap<Integer,String>();
		// The placeholder at key 0 keeps dealerMap keys equal to spinner positions, since the
		// adapter list also starts with it.
		dealerMap.put(0, "Select Dealer");

		uidgetpoints=userPrefer.getString(Props.UID, "");
		Log.d("uid", "onCreate: "+uidgetpoints);
		// parseInt throws if a stored value is not an integer; the "10" and "30" defaults apply
		// only when the key is absent.
		viewInvoice=Integer.parseInt(userPrefer.getString(Props.INV_VIEW_COUNT,"10"));

		// The program flag picks which keys hold the date window: P and C share keys, J and F have
		// their own, and F also starts the quiz fetch. Any other flag leaves lastInvoice at 0 and
		// acceptInvoice null unless the Flag1 block below sets them.
		if(Props.MainFlag.equalsIgnoreCase("P"))
		{
			lastInvoice=Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS,"30"));
			acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE,"19-01-2017");
		}else if (Props.MainFlag.equalsIgnoreCase("C")){
			lastInvoice=Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS,"30"));
			acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE,"19-01-2017");
		}else if (Props.MainFlag.equalsIgnoreCase("J")){
			lastInvoice=Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_JP,"30"));
			acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_JP,"19-01-2017");
		} else if (Props.MainFlag.equalsIgnoreCase("F")) {
			GetQues();
			lastInvoice=Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_FIT,"30"));
			acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_FIT,"19-01-2017");
		}
		/*--- Image Check Flag  ---*/
		invImgCheck = userPrefer.getString(Props.INV_IMG_CHECK,"Y");

		// The default pattern allows letters, digits, underscore, slash and hyphen. The same
		// pattern drives the input filter and the submit check.
		INVOICENO_REGEX=userPrefer.getString(Props.INVNO_REGEX,"^[A-Za-z0-9_/-]*$");

		mobno = userPrefer.getString(Props.MOBILENO,"");

		/*----- Set Spinner adaptar ------*/
		List<String> deaCode = new ArrayList<String>();
		// Two parallel lists, names for display and codes for preselection, both starting with the
		// placeholder so that a list index equals a spinner position.
		deaCode.add("Select Dealer");
		List<String> dealCodeCode = new ArrayList<String>();
		dealCodeCode.add("Select Dealer");
		String	jarray = userPrefer.getString(Props.DEAL_JARRAY, "");

		try
		{
			// An empty or malformed stored string throws here, and the empty catch leaves only the
			// placeholder, so no dealer can be picked.
			JSONArray	jarrayInstalmentList = (JSONArray) new JSONArray(jarray);
			int j=0;
			for (int i = 0; i < jarrayInstalmentList.length(); i++)
			{
				JSONObject object1 = jarrayInstalmentList.getJSONObject(i);
				String Flg=Props.MainFlag;
				// C users choose from dealers of type P; every other flag matches the dealer Type
				// directly, ignoring case.
				if(Props.MainFlag.equalsIgnoreCase("C"))
					Flg="P";
				Log.e("Flag",Flg);
				if (object1.getString("Type").equalsIgnoreCase(Flg))
				{
					// j counts only accepted dealers, so map keys follow spinner positions: the
					// first matching dealer is position 1 even if it was the fifth array entry.
					j = j+ 1;
					deaCode.add(object1.getString("Name"));
					dealCodeCode.add(object1.getString("Code"));
					dealerMap.put(j, object1.getString("Code"));
				}
				Log.e("dealerMap",dealerMap.toString());
			}


		}catch(Exception e){}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, deaCode);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		spinner.setFocusable(true);
		spinner.setFocusableInTouchMode(true);
		spinner.requestFocus();

		/*--------- Display Fetch Data from server -------*/
		invoiceId.setText(Props.billno);
		invoiceDate.setText(Props.invdate);
		invoiceAmount.setText(Props.amount);
		parryAmount.setText(Props.pamount);
		System.out.println("imgurl - "+Props.imgurl);
		// A blank image URL hides the viewer and its two buttons. When the image check flag is Y,
		// submit then needs a new capture.
		if(Props.imgurl.trim().equalsIgnoreCase(""))
		{
			System.out.println("imgurl - "+Props.imgurl);
			webview.setVisibility(View.GONE);
			closepdf.setVisibility(View.GONE);
			full.setVisibility(View.GONE);
		}
		else{
			startWebView(Props.imgurl,webview);
		}

		closepdf.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {

				AlertDialog.Builder builder = new AlertDialog.Builder(InvREntryActivity.this);
				// Confirming only hides the viewer. The hidden WebView is what tells submit and
				// ProcessSendInvoice to build and upload a new PDF instead of reusing
				// Props.imgurl.
				builder.setMessage("Are you sure you want to re-upload invoice image?")
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog, int which) {

										webview.setVisibility(View.GONE);
										closepdf.setVisibility(View.GONE);
										full.setVisibility(View.GONE);

										dialog.cancel();

									}
								}
						);
				AlertDialog alert = builder.create();
				alert.setTitle("!!!");
				alert.show();



			}
		});

		full.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// The text after the last dot becomes desc, so ".../bill.pdf" gives "pdf". With no
				// dot, lastIndexOf returns -1 and the whole URL is used.
				String desc=Props.imgurl.substring(Props.imgurl.lastIndexOf('.') + 1).trim();

				Intent intent=new Intent(InvREntryActivity.this,PDFview.class);
				intent.putExtra("desc",desc);
				intent.putExtra("url",Props.imgurl);
				startActivity(intent);
			}
		});


		int spinnerPosition=0;
		// indexOf returns -1 for an unknown code and 0 for the placeholder, so only a real match
		// at position 1 or above changes the selection.
		spinnerPosition = dealCodeCode.indexOf(Props.dealercode.trim());
		if(spinnerPosition>0)
			spinner.setSelection(spinnerPosition);

		/*--------- Setup listener ------*/
		capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// count records which slot the next capture fills. captureImage, onActivityResult
				// and the file naming all read it, so it must be set before captureImage runs.
				count =1;
				captureImage();
			}
		});

		invoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				count =1;
				captureImage();
			}
		});

		invoice1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				count =2;
				captureImage();
			}
		});

		invoice2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				count =3;
				captureImage();
			}
		});

		// For flags other than J, C and F, a null, empty or different Flag1 switches the date
		// window to the TAPS keys and overrides the values read above. Only the single Flag1 value
		// excluded in the last branch keeps them.
		if(Props.Flag1==null) {
			if (!Props.MainFlag.equalsIgnoreCase("J") && !Props.MainFlag.equalsIgnoreCase("C") && !Props.MainFlag.equalsIgnoreCase("F")) {
				lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_TAPS, "30"));
				acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_TAPS, "19-01-2017");
			}
	     }else if(Props.Flag1.equalsIgnoreCase("")) {
			if (!Props.MainFlag.equalsIgnoreCase("J") && !Props.MainFlag.equalsIgnoreCase("C")&& !Props.MainFlag.equalsIgnoreCase("F")) {
				lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_TAPS, "30"));
				acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_TAPS, "19-01-2017");
			}
		}else if(!Props.Flag1.equalsIgnoreCase("utsav") && !Props.MainFlag.equalsIgnoreCase("J") && !Props.MainFlag.equalsIgnoreCase("C") && !Props.MainFlag.equalsIgnoreCase("F")) {
			lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_TAPS, "30"));
			acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_TAPS, "19-01-2017");
		}



		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				selectedItem = spinner.getSelectedItem().toString();

				// dealerMap.get(0) is the placeholder text, so the viewer stays hidden while no
				// dealer is chosen. The server image is shown only when the chosen dealer is the
				// one it was filed under.
				if (dealerMap.get(spinner.getSelectedItemPosition()).trim().equalsIgnoreCase(Props.dealercode.trim()) && !Props.imgurl.trim().equalsIgnoreCase("")) {

					webview.setVisibility(View.VISIBLE);
					closepdf.setVisibility(View.VISIBLE);
					full.setVisibility(View.VISIBLE);

				} else {
					webview.setVisibility(View.GONE);
					closepdf.setVisibility(View.GONE);
					full.setVisibility(View.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});


        /*--------- Setup Invoice Regex ------*/
		try{
			// Pattern.compile throws on an invalid stored regex; the catch then leaves the field
			// without a filter.
			invoiceId.setFilters(new InputFilter[] {new RegexInputFilter(INVOICENO_REGEX)});
		}catch(Exception e){}

		/*--------- Submit Invoice Data ------*/
		submitButton.setOnClickListener(new View.OnClickListener(){
			// Checks run in order: all four fields, bill number pattern, dealer chosen, image
			// present, amounts. The first failure shows a toast and stops; only a full pass starts
			// SendInvoiceAsync.
			public void onClick(View view){
				/*--------- Check Compulsory Field Filled or Not ------*/
				if(!invoiceId.getText().toString().equals("")&&!invoiceDate.getText().toString().equals("")&&!invoiceAmount.getText().toString().equals("")&&!parryAmount.getText().toString().equals(""))
				{
					/*--------- Invoice number verification ------*/
					if(!invoiceId.getText().toString().matches(INVOICENO_REGEX))
					{
						Toast.makeText(getApplicationContext(), "Bill Number alphanumeric,(_),(-) only allowed.", Toast.LENGTH_LONG).show();
						invoiceId.requestFocus();
					}
					else if(selectedItem.equals("Select Dealer"))
					{
						Toast.makeText(getApplicationContext(), "Please Select the Dealer.", Toast.LENGTH_SHORT).show();
					}
						else if (invoice.getDrawable()==null&&invImgCheck.equalsIgnoreCase("Y")&&webview.getVisibility()==View.GONE)
							{
								Toast.makeText(getApplicationContext(), "Scanned Bill is missing " , Toast.LENGTH_SHORT).show();
							}
							else
							{
								try {
									// Equal amounts pass. An invoice amount of 500 with 600 in the
									// second field is rejected and that field is cleared; any text
									// that does not parse as a number clears both fields.
									if (Double.parseDouble(invoiceAmount.getText().toString()) < Double.parseDouble(parryAmount.getText().toString())) {
										Toast.makeText(getApplicationContext(), "Parryware amount should not be greater than Invoice Amount", Toast.LENGTH_LONG).show();
										parryAmount.setText("");
										return;
									}

								} catch (Exception e) {
									Toast.makeText(getApplicationContext(), "Amount is not valid", Toast.LENGTH_LONG).show();
									invoiceAmount.setText("");
									parryAmount.setText("");
									return;
								}

								SendInvoiceAsync();
						}


				}
				else{
					Toast.makeText(getApplicationContext(), "Please fill all the fields.", Toast.LENGTH_SHORT).show();

				}
			}
		});


		invoiceAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the invoice amount copies it into the second amount and replaces
				// whatever was typed there.
				if(!hasFocus)
				parryAmount.setText(invoiceAmount.getText().toString());
			}
		});

		parryAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs the same comparison as submit, on focus loss and only when both fields hold
				// text.
				if(!hasFocus)
				if(!invoiceAmount.getText().toString().equals("")&&!parryAmount.getText().toString().equals("")) {
					try {
						if (Double.parseDouble(invoiceAmount.getText().toString()) < Double.parseDouble(parryAmount.getText().toString())){
							Toast.makeText(getApplicationContext(), "Parryware amount should not be greater than Invoice Amount", Toast.LENGTH_LONG).show();
							parryAmount.setText("");
						}

					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Amount is not valid", Toast.LENGTH_LONG).show();
						invoiceAmount.setText("");
						parryAmount.setText("");
					}
				}
			}
		});
		invoiceId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					// Stops the bill number being typed before a dealer is chosen by moving focus
					// back to the spinner.
					if (spinner.getSelectedItem().toString().equals("Select Dealer")) {
						Toast toast = Toast.makeText(getApplicationContext(), "Please Select Dealer", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 250);
						toast.show();
						spinner.requestFocus();
					}
				}
			}
		});

		///----------Open DAte Dialog------
		invoiceDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				datePicker(view);
			}
		});
		///----------Open DAte Dialog------
		invoiceDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The picker opens both on click and on gaining focus, so the date is only entered
				// through the dialog.
				if(hasFocus)
					datePicker(v);
			}
		});

	}

	/**
	 * Runs the quiz fetch on the thread pool when a network is connected; its result may replace
	 * this screen with the quiz.
	 */
	private void GetQues() {
		if (isOnline(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new GetQuetions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new GetQuetions().execute();
		} else {
			Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
		}
	}




	/**
	 * Requests per-type point totals for uidgetpoints through Volley and shows the entry matching
	 * the current program in a dialog. HTTP and parse failures show a not-found dialog.
	 */
	private void getData() {
		Log.e("getData","getData");

		RequestQueue queue= Volley.newRequestQueue(this);
		String url = "https://www.rewards-portal.example/server_api/retailerPointsInvoiceTypeWise/uid/"+uidgetpoints;
		Log.d("url", "getData: "+url);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
						Log.e("giftjason",response);
						JSONArray jsonarray= new JSONArray(response);

							for (int f = 0; f<jsonarray.length(); f++) {
								JSONObject arrayobject = jsonarray.getJSONObject(f);
								String invType = Props.MainFlag;
								// P users on the "taps" flow are matched against invoiceType T;
								// every other case matches on MainFlag itself.
								if(Props.MainFlag.equalsIgnoreCase("P") && Props.Flag.equalsIgnoreCase("taps")){
									invType="T";

								}
								if(arrayobject.getString("invoiceType").equalsIgnoreCase(invType)) {
									AlertDialog.Builder builder = new AlertDialog.Builder(InvREntryActivity.this);
									// The dialog lists total, base, bonus, redeemed and balance
									// points and the update time of the matched entry;
									// setCancelable(false) means only OK closes it.
									builder.setMessage("Total Points: " + arrayobject.getString("totalPoints") + "\n    (Base: " + arrayobject.getString("totalBase") + "  Bonus: " + arrayobject.getString("totalBonus") + ")" +
											"\nRedeemed points : " + arrayobject.getString("totalPointRedeemed") + "" +
											"\nBalance points: " + arrayobject.getString("totalBalance") +
											"\nPoints Updated on : " + arrayobject.getString("bonusUpdatedAt") +
											"\n")

											.setCancelable(false)
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.cancel();
												}
											});
									AlertDialog alert = builder.create();
									alert.setTitle("Points !!!");
									alert.show();
									alertflag = "true";

								}
							}
							if (!alertflag.equalsIgnoreCase("true"))
							{
								AlertDialog.Builder builder1 = new AlertDialog.Builder(InvREntryActivity.this);
								builder1.setMessage("Retailer points could not be found")
								.setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								AlertDialog alert = builder1.create();
								alert.setTitle("Points !!!");
								alert.show();
							}
						} catch (Exception e) {
							AlertDialog.Builder builder1 = new AlertDialog.Builder(InvREntryActivity.this);
							builder1.setMessage("Retailer points could not be found")
							.setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							AlertDialog alert = builder1.create();
							alert.setTitle("Points !!!");
							alert.show();
						}
					}
				},


				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(InvREntryActivity.this);
						builder1.setMessage("Retailer points could not be found")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						AlertDialog alert = builder1.create();
						alert.setTitle("Points !!!");
						alert.show();
					}
				})	{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				// Adds a Basic Authorization header: "Basic " followed by the Base64 of the
				// user:password pair.
				String creds = String.format("%s:%s", "admin", "YOUR_PASSWORD");
				String auth = "Basic " + android.util.Base64.encodeToString(creds.getBytes(), android.util.Base64.DEFAULT);
				headers.put("Authorization", auth);
				return headers;
			}
		};
		// 6000 ms timeout, no retries and a backoff multiplier of 1.0, so one slow response goes
		// straight to the error listener.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				6000,
				0,
				1.0f));
		queue.add(stringRequest);

	}

	/**
	 * Shows a remote invoice file by loading Google's embedded document viewer with the file URL
	 * as its url parameter, with JavaScript turned on for that page.
	 */
	private void startWebView(String url, WebView webview){

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
			}
		});
		webview.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
	}



	/**
	 * Returns the value of the first child of the first element named tagName under element, or
	 * null when the tag or its child is missing. For <tb>120</tb> it returns "120".
	 */
	protected String getString(String tagName, Element element) {
		NodeList list = element.getElementsByTagName(tagName);
		if (list != null && list.getLength() > 0) {
			NodeList subList = list.item(0).getChildNodes();

			if (subList != null && subList.getLength() > 0) {
				return subList.item(0).getNodeValue();
			}
		}

		return null;
	}

	/**
	 * Screen opened by the noti icon; it is protected, so a subclass can return a different class.
	 */
	protected Class<?> home() {
		return MenuItemUtsav.class;
	}

	/**
	 * Starts ProcessUpdating only while a network is connected. Offline, no version check takes
	 * place.
	 */
	private void checkVersion() {

		if(isOnline(getApplicationContext())){
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				new ProcessUpdating().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new ProcessUpdating().execute();
		}
	}



//---------------- Capturing Invoice Image Start------------------------//

	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	/**
	 * Previews for the three slots. invoice1 and invoice2 become visible only after the slot
	 * before them has an image.
	 */
	private ImageView invoice,invoice1,invoice2;
	/**
	 * Content URI handed to the camera. onActivityResult reads the captured picture back through
	 * it, so it must still be set when the result arrives.
	 */
	Uri imageUri;
	private int count;
	private String invImgCheck;
	private String INVOICENO_REGEX;
	/**
	 * Launching camera for capture dealer invoice images
	 * */
	private void captureImage() {

		// All four text fields must be filled first because the file name is built from the bill
		// number and date.
		if (invoiceId.getText().toString().equals("")||invoiceDate.getText().toString().equals("")||invoiceAmount.getText().toString().equals("")||parryAmount.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "Please fill all the fields.", Toast.LENGTH_SHORT).show();
		} else{
			new AnncaConfiguration.Builder(InvREntryActivity.this, CAPTURE_MEDIA);

			// Without camera permission the method returns without any message.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		String dealerCode = null,userid = null,invoiceno = null,invoicedate = null;
		if (count==1){
			dealerCode = dealerMap.get(spinner.getSelectedItemPosition());
			userid = userPrefer.getString(Props.UID,"");
			// Slashes are replaced so that a bill number such as "A/12" becomes "A_12" and stays a
			// single file name rather than a subdirectory.
			invoiceno = invoiceId.getText().toString().replaceAll("/","_");
			invoicedate = invoiceDate.getText().toString();

		}else  if (count==2){
			dealerCode = dealerMap.get(spinner.getSelectedItemPosition());
			userid = userPrefer.getString(Props.UID,"");
			invoiceno = invoiceId.getText().toString().replaceAll("/","_");
			// Slots 2 and 3 add "_1" and "_2" to the date part, so three captures of one bill get
			// separate files.
			invoicedate = invoiceDate.getText().toString()+"_1";

		}else  if (count==3){
			dealerCode = dealerMap.get(spinner.getSelectedItemPosition());
			userid = userPrefer.getString(Props.UID,"");
			invoiceno = invoiceId.getText().toString().replaceAll("/","_");
			invoicedate = invoiceDate.getText().toString()+"_2";
		}

		// Getting file name
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The FileProvider authority must match the provider declared for the app, or
		// getUriForFile throws IllegalArgumentException. The camera writes the full-size picture
		// to this URI.
		imageUri = FileProvider.getUriForFile(this,"com.quasavo.parryreward.provider",getOutputMediaFile(this,dealerCode,userid,invoiceno,invoicedate));
         intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

		}
	}



	/**
	 * Returns the DATA column of the last row of an unordered query on external images, so which
	 * picture it picks depends on the provider's row order. An empty result throws on getString.
	 */
	public String getOriginalImagePath() {

		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

		final int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToLast();

		String imageOriginalPath = cursor.getString(column_index_data);
		return imageOriginalPath;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// if the result is capturing Image
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// successfully captured the image
				try {
					Log.e("URI",imageUri.toString());
					if(count==1) {
						// Each slot loads the full-size bitmap from imageUri, shows it and reveals
						// the next slot's preview; slot 3 has no next one. Exceptions are only
						// printed and leave the slot as it was.
						image1 = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
						invoice.setImageBitmap(image1);
						invoice1.setVisibility(View.VISIBLE);
					}else if(count==2) {
						image2 = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
						invoice1.setImageBitmap(image2);
						invoice2.setVisibility(View.VISIBLE);

					}
					else if(count==3) {
						image3 = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
						invoice2.setImageBitmap(image3);

					}


				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (resultCode == RESULT_CANCELED) {
				// user cancelled Image capture
				Toast.makeText(getApplicationContext(),
						"User cancelled image capture", Toast.LENGTH_SHORT)
						.show();
			} else {
				// failed to capture image
				Toast.makeText(getApplicationContext(),
						"Sorry! Failed to capture image", Toast.LENGTH_SHORT)
						.show();
			}


		}


        else if (requestCode == CAPTURE_MEDIA && resultCode == RESULT_OK) {
			// The Annca camera returns the file path in this extra; ProcessImageSave copies that
			// file into the current slot's file.
			setImageSaveAsync(data.getStringExtra("io.memfis19.annca.camera_video_file_path"));

		}
	}





	/**
	 * Overwrites file with a smaller JPEG. It reads the bounds first, then doubles scale while
	 * both halved sides stay at least 75. For 4000×3000 the scale goes 2, 4, 8, 16, 32 and stops
	 * because 4000/32/2 is 62, so decoding gives about 125×93. It returns null on any exception.
	 */
	public File saveBitmapToFile(File file){
		try {

			// BitmapFactory options to downsize the image
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			o.inSampleSize = 6;
			// factor of downsizing the image

			FileInputStream inputStream = new FileInputStream(file);
			BitmapFactory.decodeStream(inputStream, null, o);
			inputStream.close();

			// The new size we want to scale to
			final int REQUIRED_SIZE=75;

			// Find the correct scale value. It should be the power of 2.
			int scale = 1;
			while(o.outWidth / scale / 2 >= REQUIRED_SIZE &&
					o.outHeight / scale / 2 >= REQUIRED_SIZE) {
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			inputStream = new FileInputStream(file);

			Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
			inputStream.close();

			file.createNewFile();
			FileOutputStream outputStream = new FileOutputStream(file);

			selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100 , outputStream);
			outputStream.close();

			return file;
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * Rewrites the image at filePath as a quality-70 JPEG, both into the current slot's file and
	 * into imageBytes: decode, draw through a centred scale matrix, then rotate by EXIF
	 * orientation. The target size starts as the image's own size, so calculateInSampleSize
	 * returns 1 and the pixel size is kept.
	 */
	public File compressImage(String filePath) {
		Bitmap scaledBitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();

		// Only read the image bounds first, the pixels are decoded below
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
		// outHeight.
		Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

		int actualHeight = options.outHeight;
		int actualWidth = options.outWidth;

		float maxHeight = options.outHeight;
		float maxWidth = options.outWidth;
		float imgRatio = actualWidth / actualHeight;
		float maxRatio = maxWidth / maxHeight;

		if (actualHeight > maxHeight || actualWidth > maxWidth)
		{
			if (imgRatio < maxRatio)
			{
				//adjust width according to maxHeight
				imgRatio = maxHeight / actualHeight;
				actualWidth = (int) (imgRatio * actualWidth);
				actualHeight = (int) maxHeight;
			} else if (imgRatio > maxRatio)
			{
				//adjust height according to maxWidth
				imgRatio = maxWidth / actualWidth;
				actualHeight = (int) (imgRatio * actualHeight);
				actualWidth = (int) maxWidth;
			} else
			{
				actualHeight = (int) maxHeight;
				actualWidth = (int) maxWidth;

			}
		}

		//Setting this to false allows it to be opened in memory
		options.inSampleSize = calculateInSampleSize(options, actualWidth,
				actualHeight);
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16 * 1024];

		try
		{
			//  Load a scaled version of the bitmap to be more memory efficient
			bmp = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError exception)
		{
			exception.printStackTrace();
		}

		try {
			scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight,
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError exception)
		{
			exception.printStackTrace();
		}

		// After the real decode, options.outWidth is the decoded width. With inSampleSize 1 both
		// ratios are 1, and the matrix leaves the picture unscaled.
		float ratioX = actualWidth / (float) options.outWidth;
		float ratioY = actualHeight / (float) options.outHeight;
		float middleX = actualWidth / 2.0f;
		float middleY = actualHeight / 2.0f;

		//Setting the Matrix
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		//Paint acting as a drawing brush
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		// Drawing at the middle minus half the bitmap's size centres it; when the two sizes are
		// equal the offset is 0.
		canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2,
				middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

		//Check the rotation of the image and display it properly
		ExifInterface exif;
		try
		{
			exif = new ExifInterface(filePath);

			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			Matrix matrix = new Matrix();

			// EXIF orientations 6, 3 and 8 map to 90, 180 and 270 degrees. Any other value keeps
			// the identity matrix, so createBitmap returns the image unrotated.
			if (orientation == 6)
			{
				matrix.postRotate(90);
			} else if (orientation == 3)
			{
				matrix.postRotate(180);
			} else if (orientation == 8)
			{
				matrix.postRotate(270);
			}

			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
					scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
					true);
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		try {
			/* Get image size */
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
			// imageBytes holds the same quality-70 JPEG that is written to the file below.
			imageBytes = bos.toByteArray();
		}catch (Exception e){}
		/* Write image to file */
		File outfile = getOutputMediaFileUri();

		FileOutputStream out;
		try
		{
			out = new FileOutputStream(outfile);
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return outfile;

	}

	/**
	 * Picks a decode divisor: the smaller of the rounded height and width ratios, then raised
	 * until the sampled pixel count is at most twice the requested count. 4000×3000 for 1000×750
	 * gives 4, and 12,000,000/16 is under the 1,500,000 cap. A panorama of 8000×1000 for 1000×1000
	 * starts at 1 and rises to 2, where 8,000,000/4 equals the 2,000,000 cap.
	 */
	public int calculateInSampleSize(

			BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will guarantee a final image with both dimensions larger than or equal to the requested height and width
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		// This offers some additional logic in case the image has a strange aspect ratio. For example, a panorama may have a much larger width than height. In these cases the total pixels might still end up being too large to fit into memory. So we should be more aggressive with sample down the image (=larger inSampleSize).

		final float totalPixels = width * height;

		//Anything more than 2x the requested pixels we'll sample down further
		final float totalReqPixelsCap = reqWidth * reqHeight * 2;

		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
		{
			inSampleSize++;
		}

		return inSampleSize;
	}





	/**
	 * Creating the file to store the current invoice image
	 */
	public File getOutputMediaFileUri() {
		// Uses the same slot naming as captureImage, so a copied or compressed image replaces the
		// file the camera wrote for that slot.
		String dealerCode =null,userid = null,invoiceno = null,invoicedate = null;
		if (count==1){
			dealerCode = dealerMap.get(spinner.getSelectedItemPosition());
			userid = userPrefer.getString(Props.UID,"");
			invoiceno = invoiceId.getText().toString().replaceAll("/","_");
			invoicedate = invoiceDate.getText().toString();
		}else  if (count==2){
			dealerCode = dealerMap.get(spinner.getSelectedItemPosition());
			userid = userPrefer.getString(Props.UID,"");
			invoiceno = invoiceId.getText().toString().replaceAll("/","_");
			invoicedate = invoiceDate.getText().toString()+"_1";
		}else  if (count==3){
			dealerCode = dealerMap.get(spinner.getSelectedItemPosition());
			userid = userPrefer.getString(Props.UID,"");
			invoiceno = invoiceId.getText().toString().replaceAll("/","_");
			invoicedate = invoiceDate.getText().toString()+"_2";
		}
		// A count outside 1 to 3 leaves all parts null, and the name becomes
		// "null_null_null_null.jpg".
		return getOutputMediaFile(getApplicationContext(),dealerCode,userid,invoiceno,invoicedate);
		}



	public File getOutputMediaFileUri1() {
		// Fixed-slot forms of getOutputMediaFileUri: this one uses the plain date, the second adds
		// "_1" and the third adds "_2".
		String dealerCode = dealerMap.get(spinner.getSelectedItemPosition());
		String userid = userPrefer.getString(Props.UID,"");
		String invoiceno = invoiceId.getText().toString().replaceAll("/","_");
		return  getOutputMediaFile(getApplicationContext(),dealerCode,userid,invoiceno,invoiceDate.getText().toString());

	}

	public File getOutputMediaFileUri2() {
		String dealerCode = dealerMap.get(spinner.getSelectedItemPosition());
		String userid = userPrefer.getString(Props.UID,"");
		String invoiceno = invoiceId.getText().toString().replaceAll("/","_");
		return  getOutputMediaFile(getApplicationContext(),dealerCode,userid,invoiceno,invoiceDate.getText().toString()+"_1");

	}

	public File getOutputMediaFileUri3() {
		String dealerCode = dealerMap.get(spinner.getSelectedItemPosition());
		String userid = userPrefer.getString(Props.UID,"");
		String invoiceno = invoiceId.getText().toString().replaceAll("/","_");
		return  getOutputMediaFile(getApplicationContext(),dealerCode,userid,invoiceno,invoiceDate.getText().toString()+"_2");

	}

	/**
	 * Records iv as pdfpath, reads the file into an array sized to its length and logs the bytes
	 * as Base64. Read errors are only printed.
	 */
	private void pdftobyte(String iv) {
		pdfpath=iv;
		File file = new File(iv);
		byte[] bytes = new byte[(int) file.length()];

		BufferedInputStream bis;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			bis.read(bytes, 0, bytes.length);
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("pdftobyte",String.valueOf(Base64.encodeToString(bytes, Base64.NO_CLOSE)));

	}

	/**
	 * Re-encodes every image stream of the PDF as JPEG to shrink it and writes the result to dest
	 */
	public void manipulatePdf(String src, String dest) throws IOException, DocumentException {
		Log.d("manipulatePdf: ", "started !!!!");
		// Walks every object number in the cross-reference table. Only image streams that Android
		// can decode are replaced; all others are written back unchanged.
		PdfReader reader = new PdfReader(src);
		int xrefSize = reader.getXrefSize();
		for (int i = 0; i < xrefSize; i++) {
			PdfObject pdfObject = reader.getPdfObject(i);
			if (pdfObject != null && pdfObject.isStream()) {
				PRStream stream = (PRStream) pdfObject;
				PdfObject subtype = stream.get(PdfName.SUBTYPE);
				System.out.println(stream.type());
				if (subtype != null && subtype.toString().equals(PdfName.IMAGE.toString())) {
					byte[] imageAsBytes = new PdfImageObject(stream).getImageAsBytes();
					Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
					if (bmp != null) {
						Bitmap copy = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
						new Canvas(copy).drawBitmap(bmp, 0, 0, null);
						ByteArrayOutputStream imgBytes = new ByteArrayOutputStream();
						copy.compress(Bitmap.CompressFormat.JPEG, 50, imgBytes);
						// setData with compress false stores the JPEG bytes as given, and the
						// DCTDecode filter tells PDF readers the stream is JPEG data.
						stream.setData(imgBytes.toByteArray(), false, 9);
						stream.put(PdfName.FILTER, PdfName.DCTDECODE);
						imgBytes.close();
					}
				}
			}
		}
		// Opening and closing a PdfStamper on the reader writes the changed document to dest.
		new PdfStamper(reader, new FileOutputStream(dest)).close();
		reader.close();
		// From here on, the upload uses the compressed copy.
		pdfpath = dest;
		String dealerCode = dealerMap.get(spinner.getSelectedItemPosition());
		String userid = userPrefer.getString(Props.UID,"");
		String invoiceno = invoiceId.getText().toString().replaceAll("/","_");
		String invoicedate = invoiceDate.getText().toString();
		// Looks up the compressed file by name and only logs the result; nothing depends on it.
		if (new File(getExternalFilesDir(null), dealerCode + userid + invoiceno + invoicedate + "comp.pdf").exists()) {
			Log.d("file", "added !!!!!");
		}
	}



	/**
	 * Builds, without creating the file, a path in a fixed subfolder of the app's external
	 * Pictures directory named dealer_uid_bill_date.jpg. D1, U7, A_12 and date text d give
	 * D1_U7_A_12_d.jpg.
	 */
	private static File getOutputMediaFile(Context context, String dealcode,String uid, String billNo, String billdate) {

		// External sdcard location
		File mediaStorageDir = new File(String.valueOf(context.getExternalFilesDir(Environment
				.DIRECTORY_PICTURES + File.separator + "ParryPartner")));


		// Create a media file name
		File imgFile =new File(mediaStorageDir.getAbsolutePath()
				+ File.separator + dealcode +"_"+ uid+"_" + billNo + "_"+billdate + ".jpg");


		return imgFile;
	}

	/**
	 * Builds an A4 PDF with 2-point margins from the non-null slot bitmaps in order 1, 2, 3, each
	 * re-encoded as a quality-100 JPEG, then writes a compressed copy with manipulatePdf. With no
	 * images it returns and pdfpath keeps its previous value.
	 */
	private void createPDF() {
		if (image1 == null && image2 == null && image3 == null) {
			return;
		}
		String dealerCode = dealerMap.get(spinner.getSelectedItemPosition());
		String userid = userPrefer.getString(Props.UID,"");
		String invoiceno = invoiceId.getText().toString().replaceAll("/","_");
		String invoicedate = invoiceDate.getText().toString();
		// File names join dealer code, uid, bill number and date with no separators; the
		// compressed copy adds "comp" before ".pdf".
		File pdfFile = new File(getExternalFilesDir(null), dealerCode + userid + invoiceno + invoicedate + ".pdf");
		try {
			PdfWriter writer = new PdfWriter(pdfFile);
			PdfDocument pdfDocument = new PdfDocument(writer);
			Document document = new Document(pdfDocument);
			pdfDocument.setDefaultPageSize(PageSize.A4);
			document.setMargins(2.0f, 2.0f, 2.0f, 2.0f);
			if (image1 != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				image1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				ImageData data = ImageDataFactory.create(stream.toByteArray());
				Image image = new Image(data);
				float imageHeight = image.getImageHeight();
				float imageWidth = image.getImageWidth();
				Log.d("height width", imageHeight + "*" + imageWidth);
				// Landscape images are turned by -90 degrees (in radians)
				if (imageWidth > imageHeight) {
					image.setRotationAngle(-1.5708);
				}
				document.add(image);
			}
			if (image2 != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				image2.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				ImageData data = ImageDataFactory.create(stream.toByteArray());
				Image image = new Image(data);
				float imageHeight = image.getImageHeight();
				float imageWidth = image.getImageWidth();
				Log.d("height width", imageHeight + "*" + imageWidth);
				if (imageWidth > imageHeight) {
					image.setRotationAngle(-1.5708);
				}
				document.add(image);
			}
			if (image3 != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				image3.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				ImageData data = ImageDataFactory.create(stream.toByteArray());
				Image image = new Image(data);
				float imageHeight = image.getImageHeight();
				float imageWidth = image.getImageWidth();
				Log.d("height width", imageHeight + "*" + imageWidth);
				if (imageWidth > imageHeight) {
					image.setRotationAngle(-1.5708);
				}
				document.add(image);
			}
			document.close();
			Log.d("createPDF", "createPDF: " + pdfFile.getAbsoluteFile().toString());
			// pdfpath points at the raw PDF first, so that if manipulatePdf throws the upload
			// still has a file; on success manipulatePdf replaces it.
			pdfpath = pdfFile.getAbsolutePath();
			File compressedPdf = new File(getExternalFilesDir(null), dealerCode + userid + invoiceno + invoicedate + "comp.pdf");
			try {
				manipulatePdf(pdfFile.getAbsolutePath(), compressedPdf.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}


//---------------- Capturing Invoice Image Ends------------------------//


	private class ProcessSendInvoice extends AsyncTask<String, String, String> {
		private String uid,dealer;
		private String invoice_no,mobilenum,invoice_date,city,total,parry_Amount,deviceId;
		Random random;
		ProgressDialog progressBar;
		private Handler progressBarHandler;
		private int progressBarStatus=0;
		String card;
		/**
		 * Runs on the UI thread when the task is created, so dealer, form values and uid are
		 * captured before doInBackground. uid comes from a different preference key for each
		 * program flag and stays null for any other flag.
		 */
		public ProcessSendInvoice() {

			dealer = dealerMap.get(spinner.getSelectedItemPosition());
			invoice_no = invoiceId.getText().toString();
			if (Props.MainFlag.equalsIgnoreCase("P") || Props.MainFlag.equalsIgnoreCase("C")) {
				uid = userPrefer.getString(Props.UID, "");
			} else if (Props.MainFlag.equalsIgnoreCase("J")) {
				uid = userPrefer.getString(Props.JPUID, "");
			} else if (Props.MainFlag.equalsIgnoreCase("F")) {
				uid = userPrefer.getString(Props.PFUID, "");
			}

			city = userPrefer.getString(Props.CITY, "");
			mobilenum = userPrefer.getString(Props.MOBILENO, "");
			invoice_date= invoiceDate.getText().toString();
			total = invoiceAmount.getText().toString();
			parry_Amount = parryAmount.getText().toString();
			deviceId = userPrefer.getString(Props.DEVICEID,"");
			// The reply type taken from Props.invRtype decides in onPostExecute whether a
			// scratch-card reply is expected (P or R).
			type = Props.invRtype;
			Log.e("invType: ",type);
			random = new Random();
			progressBarHandler = new Handler();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(InvREntryActivity.this);
			progressBar.setCancelable(false);
			progressBar.setMessage("Sending Invoice ...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The dialog starts at a random value from 0 to 19, jumps to 40–69 once the duplicate
			// check passes and to 70–89 on completion; these are display values, not measured
			// progress.
			progressBar.setProgress(0 + random.nextInt(20-0));
			progressBar.setMax(100);
			progressBar.show();
		}

		@Override
		protected String doInBackground(String... args) {
			String dealerRsp = "";
			String tempPara = "";
            publishProgress("Please Wait...");
			// The duplicate check comes first. Only the reply "false" (trimmed, any case) lets the
			// invoice be sent; any other reply becomes the duplicate message.
			dealerRsp = UserFunctions.checkDupInvoice(uid, dealer, invoice_no,invoice_date);
			// A hidden viewer means the new captures are used, so the PDF is built before sending.
			// When the viewer is shown, the stored image URL is reused instead.
			if(webview.getVisibility()==View.GONE)
			createPDF();

			if(dealerRsp.trim().equalsIgnoreCase("false")) {
				progressBar.setProgress(40 + random.nextInt(70-40));
				// When the server image is kept, pdfpath is cleared and Props.imgurl is passed, so
				// no new file is uploaded.
				if(webview.getVisibility() == View.VISIBLE){
					pdfpath = "";
				tempPara = UserFunctions.sendrInvoice(uid, dealer, city, mobilenum, invoice_no, invoice_date, total, parry_Amount, deviceId,type,Props.imgurl, Props.genid, Props.sno,pdfpath);
				} else if(image1 == null && image2 == null && image3 == null){
					// With no captured images, sending is allowed only when the image check flag
					// is N, using a blank image value and the overload without a file path.
					// Otherwise the reply asks for a capture.
					if(invImgCheck.equalsIgnoreCase("N"))
						tempPara = UserFunctions.sendrInvoice(uid, dealer, city, mobilenum, invoice_no, invoice_date, total, parry_Amount, deviceId, type, " ", Props.genid, Props.sno);
					else
						tempPara = "Please Capture the Bill and Try again";
				}
				else
					tempPara = UserFunctions.sendrInvoice(uid, dealer, city, mobilenum, invoice_no, invoice_date, total, parry_Amount,deviceId,type," ", Props.genid,Props.sno,pdfpath);
				}else {
					tempPara = "Duplicate Invoice.Entry not allowed";
			}
			// The result is trimmed so that the plain-text comparisons in onPostExecute match.
			return tempPara.trim();
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.setProgress(70 + random.nextInt(90-70));
			try {
				Log.d("Result",result);
				// These plain-text results show a toast and then fail JSON parsing below. The
				// catch shows any other plain-text reply.
				if (result.trim().equalsIgnoreCase("Duplicate Invoice.Entry not allowed")) {
					Toast.makeText(InvREntryActivity.this, "Duplicate Invoice. Invoice already sent !!!",Toast.LENGTH_SHORT).show();
				}
				if (result.trim().equalsIgnoreCase("EL")) {
					Toast.makeText(InvREntryActivity.this, "Amount Limit Exceeded !",Toast.LENGTH_SHORT).show();
				}


				JSONObject json = new JSONObject(result);

				// For types P and R, a DiGiCard field holds a nested JSON string with the card's
				// gift, type, tokenid and optional scheme, stored in Props for ScratchFull.
				// Without it, the Status field decides, as for other types.
				if(type.equalsIgnoreCase("P") || type.equalsIgnoreCase("R")) {
					if (json.has("DiGiCard")) {
						card = json.getString("DiGiCard");
						json = new JSONObject(card);
						Props.gift = json.getString("gift");
						Props.TokenType = json.getString("type");
						Props.tokenid=json.getString("tokenid");
						// A missing scheme is stored as "no scheme", so Props.scheme is never left
						// with the value from an earlier card.
						if (json.has("scheme"))
							Props.scheme =json.getString("scheme");
						else
							Props.scheme = "no scheme";
						AlertDialog.Builder builder = new AlertDialog.Builder(InvREntryActivity.this);
						builder.setMessage("Congratulation !  You have won a scratch Card  !!!");
						builder.setCancelable(true);


					builder.setPositiveButton("Open now",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int id) {
									Intent i = new Intent(getApplicationContext(),
											ScratchFull.class);
									startActivity(i);
									finish();
									dialog.cancel();
								}

							});

					AlertDialog alert11 = builder.create();
					alert11.show();
				}
					else
					{
						if (json.getString("Status").startsWith("http://") || json.getString("Status").trim().equalsIgnoreCase("No Image")){
							if(Props.MainFlag.equalsIgnoreCase("P")) {
								Intent intent = new Intent(getApplicationContext(), Disclaimer.class);
								startActivity(intent);
								finish();
							} else if(Props.MainFlag.equalsIgnoreCase("J")) {
								Intent intent = new Intent(getApplicationContext(), Disclaimer.class);
								startActivity(intent);
								finish();
							} else if (Props.MainFlag.equalsIgnoreCase("C")) {
								Intent intent = new Intent(getApplicationContext(), Disclaimer.class);
								startActivity(intent);
								finish();
							} else {
								Intent intent = new Intent(getApplicationContext(), Disclaimer.class);
								startActivity(intent);
								finish();
							}

							Props.billno = "";
							Props.dealercode = "";
							Props.invdate = "";
							Props.amount = "";
							Props.pamount = "";
							Props.imgurl = "";
							Props.genid = "";
							Toast.makeText(getApplicationContext(), "Invoice Sent Successfully.", Toast.LENGTH_LONG).show();
						} else {
							// Any other Status shows the whole raw reply.
							Toast.makeText(getApplicationContext(), "" + result, Toast.LENGTH_SHORT).show();

					}
				}
				}else {

					if (json.getString("Status").startsWith("http://") || result.trim().equalsIgnoreCase("No Image")
							|| json.getString("Status").trim().equalsIgnoreCase("No Image")) {
						if (Props.MainFlag.equalsIgnoreCase("P")) {
							Intent intent = new Intent(getApplicationContext(), Disclaimer.class);
							startActivity(intent);
							finish();
						} else if (Props.MainFlag.equalsIgnoreCase("J")) {
							Intent intent = new Intent(getApplicationContext(), Disclaimer.class);
							startActivity(intent);
							finish();
						} else if (Props.MainFlag.equalsIgnoreCase("C")) {
							Intent intent = new Intent(getApplicationContext(), Disclaimer.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(getApplicationContext(), Disclaimer.class);
							startActivity(intent);
							finish();
						}

						Props.billno = "";
						Props.dealercode = "";
						Props.invdate = "";
						Props.amount = "";
						Props.pamount = "";
						Props.imgurl = "";
						Props.genid = "";
						Toast.makeText(getApplicationContext(), "Invoice Sent Successfully.", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "" + result, Toast.LENGTH_SHORT).show();
					}
				}

			}catch(Exception e)
			{
				e.printStackTrace();
				// Plain-text replies fail JSON parsing and land here. The two messages already
				// shown as toasts are not shown again.
				if (!result.trim().equalsIgnoreCase("Duplicate Invoice.Entry not allowed") && !result.trim().equalsIgnoreCase("EL"))
					Toast.makeText(getApplicationContext(), "" + result, Toast.LENGTH_SHORT).show();
			}



			// Dismissal comes after the try, so the dialog closes whether parsing succeeded or was
			// caught.
			if (progressBar != null && progressBar.isShowing()){
				progressBar.dismiss();
			}

		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
			new Thread(new Runnable() {
				public void run() {
					// random.nextInt(1) always returns 0, so the bar gains one step every 2
					// seconds until it passes 95. The loop runs on its own thread and posts each
					// update to the UI through progressBarHandler.
					while (progressBarStatus < 95) {

						progressBarStatus = progressBar.getProgress() + (1 + random.nextInt(1));
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// Updating the progress bar
						progressBarHandler.post(new Runnable() {

							@Override
							public void run() {
								progressBar.setProgress(progressBarStatus);
							}
						});
					}
				}
			}).start();
		}
	}


	/**
	 * Fetches the points summary as XML for the stored uid and shows earned, redeemed and balance
	 * points in a dialog. publishProgress in doInBackground creates the wait dialog that
	 * onPostExecute dismisses.
	 */
	private class ProcessGetPoints extends AsyncTask<String, String, String> {
		SharedPreferences.Editor pref_editor;
		private String userId;
		private ProgressDialog vDialog;
		public ProcessGetPoints() {
			userId = userPrefer.getString(Props.UID, "");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			String pointsRsp = "";
			publishProgress("Please Wait...");
			pointsRsp = UserFunctions.getPoints(userId);

			return pointsRsp;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				Toast.makeText(getApplicationContext(),
						"Retailer points could not be found",
						Toast.LENGTH_SHORT).show();
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(InvREntryActivity.this);
					builder.setMessage("Retailer points could not be found")
							.setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.setTitle("Points!!!");
					alert.show();
				} catch (Exception e) {
				}

				vDialog.dismiss();
			} else {

				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// Refuse DOCTYPE declarations and entity expansion in the server response
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				factory.setExpandEntityReferences(false);
				org.w3c.dom.Document doc = null;
				DocumentBuilder builder = null;
				try {
					builder = factory.newDocumentBuilder();
				} catch (ParserConfigurationException e1) {

					e1.printStackTrace();
				}
				try {
					doc = builder
							.parse(new InputSource(new StringReader(
									result)));
				} catch (SAXException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}

				Element root = doc.getDocumentElement();

				// A root element carrying an item attribute means no points record was found.
				if (root.hasAttribute("item")) {
					Toast.makeText(getApplicationContext(),
							"Retailer points could not be found",
							Toast.LENGTH_SHORT).show();
				} else {
					String basebonus;
					String tpr;
					String tb;
					String bupd = null;
					String upddate;
					String updtime;
					basebonus = getString("totalBaseBonusPoints", root);
					tpr = getString("totalPointRedeemed", root);
					tb = getString("totalBalancePoints", root);
					bupd = getString("bonusUpdatedAT", root);
					// bonusUpdatedAT is split at the space into date and time, and the time loses
					// everything from the first dot, so a time part of "10:15:30.0" shows as
					// "10:15:30".
					String[] separated = bupd.split(" ");
					upddate = separated[0];
					updtime = separated[1]; // this will contain the time part
					String[] timeseperated = updtime.split("\\.");
					updtime = timeseperated[0];

					try {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(InvREntryActivity.this);
						builder1.setMessage("           Earned         : "
								+ basebonus
								+ "\n           Redeemed  : "
								+ tpr
								+ "\n           Balance       : "
								+ tb
								+ "\n\nBonus updated on: "
								+ upddate
								+ "\n                                  "
								+updtime)
								.setCancelable(false)
								.setPositiveButton(
										"OK",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										});
						AlertDialog alert = builder1.create();
						alert.setTitle("Points !!!");
						alert.show();
					} catch (Exception e) {
					}
				}

				vDialog.dismiss();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
			vDialog = new ProgressDialog(InvREntryActivity.this);
			vDialog.setMessage("Please wait..");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}
	}



	/*---- Set Invoice Regex --- */
	public class RegexInputFilter implements InputFilter {
		private Pattern mPattern;

		/**
		 * The String constructor compiles the pattern; an invalid pattern throws
		 * PatternSyntaxException, which onCreate catches.
		 */
		public RegexInputFilter(String pattern) {
			this(Pattern.compile(pattern));
		}

		public RegexInputFilter(Pattern pattern) {
			if (pattern == null)
				throw new IllegalArgumentException("RegexInputFilter requires a regex.");
			mPattern = pattern;
		}

		@Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// source is only the text being inserted, not the whole field. The inserted characters
			// that fail the pattern on their own are dropped.
			if (!mPattern.matcher(source).matches() ) {
				Toast toast = Toast.makeText(getApplicationContext(), "Enter valid Character", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 250);
				toast.show();
				return TextFilters.keepMatching(mPattern, source, start, end);
			}
			// An accepted edit clears the first preview image. If the image check flag is Y and no
			// server image is kept, submit asks for a new capture after the bill number changes.
			// Returning null keeps the edit as typed.
			invoice.setImageDrawable(null);
			return null;
		}
	}



	/*----  Date Picker ---  */
	public void datePicker(View view) {
		// Share's static fields carry the limits to DatePickerFragment, which reads them in
		// onCreateDialog, so they must be set before show.
		Share.acceptint = acceptInvoice;
		Share.Lastin = lastInvoice;
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "fragment");
	}


	private void setDate(final Calendar calendar) {
		// dd-MM-yyyy is the same pattern DatePickerFragment uses to parse acceptInvoice, and the
		// field's text is sent with the invoice as is.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		final EditText dobtxt = (EditText) findViewById(R.id.invoice_date);
		dobtxt.setText(dateFormat.format(calendar.getTime()));

	}

	/**
	 * Date dialog that opens on today and allows dates from the later of the accept date and today
	 * minus (Lastin − 1) days, up to now. Lastin 30 allows 30 days counting today, unless the
	 * accept date is later. A date that fails to parse leaves no lower limit.
	 */
	public static class DatePickerFragment extends DialogFragment {
		SharedPreferences userPrefer;
		String curdte;
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
		

				// The host activity must implement OnDateSetListener; its onDateSet writes the
				// chosen date into the field.
				DatePickerDialog dialog = new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					try{

							Date df= new SimpleDateFormat("dd-MM-yyyy").parse(Share.acceptint);
							// curdte holds Date.toString of the accept date and is what
							// getSelectedDate returns.
							curdte=String.valueOf(df);
							Calendar calendar = Calendar.getInstance();
							calendar.add(Calendar.DATE, (Share.Lastin-1)*-1 );
							if(df.before(calendar.getTime()))
								dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
							else
							dialog.getDatePicker().setMinDate(df.getTime());



					}catch(Exception e){}
					dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
				}
				return dialog;
			}
		public String getSelectedDate() {
			return curdte;
		}
		}



	/**
	 * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED. A null manager
	 * or null list gives false.
	 */
	private boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] net_info = cm.getAllNetworkInfo();
			if (net_info != null) {
				for (int i = 0; i < net_info.length; i++) {
					if (net_info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}


	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
						  int dayOfMonth) {
		// DatePicker and GregorianCalendar both count months from zero, so monthOfYear passes
		// through unchanged; month 0 is formatted as "01".
		Calendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
		setDate(cal);
	}



	/**
	 * Uses the same online check as the other launchers. Offline, it shows a toast and fetches
	 * nothing.
	 */
	private void getPoints() {
		if (isOnline(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new ProcessGetPoints().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new ProcessGetPoints().execute();
		} else {
			Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
		}
	}



	/**
	 * The thread pool executor lets the upload run alongside the version check and the quiz fetch
	 * instead of queuing behind them on AsyncTask's serial executor.
	 */
	private void SendInvoiceAsync() {
		if(isOnline(getApplicationContext())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new ProcessSendInvoice().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
			new ProcessSendInvoice().execute();

		}else{
			Toast.makeText(getApplicationContext(), "No data connection is available.", Toast.LENGTH_SHORT).show();
		}
	}



	/**
	 * Runs compression on the thread pool; ProcessImageCompress reads the newest gallery path on
	 * the UI thread before its background work starts.
	 */
	private void setImageCompressAsync(Bitmap selectedImage) {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			new ProcessImageCompress(selectedImage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
		new ProcessImageCompress(selectedImage).execute();
	}

	private void setImageSaveAsync(String filepath) {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			new ProcessImageSave(filepath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new ProcessImageSave(filepath).execute();
	}


	/**
	 * Copies a camera file into the current slot's file in 1 KB chunks, deletes the source, then
	 * shows an 812×600 preview rotated by EXIF orientation. The progress bar stays visible while
	 * it runs.
	 */
	private class ProcessImageSave extends AsyncTask<String, String, Boolean> {
		private String imageOriginalPath;
		private File outfile;

		public ProcessImageSave(String imageOriginalPath) {
			this.imageOriginalPath = imageOriginalPath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... args) {
			boolean isSuccessful = false;
			try {
				if (imageOriginalPath != null) {
					try {
						File sourcefile = new File(imageOriginalPath);
						outfile = getOutputMediaFileUri();

						FileInputStream filesource = new FileInputStream(sourcefile);
						FileOutputStream filedestination = new FileOutputStream(outfile);

						byte[] buffer = new byte[1024];
						int length;
						while ((length = filesource.read(buffer)) > 0) {
							filedestination.write(buffer, 0, length);
						}
						filesource.close();
						filedestination.close();
						// The source is deleted only after both streams close, so a copy that
						// throws leaves the source in place.
						if(sourcefile.exists()) {
							sourcefile.delete();
						}
						isSuccessful=true;
					} catch (IOException e) {
						isSuccessful = false;
					} catch (Exception exception) {
						isSuccessful = false;
					}
				}
			} catch (Exception exception) {
				isSuccessful = false;
			}
			return isSuccessful;
		}


		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if(result) {
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					Bitmap bitmap = BitmapFactory.decodeFile(outfile.getAbsolutePath(),bitmapOptions);

					// createScaledBitmap forces 812×600 whatever the aspect ratio. The EXIF
					// rotation below comes afterwards, so a 90-degree photo ends up 600×812.
					bitmap = Bitmap.createScaledBitmap(bitmap, 812 ,600, true);

					try
					{
						ExifInterface exif = new ExifInterface(outfile.getAbsolutePath());
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
						Matrix matrix = new Matrix();

						if (orientation == 6)
						{
							matrix.postRotate(90);
						} else if (orientation == 3)
						{
							matrix.postRotate(180);
						} else if (orientation == 8)
						{
							matrix.postRotate(270);
						}

						bitmap = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix,
								true);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if(count==1) {
						invoice.setImageBitmap(bitmap);
						invoice1.setVisibility(View.VISIBLE);
					}else if(count==2) {
						invoice1.setImageBitmap(bitmap);
						invoice2.setVisibility(View.VISIBLE);
					}
					else if(count==3) {
						invoice2.setImageBitmap(bitmap);
					}

				}
            } catch (Exception e) {
            }
            progress.setVisibility(View.GONE);
        }

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
		}
	}


	/**
	 * Compresses the newest gallery image with compressImage and shows it in the current slot. If
	 * that fails, it shows the thumbnail given to the constructor and stores that thumbnail's
	 * quality-100 JPEG in imageBytes.
	 */
	private class ProcessImageCompress extends AsyncTask<String, String, Boolean> {
		File compressedImage;
		private Bitmap thumbnail;
		private String imageOriginalPath;

		public ProcessImageCompress(Bitmap thumbnail) {
			this.thumbnail = thumbnail;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            // The gallery path is read on the UI thread before doInBackground, so a failing query
            // throws here rather than in the background.
            imageOriginalPath =getOriginalImagePath();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			boolean isSuccessful = false;
			try {
                if (imageOriginalPath != null)
                {
                    compressedImage = compressImage(imageOriginalPath);
                    // compressImage returns the output File even when writing failed, so exists()
                    // is what marks success.
                    if (compressedImage.exists()) {
                        isSuccessful = true;
                    }
                }
            } catch (Exception exception) {
                isSuccessful = false;
            }
            return isSuccessful;
		}


		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (result) {
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					Bitmap bitmap = BitmapFactory.decodeFile(compressedImage.getAbsolutePath(), bitmapOptions);

					if(count==1) {
					invoice.setImageBitmap(bitmap);
					invoice1.setVisibility(View.VISIBLE);
				}else if(count==2) {
					invoice1.setImageBitmap(bitmap);
					invoice2.setVisibility(View.VISIBLE);
				}
					else if(count==3) {

					invoice2.setImageBitmap(bitmap);
				}
			} else {
					if (thumbnail != null) {
						if(count==1) {

							invoice.setImageBitmap(thumbnail);
							invoice1.setVisibility(View.VISIBLE);
						}else if(count==2) {
							invoice1.setImageBitmap(thumbnail);
							invoice2.setVisibility(View.VISIBLE);
						}
						else if(count==3) {
							invoice2.setImageBitmap(thumbnail);
						}
					ByteArrayOutputStream objectByteArrayOutputStream = new ByteArrayOutputStream();
					thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, objectByteArrayOutputStream);
					imageBytes = objectByteArrayOutputStream.toByteArray();

				}
			}

			} catch (Exception e) {
			}

            progress.setVisibility(View.GONE);
		}


		@Override
		protected void onProgressUpdate(String... values)
		{
            super.onPreExecute();
        }

    }



	private class ProcessUpdating extends AsyncTask<String, String, String> {
		String curVersion,package_name;

		public ProcessUpdating() { }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			package_name = getResources().getString(R.string.package_name);
		}

		@Override
		protected String doInBackground(String... args) {
			String latestVersion = "";

			try {
				// A missing package leaves curVersion null, so any reply counts as different.
				PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(package_name, 0);
				curVersion = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			latestVersion = UserFunctions.checkver("parrywareutsav",mobno).trim();
			return latestVersion;
		}



		@Override
		protected void onPostExecute(String result) {
			if (!result.equalsIgnoreCase(curVersion)) {
				if (result.contains(".") && !result.contains("www.") && !result.contains("Try again ")) {
					Log.e("version: ","Not Current Version");
					Intent i = new Intent(InvREntryActivity.this, UpdateActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					try {
						MyIndex service = MyIndex.instance();
						if (service != null) {
							service.finish();
						}

					} catch (Exception e) {
					}

					}
			} else {
				if (!result.equalsIgnoreCase("null")) {
					Log.e("version: ", " Current Version");
				}
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
		}
	}


	/**
	 * Asks the server for quiz questions for the PFUID user. When the reply is JSON with a
	 * non-empty Questions entry, it opens DailyQuizpf and closes this form.
	 */
	private class GetQuetions extends AsyncTask<String, String, String> {
		SharedPreferences.Editor pref_editor;
		private String userId;
		private ProgressDialog vDialog;
		/**
		 * pfuid is read when the task object is created, on the UI thread inside GetQues.
		 */
		private	String	pfuid = userPrefer.getString(Props.PFUID,"");
		public GetQuetions() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor = userPrefer.edit();
		}

		@Override
		protected String doInBackground(String... args) {
			String pointsRsp = "";
			publishProgress("Please Wait...");
			pointsRsp = UserFunctions.getQpf(pfuid).trim();

			return pointsRsp;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Parsing checks that the reply is JSON with a Questions key. A reply that is not
				// JSON or lacks the key dismisses the dialog and stops here.
				new JSONObject(result).getString("Questions").equalsIgnoreCase(" ");
			} catch (JSONException e) {
				e.printStackTrace();
				vDialog.dismiss();
				return;
			}

			// Open the quiz only when the server returned questions
			if (!result.trim().equalsIgnoreCase("{}") && !result.trim().equalsIgnoreCase("{\"Questions\":[]}") && !result.equalsIgnoreCase("Check Data Connection and Try Again Later") && !result.equalsIgnoreCase("null")) {

				Intent intent = new Intent(getApplicationContext(), DailyQuizpf.class);
				startActivity(intent);
				finish();
			}

			// vDialog is created and shown in onProgressUpdate. Dismissing it here relies on
			// publishProgress having run first.
			vDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onPreExecute();
			vDialog = new ProgressDialog(InvREntryActivity.this);
			// The dialog shows the text passed to publishProgress, here "Please Wait...".
			vDialog.setMessage(values[0]);
			vDialog.show();
		}
	}
}
