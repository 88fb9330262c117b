/*
 * Collects one bill entry (dealer, bill number, date, total and a part amount) and up to three
 * photos of the bill, then uploads them as a PDF. onCreate reads preference values and the static
 * Props flags to set the allowed date window and the reply type, fills the dealer list, and starts
 * a version check; under the P, J and F flags it also starts a quiz fetch. Each photo tap records
 * its slot in count, and the camera result, the file names and the preview all follow that shared
 * field. Submit validates the form; ProcessSendInvoice then checks for a duplicate, builds the PDF
 * from image1 to image3 through createPDF and manipulatePdf, and passes the static pdfpath to
 * send.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
 * listener, and the picked date arrives in onDateSet. layout(), home(), checkDup() and send() are
 * protected hooks. The success path restarts getClass(), so a subclass that overrides these hooks
 * comes back to its own screen after a bill is sent.
 */
public class InvEntryActivitySE extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener {

    /**
     * Request code for the system camera intent started by captureImage; onActivityResult uses it
     * to tell that result apart from CAPTURE_MEDIA.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * invoice shows slot 1, invoice1 slot 2 and invoice2 slot 3. invoice1 and invoice2 are also
     * the tap targets for slots 2 and 3, and each is made visible once the slot before it has a
     * photo.
     */
    private ImageView invoice, invoice1, invoice2;
    private RelativeLayout capture;
    private EditText invoiceId, invoiceAmount, parryAmount, invoiceDate;
    private Button submitButton,last10inv;
    /**
     * Full-size photos for slots 1 to 3. Only the system camera branch of onActivityResult fills
     * them. The CAPTURE_MEDIA and compress paths show a preview but leave these fields untouched,
     * and createPDF adds only the ones that are not null.
     */
    Bitmap image1=null,image2=null,image3=null;
    private TextView parryAmounthead;
    /**
     * JPEG bytes of the latest photo. compressImage writes them at quality 70, and the
     * ProcessImageCompress fallback writes them at quality 100.
     */
    private byte[] imageBytes;
    private ProgressBar progress;
    private Spinner spinner;
    /**
     * type is chosen once in onCreate from Props.Flag1 and Props.MainFlag.
     * ProcessSendInvoice.onPostExecute reads it to decide whether a reply may carry a scratch
     * card.
     */
    protected String selectedItem, type, mobno;
    private SharedPreferences userPrefer;
    /**
     * Maps a spinner position to a dealer code. Position 0 holds the placeholder text, so code
     * that reads position 0 without checking gets "Select Dealer" as the dealer.
     */
    private HashMap<Integer, String> dealerMap;
    /**
     * lastInvoice is the width in days of the accepted date window, and viewInvoice is the count
     * shown on the report button. Both come from string preferences through Integer.parseInt,
     * which throws on text that is not a number.
     */
    private int lastInvoice,viewInvoice;
    /**
     * Set to "true" by getData once a matching points entry has been shown.
     */
    String alertflag;
    private String uidgetpoints;
    TextView header;
    private String acceptInvoice;
    /**
     * When invImgCheck is "Y", a first-slot photo is required at submit. INVOICENO_REGEX serves as
     * both the input filter and the submit check for the bill number; its default allows letters,
     * digits, underscore, slash and hyphen.
     */
    private String invImgCheck, INVOICENO_REGEX;
    ScrollView sv;
    private String mhflag;

    Uri imageUri;
    /**
     * Static, so every instance of this activity and its subclasses share it. createPDF sets it to
     * the plain PDF, manipulatePdf then replaces it with the compressed copy, and
     * ProcessSendInvoice reads it when sending.
     */
    private static String pdfpath;
    /**
     * Slot (1 to 3) of the last photo tap. onActivityResult, the async image tasks and
     * getOutputMediaFileUri read it after the camera returns, so it must still hold the tapped
     * slot at that point.
     */
    private int count;
    /**
     * Request code for the in-app camera configured through AnncaConfiguration. Its result carries
     * a file path, which ProcessImageSave copies.
     */
    private static final int CAPTURE_MEDIA = 368;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // layout() is a hook. The layout it returns must contain every id looked up below;
        // otherwise findViewById returns null and the setup calls that follow throw.
        setContentView(layout());

       // The version check runs in the background. If it finds a different version, its
       // onPostExecute finishes this activity, possibly after the form is already on screen.
       checkVersion();

        spinner = (Spinner) findViewById(R.id.spin_dealer);
        header = (TextView)findViewById(R.id.header);
        sv = (ScrollView)findViewById(R.id.sv);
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
        last10inv = (Button) findViewById(R.id.view_button);

        // Per-user settings, ids, date limits and the dealer list are all read from this one
        // private preferences file.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        dealerMap = new HashMap<Integer, String>();
        dealerMap.put(0, "Select Dealer");
        uidgetpoints = userPrefer.getString(Props.UID,"");
        Log.d("uid", "onCreate: "+uidgetpoints);
        viewInvoice = Integer.parseInt(userPrefer.getString(Props.INV_VIEW_COUNT,"10"));

        mhflag = userPrefer.getString(Props.MH,"");

        ImageView noti=(ImageView)findViewById(R.id.noti);

        // The bell icon returns to home(). CLEAR_TOP with SINGLE_TOP reuses an existing instance
        // of that screen on the back stack and drops whatever sits above it, and finish() removes
        // this form as well.
        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(),home());
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(in);
                finish();
            }
        });


        // Sets the date window by flag. P, J and F also start their quiz fetch, and each flag
        // reads its own preference keys. Under P with CBcheck "Y", the window is fixed at 1000
        // days from a fixed start date. For any other MainFlag, lastInvoice stays 0 and
        // acceptInvoice stays null unless the type block below sets them.
        if (Props.MainFlag.equalsIgnoreCase("P")) {
            GetQuesP();
            if (Props.CBcheck.equalsIgnoreCase("Y")) {
                lastInvoice = 1000;
                acceptInvoice = "19-01-2022";
            }
            else {
                lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS, "30"));
                acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE, "19-01-2017");
            }
        } else if (Props.MainFlag.equalsIgnoreCase("C")) {
            lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS, "30"));
            acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE, "19-01-2017");
        } else if (Props.MainFlag.equalsIgnoreCase("J")) {
            GetQuesJp();
            lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_JP, "30"));
            acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_JP, "19-01-2017");
        }else if (Props.MainFlag.equalsIgnoreCase("F")) {

            GetQues();
            lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_FIT, "30"));
            acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_FIT, "19-01-2017");
        }
        invImgCheck = userPrefer.getString(Props.INV_IMG_CHECK, "Y");
        INVOICENO_REGEX = userPrefer.getString(Props.INVNO_REGEX, "^[A-Za-z0-9_/-]*$");
        mobno = userPrefer.getString(Props.MOBILENO, "");

        // Example: an INV_VIEW_COUNT of "5" labels the button "To View Last 5 Invoices".
        last10inv.setText("To View Last "+viewInvoice+" Invoices");

        // Index 0 is the placeholder and matches dealerMap key 0, so spinner positions and map
        // keys line up one to one.
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Select Dealer");

        // Keeps only dealers whose Type matches the flag; C reads P entries. Example: entries
        // typed P, J, P and named A, X, B, under MainFlag C, give the list placeholder, A, B, with
        // map keys 1 and 2 holding the codes of A and B. A parse error stops the loop but keeps
        // the entries added so far. An empty preference fails to parse, which leaves only the
        // placeholder.
        String dealjson = userPrefer.getString(Props.DEAL_JARRAY, "");
        try {
            JSONArray dealJArry = new JSONArray(dealjson);
            int index = 0;
            for (int i = 0; i < dealJArry.length(); i++) {
                JSONObject jo = dealJArry.getJSONObject(i);
                String flag = "";
                if (Props.MainFlag.equalsIgnoreCase("C")) {
                    flag = "P";
                } else {
                    flag = Props.MainFlag;
                }
                Log.e("Flag", flag);
                if (jo.getString("Type").equalsIgnoreCase(flag)) {
                    index = index + 1;
                    spinnerArray.add(jo.getString("Name"));
                    dealerMap.put(index, jo.getString("Code"));
                }

                Log.e("dealerMap", dealerMap.toString());
            }
        } catch (Exception e) {
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
        spinner.setFocusable(true);
        spinner.setFocusableInTouchMode(true);
        spinner.requestFocus();


        // Each photo tap records its slot before calling captureImage, which builds the file name
        // from that slot.
        capture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                count=1;
                captureImage();
            }
        });
        invoice1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                count=2;
                captureImage();
            }
        });
        invoice2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                count=3;
                captureImage();
            }
        });

        // Sets the static Props.reject and Props.seFlag before opening InvReportActivity. This
        // activity is not finished, so pressing back returns to the form.
        last10inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Props.reject = "no";
                Props.seFlag = "yes";
                Intent i = new Intent(getApplicationContext(), InvReportActivity.class);
                startActivity(i);
            }
        });


        // Picks type and, in the R case, switches the date window to the TAPS keys, overwriting
        // the values set above. Only a Flag1 of "utsav" gives P. With MainFlag P and Flag1 null,
        // empty or any other text, the result is R. Example: MainFlag P with Flag1 null gives type
        // R and takes the window from INV_LAST_DAYS_TAPS.
        if (Props.Flag1 == null) {
            if (Props.MainFlag.equalsIgnoreCase("J")) {
                type = "J";

            }
            else if (Props.MainFlag.equalsIgnoreCase("C")) {
                type = "C";

            }
            else if (Props.MainFlag.equalsIgnoreCase("F")) {
                type = "F";
            } else {
                type = "R";
                lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_TAPS, "30"));
                acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_TAPS, "19-01-2017");

            }
        }
        else if (Props.Flag1.equalsIgnoreCase("")) {
            if (Props.MainFlag.equalsIgnoreCase("J")) {
                type = "J";

            }
            else if (Props.MainFlag.equalsIgnoreCase("C")) {
                type = "C";

            }
            else if (Props.MainFlag.equalsIgnoreCase("F")) {
                type = "F";
            } else {
                type = "R";
                lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_TAPS, "30"));
                acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_TAPS, "19-01-2017");
            }
        }
        else if (Props.Flag1.equalsIgnoreCase("utsav")) {
            if (mhflag.trim().equalsIgnoreCase("Y")){
             type = "P";
            }
            else {
                type = "P";
            }
        }
        else{
        if (Props.MainFlag.equalsIgnoreCase("J")) {
            type = "J";

        }
        else if (Props.MainFlag.equalsIgnoreCase("C")) {
            type = "C";

        }
        else if (Props.MainFlag.equalsIgnoreCase("F")) {
            type = "F";
        } else {
            type = "R";
            lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_TAPS, "30"));
            acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_TAPS, "19-01-2017");

        }

    }


        // selectedItem keeps the dealer name. Submission and the file names read the position
        // through dealerMap instead.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                selectedItem = spinner.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {


            }

        });


        // The filter constructor compiles the stored pattern with Pattern.compile, which throws on
        // an invalid pattern; the catch then leaves the bill number field without a filter.
        try {
            invoiceId.setFilters(new InputFilter[]{new RegexInputFilter(INVOICENO_REGEX)});
        } catch (Exception e) {}

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Checks run in order and stop at the first failure: every field filled and a real
                // dealer chosen; the bill number matching INVOICENO_REGEX; a first-slot photo when
                // invImgCheck is "Y"; then both amounts numeric, with the part amount not above
                // the total. Example: a total of 500 and a part of 600 clears the part field.
                // Equal amounts pass, because only a < b is rejected.
                if (spinner.getSelectedItemPosition() == 0 || invoiceId.getText().toString().equals("") || invoiceDate.getText().toString().equals("") || invoiceAmount.getText().toString().equals("") || parryAmount.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please fill all the fields.", Toast.LENGTH_SHORT).show();
                } else {
                    if (!invoiceId.getText().toString().matches(INVOICENO_REGEX)) {
                        Toast.makeText(getApplicationContext(), "Bill Number alphanumeric,(_),(-) only allowed.", Toast.LENGTH_LONG).show();
                        invoiceId.requestFocus();
                    } else {
                        // Only slot 1 is checked, through its ImageView drawable. RegexInputFilter
                        // clears that drawable every time it accepts an edit to the bill number,
                        // so changing the number after taking the photo means taking the first
                        // photo again.
                        if (invoice.getDrawable() == null && invImgCheck.equalsIgnoreCase("Y")) {
                            Toast.makeText(getApplicationContext(), "Scanned Bill is missing ", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                double a = Double.parseDouble(invoiceAmount.getText().toString());
                                double b = Double.parseDouble(parryAmount.getText().toString());
                                if (a < b) {
                                    Toast toast = Toast
                                            .makeText(
                                                    getApplicationContext(),
                                                    "Parryware amount should not be greater than Invoice Amount",
                                                    Toast.LENGTH_LONG);
                                    toast.show();
                                    parryAmount.setText("");
                                    return;
                                }
                            } catch (Exception c) {
                                Toast toast = Toast
                                        .makeText(
                                                getApplicationContext(),
                                                "Amount is not valid", Toast.LENGTH_LONG);
                                toast.show();
                                invoiceAmount.setText("");
                                parryAmount.setText("");
                                return;
                            }
                            // Reached only after every check passes. The task reads the fields
                            // again when it is constructed.
                            SendInvoiceAsync();
                        }
                    }
                }
            }
        });

        // Leaving the total field copies its text into the part field and replaces anything typed
        // there, so the part amount defaults to the full total.
        invoiceAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasfocus) {
                if (!hasfocus) {
                    parryAmount.setText(invoiceAmount.getText().toString());

                }
            }
        });

        // Runs the same comparison as submit when the part field loses focus. It returns early
        // when either field is empty, so a half-filled form is not flagged.
        parryAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasfocus) {

                if (!hasfocus) {
                    if (invoiceAmount.getText().toString().equals("") || parryAmount.getText().toString().equals(""))
                        return;
                    else {
                        try {
                            double a = Double.parseDouble(invoiceAmount.getText().toString());
                            double b = Double.parseDouble(parryAmount.getText().toString());
                            if (a < b) {
                                Toast toast = Toast
                                        .makeText(
                                                getApplicationContext(),
                                                "Parryware amount should not be greater than Invoice Amount",
                                                Toast.LENGTH_LONG);
                                toast.show();
                                parryAmount.setText("");

                            }
                        } catch (Exception c) {
                            Toast toast = Toast
                                    .makeText(
                                            getApplicationContext(),
                                            "Amount is not valid", Toast.LENGTH_LONG);
                            toast.show();
                            invoiceAmount.setText("");
                            parryAmount.setText("");
                        }
                    }
                }

            }
        });


        // The picker opens on a click and also when the field gains focus, so focus from the
        // keyboard or from code opens it as well.
        invoiceDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                datePicker(v);
            }
        });

        invoiceDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    datePicker(v);
                } else {
                    // Validates typed or picked text when the field loses focus. The pattern
                    // checks only the shape. SimpleDateFormat is lenient by default, so an
                    // impossible day rolls over into the next month instead of failing. The cutoff
                    // keeps the current time of day: with lastInvoice 30, a date exactly 30 days
                    // back parses to midnight of that day, which is earlier than the cutoff, so it
                    // is cleared. The oldest accepted date is therefore 29 days back.
                    if (invoiceDate.getText().toString().matches("\\d{2}-\\d{2}-\\d{4}")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            Date inddte = sdf.parse(invoiceDate.getText().toString());
                            // Both checks run, so when the first one clears the field the second
                            // still tests the parsed date and can show a second toast. If
                            // acceptInvoice is null or cannot be parsed, the parse throws, the
                            // empty catch swallows it, and the date is kept without either check.
                            if (inddte.before(new SimpleDateFormat("dd-MM-yyyy").parse(acceptInvoice))) {
                                Toast.makeText(getApplicationContext(), "Invoice Date should be on or after " + acceptInvoice + " .", Toast.LENGTH_LONG).show();
                                invoiceDate.setText("");
                            }
                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.DAY_OF_MONTH, ((lastInvoice) * -1));

                            if (inddte.before(c.getTime())) {

                                Toast.makeText(getApplicationContext(), "Invoice Date should be within " + lastInvoice + " days only.", Toast.LENGTH_LONG).show();
                                invoiceDate.setText("");

                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Any text not shaped like dd-MM-yyyy is cleared with a toast, and that
                        // includes leaving the field empty.
                        Toast.makeText(getApplicationContext(), "Invalid date format", Toast.LENGTH_LONG).show();
                        invoiceDate.setText("");
                    }
                }
            }
        });


    }


    /**
     * Starts the P quiz fetch only when a network is connected. From HONEYCOMB on, the thread pool
     * executor lets it run alongside the version check instead of queueing behind it on the serial
     * executor.
     */
    private void GetQuesP() {
        if (isOnline(getApplicationContext())) {


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

                GetQuetionsP myTask = new GetQuetionsP();
                myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {

                GetQuetionsP myTask = new GetQuetionsP();
                myTask.execute();
            }
        } else {

            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as GetQuesP, for F, using GetQuetions and the PFUID key.
     */
    private void GetQues() {
        if (isOnline(getApplicationContext())) {


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

                GetQuetions myTask = new GetQuetions();
                myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {

                GetQuetions myTask = new GetQuetions();
                myTask.execute();
            }
        } else {

            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern for J, using GetQuetionsJp and the JPUID key.
     */
    private void GetQuesJp() {
        if (isOnline(getApplicationContext())) {


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

                GetQuetionsJp myTask = new GetQuetionsJp();
                myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {

                GetQuetionsJp myTask = new GetQuetionsJp();
                myTask.execute();
            }
        } else {

            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches points per bill type with a Volley GET that carries a Basic Authorization header. It
     * shows one dialog for each entry whose invoiceType matches the current flag; P with
     * Props.Flag "taps" looks for T instead. A reply that is not an array, a missing field and a
     * network error all end in the same "could not be found" dialog.
     */
    private void getData() {
        Log.e("getData","getData");
        RequestQueue queue = Volley.newRequestQueue(this);
        String url ="https://www.api.example/server_api/retailerPointsInvoiceTypeWise/uid/" +"RT000000";
        Log.d("url", "getData: "+url);
         final String com = "Basic "
                + Base64.encodeToString(
                String.format("%s:%s", "<API_USERNAME>", "<API_PASSWORD>").getBytes(), Base64.DEFAULT);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            Log.e("giftjason", response);

                            JSONArray j = new JSONArray(response);
                            for (int i = 0; i< j.length(); i++) {


                                JSONObject object = j.getJSONObject(i);
                                String flag1 = "";
                                // Example: MainFlag P with Flag "taps" matches entries typed T,
                                // while MainFlag J matches entries typed J.
                                if (Props.MainFlag.equalsIgnoreCase("P")) {

                                    if (Props.Flag.equalsIgnoreCase("taps")) {
                                        flag1 = "T";
                                    } else {
                                        flag1 = Props.MainFlag;
                                    }
                                } else {
                                    flag1 = Props.MainFlag;
                                }
                                if(object.getString("invoiceType").equalsIgnoreCase(flag1)) {

                                    AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(InvEntryActivitySE.this);
                                    alertDialogBuilder1.setMessage("Total Points: " + object.getString("totalPoints") + "\n    (Base: "+object.getString("totalBase") +
                                                    "  Bonus: "+object.getString("totalBonus") + ")\n"+"" +
                                                    "Redeemed points : " + object.getString("totalPointRedeemed")+"\n" +
                                                    "Balance points: " + object.getString("totalBalance")+"\n" +
                                                    "Points Updated on : "+object.getString("bonusUpdatedAt")+"\n")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alertDialog1 = alertDialogBuilder1.create();
                                    alertDialog1.setTitle("Points !!!");
                                    alertDialog1.show();

                                    alertflag = "true";
                                }
                            }
                            // If no entry has matched in this instance, alertflag is still null,
                            // so this call throws and the catch below shows the same not-found
                            // dialog.
                            if (alertflag.equalsIgnoreCase("true")){}else{
                                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(InvEntryActivitySE.this);
                                alertDialogBuilder1.setMessage("Retailer points could not be found").setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alertDialog1 = alertDialogBuilder1.create();
                                alertDialog1.setTitle("Points !!!");
                                alertDialog1.show();
                            }
                        }catch (Exception e){
                            AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(InvEntryActivitySE.this);
                            alertDialogBuilder1.setMessage("Retailer points could not be found").setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alertDialog1 = alertDialogBuilder1.create();
                            alertDialog1.setTitle("Points !!!");
                            alertDialog1.show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(InvEntryActivitySE.this);
                alertDialogBuilder1.setMessage("Retailer points could not be found").setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog1 = alertDialogBuilder1.create();
                alertDialog1.setTitle("Points !!!");
                alertDialog1.show();
            }
        }) {
            // Volley calls this for each attempt; the Authorization value is built once above and
            // reused every time.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Authorization",  com);

                return params;
            }

        };

        // A 6000 ms timeout, zero retries and a backoff multiplier of 1 give a single attempt,
        // which reaches the error listener after about six seconds without a reply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(6 * 1000, 0, 1));
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Starts ProcessUpdating only when online. Offline, no check is made and the form stays
     * usable.
     */
    private void checkVersion() {
        if (isOnline(getApplicationContext())) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                ProcessUpdating myTask = new ProcessUpdating();
                myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                ProcessUpdating myTask = new ProcessUpdating();
                myTask.execute();
            }
        }
    }

    /**
     * The four text fields must be filled first because they make up the file name. The dealer is
     * not checked here, so position 0 puts the placeholder text into the name. Without camera
     * permission the method returns with no message and no permission request. Example: dealer
     * code D1, uid U9, bill number A/7, date text T and slot 2 give D1_U9_A_7_T_1.jpg. Slashes
     * become underscores so the number cannot add directories.
     */
    private void captureImage() {
        if (invoiceId.getText().toString().equals("")
                || invoiceDate.getText().toString().equals("")
                || invoiceAmount.getText().toString().equals("")
                || parryAmount.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please fill all the fields.", Toast.LENGTH_SHORT).show();
        } else {

            AnncaConfiguration.Builder builder = new AnncaConfiguration.Builder(this, CAPTURE_MEDIA);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            String dealer = null;
            String userId = null;
            String invoiceNo = null;
            String invoiceDate = null;

            if (count == 1) {
                dealer = dealerMap.get(spinner.getSelectedItemPosition());
                userId = userPrefer.getString(Props.UID, "");
                invoiceNo = invoiceId.getText().toString().replaceAll("/","_");
                invoiceDate = this.invoiceDate.getText().toString();
            } else if (count == 2) {
                dealer = dealerMap.get(spinner.getSelectedItemPosition());
                userId = userPrefer.getString(Props.UID, "");
                invoiceNo = invoiceId.getText().toString().replaceAll("/","_");
                invoiceDate = this.invoiceDate.getText().toString()+"_1";
            } else if (count == 3) {
                dealer = dealerMap.get(spinner.getSelectedItemPosition());
                userId = userPrefer.getString(Props.UID, "");
                invoiceNo = invoiceId.getText().toString().replaceAll("/","_");
                invoiceDate = this.invoiceDate.getText().toString()+"_2";
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The camera app writes the full image to this content Uri. The authority string must
            // match a FileProvider declared for the app, and the file must lie in a directory that
            // provider shares; otherwise getUriForFile throws.
            imageUri = FileProvider.getUriForFile(this,
                    "com.quasavo.parryreward.provider",
                    getOutputMediaFile(this, dealer, userId, invoiceNo, invoiceDate));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            // The image arrives in the file rather than in the result Intent, so onActivityResult
            // reads it back through the saved imageUri.
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    /**
     * Returns the file path from the last row of a query over shared external images in default
     * order; ProcessImageCompress treats it as the newest photo. A null cursor or an empty result
     * makes this throw.
     */
    public String getOriginalImagePath() {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  projection, null,null, null);
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToLast();
        String path = cursor.getString(column_index_data);

        return path;
    }

    /**
     * Routes results by request code. For the system camera, the full bitmap is decoded from
     * imageUri into the slot given by count, and the next slot's view is shown. imageUri lives
     * only in this instance, so if it is null the exception is caught and logged and the slot
     * stays empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    Log.e("URI", imageUri.toString());
                    if(count == 1) {
                        image1 = MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri);
                        invoice.setImageBitmap(image1);
                        invoice1.setVisibility(View.VISIBLE);
                    }else if(count == 2) {
                        image2 = MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri);
                        invoice1.setImageBitmap(image2);
                        invoice2.setVisibility(View.VISIBLE);
                    }else if(count == 3) {
                        image3 = MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri);
                        invoice2.setImageBitmap(image3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "User cancelled image capture",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image",
                        Toast.LENGTH_SHORT).show();
            }
        } else    if (requestCode == CAPTURE_MEDIA) {
            if (resultCode == RESULT_OK) {
                 setImageSaveAsync(data.getStringExtra("io.memfis19.annca.camera_video_file_path"));
            }
        }
    }

    /**
     * Shrinks a file in place. The bounds pass fills outWidth and outHeight, and the loop doubles
     * scale while both halved sizes stay at least 75. Example: reported bounds of 4000 by 3000
     * stop at scale 32, since 4000/32/2 is 62, so the decode comes out at about 125 by 93. The
     * result overwrites the file as JPEG quality 100, and any exception returns null.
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
            while(o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                    o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);

            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();

            // here i override the original image file
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);

            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Re-encodes the image at path: reads the bounds, decodes the pixels, redraws them, applies
     * the EXIF rotation, then writes JPEG quality 70 both to imageBytes and to the file named for
     * the current slot. The target size equals the image's own bounds, so calculateInSampleSize
     * returns 1 and the pixels are decoded at full size.
     */
    public File compressImage(String path) {
        String filePath = path;
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        // by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
        // you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        // the maximum size is the image's own size
        float maxHeight = options.outHeight;
        float maxWidth = options.outWidth;
        float imgRatio = actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

        // width and height values are set maintaining the aspect ratio of the image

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

        // setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

        // inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

        // this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            // load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // With the target size equal to the decoded size, both ratios are 1 and the bitmap is
        // drawn at offset 0 on a canvas of the same size.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        // check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // EXIF orientations 6, 3 and 8 mean the stored pixels need a turn of 90, 180 or 270
            // degrees. Any other value, including the default 0, leaves the matrix as identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);

            } else if (orientation == 3) {
                matrix.postRotate(180);

            } else if (orientation == 8) {
                matrix.postRotate(270);

            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failure while compressing here is swallowed, and imageBytes keeps its previous value.
        try{
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG,70,stream);
            imageBytes = stream.toByteArray();
        }catch(Exception e){}
        FileOutputStream out = null;
        // The output name follows count, so the slot tapped last decides which capture file is
        // overwritten.
        File filename = getOutputMediaFileUri();
        try {
            out = new FileOutputStream(filename);

            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return filename;
    }

    /**
     * Takes the smaller of the rounded height and width ratios, then increments it until the
     * sampled pixel count is at most twice the requested area. Example: 4000 by 3000 against 1000
     * by 1000 gives ratios 3 and 4, so 3. Then 12,000,000 / 9 is about 1,333,333, which is under
     * the cap of 2,000,000, so 3 is returned.
     */
    public int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight){
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Builds the same slot-based name as captureImage from the current form values. If count is
     * still 0, every part is null, and string concatenation yields null_null_null_null.jpg.
     */
    public File getOutputMediaFileUri() {
        String dealer = null;
        String userId = null;
        String invoiceNo = null;
        String invoiceDate = null;

        if (count == 1) {
            dealer = dealerMap.get(spinner.getSelectedItemPosition());
            userId = userPrefer.getString(Props.UID, "");
            invoiceNo = invoiceId.getText().toString().replaceAll("/","_");
            invoiceDate = this.invoiceDate.getText().toString();
        } else if (count == 2) {
            dealer = dealerMap.get(spinner.getSelectedItemPosition());
            userId = userPrefer.getString(Props.UID, "");
            invoiceNo = invoiceId.getText().toString().replaceAll("/","_");
            invoiceDate = this.invoiceDate.getText().toString()+"_1";
        } else if (count == 3) {
            dealer = dealerMap.get(spinner.getSelectedItemPosition());
            userId = userPrefer.getString(Props.UID, "");
            invoiceNo = invoiceId.getText().toString().replaceAll("/","_");
            invoiceDate = this.invoiceDate.getText().toString()+"_2";
        }

        return getOutputMediaFile(getApplicationContext(), dealer, userId, invoiceNo, invoiceDate);
    }

    /**
     * Always uses slot 1, whatever count holds. ProcessSendInvoice uses it to test that a first
     * photo file exists.
     */
    public File getOutputMediaFileUri1() {
        String dealer = dealerMap.get(spinner.getSelectedItemPosition());
        String userId = userPrefer.getString(Props.UID, "");
        String invoiceNo = invoiceId.getText().toString().replaceAll("/","_");
        String invoiceDate = this.invoiceDate.getText().toString();

        return getOutputMediaFile(getApplicationContext(), dealer, userId, invoiceNo, invoiceDate);
    }

    /**
     * Always uses slot 2, adding the _1 suffix to the date part.
     */
    public File getOutputMediaFileUri2(){
        String dealer = dealerMap.get(spinner.getSelectedItemPosition());
        String userId = userPrefer.getString(Props.UID, "");
        String invoiceNo = invoiceId.getText().toString().replaceAll("/","_");
        String invoiceDate = this.invoiceDate.getText().toString()+"_1";

        return getOutputMediaFile(getApplicationContext(),dealer,userId,invoiceNo, invoiceDate);
    }

    /**
     * Always uses slot 3, adding the _2 suffix to the date part.
     */
    public File getOutputMediaFileUri3(){
        String dealer = dealerMap.get(spinner.getSelectedItemPosition());
        String userId = userPrefer.getString(Props.UID, "");
        String invoiceNo = invoiceId.getText().toString().replaceAll("/","_");
        String invoiceDate = this.invoiceDate.getText().toString()+"_2";
        return getOutputMediaFile(getApplicationContext(), dealer,userId,invoiceNo, invoiceDate);

    }

    /**
     * Rewrites every image stream in src as JPEG quality 50 and saves the result to dest. Objects
     * are visited by cross-reference number. Entries that are not streams, streams that are not
     * images, and images BitmapFactory cannot decode pass through unchanged. This uses the
     * PdfReader/PdfStamper API while createPDF uses the layout API, so the two methods share only
     * the file on disk.
     */
    public void manipulatePdf(String src, String dest) throws IOException, DocumentException {
        Log.d("manipulatePdf: ", "started !!!!");
        int xref = 0, n = 0;

        PdfReader reader = new PdfReader(src);
        xref = reader.getXrefSize();

        PdfObject object;
        PRStream stream;

        for(n=0;n<xref;n++) {

            object = reader.getPdfObject(n);

            if(object == null || !object.isStream())
                continue;

            stream = (PRStream)object;

            PdfObject pdfsubtype = stream.get(PdfName.SUBTYPE);
            System.out.println(stream.type());
            // Subtype is compared as text, so only streams whose Subtype is Image are rewritten;
            // form and content streams are left alone.
            if(pdfsubtype != null && pdfsubtype.toString().equals(PdfName.IMAGE.toString())) {

                PdfImageObject image = new PdfImageObject(stream);
                byte[] imgbyte = image.getImageAsBytes();
                Bitmap original = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
                // decodeByteArray returns null for encodings it cannot read, and those images keep
                // their original bytes. The others are drawn onto a new ARGB_8888 bitmap, and that
                // copy is what gets compressed.
                if (original != null) {
                    // re-encode the image as a JPEG at quality 50
                    Bitmap mutableBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mutableBitmap);
                    canvas.drawBitmap(original, 0, 0, null);
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bout);
                    // With compress set to false, the JPEG bytes are stored as given, and a Filter
                    // of DCTDecode tells readers to decode them as JPEG. The width and height in
                    // the stream dictionary are left alone; they still match, because the copy has
                    // the original bitmap's size.
                    stream.setData(bout.toByteArray(), false,PRStream.BEST_COMPRESSION);
                    stream.put(PdfName.FILTER, PdfName.DCTDECODE);
                    bout.close();
                }

            }

        }



        // The stamper writes the reader's modified objects to dest, and closing it completes the
        // file. The reader is closed afterwards.
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(dest));

        stamper.close();
        reader.close();

        // Set only after the stamper closes. If any step above throws, pdfpath keeps the
        // uncompressed file that createPDF stored.
        InvEntryActivitySE.pdfpath = dest;
        String dealer = dealerMap.get(spinner.getSelectedItemPosition());
        String userId = userPrefer.getString(Props.UID, "");
        String invoiceNo = invoiceId.getText().toString().replaceAll("/","_");
        String invoiceDate = this.invoiceDate.getText().toString();

        // Builds the expected output name only so that it can be logged when the file exists.
        File compImg = new File(getExternalFilesDir(null),dealer+userId+invoiceNo+invoiceDate+"comp.pdf");

        if(compImg.exists()){
            Log.d("file", "added !!!!!");
        }
    }

    /**
     * Reads the whole file at pdfpath into one array sized by its length, then logs it as Base64;
     * it also sets the static pdfpath. A missing file has length 0, so an empty array is logged
     * after the caught exception.
     */
    private void pdftobyte(String pdfpath) {
        InvEntryActivitySE.pdfpath = pdfpath;
        File f = new File(pdfpath);
        int size =(int)f.length();
        byte[]bytes= new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(f));
            buf.read(bytes,0,bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.e("pdftobyte", String.valueOf(Base64.encodeToString(bytes, Base64.NO_CLOSE)));
    }

    /*
     * returns the capture image
     */
    private static File getOutputMediaFile(Context context, String dealer, String userId, String invoiceNo, String invoiceDate) {

        // External sdcard location
        File mediaStorageDir = new File(String.valueOf(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES
                + File.separator + "ParryPartner")));


        // The directory comes from getExternalFilesDir for Pictures plus a subfolder. If external
        // storage is unavailable, that call returns null and String.valueOf turns it into a
        // relative directory named null. Only the name is built here; the camera or the copy step
        // creates the file.
        File mediaFile = new File(mediaStorageDir.getAbsolutePath() + File.separator
                + dealer + "_" + userId + "_" + invoiceNo + "_" + invoiceDate +  ".jpg");

        return mediaFile;
    }

    /**
     * Returns without writing a file when no slot holds a camera bitmap. Otherwise it writes an A4
     * PDF with 2-point margins, adding one image per filled slot in the order 1, 2, 3, each
     * encoded as JPEG quality 100. An image wider than it is tall is given a quarter turn (minus
     * pi over 2 radians) so it stands upright. It is called from
     * ProcessSendInvoice.doInBackground.
     */
    private void createPDF() {
        if (image1 == null && image2 == null && image3 == null) {
            return;
        }
        String dealer = dealerMap.get(spinner.getSelectedItemPosition());
        String userId = userPrefer.getString(Props.UID, "");
        String invoiceNo = invoiceId.getText().toString().replaceAll("/","_");
        String invoiceDate = this.invoiceDate.getText().toString();

        // Example: dealer D1, uid U9, number A_7 and date text T give D1U9A_7T.pdf in the app's
        // external files root. The parts are joined without separators, unlike the photo names.
        File img = new File(getExternalFilesDir(null),dealer+userId+invoiceNo+invoiceDate+".pdf");

        try {
            PdfWriter writer = new PdfWriter(img);

             PdfDocument pdf = new PdfDocument(writer);

             Document document = new Document(pdf);

             // The default page size is set before the first add, so every page is A4.
             pdf.setDefaultPageSize(PageSize.A4);

            document.setMargins(2f,2f,2f,2f);

            if (image1 !=null) {
                // The bitmap is encoded to JPEG bytes first, because ImageDataFactory.create takes
                // encoded image bytes rather than an Android Bitmap.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image1.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                ImageData data = ImageDataFactory.create(stream.toByteArray());

                Image image = new Image(data);
                float h = image.getImageHeight();
                float w =image.getImageWidth();
                Log.d("height width",h+"*"+w);
                if(w > h) {
                    image.setRotationAngle(-1.5708);
                }

                document.add(image);
           }
            if (image2 !=null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image2.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                ImageData data = ImageDataFactory.create(stream.toByteArray());

                Image image = new Image(data);
                float h = image.getImageHeight();
                float w =image.getImageWidth();
                Log.d("height width",h+"*"+w);
                if(w > h) {
                    image.setRotationAngle(-1.5708);
                }

                document.add(image);
            }
            if (image3 !=null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image3.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                ImageData data = ImageDataFactory.create(stream.toByteArray());

                Image image = new Image(data);
                float h = image.getImageHeight();
                float w =image.getImageWidth();
                Log.d("height width",h+"*"+w);
                if(w > h) {
                    image.setRotationAngle(-1.5708);
                }

                document.add(image);
            }


            // Closing the document also closes the PdfDocument and the writer, so the file is
            // complete before manipulatePdf reads it.
            document.close();

            Log.d("createPDF", "createPDF: "+img.getAbsoluteFile().toString());

            // Stored before compression, so a PDF is still available to send if manipulatePdf
            // fails.
            pdfpath = img.getAbsolutePath();

            // The compressed copy sits next to the original, with comp added before the extension;
            // manipulatePdf moves pdfpath to it on success.
            File py = new File(getExternalFilesDir(null),dealer+userId+invoiceNo+invoiceDate+"comp.pdf");

            try {
                manipulatePdf(img.getAbsolutePath(), py.getAbsolutePath());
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
     * Hook for subclasses that reuse this logic with another layout; that layout must still
     * contain every id bound in onCreate.
     */
    protected int layout() {
        return R.layout.invoice_entry_se;
    }

    /**
     * Screen opened by the bell icon; subclasses can return a different one.
     */
    protected Class<?> home() {
        return MenuItemUtsav.class;
    }

    /**
     * Duplicate check that returns text. ProcessSendInvoice treats a trimmed "false", in any
     * letter case, as not a duplicate. This version ignores total and passes an empty string as
     * the second argument.
     */
    protected String checkDup(String uid, String invoiceNo, String invoiceDate, String total) {
        return UserFunctions.checkDupInvoice(uid, "", invoiceNo, invoiceDate);
    }

    /** Uploads the bill; path is the PDF, or null to send without one. */
    protected String send(String uid, String dealer, String city, String mobileNo, String invoiceNo,
                          String invoiceDate, String total, String pwAmount, String deviceId, String path) {
        // Both branches pass the same fixed "E" and single-space arguments. The only difference is
        // the trailing path argument, which the null case leaves out by calling the shorter
        // overload.
        if (path == null)
            return UserFunctions.sendInvoiceSE(uid, dealer, city, mobileNo, invoiceNo, invoiceDate,
                    total, pwAmount, deviceId, "E", " ");
        return UserFunctions.sendInvoiceSE(uid, dealer, city, mobileNo, invoiceNo, invoiceDate,
                total, pwAmount, deviceId, "E", " ", path);
    }

    /**
     * A new task is built on each submit, and its constructor reads the form fields at that
     * moment, so later edits do not reach that send. Offline, the user sees a toast and nothing is
     * sent.
     */
    private void SendInvoiceAsync() {
        if (isOnline(getApplicationContext())) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                ProcessSendInvoice myTask = new ProcessSendInvoice();
                myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                ProcessSendInvoice myTask = new ProcessSendInvoice();
                myTask.execute();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    "No data connection is available.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps ProcessImageCompress with the given fallback bitmap, using the parallel executor from
     * HONEYCOMB on.
     */
    private void setImageCompressAsync(Bitmap btm) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ProcessImageCompress myTask = new ProcessImageCompress(btm);
            myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            ProcessImageCompress myTask = new ProcessImageCompress(btm);
            myTask.execute();
        }
    }

    /**
     * Starts ProcessImageSave for the path returned by the in-app camera, using the parallel
     * executor from HONEYCOMB on.
     */
    private void setImageSaveAsync(String path) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ProcessImageSave myTask = new ProcessImageSave(path);
            myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ProcessImageSave myTask = new ProcessImageSave(path);
            myTask.execute();
        }
    }

    /**
     * Returns true as soon as any known network reports CONNECTED; a null manager or a null list
     * gives false. A connected network does not mean the server can be reached, so callers still
     * handle request failures.
     */
    private boolean isOnline(Context applicationContext) {
        ConnectivityManager connMgr = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo nwInfo[] = connMgr.getAllNetworkInfo();
            if (nwInfo != null) {
                for (int i = 0; i < nwInfo.length; i++) {
                    NetworkInfo.State st = nwInfo[i].getState();
                    if (st == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * The date limits reach the fragment through the static Share fields, which are set before
     * show so that onCreateDialog reads the current values.
     */
    public void datePicker(View view) {
        Share.acceptint = acceptInvoice;
        Share.Lastin = lastInvoice;
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "fragment");
    }

    /**
     * Formats the date with dd-MM-yyyy, the same pattern the focus-loss check parses, so a picked
     * date passes its shape test.
     */
    private void setDate(final Calendar calendar) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        final EditText editText = (EditText) findViewById(R.id.invoice_date);
        editText.setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, and GregorianCalendar also takes zero-based months, so
        // the value is passed unchanged.
        setDate(new GregorianCalendar(year, month, dayOfMonth));
    }

    /**
     * Starts ProcessGetPoints when a network is connected; otherwise it shows a toast.
     */
    private void getPoints() {
        if (isOnline(getApplicationContext())) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                ProcessGetPoints myTask = new ProcessGetPoints();
                myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                ProcessGetPoints myTask = new ProcessGetPoints();
                myTask.execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the picker's bounds. The minimum is the later of Share.acceptint and today minus
     * (Share.Lastin - 1) days, and the maximum is now. Example: a Lastin of 30 with an accept date
     * long past sets the minimum 29 days back, matching what the focus-loss check accepts. A null
     * or unparsable accept date leaves only the maximum set.
     */
    public static class DatePickerFragment extends DialogFragment {
        String curdte;
        SharedPreferences userPrefer;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The host activity must implement OnDateSetListener, or this cast throws
            // ClassCastException.
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                try {
                    Date date = new SimpleDateFormat("dd-MM-yyyy")
                            .parse(Share.acceptint);
                    // curdte holds Date.toString() of the accept date, not the picked date.
                    curdte = String.valueOf(date);
                    Calendar d = Calendar.getInstance();
                    d.add(Calendar.DAY_OF_MONTH, (Share.Lastin - 1) * -1);
                    if (date.before(d.getTime())) {
                        datePickerDialog.getDatePicker().setMinDate(
                                d.getTimeInMillis());
                    } else {
                        datePickerDialog.getDatePicker().setMinDate(
                                date.getTime());
                    }

                } catch (Exception c) {
                }
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
            return datePickerDialog;
        }

        public String getSelectedDate() {
            return curdte;
        }


    }

    /**
     * Sends the form in the background. The field initializers and the constructor read the views
     * and preferences on the main thread when the task is built. dealer comes through dealerMap by
     * spinner position, and invoice_no is the raw text with slashes kept, unlike the file names.
     */
    private class ProcessSendInvoice extends AsyncTask<String, String, String> {
        private int progressBarStatus = 0;

        private Handler progressBarHandler;
        private String uid, invoice_date, total, parry_Amount, dealer = dealerMap
                .get(spinner.getSelectedItemPosition()),
                invoice_no = invoiceId.getText().toString();
        private String city, mobilenum, deviceId;
        String card;
        Random random;

        ProgressDialog progressBar;

        public ProcessSendInvoice() {
            // uid is set only for P, C, J and F. For any other MainFlag it stays null.
            if (Props.MainFlag.equalsIgnoreCase("P") || Props.MainFlag.equalsIgnoreCase("C")) {
                uid = userPrefer.getString(Props.UID, "");
            } else if (Props.MainFlag.equalsIgnoreCase("J")) {
                uid = userPrefer.getString(Props.JPUID, "");
            } else if (Props.MainFlag.equalsIgnoreCase("F")) {
                uid = userPrefer.getString(Props.PFUID, "");
            }

            // City, mobile number and device id come from preferences; the date and amounts are
            // taken from the views exactly as typed.
            city = userPrefer.getString(Props.CITY, "");
            mobilenum = userPrefer.getString(Props.MOBILENO, "");
            invoice_date = invoiceDate.getText().toString();
            total = invoiceAmount.getText().toString();
            parry_Amount = parryAmount.getText().toString();
            deviceId = userPrefer.getString(Props.DEVICEID, "");
            random = new Random();
            progressBarHandler = new Handler();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar = new ProgressDialog(InvEntryActivitySE.this);
            progressBar.setCancelable(false);
            progressBar.setMessage("Sending Invoice ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The bar's percentages are simulated: a random start of 0 to 19 here, 40 to 69 after
            // the duplicate check, 70 to 89 on completion, plus a slow climb driven by
            // onProgressUpdate. None of them measure the upload.
            progressBar.setProgress(random.nextInt(20) + 0);
            progressBar.setMax(100);
            progressBar.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            // Publishing progress makes onProgressUpdate run on the main thread, and that starts
            // the thread that moves the bar.
            publishProgress("Please Wait...");
            String result, invcheck;
            // With CBcheck "Y", the duplicate check is skipped and the entry counts as new.
            if (Props.CBcheck.equalsIgnoreCase("Y")) {
                invcheck = "false";
            } else {
                invcheck = checkDup(uid, invoice_no, invoice_date, total);
            }
            // The PDF is built before the duplicate result is checked, so it is written even for a
            // rejected invoice. It must run before send because it sets the pdfpath that
            // call reads.
            createPDF();
            if (invcheck.trim().equalsIgnoreCase("false")) {
                progressBar.setProgress(random.nextInt(30) + 40);
                // The check uses the first slot's capture file, whichever slot was tapped last.
                // With no file, the invoice goes without an attachment only when invImgCheck is
                // "N".
                if (getOutputMediaFileUri1()!= null && getOutputMediaFileUri1().exists())
                    result = send(uid, dealer, city,
                            mobilenum, invoice_no, invoice_date, total,
                            parry_Amount, deviceId, pdfpath);
                else {
                    if (invImgCheck.equalsIgnoreCase("N")) {
                        result = send(uid, dealer, city,
                                mobilenum, invoice_no, invoice_date, total,
                                parry_Amount, deviceId, null);
                    } else
                        result = "Please Capture the Bill and Try again";
                }
            } else {
                result = "Duplicate Invoice.Entry not allowed";
            }

            // Trimming here means the string comparisons in onPostExecute see the reply without
            // surrounding whitespace.
            return result.trim();
        }

        @Override
        protected void onPostExecute(String result1) {
            progressBar.setProgress(random.nextInt(20) + 70);
            JSONObject json = null;
            try {
                Log.d("Result", result1);
                if (result1.trim().equalsIgnoreCase(
                        "Duplicate Invoice.Entry not allowed"))
                    Toast.makeText(InvEntryActivitySE.this,
                            "Duplicate Invoice. Invoice already sent !!!",
                            Toast.LENGTH_SHORT).show();
                if (result1.trim().equalsIgnoreCase("EL"))
                    Toast.makeText(InvEntryActivitySE.this,
                            "Amount Limit Exceeded !", Toast.LENGTH_SHORT)
                            .show();
                // Plain-text replies such as the duplicate message or "EL" are not JSON. This line
                // throws for them and the catch below shows any other plain reply, so the duplicate
                // message and "EL" produce only the toasts above.
                json = new JSONObject(result1);

                // Only P and R replies are checked for DiGiCard, whose value is itself a JSON
                // string and is parsed a second time. gift, type and tokenid are required and
                // stored in Props for ScratchFull, and scheme defaults to "no scheme". The form
                // stays open until "Open now" is pressed, which opens ScratchFull and finishes
                // this screen.
                if (type.equalsIgnoreCase("P") || type.equalsIgnoreCase("R")) {
                    if (json.has("DiGiCard")) {
                        card = json.getString("DiGiCard");
                        JSONObject j1 = new JSONObject(card);
                        Props.gift = j1.getString("gift");
                        Props.TokenType = j1.getString("type");
                        Props.tokenid = j1.getString("tokenid");
                        if (j1.has("scheme")) {
                            Props.scheme = j1.getString("scheme");
                        } else
                            Props.scheme = "no scheme";
                        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
                                InvEntryActivitySE.this);
                        alertDialogBuilder1
                                .setMessage(
                                        "Congratulation !  You have won a scratch Card  !!!")
                                .setCancelable(true)
                                .setPositiveButton("Open now",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {

                                                Intent i = new Intent(
                                                        getApplicationContext(),
                                                        ScratchFull.class);
                                                startActivity(i);
                                                finish();
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog alertDialog1 = alertDialogBuilder1.create();
                        // show alert
                        alertDialog1.show();

                    } else if (json.getString("Status").startsWith("http://")
                            || json.getString("Status").equalsIgnoreCase("No image")) {
                        if (Props.MainFlag.equalsIgnoreCase("P")) {
                            Intent i = new Intent(getApplicationContext(),
                                    InvEntryActivitySE.this.getClass());
                            startActivity(i);
                            finish();
                        } else if (Props.MainFlag.equalsIgnoreCase("J")) {
                            Intent i = new Intent(getApplicationContext(),
                                    InvEntryActivitySE.this.getClass());
                            startActivity(i);
                            finish();
                        } else if (Props.MainFlag.equalsIgnoreCase("C")) {
                            Intent i = new Intent(getApplicationContext(),
                                    InvEntryActivitySE.this.getClass());
                            startActivity(i);
                            finish();
                        } else {
                            Intent i = new Intent(getApplicationContext(),
                                    InvEntryActivitySE.this.getClass());
                            startActivity(i);
                            finish();
                        }
                        Toast.makeText(getApplicationContext(),
                                "Invoice Sent Successfully.", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // Any other Status text is shown as it is.
                        Toast.makeText(getApplicationContext(),
                                "" + json.getString("Status"),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Types J, C and F skip the scratch-card check and go straight to the Status
                    // test. A Status other than success shows the whole reply rather than just the
                    // Status field.
                    if (json.getString("Status").startsWith("http://")
                            || json.getString("Status").equalsIgnoreCase("No image")) {
                        if (Props.MainFlag.equalsIgnoreCase("P")) {
                            Intent i = new Intent(getApplicationContext(),
                                    InvEntryActivitySE.this.getClass());
                            startActivity(i);
                            finish();
                        } else if (Props.MainFlag.equalsIgnoreCase("J")) {
                            Intent i = new Intent(getApplicationContext(),
                                    InvEntryActivitySE.this.getClass());
                            startActivity(i);
                            finish();
                        } else if (Props.MainFlag.equalsIgnoreCase("C")) {
                            Intent i = new Intent(getApplicationContext(),
                                    InvEntryActivitySE.this.getClass());
                            startActivity(i);
                            finish();
                        } else {
                            Intent i = new Intent(getApplicationContext(),
                                    InvEntryActivitySE.this.getClass());
                            startActivity(i);
                            finish();
                        }
                        Toast.makeText(getApplicationContext(),
                                "Invoice Sent Successfully.", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "" + result1, Toast.LENGTH_SHORT).show();

                    }
                }
            } catch (Exception e) {
                // Reached when the reply is not JSON or a field is missing. The raw reply is shown
                // only when parsing failed and the reply is neither of the two messages already
                // handled with their own toasts; a JSON reply that lacks Status shows nothing.
                if (json == null && !result1.equalsIgnoreCase("Duplicate Invoice.Entry not allowed")
                        && !result1.equalsIgnoreCase("EL")) {
                    Toast.makeText(getApplicationContext(),
                            "" + result1, Toast.LENGTH_SHORT).show();
                }
            }

            // The try covers all reply handling, so this dismissal runs on every path.
            if (progressBar != null && progressBar.isShowing())
                progressBar.dismiss();
        }

        /**
         * Starts a thread that adds 1 to the bar every 2 seconds until it reaches 95.
         * random.nextInt(1) is always 0, so the step never changes. Example: starting at 45, the
         * bar reaches 95 after 50 steps, about 100 seconds. Each update is posted back through the
         * Handler made in the constructor, which belongs to the main thread.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();

            Thread thread = new Thread(new Runnable() {
                public void run() {
                    while (progressBarStatus < 95) {

                        progressBarStatus = progressBar.getProgress()
                                + (random.nextInt(1) + 1);

                        // Sleep to display the progress slowly
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Update the progress bar
                        progressBarHandler.post(new Runnable() {
                            public void run() {
                                progressBar.setProgress(progressBarStatus);
                            }
                        });
                    }
                }
            });

            // Start the lengthy operation in a background thread
            thread.start();
        }
    }

    /**
     * Fallback preview path. It finds the newest shared image, re-encodes it through compressImage
     * into the slot file, and shows it in the slot given by count. If that fails, it shows the
     * bitmap passed in and encodes that bitmap into imageBytes.
     */
    private class ProcessImageCompress extends AsyncTask<String, String, Boolean> {
        private String imageOriginalPath;
        private Bitmap thumbnail;
        File compressedImage;

        public ProcessImageCompress(Bitmap btm) {
            super();
            thumbnail = btm;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            // Queried in onPreExecute, so the lookup runs on the main thread before the background
            // work starts.
            imageOriginalPath = getOriginalImagePath();
        }

        @Override
        protected Boolean doInBackground(String... f_url) {
            try {
                if(imageOriginalPath!= null){
                    compressedImage = compressImage(imageOriginalPath);
                    // compressImage returns a File even when writing failed, so success is judged
                    // by whether the file exists.
                    if(compressedImage.exists()){
                        return true;
                    }else{
                        return false;
                    }
                } else {
                    return false;
                }

            } catch (Exception e) {
                return false;
            }
        }


        @Override
        protected void onPostExecute(Boolean result) {
            try{
                if(result){
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // Decoded with default options, so the slot shows the compressed file at its
                    // full resolution.
                    Bitmap bs = BitmapFactory.decodeFile(compressedImage.getAbsolutePath(), options);

                    if (count==1) {
                        invoice.setImageBitmap(bs);
                        invoice1.setVisibility(View.VISIBLE);
                    } else if(count==2) {
                        invoice1.setImageBitmap(bs);
                        invoice2.setVisibility(View.VISIBLE);
                    }else if(count==3) {
                        invoice2.setImageBitmap(bs);
                    }
                } else {
                    if(thumbnail != null){
                        if(count==1) {
                            invoice.setImageBitmap(thumbnail);
                            invoice1.setVisibility(View.VISIBLE);
                        } else if(count==2) {
                            invoice1.setImageBitmap(thumbnail);
                            invoice2.setVisibility(View.VISIBLE);
                        }else if(count==3) {
                            invoice2.setImageBitmap(thumbnail);
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        imageBytes = stream.toByteArray();
                    }
                }
            }catch(Exception e){}
            progress.setVisibility(View.GONE);
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
        }
    }

    /**
     * Copies the in-app camera file to the slot name from getOutputMediaFileUri through a 1 KB
     * buffer, deletes the source, and shows a preview. Any failure returns false, and
     * onPostExecute then only hides the spinner.
     */
    private class ProcessImageSave extends AsyncTask<String, String, Boolean> {
        private String imageOriginalPath;
        private File outfile;

        public ProcessImageSave(String path) {
            super();
            imageOriginalPath = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... f_url) {
            try {
                if (imageOriginalPath != null) {

                    try {
                        File in = new File(imageOriginalPath);

                        outfile = getOutputMediaFileUri();
                        FileInputStream fis = new FileInputStream(in);
                        FileOutputStream fos = new FileOutputStream(outfile);
                        int len;
                        byte[] buf = new byte[1024];
                        while ((len = fis.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                        }

                        fis.close();
                        fos.close();

                        // The source is deleted only after both streams close without an
                        // exception, so a failed copy leaves it in place.
                        if (in.exists())
                            in.delete();

                        return true;
                    } catch (IOException e) {

                        return false;
                    }
                    catch (Exception e) {

                        return false;
                    }
                } else {
                    return false;
                }

            } catch (Exception e) {
                return false;
            }
        }


        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    Bitmap bs = BitmapFactory.decodeFile(
                            outfile.getAbsolutePath(), options);

                    // Scaled to 812 by 600 whatever the aspect ratio, before the rotation; with
                    // EXIF orientation 6 or 8 the preview ends up 600 by 812.
                    bs = Bitmap.createScaledBitmap(bs, 812, 600, true);
                    try {
                        // EXIF is read from the copy, which holds the original bytes and therefore
                        // the original tags.
                        ExifInterface exif = new ExifInterface(
                                outfile.getAbsolutePath());
                        int orientation = exif
                                .getAttributeInt(
                                        ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_UNDEFINED);
                        Matrix matrix = new Matrix();
                        if (orientation == 6) {
                            matrix.postRotate(90);

                        } else if (orientation == 3) {
                            matrix.postRotate(180);

                        } else if (orientation == 8) {
                            matrix.postRotate(270);

                        }
                        bs = Bitmap.createBitmap(bs, 0, 0, bs.getWidth(),
                                bs.getHeight(), matrix, true);

                    } catch (IOException e) {

                        e.printStackTrace();

                    }

                    if (count==1) {
                        invoice.setImageBitmap(bs);
                        invoice1.setVisibility(View.VISIBLE);
                    } else if(count==2) {
                        invoice1.setImageBitmap(bs);
                        invoice2.setVisibility(View.VISIBLE);
                    }else if(count==3) {
                        invoice2.setImageBitmap(bs);
                    }

                }
            } catch (Exception e) {
            }

            progress.setVisibility(View.GONE);
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
        }
    }

    private class ProcessUpdating extends AsyncTask<String, String, String> {

        String curVersion,package_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The package name comes from a string resource and is read on the main thread before
            // the background lookup.
            package_name =  getResources().getString(
                    R.string.package_name);
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                // If that package is not installed, curVersion stays null, so any reply counts as
                // different and faces only the text checks.
                curVersion = getApplicationContext().getPackageManager()
                        .getPackageInfo(package_name, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String updver1 = UserFunctions.checkver("parrywareutsav", mobno);
            return updver1.trim();
        }

        @Override
        protected void onPostExecute(String updver) {
            if (!updver.equalsIgnoreCase(curVersion)) {
                if (updver.contains(".") && !updver.contains("www.") && !updver.contains("Try again ")) {

                    Log.e("version: ", "Not Current Version");
                    Intent dialogIntent = new Intent(InvEntryActivitySE.this,
                            UpdateActivity.class);

                    dialogIntent
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(dialogIntent);
                    finish();
                    try {
                        MyIndex myIndex = MyIndex.instance();
                        if (myIndex != null) {
                            myIndex.finish();

                        }
                    } catch (Exception e) {

                    }

                }
            } else {
                // When the versions match, the check only logs.
                if (!updver.equalsIgnoreCase("null")) {
                    Log.e("version: ", " Current Version");
                }
            }

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
        }
    }

    /**
     * Returns the node value of the first child of the first element named tag, or null when there
     * is no such element or it has no children. A text child gives its text, while an element
     * child gives null.
     */
    protected String getString(final String tag, final Element element) {
        final NodeList nodes = element.getElementsByTagName(tag);
        if (nodes != null && nodes.getLength() > 0) {
            final NodeList childNodes = nodes.item(0).getChildNodes();
            if (childNodes != null && childNodes.getLength() > 0) {
                return childNodes.item(0).getNodeValue();
            }
        }
        return null;
    }

    /**
     * Fetches points as XML and shows the earned, redeemed and balance values in a dialog. The
     * wait dialog is created in onProgressUpdate, which doInBackground triggers first, so it
     * exists by the time onPostExecute dismisses it.
     */
    private class ProcessGetPoints extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        private ProgressDialog vDialog;
        private String userId;

        public ProcessGetPoints() {
            userId = userPrefer.getString(Props.UID, "");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            publishProgress("Please Wait...");
            String result = UserFunctions.getPoints(userId);
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            // A null reply produces both a toast and a dialog.
            if (result == null) {
                Toast.makeText(getApplicationContext(),
                        "Retailer points could not be found", Toast.LENGTH_SHORT)
                        .show();
                try {
                    AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
                            InvEntryActivitySE.this);

                    alertDialogBuilder1.setMessage(
                            "Retailer points could not be found")
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alertDialog1 = alertDialogBuilder1.create();
                    alertDialog1.setTitle("Points!!!");
                    alertDialog1.show();
                } catch (Exception ex) {
                }
                vDialog.dismiss();
            } else {
                DocumentBuilderFactory dbf = DocumentBuilderFactory
                        .newInstance();
                // refuse document type declarations so no external entities are resolved
                try {
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                DocumentBuilder db = null;
                try {
                    db = dbf.newDocumentBuilder();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                org.w3c.dom.Document doc = null;
                try {
                    doc = db.parse(new InputSource(new StringReader(result)));
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Element elem = doc.getDocumentElement();

                // A root element that carries an item attribute is treated as having no points.
                if (elem.hasAttribute("item")) {
                    Toast.makeText(getApplicationContext(),
                            "Retailer points could not be found", Toast.LENGTH_SHORT)
                            .show();
                } else {

                    String total = getString("totalBaseBonusPoints", elem);
                    String redeem = getString("totalPointRedeemed", elem);
                    String balanc = getString("totalBalancePoints", elem);
                    String upddatetime = getString("bonusUpdatedAT", elem);
                    // The update stamp is split at its first space into date and time, and the
                    // time is cut at its first dot. Example: a stamp shaped DATE TIME.FRACTION
                    // shows DATE on one line and TIME on the next.
                    String[] date_time = upddatetime.split(" ");
                    String date1 = date_time[0];
                    String[] time1 = date_time[1].split("\\.");

                    String time = time1[0];

                    try {

                        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
                                InvEntryActivitySE.this);

                        alertDialogBuilder1
                                .setMessage(
                                        "           Earned         : "
                                                + total
                                                + "\n           Redeemed  : "
                                                + redeem
                                                + "\n           Balance       : "
                                                + balanc
                                                + "\n\nBonus updated on: "
                                                + date1 + "\n" + "                                  " + time)
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog alertDialog1 = alertDialogBuilder1.create();
                        alertDialog1.setTitle("Points !!!");
                        // show alert
                        alertDialog1.show();
                    } catch (Exception e) {

                    }
                }
                vDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvEntryActivitySE.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();

        }
    }

    /**
     * InputFilter for the bill number, built from INVOICENO_REGEX. The String constructor compiles
     * the pattern, so an invalid pattern throws PatternSyntaxException; a null Pattern throws
     * IllegalArgumentException.
     */
    public class RegexInputFilter implements InputFilter {

        private Pattern mPattern;

        public RegexInputFilter(String pattern) {

            this(Pattern.compile(pattern));
        }

        public RegexInputFilter(Pattern pattern) {

            if (pattern == null) {
                throw new IllegalArgumentException(
                        "RegexInputFilter requires a regex.");
            }
            mPattern = pattern;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Only the inserted text is tested, not the resulting field. On a mismatch, the
            // inserted characters that do not match the pattern on their own are dropped.
            if (!mPattern.matcher(source).matches()) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "Enter valid Character", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 250);
                toast.show();
                return TextFilters.keepMatching(mPattern, source, start, end);
            }
            // An accepted edit clears the first-slot preview, so with invImgCheck "Y" submit asks
            // for a new photo, whose file name carries the new number. A deletion arrives as empty
            // source text, which the default pattern matches, so deleting also clears the preview.
            // Returning null keeps the input unchanged.
            invoice.setImageDrawable(null);
            return null;
        }
    }

    /**
     * Fetches the P quiz for the UID user and opens DailyQuiz when there are questions. A reply
     * that is not JSON, or that lacks a Questions key, dismisses the wait dialog and stops there.
     */
    private class GetQuetionsP extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        private ProgressDialog vDialog;
        private String uid,userId;

        public GetQuetionsP() {

            uid = userPrefer.getString(Props.UID, "");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

        }

        @Override
        protected String doInBackground(String... f_url) {
            publishProgress("Please Wait...");
            String result = UserFunctions.getQ(uid).trim();
            return result;
        }


        @Override
        protected void onPostExecute(String result) {

            JSONObject js1 = null;
            String str = null;
            try {
                js1 = new JSONObject(result);
                str = js1.getString("Questions");

                if (str.equalsIgnoreCase(" ")) {
                } else {
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                vDialog.dismiss();
                return;
            }
            // The quiz opens unless the reply is not JSON, or is empty JSON or an empty
            // Questions list.
            if (result.trim().equalsIgnoreCase("{}")
                    || result.trim().equalsIgnoreCase("{\"Questions\":[]}")
                    || result.equalsIgnoreCase("Check Data Connection and Try Again Later")
                    || result.equalsIgnoreCase("null")) {
            } else {
                Intent i = new Intent(getApplicationContext(), DailyQuiz.class);
                startActivity(i);
            }

            vDialog.dismiss();
        }

        /**
         * Runs on the main thread from publishProgress, and the dialog shows the published text.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvEntryActivitySE.this);
            vDialog.setMessage(progress[0]);
            vDialog.show();
        }
    }

    /**
     * Same flow as GetQuetionsP, for J: the JPUID user, UserFunctions.getQjp and DailyQuizjp.
     */
    private class GetQuetionsJp extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        private ProgressDialog vDialog;
        private String pfuid,userId;

        public GetQuetionsJp() {

            pfuid = userPrefer.getString(Props.JPUID, "");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

        }

        @Override
        protected String doInBackground(String... f_url) {
            publishProgress("Please Wait...");
            String result = UserFunctions.getQjp(pfuid).trim();
            return result;
        }


        @Override
        protected void onPostExecute(String result) {

            JSONObject js1 = null;
            String str = null;
            try {
                js1 = new JSONObject(result);
                str = js1.getString("Questions");

                if (str.equalsIgnoreCase(" ")) {
                } else {
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                vDialog.dismiss();
                return;
            }
            if (result.trim().equalsIgnoreCase("{}")
                    || result.trim().equalsIgnoreCase("{\"Questions\":[]}")
                    || result.equalsIgnoreCase("Check Data Connection and Try Again Later")
                    || result.equalsIgnoreCase("null")) {
            } else {
                Intent i = new Intent(getApplicationContext(), DailyQuizjp.class);
                startActivity(i);
            }

            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvEntryActivitySE.this);
            vDialog.setMessage(progress[0]);
            vDialog.show();
        }
    }

    /**
     * Same flow as GetQuetionsP, for F: the PFUID user, UserFunctions.getQpf and DailyQuizpf.
     */
    private class GetQuetions extends AsyncTask<String, String, String> {
        SharedPreferences.Editor pref_editor;
        private ProgressDialog vDialog;
        private String pfuid,userId;

        public GetQuetions() {

            pfuid = userPrefer.getString(Props.PFUID, "");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();

        }

        @Override
        protected String doInBackground(String... f_url) {
            publishProgress("Please Wait...");
            String result = UserFunctions.getQpf(pfuid).trim();
            return result;
        }


        @Override
        protected void onPostExecute(String result) {

            JSONObject js1 = null;
            String str = null;
            try {
                js1 = new JSONObject(result);
                str = js1.getString("Questions");

                if (str.equalsIgnoreCase(" ")) {
                } else {
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                vDialog.dismiss();
                return;
            }
            if (result.trim().equalsIgnoreCase("{}")
                    || result.trim().equalsIgnoreCase("{\"Questions\":[]}")
                    || result.equalsIgnoreCase("Check Data Connection and Try Again Later")
                    || result.equalsIgnoreCase("null")) {
            } else {
                Intent i = new Intent(getApplicationContext(), DailyQuizpf.class);
                startActivity(i);
            }

            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvEntryActivitySE.this);
            vDialog.setMessage(progress[0]);
            vDialog.show();
        }
    }

}
