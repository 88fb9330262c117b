/*
 * Holds process-wide static values that the app's screens and tasks read and overwrite: server
 * endpoint strings, key names used for preference, JSON and configuration lookups, scheme codes,
 * and session values filled in at run time. No field is final, so anything in the process can
 * reassign any value, and a value set by one screen is what every later reader sees. Most endpoint
 * strings end in "?" so that a caller can append a query string directly. Fields with no
 * initializer start as null and stay null until some caller assigns them.
 */
package com.quasavo.parryreward.util;

import android.app.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Props {
	/**
	 * Session values with no default; both are null until assigned, so readers must handle null.
	 */
	public static String tokeninvid,tokenid;
	/**
	 * The upload, check and fetch endpoints below end in "?", so the caller's parameters are
	 * joined straight on without another separator.
	 */
	public static String uploadURL = "http://203.0.113.10:9090/parryserver/upload?";
	public static String uploadURLSE = "http://203.0.113.10:9090/parryserver/uploadSEInv?";
	/**
	 * One map shared by every user of this class. HashMap does no locking, so reads and writes
	 * from more than one thread need outside synchronization.
	 */
	public static Map<String, String> map = new HashMap<String, String>();
	public static String uploadrjURL = "http://203.0.113.10:9090/parryserver/uploadRJInv?";
	
	public static String uploadpfURL = "http://203.0.113.10:9090/parryserver/uploadPFInv??";
	public static String uploadCBURL = "http://203.0.113.10:9090/parryserver/uploadCBInv?";
	public static String uploadOrderURL = "http://203.0.113.10:9090/parryserver/uploadCBOrder?";
	public static String orderProducts="http://203.0.113.10:9090/parryserver/orderentry?";
	public static String uploadGrURL = "http://203.0.113.10:9090/parryserver/uploadGDRInv?";
	public static String invoicefdURL = "http://203.0.113.10:9090/parryserver/getfdinvoices?";
	public static String invoiceURL = "http://203.0.113.10:9090/parryserver/getinvoices?";
	public static String invoicerjURL = "http://203.0.113.10:9090/parryserver/getrjinvoices?";
	public static String invoiceCBURL = "http://203.0.113.10:9090/parryserver/getcbinvoices?";
	public static String checkURL = "http://203.0.113.10:9090/parryserver/checkinvoice?";
	public static String checkURLC = "http://203.0.113.10:9090/parryserver/checkcinvoice?";
	public static String scratchack = "http://203.0.113.10:9090/parryserver/opentoken?";
	public static String sendpdf = "http://203.0.113.10:9090/parryserver/accepttc?";

	public static String sendgiftAck = "http://203.0.113.10:9090/parryserver/spingift?";

	public static String token = "http://203.0.113.10:9090/parryserver/claimtoken?";
	public static String claim = "http://203.0.113.10:9090/parryserver/claimmtoken?";
	/**
	 * Both are null until a caller stores a value.
	 */
	public static String gifturl;
	public static String pointurl;
	/**
	 * skcount and chckskip hold a number and a boolean as strings, so callers compare them as text
	 * ("1", "true") rather than as numeric or boolean values.
	 */
	public static String name, prize,id,skcount="1",chckskip="true";
	/**
	 * A static reference keeps the dialog, and the Context it was built with, reachable for as
	 * long as it is set. Whoever shows it must also dismiss it.
	 */
	public static ProgressDialog progressBar;
	public static String ordhist = "http://203.0.113.10:9090/parryserver/getorders?";
	/**
	 * These five endpoints have no trailing "?", unlike most of the others.
	 */
	public static String addansjp = "http://203.0.113.10:9090/parryserver/addjpanswer";
	public static String addanspf = "http://203.0.113.10:9090/parryserver/addpfanswer";
	public static String addans = "http://203.0.113.10:9090/parryserver/addretailer";
	public static String addans1 = "http://203.0.113.10:9090/parryserver/addanswer";
	public static String feed = "http://203.0.113.10:9090/parryserver/feedback";
    /**
     * Uses a different path base from the endpoints around it.
     */
    public static String referralsend = "http://203.0.113.10:9090/bandhan/addplumberref";
	public static String getques = "http://203.0.113.10:9090/parryserver/getqbank?";
	public static String getquesjp = "http://203.0.113.10:9090/parryserver/getjpqbank?";
	public static String getquespf = "http://203.0.113.10:9090/parryserver/getpfqbank?";
	public static String getsedetails = "http://203.0.113.10:9090/parryserver/checkseno?";
	
	public static String AddContractor = "http://203.0.113.10:9090/parryserver/addcontractor?";

	public static String gettokencount = "http://203.0.113.10:9090/parryserver/getftokens?";
	public static String validity = "http://203.0.113.10:9090/parryserver/mahotsavvaldity";
	/**
	 * Ends in "uid/", so the caller appends a path segment here rather than a query string.
	 */
	public static String getPointsURL="http://203.0.113.20/parrywareutsav/server_api/retailerPointsInvoiceTypeWise/uid/";
	
	public static String updateprofile = "http://203.0.113.10:9090/parryserver/updateprofile?";
	public static String geteditprofile = "http://203.0.113.10:9090/parryserver/getretailer?";
	public static String geteditprofileP = "http://203.0.113.10:9090/bandhan/getpdata?";
	public static String geteditprofilec = "http://203.0.113.10:9090/parryserver/getcontractor?";
	public static String getdc = "http://203.0.113.10:9090/parryserver/getdealercity?";
	/**
	 * These session fields are null until assigned.
	 */
	public static String scheme,Flag,Flag1,MainFlag,tno,mobcheck;
	public static String Omno,Tokenid,termsflagtype;
	public static String orderid,tempno;
	public static String getProduct = "http://203.0.113.10:9090/parryserver/getproduct";
	public static String getretailer = "http://203.0.113.10:9090/parryserver/getpartner";
	public static String getimage = "http://203.0.113.10:9090/parryserver/getredeemproducts?";
	public static String get = "http://203.0.113.10:9090/bandhan/getpin?";

	/**
	 * Points at a different host from the other endpoints.
	 */
	public static String CheckVer = "http://versions.example/androidversion/getversion?";

	public static String ackUpdateURL = "http://203.0.113.10:9090/parryserver/setversion?";
	public static String ackDownloadURL = "http://203.0.113.10:9090/parryserver/download?";
	public static String pwallet = "http://203.0.113.10:9090/parryserver/transferPoint?";
	public static String getwpts = "http://203.0.113.10:9090/parryserver/getPWallet?";
	public static String recentfeed = "http://203.0.113.10:9090/parryserver/getfeedback";
	public static String ordersURL = "http://203.0.113.10:9090/parryserver/getcborders?";
	public static String resendURL = "http://203.0.113.10:9090/parryserver/resendotp?";
	public static String resourceURL = "http://203.0.113.10:9090/parryserver/getlookup?";
	public static String loginURL = "http://203.0.113.10:9090/parryserver/login?";
	public static String registerURL = "http://203.0.113.10:9090/parryserver/register?";
	public static String getscratchu = "http://203.0.113.10:9090/parryserver/getutokens?";
	public static String getscratch= "http://203.0.113.10:9090/parryserver/getmtokens?";
	public static String getdetails = "http://203.0.113.10:9090/parryserver/getmaster?";
	/**
	 * Product details held as strings; null until set.
	 */
	public static String mrp,pts,desc,gift;
	public static String videourl;
	public static String reportPath;
	
	public static String OfferimgUrl;
	/**
	 * Boxed Integer, null until set. Unboxing it into an int before any assignment throws
	 * NullPointerException.
	 */
	public static Integer totalqty;
	public static String Types; 
    /**
     * The constants from here on are key names, not values. Callers look up stored or received
     * data by these strings.
     */
    public static  String DEALER_CITY="DealerCity";
	public static  String CUST_JARRAY="ORDDealers";
	public static  String ORDER_FLAG="OrderFlag";
	
	/**
	 * Scheme codes and configuration keys are compared as exact strings, so case matters.
	 */
	public static  String MH = "MH2.0";
	public static  String GDR = "GDR";
	public static  String CB = "CB";
	public static  String UTSAV_BILL_UPLOAD = "UTSAV.BillUpload";
	public static  String UTSAV_BILL_UPLOAD_MSG = "UTSAV.BillUploadBlockMsg";
	
	public static  String SPINGIFT = "spingift";

	public static  String SPINWHEEL = "spinwheel";
	/**
	 * A single space, not an empty string, so isEmpty() on it returns false.
	 */
	public static  String SPINWINNERS =" ";
	public static  String UMANGSCHEME = "UAK";
	public static  String JEYAMSCHEME= "PFUK";
	public static  String ICON= "IconFlag";
	public static  String STATE_JARRAY="State";
	public static  String CITY_JARRAY= "City";
	public static  String RCITY_JARRAY= "RCity";
	public static  String PIN_JARRAY= "Pin";
    /**
     * Yes/no flags stored as "N" or "Y"-style strings. Compare them with equals(); == compares
     * references only.
     */
    public static  String Ordercheck="N";
    public static  String CBcheck="N";
/**
 * Starts as an empty string rather than null, so calling methods on it is allowed before any
 * assignment.
 */
public static  String TokenType="";
	public static  String GDRcheck="N";
	public static  String billentryFlag="";
public static  String jeyamRetailerDealerFalg="N";
	
    /**
     * Starting values are "no" and "x"; code that reads these checks for those exact strings.
     */
    public static String reject = "no";
    public static String seFlag = "no";
    public static String pftermsflag = "x";
    public static String termsflag = "x";
    public static String jptermsflag = "x";
    public static String invRtype = "";
    
    
	/**
	 * Key names for stored identifiers and profile data; the value of each equals its own name.
	 */
	public static  String UID = "UID";
	public static  String DID = "DID";
	public static  String JPUID = "JPUID";
	public static  String PFUID = "PFUID";
	public static  String PTSM = "PTSM";
	public static  String JTSM = "JTSM";
	public static  String FTSM = "FTSM";
	public static  String ProfileData = "ProfileData";
	public static  String PFProfileData = "PFProfileData";
	public static  String JPProfileData = "JPProfileData";
	
	public static  String OTP = "OTP";
	public static  String MOBILENO = "Mobile";
	public static  String DEVICEID = "DeviceId";
	
	public static  String DEAL_JARRAY = "Dealers";
	public static  String RETAILER_JARRAY = "Retailers";
	public static  String DEAL_JARRAY_JP = "DealersJP";
	public static  String DEAL_JARRAY_FIT = "DealersFit";
	public static  String NAME = "Name";
	public static  String CITY = "City";	
	/**
	 * Key strings from here down are fixed text used to find values elsewhere. Changing one breaks
	 * lookups of data already stored or sent under the old text.
	 */
	public static  String USERPREFERENCES = "Parry_prefrences";
	public static  String STATUS = "Status";
	public static  String SUCCESS = "Success";
	public static  String EXPIRED = "Expired";
	public static  String REPORT_JARRAY = "Invoices";
	public static  String DEALER = "dealer";
	public static  String INV_NO = "invno";
	public static  String INV_AMOUNT = "invamt";
	public static  String PW_AMOUNT = "parryamt";
	public static  String INV_DATE = "invdate";
	public static  String INV_URL = "imgurl";
	public static  String IMAGE_DIRECTORY_NAME = "ParryPartner";
	/**
	 * Per-scheme variants of the same setting share a suffix and differ by prefix ("jp.", "pf.",
	 * "tp.", "pw"), so choosing a scheme picks the matching key.
	 */
	public static  String INV_LAST_DAYS = "inventry.validity";
	public static  String INV_LAST_DAYS_JP = "jp.inventry.validity";
	public static  String INV_LAST_DAYS_FIT = "pf.inventry.validity";
	public static  String INV_LAST_DAYS_TAPS = "tp.inventry.validity";
	public static  String INV_LAST_DAYS_PW = "pwinventry.validity";
	public static  String INV_ACCEPT_DATE_PW = "pwinvaccept.date";
	public static  String REPORT_LAST_MONTH = "invview.validity";
	public static  String INV_VIEW_COUNT = "invview.count";
	public static  String INV_ACCEPT_DATE = "invaccept.date";
	public static  String INV_ACCEPT_DATE_JP = "jp.invaccept.date";
	public static  String INV_ACCEPT_DATE_FIT = "pf.invaccept.date";
	public static  String INV_ACCEPT_DATE_TAPS = "tp.invaccept.date";
	
	public static  String INV_IMG_CHECK = "inventry.imgcheck";
	public static	String REPORT_LOOKUP_DAYS = "invview.lookupdays";
	
	public static  String INVNO_REGEX = "invno.regex";
	
	
	public static  String SERVER_DATE = "app.currentdate";
	
	public static  String RESOURCE_JARRAY = "resources";
	public static  String SNO = "sno";
	public static  String FILESIZE = "size";
	public static  String DESCRIPTION = "desc";
	public static  String WEBURL = "link";
	
	public static  String CATALOG = "Catalog";
	public static  String MRP = "MRP";
	public static  String OFFER = "Offer";
	/**
	 * VIDEOS holds the same string as MRP, and TC the same as OFFER, so a lookup by either name of
	 * a pair reads the same key.
	 */
	public static  String VIDEOS = "MRP";
	public static  String TC = "Offer";
	/**
	 * Each of these starts as the string "N" rather than null or empty.
	 */
	public static  String billno="N",dealercode="N",invdate="N",amount="N",pamount="N",imgurl="N",sno="N",genid="N";
	public static String MNOTIFY = "mnotify_register";
	public static String ACCOUNT_SETUP_COMPLETE = "account_setup";
	
	/**
	 * A fixed prefix that ends with a space, so a value appended directly is separated from the
	 * text.
	 */
	public static String OTP_FORMAT = "Your UTSAV Verification Code is ";
	public static String USER_AGENT = "MERU-Parry-Retailer";
	/**
	 * A boolean kept as the string "false"; compare it as text.
	 */
	public static String PLAY = "false";
	   
	/**
	 * Null until some caller assigns a parsed profile.
	 */
	public static JSONObject profileJson;

}
