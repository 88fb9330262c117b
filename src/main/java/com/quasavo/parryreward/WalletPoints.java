/*
 * Lets a retailer or dealer move wallet cash to a plumber found by mobile number, with bill
 * evidence required for large amounts. On creation it loads the sender's profile (loginR) and
 * wallet balance (getData), and leaving the mobile field runs a lookup (login1) that fills the
 * plumber's UID and name. Entering an amount derives points at 2% and, from 25000 up, reveals bill
 * number, bill date and three photo slots; photos go to files kept in billFiles, which ImageToPDF
 * packs into a recompressed PDF whose path lands in pdfpath. Confirm validates the form against
 * the fetched balance, asks for confirmation and runs send, which posts everything through
 * UserFunctions. The fields bal, points1, rname, rmno, count, imageUri and pdfpath carry state
 * between these asynchronous steps.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.quasavo.parryreward.io.github.memfis19.annca.internal.configuration.AnncaConfiguration;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.TextFilters;
import com.quasavo.parryreward.util.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements OnDateSetListener because DatePickerFragment casts its host activity to that
 * listener, so dates picked in the dialog come back through onDateSet here.
 */
public class WalletPoints extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * The uid field holds the plumber's UID filled by the mobile lookup, unlike the UID string
     * below, which is the sender's own id read from preferences.
     */
    EditText name, uid, mob, amount, points;
    Button redeem, confirm;
    private ProgressBar progress;
    private SharedPreferences userPrefer;
    /**
     * UID is the sender id chosen by the retailer/dealer flag; rname and rmno are the sender's
     * name and mobile filled by loginR; bal is the balance text set by getData, and confirm
     * refuses any transfer while it is still null.
     */
    String UID, rname, rmno, bal;

    private ImageView invoice, invoice1, invoice2;
    private TextView totalp, redeemed, balance, updated, title, txtnp;
    /**
     * points1 is the rounded 2% of the amount written by both amount listeners and posted with the
     * transfer; acceptInvoice is the earliest allowed invoice date in dd-MM-yyyy form.
     */
    private String points1, uidgetpoints, acceptInvoice;
    Uri imageUri;
    /**
     * One slot per bill photo, indexed by count - 1; it is saved with the instance state so the
     * chosen files survive the activity being recreated while the camera app is open.
     */
    File[] billFiles = new File[3];
    private RelativeLayout capture;
    RelativeLayout rladdimg, invnorel, invdaterel;
    /**
     * Request code for the camera intent, matched in onActivityResult; CAPTURE_MEDIA is passed
     * only to the AnncaConfiguration builder.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAPTURE_MEDIA = 368;
    EditText invoiceDate;
    EditText invoiceId;
    /**
     * Pattern for the bill number field, read from preferences, with a default allowing letters,
     * digits, underscore, slash and hyphen.
     */
    private String INVOICENO_REGEX;
    /**
     * Number of days back an invoice date may lie, read from preferences as text and parsed in
     * onCreate, default 30.
     */
    private int lastInvoice;
    /**
     * Static result slot for the compressed PDF; send clears it before ImageToPDF, and
     * manipulatePdf sets it only after writing, so an empty value afterwards means the PDF step
     * failed.
     */
    private static String pdfpath;
    /**
     * Photo slot (1 to 3) being captured; set by the click listeners before captureImage and read
     * again in onActivityResult, so it is saved with the instance state.
     */
    private int count;

    String alertflag;
    WebView wb;

    /**
     * Views are bound before logingetR and getData start, because their callbacks write into txtnp
     * and the WebView; the listeners attached afterwards hold all later behaviour.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wpoints);
        // The camera app may run while this activity is destroyed, so the pending URI, slot number
        // and file slots are restored for onActivityResult to place the photo.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            count = savedInstanceState.getInt("count");
            billFiles = (File[]) savedInstanceState.getSerializable("billFiles");
        }
        userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        // A flag value of "N" selects the PFUID preference key and any other value the UID key;
        // the same split decides the balance URL, the transfer type in send and the home screen.
        if (Props.jeyamRetailerDealerFalg.equalsIgnoreCase("N")){
            UID = userPrefer.getString(Props.PFUID, "");
        }else{
            UID = userPrefer.getString(Props.UID, "");
        }
        invoiceDate = (EditText)findViewById(R.id.invoice_date);
        invoiceId = (EditText)findViewById(R.id.edit_invoice);
        capture = (RelativeLayout) findViewById(R.id.button_capture);
        rladdimg = (RelativeLayout)findViewById(R.id.rladdimg);
        invnorel = (RelativeLayout)findViewById(R.id.invnorel);
        invdaterel = (RelativeLayout)findViewById(R.id.invdaterel);
        ImageView img=(ImageView) findViewById(R.id.noti);
        INVOICENO_REGEX = userPrefer.getString(Props.INVNO_REGEX, "^[A-Za-z0-9_/-]*$");

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP returns to an existing menu instance and removes the
                // activities above it, and finish closes this screen in either branch.
                if (Props.jeyamRetailerDealerFalg.equalsIgnoreCase("N")){
                    Intent home = new Intent(getApplicationContext(), MenuItemJeyam.class);
                    home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(home);
                    finish();
                } else{
                    Intent home = new Intent(getApplicationContext(), MenuItemJeyamDealer.class);
                    home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(home);
                    finish();
                }

            }
        });

        // Pattern.compile throws on a malformed pattern from preferences; the exception is
        // swallowed here, so in that case the bill number field accepts any text.
        try{
            invoiceId.setFilters(new InputFilter[]{new RegexInputFilter(INVOICENO_REGEX)});

        }catch (Exception e){

        }

        name = (EditText) findViewById(R.id.userid);
        uid = (EditText) findViewById(R.id.Dcode);
        txtnp = (TextView) findViewById(R.id.txtnp);
        mob = (EditText) findViewById(R.id.phone);
        amount = (EditText) findViewById(R.id.pamount);
        points = (EditText) findViewById(R.id.points);
        wb=(WebView) findViewById(R.id.webview);
        redeem = (Button) findViewById(R.id.redeembtn);
        confirm = (Button) findViewById(R.id.submit_button);

        invoice = (ImageView) findViewById(R.id.invoice);
        invoice1 = (ImageView) findViewById(R.id.invoice1);
        invoice2 = (ImageView) findViewById(R.id.invoice2);
        title = (TextView) findViewById(R.id.destitle);
        progress = (ProgressBar) findViewById(R.id.progressBar1);
        progress.setVisibility(View.GONE);
        totalp = (TextView) findViewById(R.id.earnedpts);
        redeemed = (TextView) findViewById(R.id.redeempts);
        balance = (TextView) findViewById(R.id.balance);
        updated = (TextView) findViewById(R.id.update);


        Log.d("uid", "onCreate: "+ uidgetpoints);
        // Both loads run asynchronously, so bal can still be null when the user presses confirm;
        // the confirm handler checks for that case before comparing points with the balance.
        logingetR();
        getData();

        // The stored value is text, so Integer.parseInt turns the default "30" into the day window
        // used by the date checks and the picker.
        lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_PW, "30"));
        acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_PW, "19-01-2017");

        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener picks its slot before captureImage: the capture area is slot 1,
                // invoice1 slot 2, invoice2 slot 3; onActivityResult reveals invoice1 after slot 1
                // and invoice2 after slot 2, so the slots open in order.
                count = 1;
                captureImage();
            }
        });

        invoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count=2;
                captureImage();
            }
        });

        invoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count=3;
                captureImage();
            }
        });


        invoiceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker(view);
            }
        });

        // The lookup runs when focus leaves the field. Coming back to it clears the plumber
        // found before, so a changed number is never sent with another plumber's UID.
        mob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) login();
                else { uid.setText(""); name.setText(""); }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order and stop at the first failure. The balance check compares
            // points1, not the amount, with bal: an amount of 5000 gives 100 points, which must
            // not exceed the balance.
            if(uid.getText().toString().equalsIgnoreCase("")){
                Toast.makeText(WalletPoints.this,
                        "UID Field is empty", Toast.LENGTH_SHORT).show();
            } else if(mob.getText().toString().equalsIgnoreCase("")){
                Toast.makeText(WalletPoints.this,
                        "Mobile number Field is empty", Toast.LENGTH_SHORT).show();
            }else if(amount.getText().toString().equalsIgnoreCase("")){
                Toast.makeText(WalletPoints.this,
                        "Amount Field is empty", Toast.LENGTH_SHORT).show();
            }else if(bal == null){
                Toast.makeText(WalletPoints.this,
                        "Points could not be found", Toast.LENGTH_SHORT).show();
            }else if(Double.parseDouble(points1)>Double.parseDouble(bal)){
                Toast.makeText(WalletPoints.this,
                        "Amount not sufficient", Toast.LENGTH_SHORT).show();
            } else if(name.getText().toString().equalsIgnoreCase("")){
                Toast.makeText(WalletPoints.this,
                        "Name Field is empty", Toast.LENGTH_SHORT).show();
            }else {
                // From 25000 up, bill number, bill date and the first photo are required before
                // the dialog; the same threshold shows the bill fields in the amount watcher and
                // makes send build the PDF.
                if (Integer.parseInt(amount.getText().toString()) >= 25000) {
                    if (invoiceId.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(WalletPoints.this,
                                "Bill Number Field is empty", Toast.LENGTH_SHORT).show();
                    }else if (invoiceDate.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(WalletPoints.this,
                                "Invoice Date Field is empty", Toast.LENGTH_SHORT).show();
                    }else if (invoice.getDrawable() == null) {
                        Toast.makeText(getApplicationContext(), "Scanned Bill is missing ", Toast.LENGTH_SHORT).show();
                    }  else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(WalletPoints.this);

                        builder.setMessage("Are you sure You want to transfer ?");
                        builder.setCancelable(true);

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The transfer starts only from the Yes button; the dialog is then
                                // dismissed while send runs on its own task.
                                send();

                                dialogInterface.cancel();
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    }
                } else {
                    // Below 25000 no bill data is needed, so only the confirmation dialog stands
                    // between the checks and send.
                    AlertDialog.Builder builder = new AlertDialog.Builder(WalletPoints.this);

                    builder.setMessage("Are you sure You want to transfer ?");
                    builder.setCancelable(true);

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            send();

                            dialogInterface.cancel();
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();


                }
            }



        }
    });

        // On leaving the field, "0" and empty input clear both amount and points; otherwise points
        // are computed again in case the text watcher left them stale.
        amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        if (amount.getText().toString().equalsIgnoreCase("0")) {
                            Toast.makeText(WalletPoints.this,
                                    "Transfer Amount Cannot be 0", Toast.LENGTH_SHORT).show();
                            amount.setText("");
                            points.setText("");
                        }else if (amount.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(WalletPoints.this,
                                    "Enter Amount !", Toast.LENGTH_SHORT).show();
                            amount.setText("");
                            points.setText("");

                        }else {

                            // The amount is parsed as an int, scaled by 0.02 and rounded: 1234
                            // gives 24.68, stored as "25"; 12345 gives 246.9, stored as "247".
                            float p = (float) (Integer.parseInt(amount.getText().toString().trim())*0.02);
                            points1 = String.valueOf(Math.round(p));
                            points.setText(points1);

                        }
                }
            }
            });

        // Gaining focus opens the picker; losing focus checks any text that is in the field, typed
        // or picked.
        invoiceDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    datePicker(v);
                }else {
                    // The pattern only checks the shape of two digits, two digits, four digits;
                    // the range checks below then parse the text as dd-MM-yyyy.
                    if (invoiceDate.getText().toString().matches("\\d{2}-\\d{2}-\\d{4}")) {
                        try {
                            Date date = new SimpleDateFormat("dd-MM-yyyy").parse(invoiceDate.getText().toString());
                            // Two separate limits: not before acceptInvoice, and not earlier than
                            // now minus lastInvoice days. The cutoff keeps the current time of
                            // day, so with 30 days a date exactly 30 days back (midnight) already
                            // falls before it and is cleared.
                            if (date.before(new SimpleDateFormat("dd-MM-yyyy").parse(acceptInvoice))) {
                                Toast.makeText(getApplicationContext(), "Invoice Date should be on or after " + acceptInvoice + " .", Toast.LENGTH_LONG).show();
                                invoiceDate.setText("");
                            }

                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.DATE, lastInvoice * -1);
                            if (date.before(calendar.getTime())) {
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

        // Each edit recomputes points and shows or hides the bill section; empty text changes
        // neither, so points and visibility keep their last values. An amount of 25000 shows the
        // section, 24999 hides it.
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!amount.getText().toString().trim().equalsIgnoreCase("")) {

                    float p = (float) (Integer.parseInt(amount.getText().toString().trim()) * 0.02);
                    points1 = String.valueOf(Math.round(p));
                    points.setText(points1);

                    if (Integer.parseInt(amount.getText().toString())>=25000){
                        invnorel.setVisibility(View.VISIBLE);
                        invdaterel.setVisibility(View.VISIBLE);
                        capture.setVisibility(View.VISIBLE);
                        rladdimg.setVisibility(View.VISIBLE);
                    }else {
                        invnorel.setVisibility(View.GONE);
                        invdaterel.setVisibility(View.GONE);
                        capture.setVisibility(View.GONE);
                        rladdimg.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Clearing focus first makes the date field's focus listener validate, and possibly clear, the
     * date before the check below reads it.
     */
    private void captureImage() {
        invoiceDate.clearFocus();
            // Bill number and date are both required because they form part of the photo's file
            // name.
            if (!invoiceId.getText().toString().equals("") &&!invoiceDate.getText().toString().equals("")){
                AnncaConfiguration.Builder builder = new AnncaConfiguration.Builder(this, CAPTURE_MEDIA);

                int permission1 = ActivityCompat.checkSelfPermission(WalletPoints.this, android.Manifest.permission.CAMERA);

                // Without camera permission the method returns with no message and no permission
                // request.
                if (permission1 != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Slashes become underscores because a slash in the name would act as a path
                // separator: "INV/12" becomes "INV_12".
                String amou = null, uid = null, inv = null, date = null;
                if (count == 1) {
                    amou = amount.getText().toString();
                    uid = UID;
                    inv = invoiceId.getText().toString().replaceAll("/", "_");
                    date = invoiceDate.getText().toString();
                } else if (count == 2) {
                    amou = amount.getText().toString();
                    uid = UID;
                    inv = invoiceId.getText().toString().replaceAll("/", "_");
                    // The "_1" and "_2" suffixes keep the three photos from overwriting each
                    // other. getOutputMediaFileUri2 and getOutputMediaFileUri3 return these
                    // files, and ImageToPDF relies on that to find them.
                    date = invoiceDate.getText().toString()+"_"+"1";
                } else if (count == 3) {
                    amou = amount.getText().toString();
                    uid = UID;
                    inv = invoiceId.getText().toString().replaceAll("/", "_");
                    date = invoiceDate.getText().toString()+"_"+"2";
                }
                // With EXTRA_OUTPUT the camera app writes the full-size photo to the given URI
                // instead of returning a thumbnail in the result intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // start the image capture Intent
                billFiles[count - 1] = getOutputMediaFile(WalletPoints.this, amou, uid, inv, date);
                imageUri = FileProvider.getUriForFile(
                        WalletPoints.this,
                        "com.quasavo.parryreward.provider",
                        billFiles[count - 1]);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }else {
                Toast.makeText(getApplicationContext(), "Please fill all the fields.", Toast.LENGTH_SHORT).show();
            }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Bitmap rotatedBitmap = null;
                try {
                    // The photo is read back through imageUri, which is why that URI is restored
                    // after recreation; a read failure drops to the catch and leaves the slot
                    // empty.
                    rotatedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);

                    Log.e("URI", imageUri.toString());

                    // Each captured slot shows its photo and reveals the next slot's image view;
                    // slot 3 reveals nothing further.
                    if (count == 1) {
                        invoice.setImageBitmap(rotatedBitmap);
                        invoice1.setVisibility(View.VISIBLE);
                    }else if (count == 2) {
                        invoice1.setImageBitmap(rotatedBitmap);
                        invoice2.setVisibility(View.VISIBLE);
                    }else if (count == 3) {
                        invoice2.setImageBitmap(rotatedBitmap);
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
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the whole File array can go into the bundle next to the URI and
        // the slot number.
        outState.putParcelable("imageUri", imageUri);
        outState.putInt("count", count);
        outState.putSerializable("billFiles", billFiles);
    }

    /**
     * The picker fragment reads these static fields in onCreateDialog to set its date limits, so
     * they must be set before show.
     */
    public void datePicker(View v) {
        Share.acceptint = acceptInvoice;
        Share.Lastin = lastInvoice;
        DialogFragment picker = new DatePickerFragment();
        picker.show(getSupportFragmentManager(), "fragment");
    }

    /**
     * DatePicker reports zero-based months and GregorianCalendar takes them the same way, so year
     * 2024, month 0, day 5 is formatted as 05-01-2024.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        //Instansiate a Calendar and set it according to the new dates
        Calendar c = new GregorianCalendar(year, month, day);

        //Set the new date
        setDate(c);
    }

    /**
     * Writes the pick in dd-MM-yyyy, the format the focus listener and the fragment's min-date
     * parsing expect; the range checks run when the field later loses focus.
     */
    private void setDate(Calendar c) {
        // Instantiate a new date formatter
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

        // This is the same view as invoiceDate, looked up again by id.
        EditText t = (EditText) findViewById(R.id.invoice_date);


        // Set the field text to the formatted date
        t.setText(df.format(c.getTime()));
    }

    /**
     * Returns slot 1's photo path as recorded by captureImage, or rebuilds it from the current
     * field values if none was recorded.
     */
    public  File getOutputMediaFileUri1() {
        // The fallback rebuilds the slot 1 name the same way captureImage does, so it points at
        // the same file only while amount, bill number and date are unchanged.
        String amou = amount.getText().toString();
        String uid = UID;
        String inv = invoiceId.getText().toString().replaceAll("/", "_");
        String date = invoiceDate .getText().toString();

       return billFiles[0] != null ? billFiles[0] : getOutputMediaFile(getApplicationContext(),amou,uid,inv,date);

    }

    /**
     * The "_1" date suffix matches the name captureImage gives slot 2, so the fallback names the
     * same file.
     */
    public  File getOutputMediaFileUri2() {
        String amou = amount.getText().toString();
        String uid = UID;
        String inv = invoiceId.getText().toString().replaceAll("/", "_");
        String date = invoiceDate .getText().toString()+"_"+"1";

        return billFiles[1] != null ? billFiles[1] : getOutputMediaFile(getApplicationContext(),amou,uid,inv,date);

    }
    /**
     * The "_2" date suffix matches the name captureImage gives slot 3.
     */
    public  File getOutputMediaFileUri3() {
        String amou = amount.getText().toString();
        String uid = UID;
        String inv = invoiceId.getText().toString().replaceAll("/", "_");
        String date = invoiceDate .getText().toString()+"_"+"2";

        return billFiles[2] != null ? billFiles[2] : getOutputMediaFile(getApplicationContext(),amou,uid,inv,date);

    }

    /**
     * Writes the photos into a PDF in the app's external files directory, named from amount, UID,
     * bill number and date joined without separators, then writes a compressed copy ending in
     * "comp.pdf". Example: amount 30000, UID U7, bill A_9 give "30000U7A_9" plus the date plus
     * ".pdf". It runs synchronously, called from send's onPreExecute.
     */
    public void ImageToPDF(){

        String amou = amount.getText().toString();
        String uid = UID;
        String inv = invoiceId.getText().toString().replaceAll("/", "_");
        String date = invoiceDate .getText().toString();

        Document document = new Document();

        String fpath = getExternalFilesDir(null).toString();
        try {
            PdfWriter.getInstance(document, new FileOutputStream(fpath+"/"+amou + uid + inv + date + ".pdf"));
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        document.open();
        Image img=null,img1=null,img2=null;
        // All three loads share one try, so the first failure stops the rest: if the slot 2 file
        // is absent, Image.getInstance throws IOException and slot 3 is never tried, leaving only
        // slot 1.
        try {
            img = Image.getInstance(getOutputMediaFileUri1().getAbsolutePath());
            img1 = Image.getInstance(getOutputMediaFileUri2().getAbsolutePath());
            img2 = Image.getInstance(getOutputMediaFileUri3().getAbsolutePath());
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (img != null) {
            float scaler = ((document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin() - 0) / img.getWidth()) * 100;
        }

        if(img != null) {
            float img_height = img.getHeight();
            float img_width = img.getWidth();
            Log.d("height width", img_height + "*" + img_width );
            // Scales proportionally so the image fits within a 600 by 600 point box.
            img.scaleToFit(600,600);

            img.setAlignment(Element.ALIGN_CENTER);


            // A photo wider than tall is turned by -90 degrees so it stands upright on the
            // portrait page.
            if (img_width > img_height ){
                img.setRotationDegrees(-90.0f);
            }

        }
        if(img1 != null) {
            float img_height = img1.getHeight();
            float img_width = img1.getWidth();
            Log.d("height width", img_height + "*" + img_width );
            img1.scaleToFit(600,600);

            img1.setAlignment(Element.ALIGN_CENTER);



            if (img_width > img_height ){
                img1.setRotationDegrees(-90.0f);
            }

        }
        if(img2 != null) {
            float img_height = img2.getHeight();
            float img_width = img2.getWidth();
            Log.d("height width", img_height + "*" + img_width );
            img2.scaleToFit(600,600);

            img2.setAlignment(Element.ALIGN_CENTER);

            if (img_width > img_height ){
                img2.setRotationDegrees(-90.0f);
            }

        }

        //Add the elements to the document
        try {
            // Each image that loaded is added in slot order, so the PDF holds one, two or three
            // images.
            if(img != null)  document.add(img);
            if(img1 != null)  document.add(img1);
            if(img2 != null)  document.add(img2);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        // Closing writes the PDF out completely, which must happen before manipulatePdf opens it
        // as its source.
        document.close();

        try {
            // The compressed copy's path, not the original's, is what manipulatePdf stores in
            // pdfpath for upload.
            manipulatePdf(fpath+"/"+amou + uid + inv + date + ".pdf",
                    fpath+"/"+amou + uid + inv + date + "comp.pdf");
        } catch (IOException e) {
            e.printStackTrace();
        }catch (DocumentException e) {
            e.printStackTrace();
        }
    }



    /**
     * Walks every indirect object in the xref table, re-encodes each image stream as JPEG at
     * quality 30, then writes the changed document to dest. pdfpath is set only after stamper and
     * reader close, so an exception anywhere leaves the value send cleared.
     */
    public static void manipulatePdf(String src, String dest) throws IOException, DocumentException {
        PdfReader reader = new PdfReader(src);
        int n = reader.getXrefSize();
        PdfObject object;
        PRStream stream;
        // Look for image and manipulate image stream
        for (int i = 0; i < n; i++) {
            object = reader.getPdfObject(i);
            // Indexes with no object and objects that are not streams cannot hold image data, so
            // they are skipped.
            if (object == null || !object.isStream())
                continue;
            stream = (PRStream)object;
            PdfObject pdfsubtype = stream.get(PdfName.SUBTYPE);
            System.out.println(stream.type());
            // Image XObjects are recognised by their Subtype name matching PdfName.IMAGE.
            if (pdfsubtype != null && pdfsubtype.toString().equals(PdfName.IMAGE.toString())) {
                PdfImageObject image = new PdfImageObject(stream);
                byte[] imageBytes = image.getImageAsBytes();
                // decodeByteArray returns null for data Android cannot decode; such streams keep
                // their original bytes.
                Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0,
                        imageBytes.length);
                if (bmp != null) {
                    // The decoded picture is drawn onto a new ARGB_8888 bitmap of the same size,
                    // and that copy is what gets encoded.
                    Bitmap newBmp = Bitmap.createBitmap(bmp.getWidth(),
                            bmp.getHeight(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(newBmp);
                    canvas.drawBitmap(bmp, 0, 0, null);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    newBmp.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                    // setData with compress false stores the JPEG bytes as they are and removes
                    // the stream's existing filter entry, so DCTDecode is put afterwards to tell
                    // readers the data is JPEG.
                    stream.setData(baos.toByteArray(),
                            false, PRStream.BEST_COMPRESSION);
                    stream.put(PdfName.FILTER, PdfName.DCTDECODE);
                    baos.close();
                }
            }
        }
        // PdfStamper over the modified reader writes the whole document, with the replaced image
        // streams, to dest when it closes.
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(dest));
        stamper.close();
        reader.close();
        pdfpath = dest;
    }

    /**
     * Prefers a folder under the external storage root; if that folder is absent and cannot be
     * made, it falls back to the app's Pictures directory, then internal storage. The name joins
     * amount, UID, bill number and date with underscores, for example "30000_U7_A_9_" plus the
     * date and "_1.jpg" for slot 2. Only the path is built; the camera app creates the file.
     */
    private static File getOutputMediaFile(Context context, String amou, String uid, String inv, String date) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory(),
                Props.IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist, otherwise fall back to app storage
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                mediaStorageDir = context.getExternalFilesDir(
                        Environment.DIRECTORY_PICTURES);
                if (mediaStorageDir == null) {
                    mediaStorageDir = context.getFilesDir();
                }

            }
        }

        // Create a media file name
        return new File(mediaStorageDir.getPath() + File.separator
                + amou + "_" + uid + "_" + inv + "_" + date + ".jpg");
    }

    /**
     * The plumber lookup starts only when some network reports connected; otherwise a toast is
     * shown and the UID and name fields stay empty.
     */
    private void login() {
        if (isOnline(getApplicationContext())) {
            // From Honeycomb on, tasks passed to execute run one at a time, so the thread pool
            // executor lets this task run next to the other lookups.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new WalletPoints.login1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new WalletPoints.login1().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED state;
     * no manager or no network info gives false.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infoAvailable = cm.getAllNetworkInfo();
            if (infoAvailable != null) {
                for (int i = 0; i < infoAvailable.length; i++) {
                    if (infoAvailable[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks up the plumber by mobile number and fills the plumber UID and name fields from the
     * JSON reply.
     */
    private class login1 extends AsyncTask<String, String, String> {
        private String appVersion;
        private String name1, sapcode;
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            // The trimmed mobile number is read on the UI thread and prefixed with the country
            // code 91, so ten digits 9000000000 are sent as 919000000000.
            sapcode = "91" + mob.getText().toString().trim();
        }

        @Override
        protected String doInBackground(String... params) {
            // The progress update is posted to the UI thread before the result is, so the dialog
            // exists by the time onPostExecute dismisses it.
            publishProgress("Please Wait...");
            UserFunctions uf = new UserFunctions();

            return uf.EditprofilegetP(sapcode, "S");
        }

        @Override
        protected void onPostExecute(String result) {

            // "null", empty text, "{}" and replies containing "Try again " count as not found;
            // anything else is parsed as JSON, and a missing key leaves that field unchanged.
            if (!result.equalsIgnoreCase("null") && !result.equalsIgnoreCase("") && !result.equalsIgnoreCase("{}") && !result.contains("Try again ")) {
                try {
                    new JSONObject(result);

                    JSONObject json = new JSONObject(result);
                    if (json.has("Name")) {
                        name.setText(json.getString("Name"));
                    }
                    if (json.has("UID")) {
                        uid.setText(json.getString("UID"));
                    }


                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                vDialog.dismiss();
            }else{
                // Not found clears the mobile field; UID and name were emptied when the field
                // gained focus, so confirm refuses until a new number is looked up.
                vDialog.dismiss();
                Toast.makeText(WalletPoints.this, "Plumber Mobile no not found", Toast.LENGTH_SHORT).show();
                mob.setText("");
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onPreExecute();
            vDialog = new ProgressDialog(WalletPoints.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

    /**
     * Fetches the sender's wallet summary with a Volley GET keyed by the sender id, shows it as an
     * HTML table in the WebView and stores the balance in bal. Any request or parse failure shows
     * a "Points could not be found" alert.
     */
    private void getData() {
        Log.e("getData", "getData");
        RequestQueue queue = Volley.newRequestQueue(this);
        String url;
        if (Props.jeyamRetailerDealerFalg.equalsIgnoreCase("N")){
            url = "https://www.rewards-portal.example/partnerAPI/plumberWalletBalanceUIDWise/uid/"+userPrefer.getString(Props.PFUID, "");
        }else{
            url = "https://www.rewards-portal.example/partnerAPI/plumberWalletBalanceUIDWise/uid/"+userPrefer.getString(Props.UID, "");
        }

        Log.d("url", "getData: "+url);
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("giftjason", response);
                            JSONObject json = new JSONObject(response);
                            // The table is built before bal is read, so a missing key throws here
                            // and leaves bal unchanged, null on the first load.
                            String style = "<html>\n" +
                                    "<head>\n" +
                                    "<style>\n" +
                                    "table {\n" +
                                    "  border-collapse: collapse;\n" +
                                    "  width: 100%;\n" +
                                    "}\n" +
                                    "table, td, th {\n" +
                                    "  border: 1px solid black;\n" +
                                    "}\n" +
                                    "th, td {\n" +
                                    "  text-align: left;\n" +
                                    "  padding: 8px;\n" +
                                    "}\n" +
                                    "\n" +
                                    "tr:nth-child(even){background-color: #f2f2f2}\n" +
                                    "\n" +
                                    "th {\n" +
                                    "  background-color: #4CAF50;\n" +
                                    "  color: white;\n" +
                                    "}\n" +
                                    "</style>\n" +
                                    "</head>\n" +
                                    "<body>\n" +
                                    "\n" +
                                    "\n" +"<table>\n" +
                                    "  <tr>\n" +
                                    "    <th>Plumber Cash via your Purchase</th>\n" +
                                    "    <th>Total Transfer Cash to Plumber</th>\n" +
                                    "    <th>Plumber Balance cash available</th>\n" +
                                    "  </tr>\n" +
                                    "  <tr>\n" +
                                    "    <td>"+ json.getString("totalamount") + "<br/>    <td>"+ json.getString("totaltransfered ")+ "</td>\n" +
                                    "    <td>"+ json.getString("balance")+ "</td>\n" +
                                    "  </tr>\n" +
                                    " \n" +
                                    "</table>\n" +
                                    "\n" +
                                    "</body>\n" +
                                    "</html>";
                            bal = json.getString("balance");

                            // A balance of "null" from the server shows the no-points text and
                            // sets bal to "0", so confirm then reports insufficient funds for any
                            // positive points.
                            if (bal.trim().equalsIgnoreCase("null")){
                                txtnp.setVisibility(View.VISIBLE);
                                String st = "";
                                wb.loadData(st, "text/html", "base64");
                                bal = "0";
                            }else {
                                String imgUrl=style;
                                // Base64 lets loadData take the HTML without escaping characters
                                // such as the '#' in the colour values, which WebView would
                                // otherwise treat specially.
                                String encodedHtml = Base64.encodeToString(imgUrl.getBytes(),
                                        Base64.NO_PADDING);
                                wb.loadData(encodedHtml, "text/html", "base64");
                            }

                        } catch (Exception e){
                            e.printStackTrace();
                            txtnp.setVisibility(View.VISIBLE);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WalletPoints.this);
                            alertDialogBuilder.setMessage("Points could not be found")
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setTitle("Points !!!");
                            alertDialog.show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure or timeout leaves bal null, so confirm stops with
                        // "Points could not be found" until the screen is reopened.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WalletPoints.this);
                        alertDialogBuilder.setMessage("Points could not be found")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setTitle("Points !!!");
                        alertDialog.show();
                    }
                }
        ) {

            // Every request carries a JSON content type and a Basic Authorization header; NO_WRAP
            // keeps the Base64 of user:pass on one line, since a line break would corrupt the
            // header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String user = "YOUR_API_USER";
                String pass = "YOUR_API_PASSWORD";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                String creds = String.format("%s:%s", user,pass);
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }
        };
        // DefaultRetryPolicy with 0 retries makes one attempt that fails after 6000 ms without a
        // reply.
        int socketTimeout = 6000;// milliseconds, no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        queue.add(jsonObjReq);

    }



    /**
     * Starts the transfer upload only when a network is connected; the same thread-pool choice
     * applies as for the lookup.
     */
    private void send() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new send().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new send().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the transfer; onPreExecute gathers the form on the UI thread and builds the PDF when
     * needed, doInBackground posts through Pwallet, and onPostExecute reports the outcome.
     */
    private class send extends AsyncTask<String, String, String> {
        private String name1, puid, mob1, pamount1, state1, sapcode,type;
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;
        private String invno = "";
        private String invdate = "";


        /**
         * All form values are read here because views must not be touched from doInBackground.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            name1 = name.getText().toString();
            puid = uid.getText().toString();
            mob1 = mob.getText().toString().trim();
            pamount1 = amount.getText().toString().trim();
            // A flag value of "N" sends type "R" keyed by PFUID with the rname and rmno from
            // loginR; any other value sends type "D" keyed by UID, replacing rname and rmno with
            // stored preference values.
            if (Props.jeyamRetailerDealerFalg.equalsIgnoreCase("N")){
                type = "R";
                sapcode = userPrefer.getString(Props.PFUID, "");
            }else{
                type= "D";
                rname = userPrefer.getString(Props.NAME, "");
                rmno = userPrefer.getString(Props.MOBILENO, "");
                sapcode = userPrefer.getString(Props.UID, "");

            }
            // From 25000 up, the PDF is built here on the UI thread; pdfpath is cleared first so
            // an empty value after ImageToPDF means no compressed file was written. After
            // cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so no result is
            // shown.
            if (Integer.parseInt(amount.getText().toString())>=25000) {
                invdate = invoiceDate.getText().toString();
                invno = invoiceId.getText().toString();

                pdfpath = "";
                ImageToPDF();
                if (pdfpath.equals("")) {
                    Toast.makeText(WalletPoints.this, "Failed to Update ", Toast.LENGTH_SHORT).show();
                    cancel(true);
                }
            } else {
                // Below the threshold, an empty pdfpath and the empty default bill number and date
                // are posted.
                pdfpath = "";

            }

        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            UserFunctions uf = new UserFunctions();

            // points1 and bal come from the activity fields, so they reflect the last amount edit
            // and the last balance load.
            return uf.Pwallet(sapcode, puid, mob1, name1, pamount1,points1,rname, rmno,bal,type,invno,invdate, pdfpath);
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                if (result.trim().equalsIgnoreCase("Success")|| result.trim().startsWith("http://")) {

                    // Amounts from 25000 up are reported as pending approval, smaller ones as
                    // transferred.
                    if (Integer.parseInt(amount.getText().toString())>=25000) {
                        Toast.makeText(WalletPoints.this, "Amount will be Transferred after Approval. Please Wait.", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(WalletPoints.this, "Amount Transferred Sucessfully", Toast.LENGTH_LONG).show();
                    }
                    // Disabling confirm keeps a second tap from starting another transfer while
                    // the activity finishes.
                    confirm.setEnabled(false);
                    if (Props.jeyamRetailerDealerFalg.equalsIgnoreCase("N")){
                        Intent home = new Intent(getApplicationContext(), MenuItemJeyam.class);
                        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(home);
                        finish();
                    } else{
                        Intent home = new Intent(getApplicationContext(), MenuItemJeyamDealer.class);
                        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(home);
                        finish();
                    }
                    finish();
                } else {
                    Toast.makeText(WalletPoints.this, "Failed to Update ", Toast.LENGTH_SHORT).show();

                }

            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
            // The progress dialog is dismissed whatever the outcome.
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onPreExecute();
            vDialog = new ProgressDialog(WalletPoints.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

    /**
     * Loads the sender's profile to fill rname and rmno. Props.MainFlag picks the id key and type:
     * P uses UID, F uses PFUID, J uses JPUID, anything else UID with type C, which calls
     * Editprofilegetc instead of Editprofileget.
     */
    private class loginR extends AsyncTask<String, String, String> {
        private String appVersion, type, sapcode;
        private String name1;
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pref_editor = userPrefer.edit();

            if (Props.MainFlag.equalsIgnoreCase("P")) {
                sapcode = userPrefer.getString(Props.UID, "");
                type = "P";
            } else if (Props.MainFlag.equalsIgnoreCase("F")) {
                type="F";
                sapcode = userPrefer.getString(Props.PFUID, "");
            } else if (Props.MainFlag.equalsIgnoreCase("J")) {
                type="J";
                sapcode = userPrefer.getString(Props.JPUID, "");
            } else {
                sapcode = userPrefer.getString(Props.UID, "");
                type="C";
            }
            name1 = userPrefer.getString(Props.NAME, "");

        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            UserFunctions uf = new UserFunctions();

            if(type.equalsIgnoreCase("C")){
                return uf.Editprofilegetc(sapcode, "S");
            }else
                return uf.Editprofileget(sapcode, "S");
        }


        @Override
        protected void onPostExecute(String result) {

            // Unlike login1, "{}" is not rejected here; it parses as JSON with no keys, leaving
            // rname and rmno unchanged. Type R transfers post these values; dealer transfers
            // replace them in send.
            if (!result.equalsIgnoreCase("null") && !result.equalsIgnoreCase("") && !result.contains("Try again ")) {
                try {
                    new JSONObject(result);

                    JSONObject json = new JSONObject(result);
                    if (json.has("Name")) {
                        rname = json.getString("Name");
                    }
                    if (json.has("Mobileno")) {
                        rmno = json.getString("Mobileno");
                    }


                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please Try again." + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                vDialog.dismiss();
            } else {
                vDialog.dismiss();
            }

        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onPreExecute();
            vDialog = new ProgressDialog(WalletPoints.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

    /**
     * Another balance loader through UserFunctions.getwpts keyed by PFUID; it renders the same
     * table from the keys total, transfered and balance and sets bal.
     */
    private class getwpts extends AsyncTask<String, String, String> {
        private String name1, puid, mob1, pamount1, state1, sapcode;
        private ProgressDialog vDialog;
        SharedPreferences.Editor pref_editor;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pref_editor = userPrefer.edit();
            sapcode = userPrefer.getString(Props.PFUID, "");
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            UserFunctions uf = new UserFunctions();

            return uf.getwpts(sapcode);
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                Log.e("result", result);
                JSONObject json = new JSONObject(result);
                String style = "<html>\n" +
                        "<head>\n" +
                        "<style>\n" +
                        "table {\n" +
                        "  border-collapse: collapse;\n" +
                        "  width: 100%;\n" +
                        "}\n" +
                        "table, td, th {\n" +
                        "  border: 1px solid black;\n" +
                        "}\n" +
                        "th, td {\n" +
                        "  text-align: left;\n" +
                        "  padding: 8px;\n" +
                        "}\n" +
                        "\n" +
                        "tr:nth-child(even){background-color: #f2f2f2}\n" +
                        "\n" +
                        "th {\n" +
                        "  background-color: #4CAF50;\n" +
                        "  color: white;\n" +
                        "}\n" +
                        "</style>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\n" +
                        "\n" + "<table>\n" +
                        "  <tr>\n" +
                        "    <th>Plumber Cash via your Purchase</th>\n" +
                        "    <th>Total Transfer Cash to Plumber</th>\n" +
                        "    <th>Plumber Balance cash available</th>\n" +
                        "  </tr>\n" +
                        "  <tr>\n" +
                        "    <td>" + json.getString("total") + "<br/>    <td>" + json.getString("transfered") + "</td>\n" +
                        "    <td>" + json.getString("balance") + "</td>\n" +
                        "  </tr>\n" +
                        " \n" +
                        "</table>\n" +
                        "\n" +
                        "</body>\n" +
                        "</html>";



                String imgUrl = style;
                String encodedHtml = Base64.encodeToString(imgUrl.getBytes(),
                        Base64.NO_PADDING);
                wb.loadData(encodedHtml, "text/html", "base64");
                // bal is set only after every key was read and the WebView loaded, so a missing
                // key leaves the earlier balance and shows the no-points text.
                bal = json.getString("balance");

            } catch (Exception e) {
                txtnp.setVisibility(View.VISIBLE);
            }
            vDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onPreExecute();
            vDialog = new ProgressDialog(WalletPoints.this);
            vDialog.setMessage("Please wait..");
            vDialog.setIndeterminate(false);
            vDialog.setCancelable(false);
            vDialog.show();
        }

    }

    /**
     * Starts the sender profile load only when a network is connected.
     */
    private void logingetR() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new WalletPoints.loginR().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new WalletPoints.loginR().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the getwpts balance load only when a network is connected.
     */
    private void getwpoints() {
        if (isOnline(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new WalletPoints.getwpts().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new WalletPoints.getwpts().execute();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Date dialog for the invoice date; the host activity must implement OnDateSetListener, since
     * the listener is its activity cast to that type.
     */
    public static class DatePickerFragment extends DialogFragment {
        SharedPreferences userPrefer;
        String curdte;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the date picker
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            final DatePickerDialog dialog = new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);

            // The earliest selectable day is the later of the accept date and today minus (Lastin
            // - 1) days; the latest is now. With Lastin 30, dates up to 29 days back can be
            // picked, staying inside the 30-day check the focus listener applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                // limit the selectable range to the accepted invoice window
                try {
                    Date date = new SimpleDateFormat("dd-MM-yyyy").parse(Share.acceptint);
                    // The parsed accept date's toString is kept and returned by getSelectedDate.
                    curdte = String.valueOf(date);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, (Share.Lastin-1) * -1);

                    if (date.before(calendar.getTime())) {
                        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                    } else {
                        dialog.getDatePicker().setMinDate(date.getTime());
                    }

                } catch (Exception e){

                }
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }

            return dialog;
        }

        public String getSelectedDate() {
            return curdte;
        }

    }

    /**
     * Filter applied to the bill number field. Android passes only the inserted chunk as source,
     * not the whole text, so the pattern is checked per insertion. On a mismatch it keeps only the
     * inserted characters that match on their own. On a match it returns null, which keeps the
     * input unchanged, and it also clears the first bill image.
     */
    public class RegexInputFilter implements InputFilter {
        private Pattern mPattern;

        public RegexInputFilter(String pattern) {
            this(Pattern.compile(pattern));
        }

        /**
         * A null pattern is rejected at construction, so filter can rely on mPattern being set.
         */
        public RegexInputFilter(Pattern pattern) {
            if(pattern == null) {
                throw new IllegalArgumentException("RegexInputFilter requires a regex.");
            }
            mPattern = pattern;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the inserted chunk is tested, so a pattern that needs the whole value cannot be
            // enforced here; a deletion passes an empty source, which the default pattern accepts
            // because of its '*'.
            if (!mPattern.matcher(source).matches()) {

                Toast toast = Toast.makeText(getApplicationContext(), "Enter valid Character", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 250);
                toast.show();

                // The inserted characters that do not match the pattern on their own are dropped.
                return TextFilters.keepMatching(mPattern, source, start, end);
            }
            invoice.setImageDrawable(null);


            return null;
        }
    }


}
