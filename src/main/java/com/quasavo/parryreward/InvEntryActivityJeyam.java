/*
 * Runs the invoice entry screen. The user picks a dealer, types a bill number, a date and two
 * amounts, photographs up to three bill pages, and submits. Photos are written to files named from
 * the form fields and read back as bitmaps; on submit they are packed into a PDF plus a
 * recompressed copy, and the PDF path goes to the server with the form values on a background
 * task. The field count says which of the three photo slots a capture, file name and preview
 * belong to, so it must be set before captureImage runs. The static Props flags choose the
 * preference keys, dealer list, quiz and invoice type; onCreate also starts a version check and,
 * for some flags, a quiz fetch.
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
import com.android.volley.RetryPolicy;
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
 * listener, and onDateSet then writes the chosen day into the date field.
 */
public class InvEntryActivityJeyam extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * acceptInvoice holds the earliest allowed invoice date as dd-MM-yyyy text and feeds both the
     * focus check and the picker minimum; mobno is sent along with the version check.
     */
    protected String        acceptInvoice, mhflag, mobno;
    private TextView        parryAmounthead ;
    protected Spinner       spinner;
    private ImageView       invoice, invoice1, invoice2;
    /**
     * All four fields must hold text before a photo can be taken or the form sent, because the
     * photo file names and the upload are built from them.
     */
    private EditText        invoiceId, invoiceDate, invoiceAmount, parryAmount;
    /**
     * JPEG bytes of the latest processed photo, written at quality 70 by compressImage and at
     * quality 100 by the fallback path of ProcessImageCompress.
     */
    private byte[]          imageBytes;
    private SharedPreferences userPrefer;
    private RelativeLayout  capture;
    /**
     * Maps spinner position to dealer code. Key 0 is the placeholder entry and keys 1 to n follow
     * the dealers in the order they were added to the spinner list, so getSelectedItemPosition can
     * be used directly as the key.
     */
    protected HashMap<Integer, String> dealerMap;
    /**
     * selectedItem mirrors the spinner text and is compared with the placeholder on submit;
     * invImgCheck 'Y' makes a photo mandatory; type is the invoice type code sent with the bill,
     * and it also decides how the reply is read.
     */
    protected String selectedItem, invImgCheck, INVOICENO_REGEX, type;
    /**
     * Path of the PDF that is uploaded. Because it is static, every instance of this class shares
     * it. createPDF points it at the new PDF, and manipulatePdf moves it to the recompressed copy
     * when that step succeeds.
     */
    private static String pdfpath;
    private Button last10inv, submitButton;
    private ProgressBar progress;
    /**
     * lastInvoice is the age limit in days for an invoice date; viewInvoice only feeds the report
     * button label.
     */
    protected int lastInvoice, viewInvoice;

    TextView header;
    /**
     * Content URI handed to the camera app as its output target; onActivityResult reads the bitmap
     * back from it, so captureImage must set it before the camera returns.
     */
    Uri imageUri;
    /**
     * Same value as the literal 100 that captureImage passes to startActivityForResult and that
     * onActivityResult tests first.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Photo slot 1, 2 or 3. Each click listener sets it before calling captureImage.
     * onActivityResult, the file-name helpers and the image tasks all read it later. Slot 1 uses
     * the base file name; slots 2 and 3 add _1 and _2.
     */
    private int count;
    /**
     * Decoded photos for slots 1 to 3. createPDF adds each non-null one in this order, and makes
     * no PDF at all when all three are null.
     */
    Bitmap image1 = null,image2 = null,image3 = null;
    ScrollView sv;
    /**
     * Request code for the in-app camera flow; its result carries a file path in an extra, and
     * ProcessImageSave copies that file.
     */
    private static final int CAPTURE_MEDIA = 368;
    private String uidgetpoints;
    /**
     * Set to 'true' by getData once a matching points row has been shown.
     */
    String alertflag;
    /**
     * Wires up the form. It reads program-specific rules from preferences, fills the dealer
     * spinner, chooses the invoice type and attaches the validation listeners. Only the version
     * check and the quiz fetch touch the network here; nothing is sent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_entry_jeyam);
        // The version check starts first. If the server reports another version, the task opens
        // UpdateActivity and finishes this screen, even while the form is being filled.
        checkVersion();
        spinner = (Spinner) findViewById(R.id.spin_dealer);
        header = (TextView) findViewById(R.id.header);
        sv = findViewById(R.id.sv);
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
        ImageView imageView = findViewById(R.id.noti);
        // The notification icon returns to the screen from home(). CLEAR_TOP with SINGLE_TOP
        // reuses an existing instance of that activity instead of stacking a new one, and finish
        // drops this form.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), home());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Every setting below comes from this private preferences file, and each read supplies a
        // default for a missing key.
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
        dealerMap = new HashMap<>();
        // The placeholder takes key 0, so spinner position 0 maps to the same text the submit
        // check looks for.
        dealerMap.put(0, "Select Dealer");
        uidgetpoints = userPrefer.getString(Props.UID, "");

        Log.d("uid", "onCreate: " + uidgetpoints);

        // The view count is stored as text, so it is parsed here; a missing key gives 10.
        viewInvoice=Integer.parseInt(userPrefer.getString(Props.INV_VIEW_COUNT,"10"));

        mhflag = userPrefer.getString(Props.MH,"");

        // Each program flag picks its own pair of preference keys for the date rules, and P, J and
        // F also start their quiz fetch. For any other flag neither value is set here, leaving 0
        // and null until the type selection below, which may fill them.
        if (Props.MainFlag.equalsIgnoreCase("P")){
            GetQuesP();
            lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS, "30"));
            acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE, "19-01"+"-2017");
        }else if (Props.MainFlag.equalsIgnoreCase("C")){
            lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS, "30"));
            acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE, "19-01"+"-2017");
        }else if (Props.MainFlag.equalsIgnoreCase("J")){
            GetQuesJp();
            lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_JP, "30"));
            acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_JP, "19-01"+"-2017");
        }
        else if (Props.MainFlag.equalsIgnoreCase("F")){
            GetQues();
            lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_FIT, "30"));
            acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_FIT, "19-01"+"-2017");
        }

        // Defaults to 'Y', so a photo is required unless the preference says otherwise; only 'N'
        // lets doInBackground send the form without a photo file.
        invImgCheck=userPrefer.getString(Props.INV_IMG_CHECK,"Y");

        // The pattern is used in two places: as a whole-string match on submit, and through
        // RegexInputFilter on each piece of typed text. The default allows letters, digits,
        // underscore, slash and hyphen.
        INVOICENO_REGEX = userPrefer.getString(Props.INVNO_REGEX, "^[A-Za-z0-9_/-]*$");

        mobno = userPrefer.getString(Props.MOBILENO,"");

        //SEt no of invoices to be viewed
        last10inv.setText("To View Last "+viewInvoice+" Invoices");

        List<String> list = new ArrayList<String>();
        list.add("Select Dealer");

        // The dealer list is a JSON array of objects with Type, Name and Code. Flag C lists the
        // dealers of type P; other flags list those whose Type equals the flag. j counts only kept
        // entries, so list index and map key stay equal: with types P, J, P under flag P, the two
        // P dealers land at positions 1 and 2. Any parse error leaves only the placeholder.
        String dealJarray = userPrefer.getString(Props.DEAL_JARRAY, "");
        try {
            JSONArray array = new JSONArray(dealJarray);
            int j = 0;
            for(int i = 0; i < array.length(); i++) {
                JSONObject jobj = array.getJSONObject(i);
                if(Props.MainFlag.equalsIgnoreCase("C")){
                    String flag="P";
                    Log.e("Flag",flag);
                    if(jobj.getString("Type").equalsIgnoreCase(flag)) {
                        j++;
                        list.add(jobj.getString("Name"));
                        dealerMap.put(j, jobj.getString("Code"));
                    }
                }else{
                    String flag=Props.MainFlag;
                    Log.e("Flag",flag);
                   if(jobj.getString("Type").equalsIgnoreCase(flag)) {
                        j++;
                        list.add(jobj.getString("Name"));
                        dealerMap.put(j, jobj.getString("Code"));
                    }
                }
                Log.e("dealerMap",dealerMap.toString());

            }
        } catch (Exception e) {
        }

        // The spinner takes focus first so the dealer is chosen before the bill number, whose
        // focus listener below checks this again.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setFocusable(true);
        spinner.setFocusableInTouchMode(true);
        spinner.requestFocus();

        // Slot 1 is the capture button. Slots 2 and 3 are the preview images themselves, which
        // onActivityResult makes visible one after another, so pages are taken in order.
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count=1;
                captureImage();
            }});

        invoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count=2;
                captureImage();

            }});

        invoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count=3;
                captureImage();

            }});

        // Resets the shared Props.reject flag to 'no' before opening the screen returned by
        // report().
        last10inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Props.reject ="no";
                Intent intent = new Intent(getApplicationContext(),report());
                InvEntryActivityJeyam.this.startActivity(intent);
            }});

       // Chooses the invoice type. Flag1 'utsav' gives P. Any other Flag1 value, null and empty
       // included, maps flags J, C and F to themselves and anything else to R. For R the date
       // rules are reread from the TAPS keys, replacing values read above. For example, flag P
       // with Flag1 null becomes type R with the TAPS limits.
       if (Props.Flag1==null) {
           if (Props.MainFlag.equalsIgnoreCase("J")){
               type ="J";
           }   else if (Props.MainFlag.equalsIgnoreCase("C")){
                   type ="C";}
           else if (Props.MainFlag.equalsIgnoreCase("F")){
               type ="F";}
           else {
                type = "R";
                lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_TAPS, "30"));
                acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_TAPS, "19-01" + "-2017");
            }

        } else if (Props.Flag1.equalsIgnoreCase("")) {
            if (Props.MainFlag.equalsIgnoreCase("J")){
                type ="J";
            } else if (Props.MainFlag.equalsIgnoreCase("C")){
                type ="C";}
            else if (Props.MainFlag.equalsIgnoreCase("F")){
                type ="F";}
            else{
                type = "R";
                lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_TAPS, "30"));
                acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_TAPS, "19-01" + "-2017");
            }
        }
        else if (Props.Flag1.equalsIgnoreCase("utsav")) {
           if ( mhflag.trim().equalsIgnoreCase("Y")){
               type = "P";
           }else {
               type = "P";
           }
        }
        else if (Props.MainFlag.equalsIgnoreCase("J")){
            type ="J";
        } else if (Props.MainFlag.equalsIgnoreCase("C")){
            type ="C";}
        else if (Props.MainFlag.equalsIgnoreCase("F")){
            type ="F";}
        else{
            type = "R";
            lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_TAPS, "30"));
            acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_TAPS, "19-01" + "-2017");
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                // Only this listener updates selectedItem, which the submit check compares with
                // the placeholder text.
                selectedItem = spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        try {
            // A pattern that fails to compile throws here and is swallowed, which leaves the field
            // without a filter.
            invoiceId.setFilters(new InputFilter[] { new RegexInputFilter(INVOICENO_REGEX) });
        }catch (Exception e){}

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: all four fields
                // filled, bill number matching the whole pattern, a dealer chosen, a photo shown
                // in slot 1 when photos are required, then both amounts numeric with the second
                // not above the first. Only after all of them pass is the bill sent.
                if (!invoiceId.getText().toString().equals("") && !invoiceDate.getText().toString().equals("") && !invoiceAmount.getText().toString().equals("") && !parryAmount.getText().toString().equals("")) {
                    if (!invoiceId.getText().toString().matches(INVOICENO_REGEX)) {
                        Toast.makeText(InvEntryActivityJeyam.this.getApplicationContext(), "Bill Number alphanumeric,(_),(-) only allowed.", Toast.LENGTH_LONG).show();
                        invoiceId.requestFocus();
                    } else if (selectedItem.equals("Select Dealer")) {
                        Toast.makeText(InvEntryActivityJeyam.this.getApplicationContext(), "Please Select the Dealer.", Toast.LENGTH_SHORT).show();
                    } else if (invoice.getDrawable()==null && invImgCheck.equalsIgnoreCase("Y")) {
                        Toast.makeText(InvEntryActivityJeyam.this.getApplicationContext(), "Scanned Bill is missing ", Toast.LENGTH_SHORT).show();
                    } else {

                        try {

                            // Equal amounts pass: 500 and 500 is sent, while 500 and 600 clears
                            // the second field and stops.
                            if (Double.parseDouble(invoiceAmount.getText().toString()) < Double.parseDouble(parryAmount.getText().toString())) {
                                Toast.makeText(InvEntryActivityJeyam.this.getApplicationContext(), "Parryware amount should not be greater than Invoice Amount", Toast.LENGTH_LONG).show();
                                parryAmount.setText("");
                                return;
                            }


                        } catch (Exception e) {
                            // Either amount failing Double.parseDouble lands here, for example
                            // '1.2.3' or a lone '.'. Both amount fields are then cleared.
                            Toast.makeText(InvEntryActivityJeyam.this.getApplicationContext(), "Amount is not valid", Toast.LENGTH_LONG).show();
                            invoiceAmount.setText("");
                            parryAmount.setText("");
                            return;
                        }

                        // Network availability is checked inside SendInvoiceAsync, and the task
                        // reads the form values when it is constructed.
                        SendInvoiceAsync();

                    }
                } else {
                    Toast.makeText(InvEntryActivityJeyam.this.getApplicationContext(), "Please fill all the fields.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Leaving the invoice amount copies it into the second amount as a default, overwriting
        // anything typed there before.
        invoiceAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    parryAmount.setText(invoiceAmount.getText().toString());
                }
            }
        });

        parryAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Applies the submit rule for the amounts when the second amount loses focus, but
                // only when both fields hold text.
                if (!b) {
                    if (!invoiceAmount.getText().toString().equals("") && !parryAmount.getText().toString().equals("")) {
                        try {

                            if (Double.parseDouble(invoiceAmount.getText().toString()) < Double.parseDouble(parryAmount.getText().toString())) {
                                Toast.makeText(InvEntryActivityJeyam.this.getApplicationContext(), "Parryware amount should not be greater than Invoice Amount", Toast.LENGTH_LONG).show();
                                parryAmount.setText("");
                            }


                        } catch (Exception e) {
                            Toast.makeText(InvEntryActivityJeyam.this.getApplicationContext(), "Amount is not valid", Toast.LENGTH_LONG).show();
                            invoiceAmount.setText("");
                            parryAmount.setText("");
                        }
                    }

                }
            }
        });

        // Focusing the bill number while the placeholder is still selected shows a toast near the
        // top and moves focus back to the spinner.
        invoiceId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (spinner.getSelectedItem().toString().equals("Select Dealer")) {
                        Toast alertD = Toast.makeText(getApplicationContext(),
                                "Please Select Dealer", Toast.LENGTH_LONG);
                        alertD.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 250);
                        alertD.show();
                        spinner.requestFocus();
                    }
                }
            }
        });

        invoiceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker(v);
            }
        });

        invoiceDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    datePicker(view);
                } else {
                    // On losing focus the text must have the dd-MM-yyyy shape (two, two and four
                    // digits) before any date rule runs; other text is cleared with a toast.
                    if (invoiceDate.getText().toString().matches("\\d{2}-\\d{2}-\\d{4}")) {
                        try {

                            // SimpleDateFormat is lenient by default, so an impossible day such as
                            // 31 in a 30-day month rolls into the next month instead of failing.
                            Date d = new SimpleDateFormat("dd-MM-yyyy").parse(invoiceDate.getText().toString());
                            Date Acceptdate = new SimpleDateFormat("dd-MM-yyyy").parse(acceptInvoice);

                            // The two limits are tested independently, so a date that breaks both
                            // shows two toasts.
                            if (d.before(Acceptdate)){
                                Toast.makeText(getApplicationContext(), "Invoice Date should be on or after " + acceptInvoice + " .", Toast.LENGTH_LONG).show();
                                invoiceDate.setText("");
                            }
                            // The cutoff is now minus lastInvoice days at the current time of day,
                            // while the parsed date is at midnight. With a limit of 30, a date 30
                            // days back falls before the cutoff and is cleared, while 29 days back
                            // is kept. The picker's minimum of lastInvoice-1 days back agrees with
                            // this.
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.DAY_OF_MONTH, lastInvoice * -1);

                            if (d.before(cal.getTime())) {
                                Toast.makeText(getApplicationContext(), "Invoice Date should be within " + lastInvoice + " days only.", Toast.LENGTH_LONG).show();
                                invoiceDate.setText("");
                            }
                        } catch (Exception e) {
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid date format", Toast.LENGTH_LONG).show();
                        invoiceDate.setText("");
                    }
                }
            }
        });
    }

    /**
     * Starts the quiz fetch for flag P on the thread pool. When offline it only shows a toast, and
     * no quiz appears.
     */
    private void GetQuesP() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetQuetionsP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GetQuetionsP().execute();
            }
        } else {
            Toast.makeText(this.getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Quiz fetch for flag F, with the same online check and executor choice.
     */
    private void GetQues() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetQuetions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GetQuetions().execute();
            }
        } else {
            Toast.makeText(this.getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Quiz fetch for flag J, with the same online check and executor choice.
     */
    private void GetQuesJp() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetQuetionsJp().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GetQuetionsJp().execute();
            }
        } else {
            Toast.makeText(this.getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches point totals per invoice type with Volley and shows a dialog for each row that
     * matches the current program. A reply that fails to parse, or a network error, shows the
     * not-found dialog instead.
     */
    private void getData() {

        Log.e("getData","getData");

        // A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(this);



        String url = "https://www.rewards.example/server_api/retailerPointsInvoiceTypeWise"+"/uid/"+"AB000000";

        Log.d("url", "getData: "+url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.e("giftjason",response);
                            JSONArray array = new JSONArray(response);
                            for (int i=0;i<array.length();i++){
                                JSONObject oobj = array.getJSONObject(i);
                                String magicUid = null;

                                // The row key is J for flag J, T for flag P when Props.Flag is
                                // 'taps', and otherwise the flag itself; the comparison below
                                // ignores case.
                                if(Props.MainFlag.equalsIgnoreCase("J")){
                                    magicUid="J";
                                }else if(Props.MainFlag.equalsIgnoreCase("P")){

                                    if (Props.Flag.equalsIgnoreCase("taps")) {
                                        magicUid = "T";
                                    }else {
                                        magicUid = Props.MainFlag;
                                    }


                                }else{
                                    magicUid=Props.MainFlag;
                                }

                                // Each matching row opens its own dialog, so several matches stack
                                // several dialogs.
                                if(oobj.getString("invoiceType").equalsIgnoreCase(magicUid)){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(InvEntryActivityJeyam.this);
                                    builder.setMessage("Total Points: "+oobj.getString("totalPoints")+"\n    (Base: "+oobj.getString("totalBase")+"  Bonus: "+oobj.getString("totalBonus")+")"+"\n"+"Redeemed points : "+oobj.getString("totalPointRedeemed")+"\n"+ "Balance points: "+oobj.getString("totalBalance")+"\n"+ "Points Updated on : "+oobj.getString("bonusUpdatedAt")+"\n")

                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {

                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.setTitle("Points !!!");
                                    alert.show();
                                    alertflag = "true";
                                }
                            }
                              if(!alertflag.equalsIgnoreCase("true")){
                                  AlertDialog.Builder builder = new AlertDialog.Builder(InvEntryActivityJeyam.this);
                                  builder.setMessage("Retailer points could not be found")
                                          .setCancelable(false)
                                          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int id) {

                                                  dialog.cancel();
                                              }
                                          });
                                  AlertDialog alert = builder.create();
                                  alert.setTitle("Points !!!");
                                  alert.show();
                              }

                        }catch (Exception e){
                            AlertDialog.Builder builder = new AlertDialog.Builder(InvEntryActivityJeyam.this);
                            builder.setMessage("Retailer points could not be found")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.setTitle("Points !!!");
                            alert.show();

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(InvEntryActivityJeyam.this);
                builder.setMessage("Retailer points could not be found")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Points !!!");
                alert.show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                String creds = String.format("%s:%s","API_USER","API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.DEFAULT);
                params.put("Authorization", auth);
                return params;
            }
        };

        // A 6000 ms timeout with zero retries ends the call after a single attempt; a timeout
        // arrives in the error listener.
        int socketTimeout = 6000;//6 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        queue.add(stringRequest);

    }


    /**
     * When offline the version check is skipped without any message.
     */
    private void checkVersion() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessUpdating().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessUpdating().execute();
            }
        }
    }

    /**
     * Opens the system camera for the slot in count, with a file named from the form as the output
     * target.
     */
    private void captureImage(){
        if (!invoiceId.getText().toString().equals("") && !invoiceDate.getText().toString().equals("") && !invoiceAmount.getText().toString().equals("") && !parryAmount.getText().toString().equals("")) {

            AnncaConfiguration.Builder video = new AnncaConfiguration.Builder(InvEntryActivityJeyam.this, CAPTURE_MEDIA);
            // Without the camera permission the method returns silently; it does not ask for the
            // permission.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }


            String DealerCode=null;
            String UID=null;
            String Invoicenum=null;
            String Invoicedate=null;

            // The slot decides the name suffix: none for 1, _1 for 2 and _2 for 3. Slashes in the
            // bill number become underscores so they cannot act as path separators. For dealer D1,
            // user U9, bill A/12 and slot 2, the name is D1_U9_A_12_<date>_1.jpg.
            if (count==1){
                DealerCode=dealerMap.get(spinner.getSelectedItemPosition());
                UID=userPrefer.getString(Props.UID, "");
                Invoicenum=invoiceId.getText().toString().replaceAll("/","_");
                Invoicedate=invoiceDate.getText().toString();

            }else  if (count==2){
                DealerCode=dealerMap.get(spinner.getSelectedItemPosition());
                UID=userPrefer.getString(Props.UID, "");
                Invoicenum=invoiceId.getText().toString().replaceAll("/","_");
                Invoicedate=invoiceDate.getText().toString()+"_1";

            } else  if (count==3){
                DealerCode=dealerMap.get(spinner.getSelectedItemPosition());
                UID=userPrefer.getString(Props.UID, "");
                Invoicenum=invoiceId.getText().toString().replaceAll("/","_");
                Invoicedate=invoiceDate.getText().toString()+"_2";

            }

            // The system camera writes the full photo to the URI given in EXTRA_OUTPUT instead of
            // returning it in the result intent, which is why onActivityResult reads imageUri.
            android.content.Intent intent = new android.content.Intent("android.media.action.IMAGE_CAPTURE");

            // The authority string must equal the FileProvider declared for the app, and the file
            // must sit under a path that provider exposes; otherwise getUriForFile throws.
            imageUri = FileProvider.getUriForFile(this, "com.quasavo.parryreward.provider", getOutputMediaFile(InvEntryActivityJeyam.this,DealerCode,UID,Invoicenum,Invoicedate));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            startActivityForResult(intent, 100);

        } else {
            Toast.makeText(this.getApplicationContext(), "Please fill all the fields.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Returns the file path of the last row the media store lists for external images, relying on
     * the default order to put the newest photo last.
     */
    public String getOriginalImagePath() {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection,null,null,null);
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToLast();
        return cursor.getString(column_index_data);
    }

    /**
     * Request 100 loads the photo for the current slot from imageUri, shows it and reveals the
     * next slot; slot 3 reveals nothing further. The bitmap is kept in image1 to image3 for
     * createPDF. CAPTURE_MEDIA passes the returned file path to ProcessImageSave.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 100){
            if (resultCode == RESULT_OK) {
                try {
                    Bitmap bmp;

                    Log.e("URI", imageUri.toString());

                    if (count == 1) {
                        // getBitmap decodes the photo at full camera resolution, so the kept
                        // bitmaps can be large.
                        bmp = MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri);
                        image1 = bmp;
                        invoice.setImageBitmap(image1);
                        invoice1.setVisibility(View.VISIBLE);
                    } else if (count == 2) {
                        bmp = MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri);
                        image2 = bmp;
                        invoice1.setImageBitmap(image2);
                        invoice2.setVisibility(View.VISIBLE);
                    } else if (count == 3) {
                        bmp =  MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri);
                        image3 = bmp;
                        invoice2.setImageBitmap(image3);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled camera only shows a toast; the slot keeps any earlier picture.
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }

        }
        else  if (requestCode == CAPTURE_MEDIA) {
            if (resultCode == RESULT_OK) {
                setImageSaveAsync(data.getStringExtra("io.memfis19.annca.camera_video_file_path"));
            }
        }
    }

    /**
     * Decodes the image at a smaller size and overwrites the file with it
     * @param filePath
     * @return the rewritten file, or null on failure
     */
    public File saveBitmapToFile(File filePath) {
        File file = filePath;
        try {
            // BitmapFactory options to downsize the image
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled, and they
            // describe the full image; the inSampleSize of 6 set for this pass does not shrink
            // them.
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;
            // factor of downsizing the image

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE = 75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles scale as long as halving once more still leaves both sides at least 75. A
            // 4000 x 3000 image stops at 32, since 4000/32/2 is 62, which gives a bitmap of about
            // 125 x 93.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE
                    && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);

            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();

            // here i override the original image file
            file.createNewFile();
            // The same file is overwritten with the smaller image as JPEG at quality 100; any
            // exception returns null.
            FileOutputStream outputStream = new FileOutputStream(file);

            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100 , outputStream);
            outputStream.close();
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes the photo at filePath and applies its EXIF rotation. It keeps a quality-70 JPEG in
     * imageBytes, writes the same JPEG to the file named for the current slot, and returns that
     * file.
     */
    public File compressImage(String filePath) {

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        Bitmap photo = BitmapFactory.decodeFile(filePath,o);

        int actualHeight = o.outHeight;
        int actualWidth = o.outWidth;
        // The size caps are taken from the image itself, so neither side exceeds them. The resize
        // branch below is therefore skipped and the output keeps the source size.
        float maxHeight = o.outHeight;
        float maxWidth = o.outWidth;
        float imgRatio = actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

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

        // With the requested size equal to the source size, calculateInSampleSize returns 1, so
        // the full image is decoded.
        o.inSampleSize = calculateInSampleSize(o, actualWidth, actualHeight);
        o.inJustDecodeBounds = false;
        o.inPurgeable = true;
        o.inInputShareable = true;
        o.inTempStorage = new byte[16 * 1024];

        try {
            photo = BitmapFactory.decodeFile(filePath, o);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        Bitmap scaledBitmap = null;

        try {
            // A blank bitmap of the target size receives the decoded photo, drawn through a scale
            // matrix. With equal sizes both ratios are 1, and the photo is copied centred.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        float ratioX = actualWidth / (float) o.outWidth;
        float ratioY = actualHeight / (float) o.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(photo, middleX - photo.getWidth() / 2, middleY - photo.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // EXIF orientations 6, 3 and 8 mean the stored pixels must be turned 90, 180 and 270
            // degrees to display upright. Other values, including the default 0, leave the bitmap
            // as it is.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // createBitmap with the matrix produces a new rotated bitmap; for 90 and 270 degrees
            // width and height swap.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            imageBytes = stream.toByteArray();
        } catch (Exception e) {
        }

        // The file is named from the current count, the same name captureImage gives the camera
        // for that slot.
        File out = getOutputMediaFileUri();
        FileOutputStream fostream = null;
        try {
            fostream = new FileOutputStream(out);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fostream);
            fostream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out;
    }

    /**
     * Returns the sample factor. When the image exceeds the request, it starts from the smaller of
     * the rounded height and width ratios, then adds one while the decoded pixel count would still
     * exceed twice the requested area. For 8000 x 1000 with a request of 1000 x 500, the ratios
     * are 2 and 8, giving 2. 8,000,000 / 4 is above the cap of 1,000,000 but 8,000,000 / 9 is not,
     * so the result is 3.
     */
    public int calculateInSampleSize(BitmapFactory.Options o, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = o.outHeight;
        final int width = o.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into memory. So we should be more
        // aggressive with sample down the image (=larger inSampleSize).

        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Unlike the ratio step, this loop can yield values that are not powers of two; when
        // decoding, BitmapFactory rounds such a factor down to a power of two.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /** Create a File for saving an image or video */
    public File getOutputMediaFileUri() {
        // Slot 1 gives the base name and slots 2 and 3 add _1 and _2, matching captureImage. With
        // count outside 1 to 3, all four parts stay null and the name becomes
        // null_null_null_null.jpg.
        String DealerCode=null;
        String UID=null;
        String Invoicenum=null;
        String Invoicedate=null;

        if (count==1){
            DealerCode=dealerMap.get(spinner.getSelectedItemPosition());
            UID=userPrefer.getString(Props.UID, "");
            Invoicenum=invoiceId.getText().toString().replaceAll("/","_");
            Invoicedate=invoiceDate.getText().toString();

        }else  if (count==2){
            DealerCode=dealerMap.get(spinner.getSelectedItemPosition());
            UID=userPrefer.getString(Props.UID, "");
            Invoicenum=invoiceId.getText().toString().replaceAll("/","_");
            Invoicedate=invoiceDate.getText().toString()+"_1";

        }
        else  if (count==3){
            DealerCode=dealerMap.get(spinner.getSelectedItemPosition());
            UID=userPrefer.getString(Props.UID, "");
            Invoicenum=invoiceId.getText().toString().replaceAll("/","_");
            Invoicedate=invoiceDate.getText().toString()+"_2";

        }
        return getOutputMediaFile(getApplicationContext(),DealerCode,UID,Invoicenum,Invoicedate);
    }

    /** Create a File for saving an image or video */
    public File getOutputMediaFileUri1() {
        // Always the slot-1 name, whatever count is; ProcessSendInvoice uses it to test whether
        // the first photo file exists.
        String DealerCode=dealerMap.get(spinner.getSelectedItemPosition());
        String UID=userPrefer.getString(Props.UID, "");
        String Invoicenum=invoiceId.getText().toString().replaceAll("/","_");
        String Invoicedate=invoiceDate.getText().toString();

        return getOutputMediaFile(getApplicationContext(),DealerCode,UID,Invoicenum,Invoicedate);
       }
    /**
     * Always the slot-2 name, with the _1 suffix.
     */
    public File getOutputMediaFileUri2() {
        String DealerCode=dealerMap.get(spinner.getSelectedItemPosition());
        String UID=userPrefer.getString(Props.UID, "");
        String Invoicenum=invoiceId.getText().toString().replaceAll("/","_");
        String Invoicedate=invoiceDate.getText().toString()+"_1";

        return getOutputMediaFile(getApplicationContext(),DealerCode,UID,Invoicenum,Invoicedate);
    }public File getOutputMediaFileUri3() {
        // Always the slot-3 name, with the _2 suffix.
        String DealerCode=dealerMap.get(spinner.getSelectedItemPosition());
        String UID=userPrefer.getString(Props.UID, "");
        String Invoicenum=invoiceId.getText().toString().replaceAll("/","_");
        String Invoicedate=invoiceDate.getText().toString()+"_2";

        return getOutputMediaFile(getApplicationContext(),DealerCode,UID,Invoicenum,Invoicedate);
    }

    /**
     * Rewrites each image in the PDF at src that BitmapFactory can decode as a quality-50 JPEG,
     * saves the result to dest, then points pdfpath at dest. It walks the whole cross-reference
     * table by object number, so every image object is reached no matter which page uses it.
     */
    public static void manipulatePdf(String src, String dest) throws IOException, DocumentException {
        PdfReader reader = new PdfReader(src);
        int n = reader.getXrefSize();
        PdfObject object;
        PRStream stream;
        // Look for image and manipulate image stream
        for (int i = 0; i < n; i++) {
            object = reader.getPdfObject(i);
            // Free entries in the table come back null, and objects that are not streams hold no
            // image data, so both are skipped.
            if (object == null || !object.isStream())
                continue;
            stream = (PRStream)object;
            PdfObject pdfSubtype = stream.get(PdfName.SUBTYPE);
            System.out.println(stream.type());
            if (pdfSubtype != null && pdfSubtype.toString().equals(PdfName.IMAGE.toString())) {
                PdfImageObject image = new PdfImageObject(stream);
                byte[] imgbytes = image.getImageAsBytes();
                // Images in formats BitmapFactory cannot read return null and are left untouched.
                Bitmap bmp = BitmapFactory.decodeByteArray(imgbytes, 0, imgbytes.length);
                if (bmp != null) {
                    // Drawing onto a fresh ARGB_8888 bitmap of the same size gives a plain bitmap
                    // for re-encoding. The pixel size is unchanged, so the width and height
                    // entries of the stream still match.
                    Bitmap convertedBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(convertedBitmap);
                    canvas.drawBitmap(bmp, 0, 0, null);

                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    convertedBitmap.compress(Bitmap.CompressFormat.JPEG, 50 , stream1);
                    // Passing false stores the JPEG bytes as given, and the DCTDecode filter tells
                    // PDF readers to decode the stream as JPEG.
                    stream.setData(stream1.toByteArray(), false, PRStream.BEST_COMPRESSION);
                    stream.put(PdfName.FILTER, PdfName.DCTDECODE);
                    stream1.close();

                }
            }
        }

        // Save altered PDF
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(dest));
        // Closing the stamper writes the altered document to dest.
        stamper.close();
        reader.close();
        // pdfpath moves to dest only after the write succeeded; an exception above leaves it at
        // its previous value.
        pdfpath=dest;
    }

    /**
     * Sets pdfpath to p, reads the file into a buffer sized from its length, and logs the bytes
     * Base64-encoded.
     */
    private void pdftobyte(String p){
        pdfpath=p;
        File file = new File(p);
        byte[] fileData = new byte[(int) file.length()];
        try {
            BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));
            is.read(fileData,0,fileData.length);
            is.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("pdftobyte", String.valueOf(Base64.encodeToString(fileData, Base64.NO_CLOSE)));

    }

    /** Create a File for saving an image or video */
    private static File getOutputMediaFile(Context co,String dCode,String uid,String invNum,String invData) {
        // Photos go into a subfolder of the app-specific external Pictures directory. Only the
        // path is built here; no file is created.
        File dir = new File(String.valueOf(co.getExternalFilesDir(Environment.DIRECTORY_PICTURES + File.separator + "ParryPartner")));
        // Dealer code, user id, bill number and date (with any slot suffix) are joined by
        // underscores, with a .jpg extension.
        File mediaFile = new File(dir.getAbsolutePath() + File.separator +dCode+"_"+uid+"_"+invNum+"_"+invData+".jpg");

        return mediaFile;
    }

    /**
     * Builds an A4 PDF from the captured photos in slot order, saves it in the app's external
     * files directory, and then makes a recompressed copy. It is called from
     * ProcessSendInvoice.doInBackground, before the duplicate verdict is examined.
     */
    private void createPDF() {

        // With no photo at all, no PDF is made and pdfpath is not touched.
        if (image1==null && image2==null && image3==null) {
            return;
        }

        String DealerCode=dealerMap.get(spinner.getSelectedItemPosition());
        String UID=userPrefer.getString(Props.UID, "");
        String Invoicenum=invoiceId.getText().toString().replaceAll("/","_");
        String Invoicedate=invoiceDate.getText().toString();

        // Unlike the photo names, the parts are joined without separators; the recompressed copy
        // adds 'comp' before the extension.
        File file = new File(getExternalFilesDir(null), DealerCode+UID+Invoicenum+Invoicedate+".pdf");
        try {
            PdfWriter pdfWriter = new PdfWriter(file);
            PdfDocument pdfDocument = new PdfDocument(pdfWriter);
            Document document = new Document(pdfDocument);
            pdfDocument.setDefaultPageSize(PageSize.A4);
            // Margins of 2 points leave nearly the whole page for the image.
            document.setMargins(2, 2, 2, 2);




        if (image1!=null) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // Each bitmap is encoded in memory as a quality-100 JPEG so iText can read it as image
            // data.
            image1.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            ImageData imageData = ImageDataFactory.create(stream.toByteArray());
            Image image = new Image(imageData);
            float h = image.getImageHeight();
            float w = image.getImageWidth();
            Log.d("height width",""+h+"*"+w);
            // Landscape photos (wider than tall) are turned by -1.5708 radians, a quarter turn,
            // which puts the longer side vertical on the portrait page.
            if (w > h) {
                image.setRotationAngle(-1.5708);
            }
            document.add(image);
        }
        if (image2!=null) {

                ByteArrayOutputStream stream1 = new ByteArrayOutputStream();

                image2.compress(Bitmap.CompressFormat.JPEG, 100, stream1);

                ImageData imageData1 = ImageDataFactory.create(stream1.toByteArray());
                Image image1 = new Image(imageData1);
            float h = image1.getImageHeight();
            float w = image1.getImageWidth();
            Log.d("height width",""+h+"*"+w);
            if (w > h) {
                image1.setRotationAngle(-1.5708);
            }
                document.add(image1);
            }
            if (image3!=null) {

                ByteArrayOutputStream stream2 = new ByteArrayOutputStream();

                image3.compress(Bitmap.CompressFormat.JPEG, 100, stream2);

                ImageData imageData2 = ImageDataFactory.create(stream2.toByteArray());
                Image image2 = new Image(imageData2);
            float h = image2.getImageHeight();
            float w = image2.getImageWidth();
            Log.d("height width",""+h+"*"+w);
            if (w > h) {
                image2.setRotationAngle(-1.5708);
            }
                document.add(image2);

            }

            document.close();
            Log.d("createPDF", "createPDF: " + file.getAbsoluteFile().toString());

            // pdfpath first points at the plain PDF, so if manipulatePdf fails the upload still
            // has a file.
            pdfpath  = file.getAbsolutePath();

            File output = new File(getExternalFilesDir(null), DealerCode+UID+Invoicenum+Invoicedate+"comp"+".pdf");
            try {
                InvEntryActivityJeyam.manipulatePdf(file.getAbsolutePath(), output.getAbsolutePath());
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
     * Protected so a subclass can send the home icon elsewhere; this class returns MenuItemJeyam.
     */
    protected Class<?> home() {
        return MenuItemJeyam.class;
    }

    /**
     * Protected so a subclass can open another report screen; this class returns
     * InvReportActivityJeyam.
     */
    protected Class<?> report() {
        return InvReportActivityJeyam.class;
    }

    //Start Asynctask of SENDING INVOICE
    private void SendInvoiceAsync() {
        // When offline the user sees a toast, nothing is sent, and the form stays as it is.
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessSendInvoice().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessSendInvoice().execute();
            }
        } else {
            Toast.makeText(this.getApplicationContext(), "No data connection is available.", Toast.LENGTH_SHORT).show();
        }
    }

    //Start Asynctask of IMAGE Compress
    private void setImageCompressAsync(Bitmap thumbnail) {
        // Runs ProcessImageCompress for the current slot; the given bitmap is shown and encoded if
        // compression fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ProcessImageCompress(thumbnail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ProcessImageCompress(thumbnail).execute();
        }
    }

    //Start Asynctask of IMAGE Save
    private void setImageSaveAsync(String thumbnail) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Copies the file at the given path into the current slot's file and shows it, off the
            // UI thread.
            new ProcessImageSave(thumbnail).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ProcessImageSave((thumbnail)).execute();
        }
    }

    //CHECK INTERNET CONNECTION
    private boolean isOnline(Context con) {
        // Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager or
        // network list counts as offline.
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++){
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
        }
        return false;
    }

    //ASYNC TASK OF SENDING INVOICE
    private class ProcessSendInvoice extends AsyncTask<String, String, String> {

        private String uid;
        private String city;
        private String mobilenum;
        private String invoice_no;
        private String dealer;
        private String invoice_date;
        private String total;
        private String parry_Amount;
        /**
         * card holds the DiGiCard text from the reply; that text is itself a JSON object string,
         * parsed in onPostExecute.
         */
        private String deviceId, card;
        ProgressDialog progressBar;
        /**
         * progressBarStatus and progressBarHandler drive the creeping progress thread started in
         * onProgressUpdate. The handler is created in the constructor, so its posts run on the
         * thread that built the task.
         */
        private int progressBarStatus = 0;
        private Handler progressBarHandler;
        Random random;
        /**
         * Form values are read here, on the thread that creates the task, before doInBackground
         * runs. P and C read UID. For any value other than P, C, J, F or FD, no uid is set and
         * it stays null. For FD (a dealer entering a retailer's bill) uid is the retailer chosen and
         * dealer is the dealer's own UID.
         */
        public ProcessSendInvoice() {
            if(Props.MainFlag.equalsIgnoreCase("P") || Props.MainFlag.equalsIgnoreCase("C")){
                uid = userPrefer.getString(Props.UID, "");
            }else if(Props.MainFlag.equalsIgnoreCase("J")) {
                uid = userPrefer.getString(Props.JPUID, "");
            }else if(Props.MainFlag.equalsIgnoreCase("F")){
                uid = userPrefer.getString(Props.PFUID, "");
            }else if(Props.MainFlag.equalsIgnoreCase("FD")){
                uid = dealerMap.get(spinner.getSelectedItemPosition());
            }
            city = userPrefer.getString(Props.CITY, "");
            mobilenum = userPrefer.getString(Props.MOBILENO, "");
            dealer = dealerMap.get(spinner.getSelectedItemPosition());
            if(Props.MainFlag.equalsIgnoreCase("FD")){
                dealer = userPrefer.getString(Props.UID, "");
            }
            invoice_no = invoiceId.getText().toString();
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
            // The dialog starts at a random 0 to 19 percent. Later steps set 40 to 69 before
            // sending and 70 to 89 on completion, so the bar only suggests progress.
            progressBar = new ProgressDialog(InvEntryActivityJeyam.this);
            progressBar.setCancelable(false);
            progressBar.setMessage("Sending Invoice ...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setProgress(0 + random.nextInt(20));
            progressBar.setMax(100);
            progressBar.show();


        }

        @Override
        protected String doInBackground(String... values) {
            // publishProgress leads to onProgressUpdate on the UI thread, which starts the slow
            // progress thread.
            publishProgress("Please Wait...");
            String result = "";

            // The server answers 'false' (ignoring case and surrounding spaces) when the bill is
            // not yet known; any other answer is treated as a duplicate.
            String dupCheckResult=UserFunctions.checkDupInvoice(uid,dealer,invoice_no,invoice_date);

            // The PDF is built here, off the UI thread, from the photos and form fields, before
            // the duplicate answer is examined.
            createPDF();

            if (dupCheckResult.trim().equalsIgnoreCase("false")) {
                progressBar.setProgress(40+random.nextInt(30));
                // getOutputMediaFileUri1 does not follow count, so this always tests the file of
                // the first bill photo.
                if (getOutputMediaFileUri1()!=null && getOutputMediaFileUri1().exists()){

                    // With a photo file present, the PDF path goes along. The reply text from
                    // sendpfInvoice is returned for onPostExecute to read.
                    result = UserFunctions.sendpfInvoice(uid,dealer,city,mobilenum,invoice_no,invoice_date,total,parry_Amount,deviceId, type, " ",pdfpath);



                }else {
                    // Without a slot-1 photo file, only invImgCheck 'N' sends the form alone;
                    // otherwise the user is told to capture the bill.
                    if(invImgCheck.equalsIgnoreCase("N")){
                        result = UserFunctions.sendpfInvoice(uid,dealer,city,mobilenum,invoice_no,invoice_date,total,parry_Amount,deviceId, type, " ");

                    }else
                    {result = "Please Capture the Bill and Try again";}
                }

            }else{
                result = "Duplicate Invoice.Entry not allowed";
            }

            // onPostExecute compares whole strings, so the text is trimmed here.
            return result.trim();
        }

        @Override
        protected void onPostExecute(String result) {

            progressBar.setProgress(70+random.nextInt(20));

            JSONObject json;
            try {
                Log.d("Result",result);
                // Neither of these two texts is JSON. Each shows its own message here and is kept
                // out of the generic toast in the catch below.
                if (result.trim().equalsIgnoreCase("Duplicate Invoice.Entry not allowed")){
                    Toast.makeText(InvEntryActivityJeyam.this, "Duplicate Invoice. Invoice already sent !!!", Toast.LENGTH_SHORT).show();
                }
                if (result.trim().equalsIgnoreCase("EL")){
                    Toast.makeText(InvEntryActivityJeyam.this, "Amount Limit Exceeded !", Toast.LENGTH_SHORT).show();
                }

                // A reply that is not JSON throws here and jumps to the catch. That includes the
                // two texts handled just above and the capture prompt; the catch shows the reply
                // unless one of those two texts was already handled above.
                json = new JSONObject(result);


                // Types M and R read a scratch-card reward. DiGiCard holds a nested JSON string;
                // its gift, type and tokenid go into Props statics before ScratchFull opens, and
                // scheme falls back to 'no scheme'.
                if (type.equalsIgnoreCase("M") ||
                        type.equalsIgnoreCase("R")) {

                    if (json.has("DiGiCard")) {
                        card = json.getString("DiGiCard");
                        JSONObject jsonObject = new JSONObject(card);
                        Props.gift = jsonObject.getString("gift");
                        Props.TokenType=jsonObject.getString("type");
                        Props.tokenid=jsonObject.getString("tokenid");
                        if (jsonObject.has("scheme")){
                            Props.scheme=jsonObject.getString("scheme");
                        }else {
                            Props.scheme="no scheme";
                        }



                        AlertDialog.Builder builder = new AlertDialog.Builder(InvEntryActivityJeyam.this);
                        builder.setMessage("Congratulation !  You have won a scratch Card  !!!");
                        builder.setCancelable(true);
                        builder.setPositiveButton(
                                "Open now",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        Intent intent = new Intent(getApplicationContext(),ScratchFull.class);
                                        startActivity(intent);
                                        finish();
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }else if (json.getString("Status").startsWith("http://")||json.getString("Status").equalsIgnoreCase("No image")){


                        if (Props.MainFlag.equalsIgnoreCase("P")) {
                            Intent intent1 = new Intent(getApplicationContext(), InvEntryActivityJeyam.this.getClass());
                            startActivity(intent1);
                            finish();
                        }else if (Props.MainFlag.equalsIgnoreCase("J")){
                            Intent intent1 = new Intent(getApplicationContext(),InvEntryActivityJeyam.this.getClass());
                            startActivity(intent1);
                            finish();
                        }else if (Props.MainFlag.equalsIgnoreCase("C")) {
                            Intent intent1 = new Intent(getApplicationContext(), InvEntryActivityJeyam.this.getClass());
                            startActivity(intent1);
                            finish();
                        }else{
                        Intent intent2 = new Intent(getApplicationContext(),InvEntryActivityJeyam.this.getClass());
                        startActivity(intent2);
                        finish();}
                        Toast.makeText(getApplicationContext(), "Invoice Sent Successfully."+"", Toast.LENGTH_LONG).show();

                    }else{
                        // Any other Status shows the whole reply text.
                        Toast.makeText(getApplicationContext(), ""+result, Toast.LENGTH_SHORT).show();
                    }


                    if (json.has("DiGiCard")) Toast.makeText(getApplicationContext(), "Invoice Sent Successfully.", Toast.LENGTH_LONG).show();
                }else {
                    // Other types use the same success test. Flags P, J and C restart the form.
                    // Other flags look at tokenCount: '0' restarts, any other count opens the
                    // coupon dialog, singular for '1', so '3' shows that 3 coupons were won.
                    if (json.getString("Status").startsWith("http://")||json.getString("Status").equalsIgnoreCase("No image")){


                        if (Props.MainFlag.equalsIgnoreCase("P")) {
                            Intent intent1 = new Intent(getApplicationContext(),InvEntryActivityJeyam.this.getClass());
                            startActivity(intent1);
                            finish();
                        }else if (Props.MainFlag.equalsIgnoreCase("J")){
                            Intent intent1 = new Intent(getApplicationContext(),InvEntryActivityJeyam.this.getClass());
                            startActivity(intent1);
                            finish();
                        }else if (Props.MainFlag.equalsIgnoreCase("C")) {
                            Intent intent1 = new Intent(getApplicationContext(), InvEntryActivityJeyam.this.getClass());
                            startActivity(intent1);
                            finish();
                        }else if (json.has("tokenCount")) {
                            if (json.getString("tokenCount").trim().equalsIgnoreCase("0")) {
                                Intent intent1 = new Intent(getApplicationContext(), InvEntryActivityJeyam.this.getClass());
                                startActivity(intent1);
                                finish();
                            } else {
                                String msg = "Congratulations !  You have won " + json.getString("tokenCount") + "  Coupons !!!";
                                if (json.getString("tokenCount").trim().equalsIgnoreCase("1")) {
                                    msg = "Congratulation !  You have won " + json.getString("tokenCount") + "  Coupon !!!";
                                }
                                alert(msg);
                            }
                        }else{
                            Intent intent2 = new Intent(getApplicationContext(),InvEntryActivityJeyam.this.getClass());
                            startActivity(intent2);
                            finish();}
                        Toast.makeText(getApplicationContext(), "Invoice Sent Successfully."+"", Toast.LENGTH_LONG).show();

                    }else{
                        // On failure only the server's Status text is shown.
                        Toast.makeText(getApplicationContext(), ""+json.getString("Status"), Toast.LENGTH_LONG).show();
                    }

                }

            } catch (Exception e) {
                // A missing Status or DiGiCard field also throws JSONException and arrives here,
                // so the raw reply is shown in that case too.
                if (!result.trim().equalsIgnoreCase("Duplicate Invoice.Entry not allowed") && !result.trim().equalsIgnoreCase("EL")) {
                    Toast.makeText(getApplicationContext(), ""+result, Toast.LENGTH_LONG).show();
                }
            }

            // The dialog is dismissed last, after any new activity has been started.
            if (progressBar != null) {
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            // This will start the progress bar in background thread
            new Thread(new Runnable() {
                public void run() {
                    // random.nextInt(1) always returns 0, so every 2 seconds each step adds
                    // exactly 1 to the current progress. The loop ends only when the value reaches
                    // 95, whether or not the task has finished.
                    while (progressBarStatus < 95) {
                        progressBarStatus = progressBar.getProgress() + (random.nextInt(1) + 1);
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The value is posted to the handler because dialog updates must run on
                        // the thread that owns the dialog.
                        progressBarHandler.post(new Runnable() {
                            public void run() {
                                progressBar.setProgress(progressBarStatus);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    //ASYNC TASK OF COMPRESSING IMAGE
    private class ProcessImageCompress extends AsyncTask<String, String, Boolean> {

        /**
         * Fallback image, shown and encoded when compression fails.
         */
        private Bitmap thumbnail;
        private String imageOriginalPath;
        File compressedImage;

        public ProcessImageCompress(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            // The source path is looked up on the UI thread before the work starts; it is the
            // newest media store image.
            imageOriginalPath = getOriginalImagePath();
        }

        @Override
        protected Boolean doInBackground(String... uri) {

            try {
                if (imageOriginalPath != null) {
                    // A missing output file after compression counts as failure, as does any
                    // exception; a null path also returns false.
                    compressedImage = compressImage(imageOriginalPath);
                    if (!compressedImage.exists()){
                        return false;
                    }
                    return true;
                }

            } catch (Exception e) {
                return false;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            try {
                // Success shows the compressed file. Failure falls back to the bitmap given to the
                // constructor and stores it as a quality-100 JPEG in imageBytes. Both paths fill
                // the slot for the current count and reveal the next one.
                if (result) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                      Bitmap thumbnail = BitmapFactory.decodeFile(compressedImage.getAbsolutePath(),opts);
                    if (count==1) {
                        invoice.setImageBitmap(thumbnail);
                        invoice1.setVisibility(View.VISIBLE);
                    } else if (count==2) {
                        invoice1.setImageBitmap(thumbnail);
                        invoice2.setVisibility(View.VISIBLE);
                    }
                    else if (count==3) {
                        invoice2.setImageBitmap(thumbnail);
                    }

                } else if (thumbnail != null) {

                    if (count==1) {
                        invoice.setImageBitmap(thumbnail);
                        invoice1.setVisibility(View.VISIBLE);
                    } else if (count==2) {
                        invoice1.setImageBitmap(thumbnail);
                        invoice2.setVisibility(View.VISIBLE);
                    }
                    else if (count==3) {
                        invoice2.setImageBitmap(thumbnail);
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    imageBytes = stream.toByteArray();
                }
            } catch (Exception e) {

            }
            // The progress spinner is hidden whatever happened above.
            progress.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
        }
    }

    //ASYNC TASK OF SAVING IMAGE
    private class ProcessImageSave extends AsyncTask<String, String, Boolean> {

        /**
         * Starts as the camera's output path; after a successful copy, that source file is
         * deleted.
         */
        private String imageOriginalPath;
        private File outfile;

        public ProcessImageSave(String thumbnail) {
            this.imageOriginalPath = thumbnail;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... uri) {

            try {
                if (imageOriginalPath != null) {

                    try
                    {
                        File savedPhoto = new File(imageOriginalPath);

                        // The destination is the file named for the current slot.
                        outfile = getOutputMediaFileUri();

                        FileInputStream fis = new FileInputStream(savedPhoto);
                        FileOutputStream fos = new FileOutputStream(outfile);

                        // Copies in 1 KB blocks until read reports end of stream.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = fis.read(buf)) > 0)
                        {
                            fos.write(buf, 0, len);
                        }

                        fis.close();
                        fos.close();

                        // The source is deleted only after both streams have closed without error,
                        // so a failed copy keeps it.
                        if (savedPhoto.exists()) {
                            savedPhoto.delete();
                        }
                        return true;
                    }catch(IOException ex)
                    {
                        return false;
                    }
                    catch (Exception e) {
                        return false;
                    }

                }

            } catch (Exception e) {
                return false;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            try {
                if (result) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The copy is scaled to a fixed 812 x 600 (1624/2 by 1200/2) whatever its
                    // aspect ratio, then rotated by the EXIF tag of the copy; a photo tagged 6
                    // ends up as 600 x 812.
                    Bitmap thumbnail = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(outfile.getAbsolutePath(),opts),
                            1624 / 2, 1200 / 2,
                            true);
                    try {
                        ExifInterface exif;

                        exif = new ExifInterface(outfile.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                        Matrix matrixs = new Matrix();
                        if (orientation == 6) {
                            matrixs.postRotate(90);
                        } else if (orientation == 3) {
                            matrixs.postRotate(180);
                        } else if (orientation == 8) {
                            matrixs.postRotate(270);
                        }
                        thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrixs, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Only the preview is updated here; the image1 to image3 bitmaps that
                    // createPDF reads are set in onActivityResult.
                    if (count==1) {
                        invoice.setImageBitmap(thumbnail);
                        invoice1.setVisibility(View.VISIBLE);
                    } else if (count==2) {
                        invoice1.setImageBitmap(thumbnail);
                        invoice2.setVisibility(View.VISIBLE);
                    }
                    else if (count==3) {
                        invoice2.setImageBitmap(thumbnail);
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

    //ASYNC TASK OF CHECK UPDATED VERSION
    private class ProcessUpdating extends AsyncTask<String, String, String> {

        private String package_name;
        public ProcessUpdating() {

        }

        String curVersion;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The package name comes from a string resource, read on the UI thread before the
            // background step.
            package_name = getResources().getString(R.string.package_name);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // If the package is not found, curVersion stays null and the reply is compared
                // with null.
                curVersion = getApplicationContext().getPackageManager().getPackageInfo(package_name, 0).versionName;

            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }
            // The reply is either the current version text or an error text.
            result= UserFunctions.checkver("parrywareutsav",mobno);

            return result.trim();
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equalsIgnoreCase(curVersion)) {
                if ((result.contains(".")) && (!result.contains("www.")) && (!result.contains("Try again "))) {

                    Log.e("version: ", "Not Current Version");
                    Intent intent = new Intent(InvEntryActivityJeyam.this, UpdateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    try {
                        // The instance returned by MyIndex.instance() is finished as well when
                        // present; a null or any exception is ignored.
                        MyIndex myIndex = MyIndex.instance();
                        if (myIndex != null)
                            myIndex.finish();
                    } catch (Exception e) {
                    }
                }
            } else if (!result.equalsIgnoreCase("null")) {
                Log.e("version: ", " Current Version");

            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
        }
    }

    //ALERT DIALOG WHEN TOKEN WON BY CUSTOMER
    public void alert(String msg) {
        // Shows msg in a custom dialog that cannot be cancelled; OK opens TokenCountDisplay and
        // closes this form.
        final Dialog dialog = new Dialog(InvEntryActivityJeyam.this);
        dialog.setContentView(R.layout.alert_coupons);
        TextView head = (TextView) dialog.findViewById(R.id.head);
        TextView body = (TextView) dialog.findViewById(R.id.body);
        Button ok = (Button) dialog.findViewById(R.id.ok);

        body.setText(msg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(getApplicationContext(),TokenCountDisplay.class);

                startActivity(myIntent);
                finish();
                dialog.cancel();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }



    /*For DATE PICKER*/
    public static class DatePickerFragment extends DialogFragment {

        /**
         * Text form of the accept date parsed in onCreateDialog; getSelectedDate returns this, not
         * the day the user picks.
         */
        String curdte;
        SharedPreferences userPrefer ;


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // The cast requires the host activity to implement OnDateSetListener; the chosen day
            // goes to its onDateSet.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), ((DatePickerDialog.OnDateSetListener)getActivity()), year, month, day);

            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                Date d;
                try {
                    // Share.acceptint and Share.Lastin are statics that datePicker fills just
                    // before showing this fragment.
                    d = new SimpleDateFormat("dd-MM-yyyy").parse(Share.acceptint);
                    curdte=String.valueOf(d);

                    Calendar cal = Calendar.getInstance();
                    // The minimum is the later of the accept date and lastInvoice-1 days back.
                    // With a limit of 30 and an older accept date, the earliest pickable day is 29
                    // days ago, matching the focus check.
                    cal.add(Calendar.DAY_OF_MONTH, (Share.Lastin-1) * -1);

                    if (d.before(cal.getTime())){
                        dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                    }else {
                        dialog.getDatePicker().setMinDate(d.getTime());
                    }


                } catch (Exception e) {
                }

                // Future days are blocked. A parse error above skips the minimum but still sets
                // this maximum.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }

            return dialog;
        }

        public String getSelectedDate(){
            return curdte;
        }
    }

    public void datePicker(View v) {
        // The statics must be set before show, because onCreateDialog reads them.
        Share.acceptint = acceptInvoice;
        Share.Lastin = lastInvoice;
        DialogFragment datePicker = new InvEntryActivityJeyam.DatePickerFragment();
        datePicker.show(getSupportFragmentManager(), "fragment");
    }

    private void setDate(final Calendar calendar) {
        // Formats as dd-MM-yyyy so the text passes the shape check in the date focus listener.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        ((EditText) findViewById(R.id.invoice_date)).setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is 0-based and so is GregorianCalendar's, so it passes straight
        // through: month 2 becomes 03 in the text.
        Calendar cal = new GregorianCalendar(year, month, day);
        setDate(cal);
    }



    //AYSCN OF GET POINTS
    private void getPoints() {
        // Fetches point totals as XML and shows them in a dialog; when offline it shows a toast
        // instead.
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProcessGetPoints().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ProcessGetPoints().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Intenet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    //ASYNC TASK OF GETPOINTS
    private class ProcessGetPoints extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String userId;

        public ProcessGetPoints() {
            // The user id is read when the task is built, on the calling thread.
            userId = userPrefer.getString(Props.UID, "");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
            // publishProgress opens vDialog from onProgressUpdate on the UI thread; onPostExecute
            // dismisses it.
            publishProgress("Please Wait...");
            return UserFunctions.getPoints(userId);
        }

        @Override
        protected void onPostExecute(String result) {

            // A null reply shows a toast and a dialog and returns before any parsing.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Retailer points could not be found", Toast.LENGTH_SHORT).show();
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InvEntryActivityJeyam.this);
                    builder.setMessage("Retailer points could not be found")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {


                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle("Points!!!");
                    alert.show();
                } catch (Exception e) {
                }
                vDialog.dismiss();
                return;
            }

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so no external entities get resolved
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
            Element element = doc.getDocumentElement();

            // A root element carrying an 'item' attribute is read as a not-found answer.
            if (element.hasAttribute("item")) {
                Toast.makeText(getApplicationContext(), "Retailer points could not be found", Toast.LENGTH_SHORT).show();
            } else {

                // Each value is the text of the first element with that name, found by getString
                // below.
                String totbasebon = getString("totalBaseBonusPoints", element);
                String totred = getString("totalPointRedeemed", element);
                String totbalnc = getString("totalBalancePoints", element);
                String bonupd = getString("bonusUpdatedAT", element);
                // bonusUpdatedAT is split at spaces. The first part is shown as the day, and the
                // second, cut at its first dot, as the time: 'D hh:mm:ss.fff' shows 'D' and
                // 'hh:mm:ss'.
                String[] arrOfStr = bonupd.split(" ");
                String Date = arrOfStr[0];
                String Time1 = arrOfStr[1];
                String[] Time = Time1.split("\\.");

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InvEntryActivityJeyam.this);
                    builder.setMessage("           Earned         : " + totbasebon +
                            "\n           Redeemed  : " + totred + "\n           Balance       : " + totbalnc +
                            "\n" + "\nBonus updated on: " + Date + "\n                                  " + Time[0])
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {


                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle("Points !!!");
                    alert.show();
                } catch (Exception e) {
                }

            }
            vDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvEntryActivityJeyam.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }
    }


    /**
     * Returns the text of the first child node of the first descendant element named tagName, so
     * <totalPointRedeemed>40</totalPointRedeemed> gives '40'. A missing or empty element gives
     * null.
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

    //REJECTS TYPED TEXT THAT DOES NOT MATCH THE INVOICE NUMBER PATTERN
    public class RegexInputFilter implements InputFilter {
        private Pattern mPattern;

        /**
         * Compiles the pattern; an invalid pattern throws PatternSyntaxException, which onCreate
         * catches.
         */
        public RegexInputFilter(String pattern) {
            this(Pattern.compile(pattern));
        }

        public RegexInputFilter(Pattern pattern) {
            // A null pattern is refused at once, so filter never works without one.
            if (pattern == null) {
                throw new IllegalArgumentException("RegexInputFilter requires a regex.");
            }
            mPattern = pattern;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Nnote, end is the end of source, not datasource,
            // and dstart/dend is the region in dest we are replacing,
            // not the full dest region, regardless.
            if (mPattern.matcher(source).matches()) {
                // Only the inserted text is tested, not the whole field. An accepted edit clears
                // the slot-1 preview, so when photos are required the bill must be captured again
                // after the number changes. A deletion, whose inserted text is empty, counts as
                // accepted when the pattern matches empty text, as the default does.
                invoice.setImageDrawable(null);
                // Returning null keeps the edit as typed.
                return null;
            } else {
                Toast alertD = Toast.makeText(getApplicationContext(),
                        "Enter valid Character", Toast.LENGTH_SHORT);
                alertD.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0,250);
                alertD.show();
               // On rejection the inserted characters that do not match the pattern on their own
               // are dropped.
               return TextFilters.keepMatching(mPattern, source, start, end);
            }
        }
    }

    private class GetQuetionsJp extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String userId;
        /**
         * Read when the task is built, from the JP user id key.
         */
        private String pfuid = userPrefer.getString(Props.JPUID, "");

        public GetQuetionsJp() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
        }

        @Override
        protected String doInBackground(String... param) {
            // Opens the 'Please Wait...' dialog through onProgressUpdate; onPostExecute dismisses
            // it on every path.
            publishProgress("Please Wait...");

            return UserFunctions.getQjp(pfuid).trim();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // A parse error keeps the quiz closed. The comparison result is discarded.
                new JSONObject(result).getString("Questions").equalsIgnoreCase(" ");
            } catch (JSONException e) {
                e.printStackTrace();
                vDialog.dismiss();
                return;
            }

            // The quiz opens unless the reply is empty JSON or an empty Questions array.
            if (!(result.trim().equalsIgnoreCase("{}")||
                    result.trim().equalsIgnoreCase("{\"Questions\":[]}")||
                    result.equalsIgnoreCase("Check Data Connection and Try Again Later")||
                    result.equalsIgnoreCase("null"))){

                // Comparisons use the exact text, so a Questions array written with a space inside
                // the brackets still counts as non-empty and opens the quiz.
                Intent intent = new Intent(getApplicationContext(), DailyQuizjp.class);
                startActivity(intent);

            }

            vDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvEntryActivityJeyam.this);
            vDialog.setMessage(values[0]);
            vDialog.show();
        }
    }

    private class GetQuetions extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String userId;
        /**
         * Same flow as GetQuetionsJp, using the PF user id key, getQpf and DailyQuizpf.
         */
        private String pfuid = userPrefer.getString(Props.PFUID, "");

        public GetQuetions() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
        }

        @Override
        protected String doInBackground(String... param) {
            publishProgress("Please Wait...");

            return UserFunctions.getQpf(pfuid).trim();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Any reply that is not a JSON object with a Questions field ends the flow here.
                new JSONObject(result).getString("Questions").equalsIgnoreCase(" ");
            } catch (JSONException e) {
                e.printStackTrace();
                vDialog.dismiss();
                return;
            }

            if (!(result.trim().equalsIgnoreCase("{}")||
                    result.trim().equalsIgnoreCase("{\"Questions\":[]}")||
                    result.equalsIgnoreCase("Check Data Connection and Try Again Later")||
                    result.equalsIgnoreCase("null"))){

                // Opens the quiz only for a reply that parsed and is not one of the empty forms.
                Intent intent = new Intent(getApplicationContext(), DailyQuizpf.class);
                startActivity(intent);

            }

            vDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvEntryActivityJeyam.this);
            vDialog.setMessage(values[0]);
            vDialog.show();
        }
    }

    private class GetQuetionsP extends AsyncTask<String, String, String> {

        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String userId;
        /**
         * Same flow as GetQuetionsJp, using the general UID key, getQ and DailyQuiz.
         */
        private String uid = userPrefer.getString(Props.UID, "");

        public GetQuetionsP() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
        }

        @Override
        protected String doInBackground(String... param) {
            publishProgress("Please Wait...");

            return UserFunctions.getQ(uid).trim();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Any reply that is not a JSON object with a Questions field ends the flow here.
                new JSONObject(result).getString("Questions").equalsIgnoreCase(" ");
            } catch (JSONException e) {
                e.printStackTrace();
                vDialog.dismiss();
                return;
            }

            if (!(result.trim().equalsIgnoreCase("{}")||
                    result.trim().equalsIgnoreCase("{\"Questions\":[]}")||
                    result.equalsIgnoreCase("Check Data Connection and Try Again Later")||
                    result.equalsIgnoreCase("null"))){

                // Opens the quiz only for a reply that parsed and is not one of the empty forms.
                Intent intent = new Intent(getApplicationContext(), DailyQuiz.class);
                startActivity(intent);

            }

            vDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onPreExecute();
            vDialog = new ProgressDialog(InvEntryActivityJeyam.this);
            vDialog.setMessage(values[0]);
            vDialog.show();
        }
    }

}
