/*
 * Handles re-entry of an invoice that was submitted before. The bill number, date, amounts, dealer
 * and document URL are prefilled from static Props fields, and any existing document is shown in a
 * WebView. The user can capture up to three bill photos, and the invoice is then sent through
 * UserFunctions on a background task. The shared field count picks which of the three image slots
 * a camera result fills, and image1 to image3 hold the bitmaps that createPDF turns into an A4 PDF
 * before sending. The date picker fragment reads its limits from Share, which datePicker fills
 * just before showing it.
 */
package com.quasavo.parryreward;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.io.InputStream;
import java.io.OutputStream;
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
import java.util.regex.Matcher;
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
 * The activity implements OnDateSetListener because DatePickerFragment casts getActivity() to that
 * listener when it builds its dialog; a host that doesn't implement it makes that cast throw
 * ClassCastException.
 */
public class InvREntryActivityJeyam extends AppCompatActivity implements
        android.app.DatePickerDialog.OnDateSetListener {

    /**
     * All four of these fields must be non-empty before a capture can start or an invoice can be
     * sent. The bill number and date also become part of the image and PDF file names.
     */
    private EditText invoiceId, invoiceDate, invoiceAmount, parryAmount;
    /**
     * These are the three image slots. invoice1 and invoice2 become visible only after the slot
     * before them has received a picture, so slots fill in order.
     */
    private ImageView invoice,invoice1,invoice2;
    private RelativeLayout capture;
    private Spinner spinner;
    private Button submitButton;
    private TextView parryAmounthead;

    /**
     * Holds the label of the chosen spinner row and is set in onItemSelected. The submit handler
     * compares it with the placeholder text to detect that no dealer was chosen.
     */
    private String selectedItem;
    private ImageButton closepdf;
    private ImageButton full;
    /**
     * Shows the previously uploaded invoice document. Its visibility also works as a switch:
     * VISIBLE means the old document URL is sent again, and GONE means a new PDF must be built
     * from captures.
     */
    private WebView webview;
    ScrollView sv;
    /**
     * getData sets this to "true" once it has shown a dialog for a row whose invoice type matches.
     */
    String alertflag;

    /**
     * This is the request code for the system camera intent. CAPTURE_MEDIA below is the request
     * code whose result carries a file path in an extra and goes through ProcessImageSave.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Maps spinner position to dealer code. Key 0 is the placeholder, and keys 1..n follow the
     * order in which matching dealers were added, so keys line up with spinner rows.
     */
    private HashMap<Integer, String> dealerMap;
    /**
     * The slot being captured: 1, 2 or 3. Click listeners set it before captureImage, and
     * onActivityResult, the image tasks and getOutputMediaFileUri read it again, so it must not
     * change while the camera is open.
     */
    private int count;

    private static final int CAPTURE_MEDIA = 368;
    private SharedPreferences userPrefer;
    private ProgressBar progress;

    /**
     * The UID from preferences, appended to the points URL in getData.
     */
    private String uidgetpoints;

    /**
     * lastInvoice is how many days back the picker may go, and acceptInvoice is the earliest
     * accepted date in dd-MM-yyyy text. datePicker copies both into Share.
     */
    private int viewInvoice, lastInvoice;
    /**
     * The same pattern serves as the bill number input filter and as the full-string check on
     * submit.
     */
    private String INVOICENO_REGEX, acceptInvoice;
    /**
     * invImgCheck "Y" requires a bill image before submit, and "N" lets an invoice go without one.
     * ProcessSendInvoice overwrites type with Props.invRtype.
     */
    private String invImgCheck,type ;
    private String mobno;
    /**
     * Holds JPEG bytes of the last image compressed by compressImage (quality 70) or of the
     * fallback thumbnail (quality 100).
     */
    private byte[] imageBytes;
    /**
     * Path of the PDF sent with the invoice. createPDF sets it and manipulatePdf moves it to the
     * compressed copy; it is cleared to empty when the old document is reused.
     */
    private String pdfpath;

    /**
     * Setup runs in this order: version check, view lookup, limits and flags from preferences,
     * dealer spinner, prefill from Props, the existing document, then all listeners. Props.imgurl,
     * Props.dealercode and Props.MainFlag are read directly, so they must be non-null before this
     * screen starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_rentry_jeyam);

        // When the server reports a different dotted version, ProcessUpdating opens UpdateActivity
        // and finishes this activity.
        checkVersion();

        spinner = (Spinner) findViewById(R.id.spin_dealer);

        webview = (WebView)findViewById(R.id.webview);
        closepdf = (ImageButton)findViewById(R.id.closepdf);
        full = (ImageButton)findViewById(R.id.fullpdf);
        sv= (ScrollView) findViewById(R.id.sv);

        invoiceId = (EditText) findViewById(R.id.edit_invoice);
        invoiceDate = (EditText) findViewById(R.id.invoice_date);
        invoiceAmount = (EditText) findViewById(R.id.edit_amount);
        parryAmount = (EditText) findViewById(R.id.edit_pwamount);

        invoice = (ImageView) findViewById(R.id.invoice);
        invoice1 = (ImageView) findViewById(R.id.invoice1);
        invoice2 = (ImageView) findViewById(R.id.invoice2);

        progress = (ProgressBar) findViewById(R.id.progressBar1);
        progress.setVisibility(View.GONE);

        capture = (RelativeLayout) findViewById(R.id.button_capture);
        submitButton = (Button) findViewById(R.id.submit_button);


        // The notification icon returns to MenuItemJeyam. CLEAR_TOP with SINGLE_TOP reuses an
        // existing instance and removes the activities above it, and this screen also finishes.
        ImageView noti= (ImageView) findViewById(R.id.noti);
        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MenuItemJeyam.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });


        if (Props.Flag1.equalsIgnoreCase("utsav")) {
        }

        // Mode 0 is MODE_PRIVATE, the same store the other screens read with
        // Props.USERPREFERENCES.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, 0);

        dealerMap = new HashMap<Integer, String>();
        // The placeholder is also added at index 0 of the dealers and dealercode lists, so all
        // three stay aligned with spinner positions.
        dealerMap.put(0, "Select Dealer");

        uidgetpoints=userPrefer.getString(Props.UID,"");

        Log.d("uid", "onCreate: "+uidgetpoints);

        // Integer.parseInt throws NumberFormatException if a non-numeric string was stored under
        // this key, and that would crash onCreate.
        viewInvoice=Integer.parseInt(userPrefer.getString(Props.INV_VIEW_COUNT,"10"));

        // Each MainFlag reads its day limit and acceptance date from its own keys, and P and C
        // share the same keys. For any other flag the fields keep 0 and null here, and the type
        // block further down may set them from the TAPS keys.
        if(Props.MainFlag.equalsIgnoreCase("P")){
            lastInvoice=Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS,"30"));
            acceptInvoice=userPrefer.getString(Props.INV_ACCEPT_DATE,"19-01-2017");
        }else if(Props.MainFlag.equalsIgnoreCase("C")){
            lastInvoice=Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS,"30"));
            acceptInvoice=userPrefer.getString(Props.INV_ACCEPT_DATE,"19-01-2017");
        }else if(Props.MainFlag.equalsIgnoreCase("J")){
            lastInvoice=Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_JP,"30"));
            acceptInvoice=userPrefer.getString(Props.INV_ACCEPT_DATE_JP,"19-01-2017");
        }else if(Props.MainFlag.equalsIgnoreCase("F")){
            // For flag F, GetQuetions runs in the background and may open DailyQuizpf and finish
            // this screen.
            GetQues();
            lastInvoice=Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_FIT,"30"));
            acceptInvoice=userPrefer.getString(Props.INV_ACCEPT_DATE_FIT,"19-01-2017");
        }
        invImgCheck = userPrefer.getString(Props.INV_IMG_CHECK, "Y");
        // The default pattern accepts letters, digits, underscore, slash and hyphen in any amount;
        // because of the star it also accepts the empty string.
        INVOICENO_REGEX = userPrefer.getString(Props.INVNO_REGEX, "^[A-Za-z0-9_/-]*$");
        mobno = userPrefer.getString(Props.MOBILENO,"");

        List<String> dealers = new ArrayList<String>();
        dealers.add("Select Dealer");

        List<String> dealercode = new ArrayList<String>();
        dealercode.add("Select Dealer");

        // The stored value is a JSON array of objects with Type, Name and Code fields, filtered
        // below to the current flag.
        String dealArray = userPrefer.getString(Props.DEAL_JARRAY, "");
        int dealerCount = 0;
        // If the stored string is empty or malformed, the JSONArray constructor throws and the
        // exception is swallowed, so the spinner keeps only the placeholder. Dealers added before
        // a failing element remain.
        try {
            JSONArray dealjArray = new JSONArray(dealArray);
            for (int i = 0; i < dealjArray.length(); i++) {
                JSONObject dealObject = dealjArray.getJSONObject(i);
                String flag;
                // Flag C lists dealers of type P.
                if (Props.MainFlag.equalsIgnoreCase("C")) {
                    flag = "P";
                } else {
                    flag = Props.MainFlag;
                }
                Log.e("Flag", flag);
                // Only matching types are added, and dealerCount rises once per match. For
                // example, with [P:A, J:B, P:C] and flag P the spinner shows A and C at positions
                // 1 and 2, and dealerMap maps 1 to A's code and 2 to C's code.
                if (dealObject.getString("Type").equalsIgnoreCase(flag)) {
                    dealerCount++;
                    JSONObject dealobj = dealjArray.getJSONObject(i);
                    dealers.add(dealobj.getString("Name"));
                    dealercode.add(dealobj.getString("Code"));
                    dealerMap.put(dealerCount, dealobj.getString("Code"));
                }
                Log.e("dealerMap", dealerMap.toString());
            }
        } catch (Exception e) {
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, dealers);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // Initial focus goes to the spinner, so no edit text starts focused.
        spinner.setFocusable(true);
        spinner.setFocusableInTouchMode(true);
        spinner.requestFocus();

        // The form is prefilled with the values of the invoice being re-entered, held in Props by
        // the screen that opened this one.
        invoiceId.setText(Props.billno);
        invoiceDate.setText(Props.invdate);
        invoiceAmount.setText(Props.amount);
        parryAmount.setText(Props.pamount);

        startWebView(Props.imgurl,webview);

        // An empty document URL hides the viewer and both of its buttons. Submission then needs
        // new captures unless images are not required.
        if (Props.imgurl.trim().equalsIgnoreCase("")){
            System.out.println("imgurl - " + Props.imgurl);
            webview.setVisibility(View.GONE);
            closepdf.setVisibility(View.GONE);
            full.setVisibility(View.GONE);
        } else {
            startWebView(Props.imgurl,webview);
        }


        // After confirmation the viewer is hidden, so on submit a PDF is built from captures and
        // Props.imgurl is no longer sent. The dialog has no negative button; it is dismissed by
        // tapping outside it or pressing back.
        closepdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(InvREntryActivityJeyam.this);
                builder.setMessage("Are you sure you want to re-upload invoice image?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                webview.setVisibility(View.GONE);
                                closepdf.setVisibility(View.GONE);
                                full.setVisibility(View.GONE);
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.setTitle("!!!");
                alert11.show();
            }
        });

        // Opens the document full screen in PDFview and passes the URL together with its
        // extension.
        full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String desc;
                String filename = Props.imgurl;
                int lastindex = filename.lastIndexOf(".");
                // The extension is the text after the last dot, for example "pdf" for
                // ".../bill.pdf". With no dot, lastIndexOf gives -1 and the whole URL is used.
                desc = filename.substring(lastindex + 1).trim();

                Intent intent = new Intent(InvREntryActivityJeyam.this, PDFview.class);
                intent.putExtra("desc", desc);
                intent.putExtra("url", Props.imgurl);
                startActivity(intent);
            }
        });

        // Preselects the prefilled dealer. Index -1 (code not in the list) or 0 (placeholder)
        // leaves the default selection in place. dealercode has the same order as the spinner
        // rows.
        int dealPosition = dealercode.indexOf(Props.dealercode.trim());
        if (dealPosition > 0) {
            spinner.setSelection(dealPosition);
        }

        // Both the capture area and the first image view fill slot 1, so tapping either one
        // retakes the first photo.
        capture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                count = 1;
                captureImage();
            }
        });

        invoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                count = 1;
                captureImage();
            }
        });

        invoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count = 2;
                captureImage();
            }
        });

        invoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count = 3;
                captureImage();
            }
        });

        // A null Flag1 and an empty Flag1 behave the same, and "utsav" gives type P. Otherwise the
        // type follows MainFlag, and any other flag gives R and switches the limits to the TAPS
        // keys.
        if (Props.Flag1 == null) {
            if (Props.MainFlag.equalsIgnoreCase("J")) {
                type = "J";
            } else if (Props.MainFlag.equalsIgnoreCase("C")) {
                type = "C";
            } else if (Props.MainFlag.equalsIgnoreCase("F")) {
                type = "F";
            } else {
                type = "R";
                lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_TAPS, "30"));
                acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_TAPS, "19-01-2017");
            }
        } else {
            if (Props.Flag1.equalsIgnoreCase("")) {
                if (Props.MainFlag.equalsIgnoreCase("J")) {
                    type = "J";
                } else if (Props.MainFlag.equalsIgnoreCase("C")) {
                    type = "C";
                } else if (Props.MainFlag.equalsIgnoreCase("F")) {
                    type = "F";
                } else {
                    type = "R";
                    lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_TAPS, "30"));
                    acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_TAPS, "19-01-2017");
                }
            } else if (Props.Flag1.equalsIgnoreCase("utsav")) {
                type = "P";
            } else if (Props.MainFlag.equalsIgnoreCase("J")) {
                type = "J";
            } else if (Props.MainFlag.equalsIgnoreCase("C")) {
                type = "C";
            } else if (Props.MainFlag.equalsIgnoreCase("F")) {
                type = "F";
            } else {
                type = "R";
                lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_TAPS, "30"));
                acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_TAPS, "19-01-2017");
            }
        }
        // The old document is shown only while the selected dealer's code equals the prefilled
        // dealer code and the URL is non-empty. Picking another dealer hides it, so submission
        // then needs new captures.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                // dealerMap has a key for every spinner position, so sel is a code, or the
                // placeholder text at position 0.
                selectedItem = spinner.getSelectedItem().toString();
                String sel = dealerMap.get(spinner.getSelectedItemPosition());
                if (sel.trim().equalsIgnoreCase(Props.dealercode.trim())) {
                    if (!Props.imgurl.trim().equalsIgnoreCase("")){
                        webview.setVisibility(View.VISIBLE);
                        closepdf.setVisibility(View.VISIBLE);
                        full.setVisibility(View.VISIBLE);
                    }else{
                        webview.setVisibility(View.GONE);
                        closepdf.setVisibility(View.GONE);
                        full.setVisibility(View.GONE);
                    }
                } else {
                    webview.setVisibility(View.GONE);
                    closepdf.setVisibility(View.GONE);
                    full.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Pattern.compile throws PatternSyntaxException for an invalid stored pattern. The
        // exception is swallowed and the field is left without a filter.
        try {
            invoiceId.setFilters(new InputFilter[]{new RegexInputFilter(INVOICENO_REGEX)});
        } catch (Exception e) {
        }
        // Checks run in this order: all four fields non-empty, bill number matches the pattern, a
        // dealer is chosen, an image is present, invoice amount is at least the partner amount.
        // Only then is SendInvoiceAsync called, and each failure shows a toast and stops.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (!invoiceId.getText().toString().equals("") && !invoiceDate.getText().toString().equals("") && !invoiceAmount.getText().toString().equals("") && !parryAmount.getText().toString().equals("")) {

                    if (!invoiceId.getText().toString().matches(INVOICENO_REGEX)) {
                        // A duration of 1 equals Toast.LENGTH_LONG.
                        Toast.makeText(getApplicationContext(), "Bill Number alphanumeric,(_),(-) only allowed.", 1).show();
                        invoiceId.requestFocus();
                    } else {
                        if (selectedItem.equals("Select Dealer")) {
                            Toast.makeText(getApplicationContext(), "Please Select the Dealer.", Toast.LENGTH_SHORT).show();
                        } else {
                            // A bill counts as missing only when slot 1 has no drawable, images
                            // are required and the old document is hidden. A capture only in slot
                            // 2 or 3 does not satisfy this check.
                            if (invoice.getDrawable() == null && invImgCheck.equalsIgnoreCase("Y") && webview.getVisibility() == View.GONE) {
                                Toast.makeText(getApplicationContext(), "Scanned Bill is missing ", Toast.LENGTH_SHORT).show();
                            }else {
                                try {
                                    // For example, invoice 1000 and partner 1200 shows a toast and
                                    // clears the partner field. Equal amounts pass. Text such as
                                    // "12a" throws NumberFormatException and clears both fields.
                                    double invokeAmount = Double.parseDouble(invoiceAmount.getText().toString());
                                    double parryAmount1=Double.parseDouble(parryAmount.getText().toString());
                                    if (invokeAmount<parryAmount1) {
                                        Toast.makeText(getApplicationContext(), "Parryware amount should not be greater" +
                                                " than Invoice Amount", 1).show();
                                        parryAmount.setText("");
                                        return;
                                    }

                                }catch (Exception e){
                                    Toast.makeText(getApplicationContext(), "Amount is not valid",1).show();
                                    invoiceAmount.setText("");
                                    parryAmount.setText("");
                                    return;
                                }

                                    SendInvoiceAsync();
                                }
                            }
                        }
                } else {
                    Toast.makeText(getApplicationContext(), "Please fill all the fields.", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Leaving the invoice amount copies it into the partner amount, replacing whatever was
        // typed there, so the partner amount should be edited after the invoice amount.
        invoiceAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    parryAmount.setText(invoiceAmount.getText().toString());
                }
            }
        });

        // On leaving the partner amount, the same comparison as on submit runs, but it only clears
        // fields and does not block anything.
        parryAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!invoiceAmount.getText().toString().equals("") && !parryAmount.getText().toString().equals("")) {
                        try {
                            double invokeAmount = Double.parseDouble(invoiceAmount.getText().toString());
                            double parryAmount1=Double.parseDouble(parryAmount.getText().toString());
                            if (invokeAmount<parryAmount1) {
                                Toast.makeText(getApplicationContext(), "Parryware amount should not be greater" +
                                        " than Invoice Amount", 1).show();
                                parryAmount.setText("");

                            }

                        }catch (Exception e){
                            Toast.makeText(getApplicationContext(), "Amount is not valid",1).show();
                            invoiceAmount.setText("");
                            parryAmount.setText("");
                        }


                    }
                }
            }
        });

        invoiceId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Focusing the bill number with no dealer chosen shows a raised toast and moves
                // focus back to the spinner.
                if (hasFocus && spinner.getSelectedItem().toString().equals("Select Dealer")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Select Dealer", 1);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 250);
                    toast.show();
                    spinner.requestFocus();
                }
            }
        });

        // The picker opens both on click and on focus gain, because the first tap on an unfocused
        // EditText only gives it focus.
        invoiceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InvREntryActivityJeyam.this.datePicker(view);
            }
        });

        invoiceDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    datePicker(v);
                }
            }
        });


    }

    /**
     * Starts GetQuetions on the thread pool where the API allows it. When offline it only shows a
     * toast, and the limits are still read afterwards in onCreate.
     */
    private void GetQues() {

        if (isOnline(getApplicationContext())) {
            if ((Build.VERSION.SDK_INT) >= 11) {
                new InvREntryActivityJeyam.GetQuetions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new InvREntryActivityJeyam.GetQuetions().execute();
            }

        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server for pending quiz questions for the PFUID user. A non-empty question list
     * opens DailyQuizpf and finishes this screen.
     */
    private class GetQuetions extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        private  String userId;
        /**
         * Read once when the task is constructed, on the UI thread.
         */
        private String pfuid = userPrefer.getString(Props.PFUID,"");

        SharedPreferences.Editor pref_editor;

        public GetQuetions() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
        }

        @Override
        protected String doInBackground(String... params) {

            publishProgress("Please Wait...");
            String userDetailValue = UserFunctions.getQpf(pfuid);

            return userDetailValue.trim();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject json = null;
                // The parse works as a gate. A non-JSON reply, or a JSON object without a
                // Questions field, throws JSONException, and the method returns without opening
                // the quiz.
                json = new JSONObject(result);
                String questions = json.getString("Questions");

                if (questions.equalsIgnoreCase(" ")) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
                vDialog.dismiss();
                return;
            }

            // An empty object, an empty question list, the connection message and "null" keep the
            // user on this screen. Any other reply opens the quiz.
            if (result.trim().equalsIgnoreCase("{}") || result.trim().equalsIgnoreCase("{\"Questions\":[]}")
                    || result.equalsIgnoreCase("Check Data Connection and Try Again Later") || result.equalsIgnoreCase("null")) {

            } else {
                Intent intent = new Intent(getApplicationContext(), DailyQuizpf.class);
                startActivity(intent);
                finish();
            }

            // vDialog exists here because publishProgress, at the top of doInBackground, is posted
            // to the main thread before the result, so onProgressUpdate runs first.
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            // The dialog is created here rather than in onPreExecute, and it shows the message
            // passed to publishProgress.
            vDialog = new ProgressDialog(InvREntryActivityJeyam.this);
            vDialog.setMessage(values[0]);
            vDialog.show();
        }

    }

    /**
     * Fetches points per invoice type with Volley and shows one dialog for each row whose
     * invoiceType matches the current type. A failed request, a malformed body or no match shows
     * the not-found dialog instead.
     */
    private void getData(){
        Log.e("getData", "getData");

        RequestQueue queue = Volley.newRequestQueue(this);

        Log.d("url", "getData: " + "https://www.rewards-portal.example/server_api/retailerPointsInvoiceTypeWise/uid/" + uidgetpoints);
        final StringRequest request = new StringRequest(Request.Method.GET,
                "https://www.rewards-portal.example/server_api/retailerPointsInvoiceTypeWise/uid/" + uidgetpoints,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        try{
                            Log.e("giftjason", result);
                            JSONArray jsonArray=new JSONArray(result);
                            for(int i =0;i<jsonArray.length();i++){

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String type ;

                                // For MainFlag P with Props.Flag "taps" the matching type is T; in
                                // every other case it is MainFlag itself.
                                if(Props.MainFlag.equalsIgnoreCase("P")){
                                    if(Props.Flag.equalsIgnoreCase("taps")){
                                         type = "T";
                                    }else {
                                         type=Props.MainFlag;
                                    }
                                }else {
                                    type=Props.MainFlag;
                                }

                                // If several rows match, each one opens its own dialog.
                                if(jsonObject.getString("invoiceType").equalsIgnoreCase(type)){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(InvREntryActivityJeyam.this);
                                    builder.setMessage("Total Points: "+jsonObject.getString("totalPoints")+"" +
                                            "\n" +"    (Base: "+jsonObject.getString("totalBase")+" "+" Bonus: "+jsonObject.getString("totalBonus")+")" +
                                            "\n"+"Redeemed points : "+ jsonObject.getString("totalPointRedeemed")+"" +
                                            "\n"+"Balance points: "+jsonObject.getString("totalBalance")+"" +
                                            "\n"+"Points Updated on : "+jsonObject.getString("bonusUpdatedAt")+"\n")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    dialog.cancel();

                                                }
                                            });
                                    AlertDialog alert11 = builder.create();
                                    alert11.setTitle("Points !!!");

                                    alert11.show();
                                    alertflag= "true";
                                }

                            }
                            // The same not-found dialog is shown when no row matched, and also
                            // from the catch when the body is not a JSON array or a row lacks one
                            // of the fields read above.
                            if (!alertflag.equalsIgnoreCase("true")){
                                AlertDialog.Builder builder = new AlertDialog.Builder(InvREntryActivityJeyam.this);
                                builder.setMessage("Retailer points could not be found")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert11 = builder.create();
                                alert11.setTitle("Points !!!");

                                alert11.show();
                            }

                        }catch (Exception e){
                            AlertDialog.Builder builder = new AlertDialog.Builder(InvREntryActivityJeyam.this);
                            builder.setMessage("Retailer points could not be found")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.cancel();

                                        }
                                    });
                            AlertDialog alert11 = builder.create();
                            alert11.setTitle("Points !!!");

                            alert11.show();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(InvREntryActivityJeyam.this);
                        builder.setMessage("Retailer points could not be found")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert11 = builder.create();
                        alert11.setTitle("Points !!!");

                        alert11.show();

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Content-Type", "application/json");
                params.put("Authorization", "Basic "+ Base64.encodeToString(String.format("%s:%s","YOUR_USERNAME","YOUR_PASSWORD").getBytes(),Base64.DEFAULT));
                return params;
            }
        };
        // Allows 6 seconds per attempt, no retries, and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(6 * 1000, 0, 1f));
        // Adding request to request queue
        queue.add(request);
    }

    /**
     * JavaScript is enabled because the document is rendered by a viewer page. Setting a
     * WebViewClient keeps navigation inside this WebView instead of handing it to a browser.
     */
    private void startWebView(String url,WebView webview) {

        webview.getSettings().setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        // The document is shown through the Google Docs viewer
        webview.loadUrl("https://docs.google.com/gview?embedded=true&url="+Uri.encode(url));
    }

    /**
     * The version check runs only when a network is connected, and being offline shows nothing.
     */
    private void checkVersion() {

        if (isOnline(getApplicationContext())) {
            if ((Build.VERSION.SDK_INT) >= 11) {
                new ProcessUpdating().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessUpdating().execute();
            }

        }
    }

    /**
     * Compares the installed versionName with the version string returned by
     * UserFunctions.checkver. On a real difference it opens UpdateActivity and closes this screen
     * and the MyIndex instance.
     */
    private class ProcessUpdating extends AsyncTask<String, String, String> {

        String curVersion, package_name;

        public ProcessUpdating() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The package name comes from a string resource and is read on the UI thread before
            // the background work.
            package_name = getResources().getString(R.string.package_name);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // If the package is not found, curVersion stays null, so any dotted server reply
                // counts as a different version.
                curVersion = getApplicationContext().getPackageManager().getPackageInfo(package_name, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String userDetailValue = UserFunctions.checkver("parrywareutsav", mobno);

            return userDetailValue.trim();
        }

        @Override
        protected void onPostExecute(String result) {

            if (!result.equalsIgnoreCase(curVersion)) {

                if (!result.contains(".") || result.contains("www.") || result.contains("Try again ")) {

                } else {
                    Log.e("version: ", "Not Current Version");
                    Intent intent = new Intent(InvREntryActivityJeyam.this, UpdateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                    try {
                        MyIndex index = MyIndex.instance();
                        if (index != null) {
                            index.finish();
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
     * Launches the system camera for the slot in count. The four fields must be filled because
     * they form the output file name. Without camera permission the method returns silently and
     * requests nothing.
     */
    private void captureImage() {

        if (!invoiceId.getText().toString().equals("") && !invoiceDate.getText().toString().equals("") && !invoiceAmount.getText().toString().equals("") && !parryAmount.getText().toString().equals("")) {


            new AnncaConfiguration.Builder(this, CAPTURE_MEDIA);


            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // File names differ per slot: slot 1 uses the date as typed, slot 2 adds "_1" and slot
            // 3 adds "_2". For example, bill "A/7" becomes "A_7", because a slash would act as a
            // path separator.
            if (count == 1) {
                String partner = dealerMap.get(spinner.getSelectedItemPosition());
                String userid = userPrefer.getString(Props.UID, "");
                String invoiceno = invoiceId.getText().toString().replaceAll("/", "_");
                String invoicedate = invoiceDate.getText().toString();
                // The authority string must match the FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                imageUri = FileProvider.getUriForFile(this, "com.quasavo.parryreward.provider", getOutputMediaFile(this,partner,userid, invoiceno, invoicedate));
            } else if (count == 2) {
                String partner = dealerMap.get(spinner.getSelectedItemPosition());
                String userid = userPrefer.getString(Props.UID, "");
                String invoiceno = invoiceId.getText().toString().replaceAll("/", "_");
                String invoicedate = invoiceDate.getText().toString()+"_1";
                imageUri = FileProvider.getUriForFile(this, "com.quasavo.parryreward.provider", getOutputMediaFile(this,partner,userid, invoiceno, invoicedate));
            } else if (count == 3) {
                String partner = dealerMap.get(spinner.getSelectedItemPosition());
                String userid = userPrefer.getString(Props.UID, "");
                String invoiceno = invoiceId.getText().toString().replaceAll("/", "_");
                String invoicedate = invoiceDate.getText().toString()+"_2";
                imageUri = FileProvider.getUriForFile(this, "com.quasavo.parryreward.provider", getOutputMediaFile(this,partner,userid, invoiceno, invoicedate));
            }
            // With EXTRA_OUTPUT the camera writes the full image to imageUri, so onActivityResult
            // reads the bitmap from imageUri and not from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        } else {
            Toast.makeText(getApplicationContext(), "Please fill all the fields.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the DATA path of the last row of the external image store in the provider's default
     * order. ProcessImageCompress treats that row as the newest photo.
     */
    public String getOriginalImagePath() {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor imageCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        final int column_index_data = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        imageCursor.moveToLast();
        return imageCursor.getString(column_index_data);
    }

    /**
     * Set by captureImage and read in onActivityResult; it must still hold the URI of the slot
     * that count names.
     */
    Uri imageUri;

    /**
     * A camera result loads the full-size bitmap into image1, image2 or image3 by count, shows it,
     * and reveals the next slot. createPDF later uses these bitmaps. A result for CAPTURE_MEDIA
     * hands its file path to ProcessImageSave.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                try {
                    Log.e("URI",imageUri.toString());
                    if (count == 1) {
                        image1 = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        invoice.setImageBitmap(image1);
                        invoice1.setVisibility(View.VISIBLE);
                    } else if (count == 2) {
                        image2 = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        invoice1.setImageBitmap(image2);
                        invoice2.setVisibility(View.VISIBLE);
                    } else if (count == 3) {
                        image3 = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        invoice2.setImageBitmap(image3);
                    }
                }catch (Exception e){e.printStackTrace();}
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }  else if (requestCode == CAPTURE_MEDIA &&  resultCode == RESULT_OK) {
            setImageSaveAsync(data.getStringExtra("io.memfis19.annca.camera_video_file_path"));
        }
    }

    /**
     * Copies the file at the given path into the current slot's file, deletes the source, and
     * shows a scaled copy rotated by EXIF orientation. This path only sets the ImageView and
     * leaves image1 to image3 unchanged.
     */
    private class ProcessImageSave extends AsyncTask<String, String, Boolean> {
        private String imageOriginalPath;
        private File outfile;

        public ProcessImageSave(String path) {
            super();
            this.imageOriginalPath = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                if (imageOriginalPath != null) {

                    try
                    {
                        File fileSource = new File(imageOriginalPath);
                        // The target is the slot file named from the current form fields and
                        // count.
                        outfile = getOutputMediaFileUri();

                        InputStream in = new FileInputStream(fileSource);
                        OutputStream out = new FileOutputStream(outfile);

                        // Copies in 1 KB chunks until read returns -1. The source is deleted only
                        // after a complete copy.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) > 0){
                            out.write(buf, 0, len);
                        }
                        in.close();
                        out.close();

                        if (fileSource.exists()) {
                            fileSource.delete();
                        }
                        return true;
                    }
                    catch(IOException e) {
                        return false;
                    }
                    catch(Exception e) {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {

            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
                    // Scales to a fixed 812x600 whatever the original aspect ratio is. The EXIF
                    // rotation below then works on this scaled bitmap.
                    Bitmap bitmapImg = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(outfile.getAbsolutePath(), bitmapOption),812,600,true);

                    try
                    {
                        ExifInterface exif = new ExifInterface(outfile.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                        Matrix matrix = new Matrix();

                        // Standard EXIF orientation values 6, 3 and 8 mean rotations of 90, 180
                        // and 270 degrees. Any other value, including the default 0, leaves the
                        // bitmap as it is.
                        if (orientation == 6) {
                            matrix.postRotate(90);
                        }
                        else if (orientation == 3) { matrix.postRotate(180); }
                        else if (orientation == 8) { matrix.postRotate(270); }
                        bitmapImg = Bitmap.createBitmap(bitmapImg, 0, 0, bitmapImg.getWidth(), bitmapImg.getHeight(), matrix, true);

                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    if (count == 1) {
                        invoice.setImageBitmap(bitmapImg);
                        invoice1.setVisibility(View.VISIBLE);
                    } else if (count == 2) {
                        invoice1.setImageBitmap(bitmapImg);
                        invoice2.setVisibility(View.VISIBLE);
                    } else if (count == 3) {
                        invoice2.setImageBitmap(bitmapImg);
                    }
                }
            }catch (Exception e){}
            progress.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();

        }

    }

    /**
     * Compresses the newest image in the gallery into the current slot's file and shows it. If
     * that fails, it shows the thumbnail passed in and stores that thumbnail's JPEG bytes in
     * imageBytes.
     */
    private class ProcessImageCompress extends AsyncTask<String, String, Boolean> {
        private String imageOriginalPath;
        private File compressedImage;
        private Bitmap thumbnail;
        public ProcessImageCompress(Bitmap thumb) {
            super();
            thumbnail = thumb;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);

            // The path is looked up on the UI thread before the background work starts.
            imageOriginalPath = getOriginalImagePath();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                if (imageOriginalPath != null) {
                    compressedImage = compressImage(imageOriginalPath);
                    if (compressedImage.exists()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {

            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
                    Bitmap bitmapImg = BitmapFactory.decodeFile(compressedImage.getAbsolutePath(), bitmapOption);
                    if (count == 1) {
                        invoice.setImageBitmap(bitmapImg);
                        invoice1.setVisibility(View.VISIBLE);
                    } else if (count == 2) {
                        invoice1.setImageBitmap(bitmapImg);
                        invoice2.setVisibility(View.VISIBLE);
                    } else if (count == 3) {
                        invoice2.setImageBitmap(bitmapImg);
                    }
                } else {
                    // The fallback runs only when compression did not produce a file; a null
                    // thumbnail leaves the slot unchanged.
                    if (null != thumbnail) {
                        if (count == 1) {
                            invoice.setImageBitmap(thumbnail);
                            invoice1.setVisibility(View.VISIBLE);
                        } else if (count == 2) {
                            invoice1.setImageBitmap(thumbnail);
                            invoice2.setVisibility(View.VISIBLE);
                        } else if (count == 3) {
                            invoice2.setImageBitmap(thumbnail);
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        imageBytes = stream.toByteArray();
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
     * Rewrites the file in place as a downsampled JPEG and returns the same File, or null on any
     * exception. The first decode reads only the bounds, so inSampleSize 6 has no effect there.
     */
    public File saveBitmapToFile(File file){
        try {

            // BitmapFactory options to downsize the image
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE=75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // The scale doubles while both halved dimensions stay at least 75. For example,
            // 4000x3000 gives scales 2, 4, 8, 16 and 32, stopping when 4000/32/2 = 62, so the
            // output is about 125x93.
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

            // here i override the original image file
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);

            // Quality 100 keeps JPEG loss low; the size reduction comes from the sample size.
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100 , outputStream);
            outputStream.close();
            return file;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Redraws the image through a scale matrix, applies EXIF rotation, and writes it at JPEG
     * quality 70 both to imageBytes and to the current slot's file, which it returns.
     */
    public File compressImage(String filePath) {

        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        // The maxima below are taken from the image itself, so neither dimension exceeds its
        // maximum and the target size stays the original size.
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image are the original dimensions

        float maxHeight = options.outHeight;
        float maxWidth = options.outWidth;
        float imgRatio = actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // The ratios compare the target size with the decoded size; when the two match they are 1
        // and the bitmap is drawn unscaled, centred on the middle point.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // The rotation is applied after drawing, so a portrait photo stored sideways comes out
            // upright, with width and height swapped.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The same bitmap is compressed twice at quality 70: once into memory for imageBytes
            // and once into the file.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            imageBytes = stream.toByteArray();
        } catch (Exception e) {

        }
        // The file name depends on count, so count must still point to the slot being processed
        // when this runs.
        File outfile = getOutputMediaFileUri();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outfile);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outfile;
    }

    /**
     * Picks a decode sample size from the smaller of the rounded height and width ratios, then
     * raises it until the decoded pixels are at most twice the requested pixel count.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // For example, 4000x3000 requested as 1000x1000 gives heightRatio 3 and widthRatio 4,
            // so the size is 3. Then 12,000,000/9 is about 1,333,333, under the 2,000,000 cap, so
            // 3 is returned.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;

//       anything more than x2 the requested pixels we drop in sample size
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // The value grows by one, not by powers of two.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Builds the slot file with the same naming as captureImage for the current count. A count
     * outside 1 to 3 leaves all parts null, and the name becomes "null_null_null_null.jpg".
     */
    public File getOutputMediaFileUri(){
        String partner = null;
        String userid = null;
        String invoiceno = null;
        String invoicedate = null;
        if (count == 1) {
            partner = dealerMap.get(spinner.getSelectedItemPosition());
            userid = userPrefer.getString(Props.UID, "");
            invoiceno = invoiceId.getText().toString().replaceAll("/", "_");
            invoicedate = invoiceDate.getText().toString();
        } else if (count == 2) {
            partner = dealerMap.get(spinner.getSelectedItemPosition());
            userid = userPrefer.getString(Props.UID, "");
            invoiceno = invoiceId.getText().toString().replaceAll("/", "_");
            invoicedate = invoiceDate.getText().toString()+"_1";
        } else if (count == 3) {
            partner =  dealerMap.get(spinner.getSelectedItemPosition());
            userid = userPrefer.getString(Props.UID, "");
            invoiceno = invoiceId.getText().toString().replaceAll("/", "_");
            invoicedate = invoiceDate.getText().toString()+"_2";
        }
        return getOutputMediaFile(getApplicationContext(),partner,userid, invoiceno, invoicedate);
    }

    /**
     * These fixed-slot variants name the files for slots 1, 2 and 3 regardless of count.
     */
    public File getOutputMediaFileUri1(){
        String partner = dealerMap.get(spinner.getSelectedItemPosition());
        String userid = userPrefer.getString(Props.UID, "");
        String invoiceno = invoiceId.getText().toString().replaceAll("/", "_");
        String invoicedate = invoiceDate.getText().toString();
        return getOutputMediaFile(getApplicationContext(),partner,userid, invoiceno, invoicedate);
    }

    public File getOutputMediaFileUri2(){
        String partner = dealerMap.get(spinner.getSelectedItemPosition());
        String userid = userPrefer.getString(Props.UID, "");
        String invoiceno = invoiceId.getText().toString().replaceAll("/", "_");
        String invoicedate = invoiceDate.getText().toString()+"_1";
        return getOutputMediaFile(getApplicationContext(),partner,userid, invoiceno, invoicedate);
    }

    public File getOutputMediaFileUri3(){
        String partner = dealerMap.get(spinner.getSelectedItemPosition());
        String userid = userPrefer.getString(Props.UID, "");
        String invoiceno = invoiceId.getText().toString().replaceAll("/", "_");
        String invoicedate = invoiceDate.getText().toString()+"_2";
        return getOutputMediaFile(getApplicationContext(),partner,userid, invoiceno, invoicedate);
    }

    /**
     * Reads the whole file into an array sized by its length and Base64-encodes it only for
     * logging. A missing file gives a zero-length array and an empty encoding.
     */
    private void pdftobyte(String url){
        pdfpath = url;
        File file=new File(pdfpath);
        byte[] b = new byte[(int)file.length()];
        try{
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(b,0,b.length);
            buf.close();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        String encodedvalue= Base64.encodeToString(b,Base64.NO_CLOSE);
        Log.e("pdftobyte", String.valueOf(encodedvalue));
    }

    /**
     * Re-encodes each image stream of the PDF at src and writes the result to dest through
     * PdfStamper, then points pdfpath at dest. createPDF calls it to make the smaller "comp" copy
     * that is sent.
     */
    public void manipulatePdf(String src, String dest) throws IOException, DocumentException {

        Log.d("manipulatePdf: ","started !!!!");
        PdfReader reader = new PdfReader(src);
        int n = reader.getXrefSize();
        PdfObject object;
        PRStream stream;

        // Object numbers run from 0 up to the cross-reference size. Null and non-stream objects
        // are skipped, and only streams whose Subtype is Image are changed.
        for (int i = 0; i < n; i++) {
            object = reader.getPdfObject(i);
            if (object == null || !object.isStream())
                continue;
            stream = (PRStream)object;

            PdfObject pdfsubtype = stream.get(PdfName.SUBTYPE);
            System.out.println(stream.type());
            if (pdfsubtype != null && pdfsubtype.toString().equals(PdfName.IMAGE.toString())) {

                // Re-encode every image as JPEG at quality 50
                PdfImageObject image = new PdfImageObject(stream);
                byte[] imageBytes = image.getImageAsBytes();
                Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                // Images that BitmapFactory cannot decode come back null and stay in the PDF
                // unchanged.
                if (bmp != null) {
                    // The bitmap is drawn onto a fresh ARGB_8888 canvas before compressing, so the
                    // JPEG is encoded from a plain bitmap of the same size.
                    Bitmap newBmpImg = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas g = new Canvas(newBmpImg);
                    g.drawBitmap(bmp, 0, 0, null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    newBmpImg.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    // The JPEG bytes are stored without further compression, and the DCTDecode
                    // filter tells readers the stream holds JPEG data.
                    stream.setData(baos.toByteArray(), false, PRStream.BEST_COMPRESSION);
                    stream.put(PdfName.FILTER, PdfName.DCTDECODE);
                    baos.close();
                }
            }
        }
        // Opening and closing the stamper writes the reader, including the replaced streams, to
        // dest.
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(dest));
        stamper.close();
        reader.close();

        pdfpath = dest;

        String partner = dealerMap.get(spinner.getSelectedItemPosition());
        String userid = userPrefer.getString(Props.UID, "");
        String invoiceno = invoiceId.getText().toString().replaceAll("/", "_");
        String invoicedate = invoiceDate.getText().toString();

        // The name repeats the desFile name built in createPDF, so this only logs whether the
        // compressed copy was written.
        File file = new File(getExternalFilesDir(null),partner+userid+ invoiceno+invoicedate+"comp.pdf");

        if(file.exists()){
            Log.d("file","added !!!!!");
        }

    }

    /**
     * Full-size camera bitmaps for slots 1 to 3, set only by the camera branch of
     * onActivityResult. createPDF adds them in slot order.
     */
    Bitmap image1 = null, image2 = null, image3 = null;

    /**
     * Files go under the app's external Pictures/ParryPartner directory, named
     * partner_uid_invoiceno_date.jpg, with the suffixes "_1" and "_2" for the second and third
     * slots.
     */
    private static File getOutputMediaFile(Context context,String partner,String uid, String invoiceno, String invoicedate) {
        File mediaStorageDir = new File(String.valueOf(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES + File.separator +"ParryPartner")));
        return new File(mediaStorageDir.getAbsolutePath() + File.separator + partner + "_" + uid + "_" + invoiceno + "_" + invoicedate +".jpg");
    }

    /**
     * Builds an A4 PDF from the captured slot bitmaps and then writes a compressed copy. pdfpath
     * ends on the compressed copy if that succeeds, or on the plain file if it fails. With no
     * captures it returns and pdfpath keeps its previous value.
     */
    private void createPDF() {

        String partner = dealerMap.get(spinner.getSelectedItemPosition());
        String userid = userPrefer.getString(Props.UID, "");
        String invoiceno = invoiceId.getText().toString().replaceAll("/", "_");
        String invoicedate = invoiceDate.getText().toString();

        // The parts are joined without separators, for example dealer D1, uid 42 and bill A_7 give
        // D142A_7 followed by the date and ".pdf".
        File file = new File(getExternalFilesDir(null),partner+userid+ invoiceno+invoicedate+".pdf");

        if (image1 == null && image2 == null && image3 == null) {
            return;
        }

        try {
            PdfWriter writer = new PdfWriter(file);
            PdfDocument pdfDocument = new PdfDocument(writer);
            Document document = new Document(pdfDocument);

            pdfDocument.setDefaultPageSize(PageSize.A4);
            document.setMargins(2,2,2,2);

            if (image1 != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                ImageData data = ImageDataFactory.create(stream.toByteArray());
                Image img = new Image(data);

                float height = img.getImageHeight();
                float width = img.getImageWidth();
                Log.d("height width", height + "*" + width);

                // Landscape images are turned by about -π/2 radians, a quarter turn, so each page
                // holds them upright in portrait.
                if(width>height){img.setRotationAngle(-1.5708);}
                document.add(img);
            }

            if (image2 != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image2.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                ImageData data = ImageDataFactory.create(stream.toByteArray());
                Image img = new Image(data);

                float height = img.getImageHeight();
                float width = img.getImageWidth();
                Log.d("height width", height + "*" + width);

                if(width>height){img.setRotationAngle(-1.5708);}
                document.add(img);
            }

            if (image3 != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image3.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                ImageData data = ImageDataFactory.create(stream.toByteArray());
                Image img = new Image(data);

                float height = img.getImageHeight();
                float width = img.getImageWidth();
                Log.d("height width", height + "*" + width);

                if(width>height){img.setRotationAngle(-1.5708);}
                document.add(img);
            }
            // Closing the document flushes the file. This must happen before manipulatePdf reads
            // it.
            document.close();

            Log.d("createPDF", "createPDF: " + file.getAbsoluteFile().toString());
            pdfpath = file.getAbsolutePath();

            File desFile = new File(getExternalFilesDir(null),partner+userid+ invoiceno+invoicedate+"comp.pdf");
            try {
                manipulatePdf(file.getAbsolutePath(), desFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }

    }

    /**
     * Sends the invoice through ProcessSendInvoice only when a network is connected; otherwise it
     * shows a toast.
     */
    private void SendInvoiceAsync() {
        if (isOnline(getApplicationContext())) {
            if ((Build.VERSION.SDK_INT) >= 11) {
                new ProcessSendInvoice().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessSendInvoice().execute();
            }

        } else {
            Toast.makeText(getApplicationContext(), "No data connection is available.", Toast.LENGTH_SHORT).show();
        }
    }

    private void setImageCompressAsync(Bitmap thumbnail) {
        if ((Build.VERSION.SDK_INT) >= 11) {
            new ProcessImageCompress(thumbnail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ProcessImageCompress(thumbnail).execute();
        }
    }

    private void setImageSaveAsync(String path) {
        if ((Build.VERSION.SDK_INT) >= 11) {
            new ProcessImageSave(path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ProcessImageSave(path).execute();
        }
    }

    /**
     * The constructor copies the form values on the UI thread, doInBackground checks for a
     * duplicate, builds the PDF and sends the invoice, and onPostExecute interprets the reply.
     * Meanwhile a helper thread moves a progress dialog forward.
     */
    private class ProcessSendInvoice extends AsyncTask<String, String, String> {
        ProgressDialog progressBar;
        private int progressBarStatus = 0;
        private Handler progressBarHandler;
        Random r;
        String card;

        private String dealer, uid, invoice_no, invoice_date, invoice_amt, amount, device_id, city, mobilenum, result;

        public ProcessSendInvoice() {
            super();

            // The dealer code comes from the spinner position at construction time, so a later
            // change of selection does not affect this send.
            dealer = dealerMap.get(spinner.getSelectedItemPosition());
            // The uid key depends on MainFlag: P and C use UID, J uses JPUID and F uses PFUID. For
            // any other flag uid stays null.
            if (Props.MainFlag.equalsIgnoreCase("P") || Props.MainFlag.equalsIgnoreCase("C")) {
                uid = userPrefer.getString(Props.UID, "");
            } else if (Props.MainFlag.equalsIgnoreCase("J")) {
                uid = userPrefer.getString(Props.JPUID, "");
            } else if (Props.MainFlag.equalsIgnoreCase("F")) {
                uid = userPrefer.getString(Props.PFUID, "");
            }
            // This replaces the type chosen in onCreate; both the send and the reply handling use
            // Props.invRtype.
            type = Props.invRtype;
            Log.e("invType: ", type);
            invoice_no = invoiceId.getText().toString();
            city = userPrefer.getString(Props.CITY, "");
            mobilenum = userPrefer.getString(Props.MOBILENO, "");
            invoice_date = invoiceDate.getText().toString();
            invoice_amt = invoiceAmount.getText().toString();
            amount = parryAmount.getText().toString();
            device_id = userPrefer.getString(Props.DEVICEID, "");
            r = new Random();
            progressBarHandler = new Handler();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(InvREntryActivityJeyam.this);
            progressBar.setCancelable(false);
            progressBar.setMessage("Sending Invoice ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // nextInt(20) gives a starting progress between 0 and 19.
            progressBar.setProgress(r.nextInt(20 - 0) + 0);
            progressBar.setMax(100);
            progressBar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            result = "";
            // The duplicate check runs first, but createPDF below still runs when the invoice
            // turns out to be a duplicate.
            String dupcheckdata = UserFunctions.checkDupInvoice(uid, dealer, invoice_no, invoice_date);

            if (webview.getVisibility() == View.GONE) {
                createPDF();
            }

            if (dupcheckdata.trim().equalsIgnoreCase("false")) {
                // The bar jumps to between 40 and 69 once the invoice is found not to be a
                // duplicate.
                progressBar.setProgress(r.nextInt(70 - 40) + 40);
                if (webview.getVisibility() == View.VISIBLE) {
                    // Reusing the old document sends Props.imgurl with an empty PDF path.
                    pdfpath = "";
                    result = UserFunctions.sendrInvoice(uid, dealer, city, mobilenum, invoice_no, invoice_date, invoice_amt, amount, device_id, type, Props.imgurl, Props.genid, Props.sno,pdfpath);
                } else {
                    // Any captured slot bitmap means createPDF built the PDF above.
                    if (image1 != null || image2 != null || image3 != null) {
                        result = UserFunctions.sendrInvoice(uid, dealer, city, mobilenum, invoice_no, invoice_date, invoice_amt, amount, device_id, type, " ", Props.genid, Props.sno, pdfpath);
                    } else if(invImgCheck.equalsIgnoreCase("N")) {
                        // With no captures and images not required, the overload without a PDF
                        // path is used, and the document argument is a single space.
                        result = UserFunctions.sendrInvoice(uid, dealer, city, mobilenum, invoice_no, invoice_date, invoice_amt, amount, device_id, type, " ", Props.genid, Props.sno);
                    } else {
                        // These fixed texts are returned as the result; they are not JSON, so
                        // onPostExecute shows them through its catch.
                        result = "Please Capture the Bill and Try again";
                    }
                }
            } else {
                result = "Duplicate Invoice.Entry not allowed";
            }
            return result.trim();
        }

        /**
         * Replies that are not JSON (the duplicate text, "EL", error strings) make the JSONObject
         * constructor throw. The duplicate text and "EL" show their toast first, the catch shows
         * any other such reply, and the dialog is still dismissed below.
         */
        @Override
        protected void onPostExecute(String result) {
            // Progress is set to between 70 and 89 before the reply is read.
            progressBar.setProgress(r.nextInt(90 - 70) + 70);
            try {

                Log.d("Result", result);
                if (result.trim().equalsIgnoreCase("Duplicate Invoice.Entry not allowed")) {
                    Toast.makeText(InvREntryActivityJeyam.this, "Duplicate Invoice. Invoice already sent !!!", Toast.LENGTH_SHORT).show();
                }
                if (result.trim().equalsIgnoreCase("EL")) {
                    Toast.makeText(InvREntryActivityJeyam.this, "Amount Limit Exceeded !", Toast.LENGTH_SHORT).show();
                }

                JSONObject invoice = null;
                invoice = new JSONObject(result);

                if (!type.equalsIgnoreCase("P") && !type.equalsIgnoreCase("R")) {

                    if(invoice.getString("Status").startsWith("http://") || result.trim().equalsIgnoreCase("No Image")) {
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
                        Toast.makeText(getApplicationContext(), "Invoice Sent Successfully.", 1).show();
                    }else if (invoice.getString("Status").trim().equalsIgnoreCase("No Image")) {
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
                        Toast.makeText(getApplicationContext(), "Invoice Sent Successfully.", 1).show();
                    }else {
                        Toast.makeText(getApplicationContext(), "" + result, Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // For types P and R a DiGiCard field holds a nested JSON string whose gift,
                    // type, tokenid and optional scheme are copied into Props for ScratchFull. The
                    // prefill fields are not cleared on this path.
                    if (invoice.has("DiGiCard")) {
                        card = invoice.getString("DiGiCard");

                        JSONObject cardObject = new JSONObject(card);

                        Props.gift = cardObject.getString("gift");
                        Props.TokenType = cardObject.getString("type");
                        Props.tokenid = cardObject.getString("tokenid");

                        if (cardObject.has("scheme")) {
                            Props.scheme = cardObject.getString("scheme");
                        } else {
                            Props.scheme = "no scheme";
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(InvREntryActivityJeyam.this);
                        builder.setMessage("Congratulation !  You have won a scratch Card  !!!");
                        // The dialog is cancelable; dismissing it keeps the user on this screen,
                        // and only "Open now" moves to ScratchFull.
                        builder.setCancelable(true);
                        builder.setPositiveButton("Open now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(getApplicationContext(), ScratchFull.class);
                                startActivity(intent);
                                finish();
                                dialog.cancel();

                            }
                        });

                        AlertDialog alert1 = builder.create();
                        alert1.show();

                    } else if(invoice.getString("Status").startsWith("http://") || invoice.getString("Status").trim().equalsIgnoreCase("No Image")) {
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
                        Toast.makeText(getApplicationContext(), "Invoice Sent Successfully.", 1).show();
                    }else
                        Toast.makeText(getApplicationContext(), "" + result, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Replies that were already toasted above are not shown a second time; any other
                // unparsable reply is shown as raw text.
                if (!result.trim().equalsIgnoreCase("Duplicate Invoice.Entry not allowed") && !result.trim().equalsIgnoreCase("EL")) {
                    Toast.makeText(getApplicationContext(), "" + result, Toast.LENGTH_SHORT).show();
                }
            }
            if (null != progressBar && progressBar.isShowing()) {
                progressBar.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Starts a helper thread that adds 1 to the progress every 2 seconds until 95.
            // nextInt(1) is always 0, so each step is exactly 1; for example, from 15 it takes 80
            // steps, about 160 seconds.
            super.onPreExecute();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (progressBarStatus < 95) {
                        progressBarStatus = progressBar.getProgress() + (r.nextInt(2 - 1) + 1);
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
     * Fetches the user's points as XML, reads the total, redeemed, balance and update-time
     * elements, and shows them in a dialog. A null reply, or a root element with an "item"
     * attribute, gives the not-found message.
     */
    private class ProcessGetPoints extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        private String userId = userPrefer.getString(Props.UID, "");

        SharedPreferences.Editor pref_editor;

        public ProcessGetPoints() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            publishProgress("Please Wait...");
            String userDetailValue = UserFunctions.getPoints(userId);

            return userDetailValue;
        }

        @Override
        protected void onPostExecute(String result) {

            if (null == result) {
                Toast.makeText(getApplicationContext(), "Retailer points could not be found", Toast.LENGTH_SHORT).show();
                try {

                    AlertDialog.Builder builder = new AlertDialog.Builder(InvREntryActivityJeyam.this);
                    builder.setMessage("Retailer points could not be found")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert11 = builder.create();
                    alert11.setTitle("Points!!!");

                    alert11.show();

                } catch (Exception e) {

                }

                // vDialog exists here because onProgressUpdate, posted from the top of
                // doInBackground, runs before this method.
                vDialog.dismiss();

            } else {


                org.w3c.dom.Document toXMLDocument = null;
                DocumentBuilder documentBuilder = null;

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Refuse DOCTYPE declarations so external entities are never resolved
                try {
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // If the parser lacks that feature, entity reference expansion is turned off
                    // instead.
                    dbf.setExpandEntityReferences(false);
                }
                try {
                    documentBuilder = dbf.newDocumentBuilder();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                try {
                    toXMLDocument = documentBuilder.parse(new InputSource(new StringReader(result)));
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Element xmlRoot = toXMLDocument.getDocumentElement();
                if (xmlRoot.hasAttribute("item")) {
                    Toast.makeText(getApplicationContext(), "Retailer points could not be found", Toast.LENGTH_SHORT).show();
                } else {

                    String totalpoints = getString("totalBaseBonusPoints", xmlRoot);
                    String pointredeemed = getString("totalPointRedeemed", xmlRoot);
                    String pointbalance = getString("totalBalancePoints", xmlRoot);

                    String updatedate = getString("bonusUpdatedAT", xmlRoot);
                    // The update time is split at the space and the fractional seconds are cut at
                    // the dot. For example, "<date> 10:15:30.0" gives the date part and
                    // "10:15:30".
                    String updtdt[] = updatedate.split(" ");
                    String datemsg1 = updtdt[0];
                    String timemsg1 = updtdt[1];
                    String timemsg11[] = timemsg1.split("\\.");
                    String timemsg2 = timemsg11[0];

                    try {

                        AlertDialog.Builder builder = new AlertDialog.Builder(InvREntryActivityJeyam.this);
                        builder.setMessage("           Earned         : " + totalpoints + ""
                                + "\n" + "           Redeemed  : " + pointredeemed + ""
                                + "\n" + "           Balance       : " + pointbalance + ""
                                + "\n" + "\n" + "Bonus updated on: " + datemsg1 + ""
                                + "\n" + "                                  " + timemsg2).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert11 = builder.create();
                        alert11.setTitle("Points !!!");

                        alert11.show();

                    } catch (Exception e) {

                    }

                }


                vDialog.dismiss();

            }


        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvREntryActivityJeyam.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

    /**
     * A static fragment cannot see the activity's fields, so it reads its limits from Share. The
     * minimum date is the later of the acceptance date and today minus (Lastin - 1) days, and the
     * maximum is now.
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

            DatePickerDialog dialog= new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), year, month,
                    day);
            // Disable Future Date From Calendar

            if ((android.os.Build.VERSION.SDK_INT) >= Build.VERSION_CODES.HONEYCOMB) {

                try {
                    Date mariage_date = new SimpleDateFormat("dd-MM-yyyy").parse(Share.acceptint);
                    // curdte holds the acceptance date as Date.toString text; getSelectedDate
                    // returns it, not the date the user picks.
                    curdte = String.valueOf(mariage_date);
                    Calendar cal = Calendar.getInstance(); // today's date
                    // With Lastin 30 the calendar moves back 29 days. An acceptance date before
                    // that point is overridden by the 29-day limit; a later one becomes the
                    // minimum itself.
                    cal.add(Calendar.DATE, (Share.Lastin - 1 ) * -1);

                    if (mariage_date.before(cal.getTime())) {
                        dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                    } else {
                        dialog.getDatePicker().setMinDate(mariage_date.getTime());
                    }
                } catch (Exception e) {

                }
                // The maximum date is set even when parsing fails and no minimum is set, so future
                // dates are always blocked.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }

            return dialog;

        }
        public String getSelectedDate() {
            return curdte;
        }
    }

    /**
     * An inner class, so that it can reach the first image view and the application context. It
     * checks the inserted text against the bill number pattern as a whole.
     */
    public class RegexInputFilter implements InputFilter {

        private Pattern mPattern;

        public RegexInputFilter(String pattern) {
            this(Pattern.compile(pattern));
        }

        public RegexInputFilter(Pattern pattern) {
            if (null == pattern) {
                throw new IllegalArgumentException(
                        "RegexInputFilter requires a regex.");
            }
            mPattern = pattern;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {


            // The whole source sequence is matched, not only the start..end range. With the
            // default pattern, typing "#" fails and shows the toast.
            Matcher matcher = mPattern.matcher(source);
            if (!matcher.matches()) {
                Toast toast1 = Toast.makeText(getApplicationContext(), "Enter valid Character", Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 250);
                toast1.show();
                // The inserted characters that do not match the pattern on their own are dropped.
                return TextFilters.keepMatching(mPattern, source, start, end);
            }
            // Accepted input also clears the slot 1 image, so after any change to the bill number
            // the missing-bill check on submit applies again.
            invoice.setImageDrawable(null);
            // Returning null keeps the inserted text unchanged.
            return null;
        }
    }

    /**
     * The limits are copied into Share before the fragment is shown, because DatePickerFragment
     * reads them when it builds its dialog.
     */
    public void datePicker(View v) {
        Share.acceptint = acceptInvoice;
        Share.Lastin = lastInvoice;
        DialogFragment picker = new DatePickerFragment();
        picker.show(getSupportFragmentManager(), "fragment");
    }

    /**
     * The month arrives zero-based, which GregorianCalendar also expects; month 2 with day 9 is
     * written as 09-03 followed by the year.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year,
                          int month, int date) {
        setDate(new GregorianCalendar(year, month, date));
    }

    private void setDate(final Calendar calendar) {
        // The format dd-MM-yyyy matches the one DatePickerFragment uses to parse the acceptance
        // date.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        ((EditText) findViewById(R.id.invoice_date)).setText(dateFormat.format(calendar
                .getTime()));

    }


    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service or the
     * list is null.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the value of the first child node of the first element with that tag. The result is
     * null when the tag is missing, has no children, or its first child is an element.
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

}
