/*
 * Wraps the app's server calls in static helpers that each pack their arguments into a request and
 * return whatever string the HitUrl singleton gives back. Most helpers build a form string of
 * key=value pairs joined by '&', with each value passed through URLEncoder using UTF-8. Others
 * build an org.json JSONObject and either send its text directly or put it, encoded, into a single
 * form field. The endpoint addresses, and several switches that choose fields or endpoints
 * (MainFlag, CBcheck, reject, Flag, tno, orderid), are static fields of Props read at call time,
 * so they must be set before the matching call; one invoice upload also clears CBcheck after use.
 * Most encoding and JSON errors are caught and only logged or ignored, so the request still goes
 * out with whatever was built before the failure.
 */
package com.quasavo.parryreward.util;

import android.util.Log;

import com.quasavo.parryreward.log.LogConfig;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and no call keeps state here beyond the logger; all mutable settings that
 * steer requests are read from Props on each call, so changing those fields between calls changes
 * what the next call sends.
 */
public class UserFunctions
{
   
	/**
	 * A single class-wide logger from LogConfig; most methods write their encoded parameters and
	 * the raw reply through it at debug level, and several reuse another method's label, which
	 * matters when matching log lines to calls.
	 */
	private static final Logger log=LogConfig.getLogger(UserFunctions.class);
   
   
	/**
	 * Registers a device by posting its id, the mobile number and a device description to
	 * Props.registerURL; activate sends the same three fields plus an update flag to a different
	 * endpoint.
	 */
	public static String signIn(String mobno, String devId) {
		log.debug("Calling signIn Method..");
		
		// Each part of dInfo starts with a newline, and URLEncoder later turns that newline into
		// %0A and each space into +, so the whole multi-line description travels as one form
		// value.
		String dInfo = "\n OS API Level: "+android.os.Build.VERSION.RELEASE+"("+android.os.Build.VERSION.SDK_INT+")";
		dInfo += "\n Device: "+android.os.Build.DEVICE + " (" + android.os.Build.MANUFACTURER+")";
		dInfo += "\n Model (and Product): " + android.os.Build.MODEL + " ("+ android.os.Build.PRODUCT + ")";
		StringBuilder params = new StringBuilder();
		// If encode throws, for example a NullPointerException from a null argument, the catch
		// only logs it and the request is still sent with the pairs appended so far; a null devId
		// gives an empty parameter string, while a null mobno gives "deviceid=...&" with a
		// trailing separator.
		try {
			params.append( "deviceid" + "=" + URLEncoder.encode(devId,"UTF-8") );
			params.append( "&" );
			params.append( "mobileno" + "=" + URLEncoder.encode(mobno,"UTF-8") );
			params.append( "&" );
			params.append( "deviceinfo" + "=" + URLEncoder.encode(dInfo,"UTF-8") );
		} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
		}
				String parameters = params.toString();
				log.debug("Parameters:"+parameters);
				// The reply is returned exactly as HitUrl produced it, with no parsing here;
				// callers interpret its format.
				String json=HitUrl.getInstance().getStringFromUrl(Props.registerURL, parameters);
				log.debug("signIn json:"+json);
					
		return json;
	}
	
	/**
	 * The mobile number travels under the key type, not mobileno, and is the only field sent to
	 * Props.getdetails.
	 */
	public static String getDetails(String mobno) {
		log.debug("Calling checkstatus Method..");
		StringBuilder params = new StringBuilder();
	try {
			params.append( "type" + "=" + URLEncoder.encode(mobno,"UTF-8") );
			
		} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
		}
				String parameters = params.toString();
				
				log.debug("Parameters:"+parameters);
				String json=HitUrl.getInstance().getStringFromUrl(Props.getdetails, parameters);
				log.debug("getDetails json:"+json);
					
		return json;
	}
	
	/**
	 * Arguments map to fields by position: mobno as mno, mn as type and uid as uid, all posted to
	 * Props.sendpdf.
	 */
	public static String sendPdf(String mobno, String mn,String uid) {
		log.debug("Calling sendPdf Method..");
		StringBuilder params = new StringBuilder();
	try {
			params.append( "mno" + "=" + URLEncoder.encode(mobno,"UTF-8") );
			params.append( "&" );
			params.append( "type" + "=" + URLEncoder.encode(mn,"UTF-8") );
			params.append( "&" );
			params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
		} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
		}
				String parameters = params.toString();
				
				log.debug("Parameters:"+parameters);
				String json=HitUrl.getInstance().getStringFromUrl(Props.sendpdf, parameters);
				log.debug("sendPdf json:"+json);
					
		return json;
	}
	
	

		/**
		 * Uses the shared resource endpoint with category fixed to TC, the same category
		 * getTermsconditions uses; here the caller's invNo fills the type field instead of the P
		 * or C value chosen there.
		 */
		public static String getPdf(String mobno,String invNo) {
			 StringBuilder params = new StringBuilder();
		     try {
		   
		   params.append( "mobileno" + "=" + URLEncoder.encode(mobno,"UTF-8") );
		   params.append( "&" );
		   params.append( "category" + "=" + URLEncoder.encode("TC","UTF-8") );
		   params.append( "&" );
		   params.append( "type" + "=" + URLEncoder.encode(invNo,"UTF-8") );

		    
		  } catch (Exception e) {
		   log.debug("Exception:"+e.getMessage());
		  }
		     String parameters = params.toString();
		     log.debug("params json:"+parameters);
		     String json=HitUrl.getInstance().getStringFromUrl(Props.resourceURL, parameters);
		     
		     log.debug("sendInvoice json:"+json);
		     return json;
		}

	
	
	
	
	public static String getPoints(String mobno) {
		log.debug("Calling getPoints Method..");
			// The only request built as a URL rather than a form string: mobno is appended to
			// Props.getPointsURL without encoding and fetched through getXMLFromUrl, so it must
			// contain only characters valid in a URL, such as digits.
			String url=Props.getPointsURL+mobno;
		    String parameters = "";
		
				
				log.debug("Parameters:"+parameters);
				String json=HitUrl.getInstance().getXMLFromUrl(url);
				
				log.debug("reward Points json:"+json);
					
		return json;
	}
	
	/**
	 * Follows the same path as signIn but posts to Props.loginURL; the device text is prefixed
	 * with the app version and ends with a timestamp, and updFlag is sent as a fourth field.
	 */
	public static String activate(String mobno, String devId,String appVer, String updFlag) {
		log.debug("Calling activate Method..");
		

		String dInfo = "\n App Version: "+appVer;
		dInfo += "\n OS API Level: "+android.os.Build.VERSION.RELEASE+"("+android.os.Build.VERSION.SDK_INT+")";
		dInfo += "\n Device: "+android.os.Build.DEVICE + " (" + android.os.Build.MANUFACTURER+")";
		dInfo += "\n Model: " + android.os.Build.MODEL + " ("+ android.os.Build.PRODUCT + ")";
		try {
			// The pattern gives a two-digit day and month and a four-digit year joined by hyphens,
			// then the 24-hour hour, minute and second joined by dots, all in the device's default
			// time zone and locale.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy.HH.mm.ss");
			Date now = new Date();
			// If formatting throws, the empty catch only drops the timestamp line and the request
			// is still sent.
			dInfo += "\n Updated on: "+sdf.format(now);
		} catch (Exception e) {
		}

		
		StringBuilder params = new StringBuilder();
	try {
			params.append( "deviceid" + "=" + URLEncoder.encode(devId,"UTF-8") );
			params.append( "&" );
			params.append( "mobileno" + "=" + URLEncoder.encode(mobno,"UTF-8") );
			params.append( "&" );
			params.append( "deviceinfo" + "=" + URLEncoder.encode(dInfo,"UTF-8") );
			params.append( "&" );
			// updFlag comes last, so a null value here leaves the string ending in
			// "deviceinfo=...&", with the earlier fields intact and no updflag pair.
			params.append( "updflag" + "=" + URLEncoder.encode(updFlag,"UTF-8") );
			
		} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
		}
				String parameters = params.toString();
				log.debug("Parameters:"+parameters);
				String json=HitUrl.getInstance().getStringFromUrl(Props.loginURL, parameters);
				log.debug("signIn json:"+json);
					
		return json;
	}
	
	/**
	 * Shares Props.resourceURL with getPdf, getVideoList, getImageList, getPriceList, getVideos,
	 * getTermsconditions, getOffersList and getCatalogueList, which differ only in the fields they
	 * send; here category is the literal redeem.
	 */
	public static String getRurl(String mobno) {
		
		StringBuilder params = new StringBuilder();
	try {
			params.append( "mobileno" + "=" + URLEncoder.encode(mobno,"UTF-8") );
			params.append( "&" );
			params.append( "category" + "=" + URLEncoder.encode("redeem","UTF-8") );
			
		} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
		}
				String parameters = params.toString();
			
				String json=HitUrl.getInstance().getStringFromUrl(Props.resourceURL, parameters);
			
				log.debug("sendInvoice json:"+json);
					
		return json;
	}
	
	
	//EditprofilegetP
	
		public static String EditprofilegetP(String mno,String flag) {
		 // Posts mno and flag to Props.geteditprofileP; Editprofileget and Editprofilegetc send
		 // the same two-field shape keyed by uid to their own endpoints.
		 StringBuilder params = new StringBuilder();
		     try {
		   
		   params.append( "mno" + "=" + URLEncoder.encode(mno,"UTF-8") );
		   params.append( "&" );
		   params.append( "flag" + "=" + URLEncoder.encode(flag,"UTF-8") );
		     
		  } catch (Exception e) {
		   log.debug("Exception:"+e.getMessage());
		  }
		    String parameters = params.toString();
		    log.debug("Editprofileget params:"+parameters);
		    String json=HitUrl.getInstance().getStringFromUrl(Props.geteditprofileP, parameters);
		   
		    log.debug("Editprofileget json:"+json);
		    return json;
		}
	
		/**
		 * Shares Props.geteditprofile with updateEditprofile, which always sends flag U together
		 * with rdata, so the flag and extra fields are what separate the two calls on that
		 * endpoint.
		 */
		public static String Editprofileget(String uid,String flag) {
			 StringBuilder params = new StringBuilder();
		     try {
		   
		   params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
		   params.append( "&" );
		   params.append( "flag" + "=" + URLEncoder.encode(flag,"UTF-8") );
		    
		  } catch (Exception e) {
		   log.debug("Exception:"+e.getMessage());
		  }
		     String parameters = params.toString();
		     log.debug("Editprofileget params:"+parameters);
		     String json=HitUrl.getInstance().getStringFromUrl(Props.geteditprofile, parameters);
		    
		     log.debug("Editprofileget json:"+json);
		     return json;
		}
		
		
		/**
		 * Same uid and flag form as Editprofileget, posted to Props.geteditprofilec instead.
		 */
		public static String Editprofilegetc(String uid,String flag) {
			 StringBuilder params = new StringBuilder();
		     try {
		   
		   params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
		   params.append( "&" );
		   params.append( "flag" + "=" + URLEncoder.encode(flag,"UTF-8") );
		    
		  } catch (Exception e) {
		   log.debug("Exception:"+e.getMessage());
		  }
		     String parameters = params.toString();
		     log.debug("Editprofilegetc params:"+parameters);
		     String json=HitUrl.getInstance().getStringFromUrl(Props.geteditprofilec, parameters);
		    
		     log.debug("Editprofilegetc json:"+json);
		     return json;
		}
		
		
		/**
		 * Sends a JSON text rather than a form string, through the three-argument getStringFromUrl
		 * with mId as the extra argument. Arguments and keys do not line up by name: ruid goes to
		 * puid, rmno to pmno, prwds to tramount and rmob to rmno, so the rmno key carries rmob.
		 */
		public static String Pwallet(String uid,String ruid,String rmno,String pname,String pamt,String prwds,String rname,String rmob,String rbal,String ptype,String invno,String invdate,String mId) {
			
			 // JSONObject.put with a null value leaves that key out, so a null argument is absent
			 // from the body rather than sent as a null.
			 JSONObject obj=new JSONObject();
			
			
				 
				try {
						obj.put("uid", uid);
						obj.put("puid", ruid);
						obj.put("pmno", rmno);
						obj.put("pname", pname);
						obj.put("tramount", prwds);
						obj.put("pamount", pamt);
						obj.put("rname", rname);
						obj.put("rmno", rmob);
						obj.put("bal", rbal);
						obj.put("type", ptype);
						// invoice details are only sent for amounts of 25000 and above
						if(Integer.parseInt(pamt)>=25000){
						// This branch needs pamt to parse as an int: "25000" includes invno and
						// invdate and "24999" omits them, while "25,000", "" or null throw
						// NumberFormatException, which the JSONException handler does not catch,
						// so it reaches the caller and nothing is sent.
						obj.put("invno", invno);
						obj.put("invdate", invdate);
						}
						
				
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				 new StringBuilder();
				    
				  
		     log.debug("Pwallet params:"+obj.toString());
		     // The 12-argument sendInvoice, sendInvoiceSE, sendInvoiceCombos, sendpfInvoice and
		     // sendOrder methods use this same three-argument overload, each passing its mId
		     // through unchanged.
		     String json=HitUrl.getInstance().getStringFromUrl(Props.pwallet, obj.toString(),mId);
		    
		     log.debug("Pwallet json:"+json);
		     return json;
		}
		

		//getwpts
		 public static String getwpts(String uid ) {
		 
		 
		 // Sends uid alone to Props.getwpts; its exception and log lines reuse the Pwallet label,
		 // so a log search for Pwallet also matches this call.
		 StringBuilder params = new StringBuilder();
		     try {
		   
		   params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
		    
		  } catch (Exception e) {
		   log.debug("Exception Pwallet:"+e.getMessage());
		  }
		     String parameters = params.toString();
		     log.debug("Pwallet params:"+parameters);
		     String json=HitUrl.getInstance().getStringFromUrl(Props.getwpts, parameters);
		    
		     log.debug("Pwallet json:"+json);
		     return json;
		}
		 
		 //getimage
		 
		 public static String getimage(String uid) {
			 // Sends uid alone to Props.getimage; its log lines are labelled Editprofileget.
			 StringBuilder params = new StringBuilder();
		     try {
		   
		   params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
		    
		  } catch (Exception e) {
		   log.debug("Exception:"+e.getMessage());
		  }
		     String parameters = params.toString();
		     log.debug("Editprofileget params:"+parameters);
		     String json=HitUrl.getInstance().getStringFromUrl(Props.getimage, parameters);
		    
		     log.debug("Editprofileget json:"+json);
		     return json;
		}
		 
			//getCity
		
		public static String getCity(String state,String pin) {

			// The request is a JSON object with req set to city plus the state and pin, sent to
			// Props.get as one URL-encoded field named rq; getPin uses the same endpoint and field
			// with req set to pin.
			JSONObject obj=new JSONObject();
		
			try {
					obj.put("req", "city");
					obj.put("state", state);
					obj.put("pin", pin);
				
			} catch (Exception e) {

			}
			// Because put drops null values rather than throwing, a null state or pin only leaves
			// that key out and the request is still sent.
			StringBuilder params = new StringBuilder();

			try {


				// For state S and pin 123456 the JSON text is encoded so that braces, quotes,
				// colons and commas become %7B, %22, %3A and %2C, so the form string begins
				// rq=%7B%22 and holds no raw '&' that could split it.
				params.append( "rq" + "=" + URLEncoder.encode(obj.toString(),"UTF-8") );


			} catch (Exception e) {
				log.debug("Exception:"+e.getMessage());
			}
			String parameters = params.toString();
			log.debug("getCity json:"+parameters.toString());
			String sjson=HitUrl.getInstance().getStringFromUrl(Props.get, parameters.toString());

			log.debug("getCity json:"+sjson);
			return sjson;
		}

		
		public static String updateEditprofile(String data){

			
			// data is appended without URLEncoder, so the caller must pass a value that is already
			// form-encoded; a raw '&' or '=' inside it would split into extra fields. flag is
			// always U, on the same endpoint Editprofileget reads from.
			StringBuilder params = new StringBuilder();
			try {
					
					params.append( "rdata" + "=" + data );
					params.append( "&" );
					params.append( "flag" + "=" + "U" );
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			log.debug("updateEditprofile params:"+params);
			String parameters = params.toString();
			String json=HitUrl.getInstance().getStringFromUrl(Props.geteditprofile, parameters);

			log.debug("updateEditprofile json:"+json);
			return json;
		}
		public static String updateprofile(String json){
			 
		     StringBuilder params = new StringBuilder();
		     try {
		     
		  	// Unlike updateEditprofile, the value is encoded here, so callers pass plain text; a
		  	// null json throws NullPointerException inside the try, the trace is printed, and the
		  	// request goes out with an empty parameter string.
		  	params.append( "rdata" + "=" + URLEncoder.encode(json.toString(),"UTF-8") );
		     
		      
		     } catch (Exception e) {
		  	e.printStackTrace();
		     }
		     
		  	 log.debug("updateprofile params:"+params);
		  	       String parameters = params.toString();
		  	       String jsons=HitUrl.getInstance().getStringFromUrl(Props.updateprofile, parameters);
		  	 
		  	       log.debug("updateprofile json:"+jsons);
		  	       return jsons;
		 }
		

	/**
	 * The number is sent as seno and jtype as setype, the only two fields posted to
	 * Props.getsedetails.
	 */
	public static String getRdetails(String mobno, String jtype) {
		log.debug("Calling getRdetails Method..");
		StringBuilder params = new StringBuilder();
	try {
			params.append( "seno" + "=" + URLEncoder.encode(mobno,"UTF-8") );
			params.append( "&" );
			params.append( "setype" + "=" + URLEncoder.encode(jtype,"UTF-8") );
		} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
		}
				String parameters = params.toString();
				log.debug("Parameters:"+parameters);
				String json=HitUrl.getInstance().getStringFromUrl(Props.getsedetails, parameters);
				log.debug("getRdetails json:"+json);
					
		return json;
	}
	
	public static String sendreferral(String data){

		log.debug("Calling sendtkns Method..");
		// json starts empty but is always overwritten by the reply, so the initial value is never
		// returned.
		String json="";
		StringBuilder params = new StringBuilder();
		try {
			// data is appended as given, so the caller must supply an already form-encoded value,
			// as with updateEditprofile and sendfeed.
			params.append( "data" + "=" + data );
		} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
		}
		String parameters = params.toString();
		log.debug("Parameters:"+parameters);
		json=HitUrl.getInstance().getStringFromUrl(Props.referralsend, parameters);
		log.debug("sendtkns json:"+json);
		return json;
	}
		/**
		 * Argument names do not match the fields: dc is sent as dtype, mn as state and jtype as
		 * rcity, in that order, to Props.getdc.
		 */
		public static String getDealercity(String dc, String mn, String jtype) {
		log.debug("Calling getDealercity Method..");
		StringBuilder params = new StringBuilder();
	try {
			params.append( "dtype" + "=" + URLEncoder.encode(dc,"UTF-8") );
			params.append( "&" );
			params.append( "state" + "=" + URLEncoder.encode(mn,"UTF-8") );
			params.append( "&" );
			params.append( "rcity" + "=" + URLEncoder.encode(jtype,"UTF-8") );
		} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
		}
				String parameters = params.toString();
				log.debug("Parameters:"+parameters);
				String json=HitUrl.getInstance().getStringFromUrl(Props.getdc, parameters);
				log.debug("getDealercity json:"+json);
					
		return json;
	}
	
	/**
	 * Field order in the string is sno, size, link, deviceid, mobileno, while the argument list
	 * puts mobileNo before deviceID, so callers must follow the argument order, not the field
	 * order.
	 */
	public static String ackDownload(String sno, String size, String link, String mobileNo, String deviceID) {
		log.debug("Calling ackDownload Method..");
		StringBuilder params = new StringBuilder();
	try {
			params.append( "sno" + "=" + URLEncoder.encode(sno,"UTF-8") );
			params.append( "&" );
			params.append( "size" + "=" + URLEncoder.encode(size,"UTF-8") );
			params.append( "&" );
			params.append( "link" + "=" + URLEncoder.encode(link,"UTF-8") );
			params.append( "&" );
			params.append( "deviceid" + "=" + URLEncoder.encode(deviceID,"UTF-8") );
			params.append( "&" );
			params.append( "mobileno" + "=" + URLEncoder.encode(mobileNo,"UTF-8") );
		} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
		}
				String parameters = params.toString();
				log.debug("Parameters:"+parameters);
				String json=HitUrl.getInstance().getStringFromUrl(Props.ackDownloadURL, parameters);
				log.debug("signIn json:"+json);
					
		return json;
	}
	
	/**
	 * msg is sent under the key otp next to the mobile number; the reply is logged with the signIn
	 * label.
	 */
	public static String resendOTP(String mobno, String msg) {
		log.debug("Calling resendOTP Method..");
		StringBuilder params = new StringBuilder();
	try {
			params.append( "mobileno" + "=" + URLEncoder.encode(mobno,"UTF-8") );
			params.append( "&" );
			params.append( "otp" + "=" + URLEncoder.encode(msg,"UTF-8") );
		} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
		}
				String parameters = params.toString();
				log.debug("Parameters:"+parameters);
				String json=HitUrl.getInstance().getStringFromUrl(Props.resendURL, parameters);
				log.debug("signIn json:"+json);
					
		return json;
	}
	
public static String getPin(String pin) {

		
		// The number is stored under the key state, with req set to pin, so getPin("S1") sends an
		// object holding req=pin and state=S1 and no pin key, unlike getCity.
		JSONObject obj=new JSONObject();
	
		try {
				obj.put("req", "pin");
				obj.put("state", pin);
				
			
		} catch (Exception e) {

		}
		StringBuilder params = new StringBuilder();

		try {
			
			
			params.append( "rq" + "=" + URLEncoder.encode(obj.toString(),"UTF-8") );

			
		} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
		}
		String parameters = params.toString();
		log.debug("getPin json:"+parameters.toString());
		String json=HitUrl.getInstance().getStringFromUrl(Props.get, parameters.toString());
		
		log.debug("getPin json:"+json);
		return json;
	}

/**
 * Sends the caller's text under the key data to Props.addans; the three addans1 methods below send
 * it under answerDetails instead.
 */
public static String addans(String data) {
	log.debug("Calling ackDownload Method..");
	StringBuilder params = new StringBuilder();
try {
		params.append( "data" + "=" + URLEncoder.encode(data,"UTF-8") );
	} catch (Exception e) {
		log.debug("Exception:"+e.getMessage());
	}
			String parameters = params.toString();
			log.debug("Parameters add ans:"+parameters);
			String json=HitUrl.getInstance().getStringFromUrl(Props.addans, parameters);
			log.debug("signIn json:"+json);
				
	return json;
}

/**
 * addans1, addans1pf and addans1jp build the identical answerDetails field and differ only in
 * endpoint: Props.addans1, Props.addanspf and Props.addansjp.
 */
public static String addans1(String data) {
	log.debug("Calling ackDownload Method..");
	StringBuilder params = new StringBuilder();
try {
		params.append( "answerDetails" + "=" + URLEncoder.encode(data,"UTF-8") );
	} catch (Exception e) {
		log.debug("Exception:"+e.getMessage());
	}
			String parameters = params.toString();
			log.debug("Parameters add ans:"+parameters);
			String json=HitUrl.getInstance().getStringFromUrl(Props.addans1, parameters);
			log.debug("signIn json:"+json);
				
	return json;
}

public static String addans1pf(String data) {
	log.debug("Calling ackDownload Method..");
	StringBuilder params = new StringBuilder();
try {
		params.append( "answerDetails" + "=" + URLEncoder.encode(data,"UTF-8") );
	} catch (Exception e) {
		log.debug("Exception:"+e.getMessage());
	}
			String parameters = params.toString();
			log.debug("Parameters add ans:"+parameters);
			String json=HitUrl.getInstance().getStringFromUrl(Props.addanspf, parameters);
			log.debug("signIn json:"+json);
				
	return json;
}

public static String addans1jp(String data) {
	log.debug("Calling ackDownload Method..");
	StringBuilder params = new StringBuilder();
try {
		params.append( "answerDetails" + "=" + URLEncoder.encode(data,"UTF-8") );
	} catch (Exception e) {
		log.debug("Exception:"+e.getMessage());
	}
			String parameters = params.toString();
			log.debug("Parameters add ans:"+parameters);
			String json=HitUrl.getInstance().getStringFromUrl(Props.addansjp, parameters);
			log.debug("signIn json:"+json);
				
	return json;
}

public static String validity(String uid) {
	
	StringBuilder params = new StringBuilder();
try {
	
	// Sends uid alone to Props.validity; a null uid leaves the parameter string empty, since the
	// catch runs before anything is appended.
	params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	
	
} catch (Exception e) {
	
	log.debug("Exception:"+e.getMessage());
}
String parameters = params.toString();
log.debug("params validity:"+parameters);
String json=HitUrl.getInstance().getStringFromUrl(Props.validity, parameters);

log.debug("validity json:"+json);
return json;
}

/**
 * appId is sent as appid beside the mobile number to Props.CheckVer; log lines are labelled Help.
 */
public static String checkver(String appId, String mn) {
	log.debug("Calling Help Method..");
	StringBuilder params = new StringBuilder();
try {
		params.append( "appid" + "=" + URLEncoder.encode(appId,"UTF-8") );
		params.append( "&" );
		params.append( "mobileno" + "=" + URLEncoder.encode(mn,"UTF-8") );
	} catch (Exception e) {
		log.debug("Exception:"+e.getMessage());
	}
			String parameters = params.toString();
			log.debug("Parameters:"+parameters);
			String json=HitUrl.getInstance().getStringFromUrl(Props.CheckVer, parameters);
			log.debug("Help json:"+json);
				
	return json;
}

public static String getQpf(String uid) {
	
	StringBuilder params = new StringBuilder();
try {

	params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	params.append( "&" );
	// tokenid comes from the shared Props.tno, not an argument, so it must be set before this
	// call; if it is null, encode throws after "uid=...&" is appended and the request goes out
	// without tokenid. getQ and getQjp build the same string for their own endpoints.
	params.append( "tokenid" + "=" + URLEncoder.encode(Props.tno,"UTF-8") );
} catch (Exception e) {
	
	log.debug("Exception:"+e.getMessage());
}
String parameters = params.toString();
log.debug("params getQpf:"+parameters);
String json=HitUrl.getInstance().getStringFromUrl(Props.getquespf, parameters);

log.debug("getQpf json:"+json);
return json;
}

public static String getVideoList(String sCode, String mcat) {
	StringBuilder params = new StringBuilder();
try {
    // Asks the resource endpoint for category VID, with type taken from Props.MainFlag at call
    // time; getImageList is the same request with category IMG.
    params.append( "sapcode" + "=" + URLEncoder.encode(mcat,"UTF-8") );
    params.append( "&" );
    params.append( "category" + "=" + URLEncoder.encode("VID","UTF-8") );
    params.append( "&" );
    params.append( "type" + "=" + URLEncoder.encode(Props.MainFlag,"UTF-8") );
} catch (Exception e) {
	
	log.debug("Exception:"+e.getMessage());
}
String parameters = params.toString();
log.debug("getVideoList json:"+parameters);
String json=HitUrl.getInstance().getStringFromUrl(Props.resourceURL, parameters);

log.debug("sendInvoice json:"+json);
return json;
}

public static String getImageList(String sCode, String mcat) {
	StringBuilder params = new StringBuilder();
try {
    params.append( "sapcode" + "=" + URLEncoder.encode(mcat,"UTF-8") );
    params.append( "&" );
    params.append( "category" + "=" + URLEncoder.encode("IMG","UTF-8") );
    params.append( "&" );
    params.append( "type" + "=" + URLEncoder.encode(Props.MainFlag,"UTF-8") );
} catch (Exception e) {
	
	log.debug("Exception:"+e.getMessage());
}
String parameters = params.toString();
log.debug("getImageList params:"+parameters);
String json=HitUrl.getInstance().getStringFromUrl(Props.resourceURL, parameters);

log.debug("sendInvoice json:"+json);
return json;
}

public static String getQjp(String uid) {
	
	StringBuilder params = new StringBuilder();
try {

	params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	params.append( "&" );
	params.append( "tokenid" + "=" + URLEncoder.encode(Props.tno,"UTF-8") );
} catch (Exception e) {
	
	log.debug("Exception:"+e.getMessage());
}
String parameters = params.toString();
log.debug("params getQjp:"+parameters);
String json=HitUrl.getInstance().getStringFromUrl(Props.getquesjp, parameters);

log.debug("getQjp json:"+json);
return json;
}

public static String getQ(String uid) {
	
	StringBuilder params = new StringBuilder();
try {

	// Same uid and tokenid pair as getQpf, posted to Props.getques.
	params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	params.append( "&" );
	params.append( "tokenid" + "=" + URLEncoder.encode(Props.tno,"UTF-8") );

} catch (Exception e) {
	
	log.debug("Exception:"+e.getMessage());
}
String parameters = params.toString();
log.debug("params getQ:"+parameters);
String json=HitUrl.getInstance().getStringFromUrl(Props.getques, parameters);

log.debug("getQues json:"+json);
return json;
}



public static String sendTok(String uid, String tplan, String mobno) {
	
	log.debug("Calling sendTok Method..");
	StringBuilder params = new StringBuilder();
try {
		params.append( "mobileno" + "=" + URLEncoder.encode(mobno,"UTF-8") );
		params.append( "&" );
		// tplan travels as tokenid, and the fields are ordered mobileno, tokenid, uid regardless
		// of argument order.
		params.append( "tokenid" + "=" + URLEncoder.encode(tplan,"UTF-8") );
		params.append( "&" );
		params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	} catch (Exception e) {
		log.debug("Exception:"+e.getMessage());
	}
			String parameters = params.toString();
			log.debug("Parameters:"+parameters);
			String json=HitUrl.getInstance().getStringFromUrl(Props.token, parameters);
			log.debug("signIn json:"+json);
				
	return json;
}



public static String sendInvoice1(String op, String lp, String maf, String pd, String sc, String snc, String snip,
	      String ic, String dp, String dr, String vat) {
	 String json="";
	StringBuilder params = new StringBuilder();



	// Arguments go into keys by position, except that snip fills State and snc fills City, the
	// reverse of their order in the parameter list.
	JSONObject obj=new JSONObject();
	try {
			obj.put("Mobileno", op);
			obj.put("Name", lp);
			obj.put("DOB", maf);
			obj.put("Address", pd);
			obj.put("Street", sc);
			obj.put("State", snip);
			obj.put("City", snc);
			obj.put("Pincode", ic);
			obj.put("Aadhar", dp);
			obj.put("Email", dr);
			obj.put("Company", vat);
	
	} catch (Exception e) {
	
	}
	try {
	      
	  // The whole JSON text becomes one encoded form field named data for Props.AddContractor.
	  params.append( "data" + "=" + URLEncoder.encode(obj.toString(),"UTF-8") );
	         
	 } catch (Exception e) {
	 
	  log.debug("Exception:"+e.getMessage());
	 }
	 String parameters = params.toString();
	
	 log.debug("sendInvoice params:"+obj);
	 json=HitUrl.getInstance().getStringFromUrl(Props.AddContractor, parameters);
	 
	 log.debug("sendInvoice json:"+json);
	 
	return json;
		    
}

/**
 * Sends the JSON text itself as the request body, with no form field around it, to
 * Props.uploadURLSE. bn fills invamt and snc fills parryamt.
 */
public static String sendInvoiceSE(String iUid, String iDealer, String iCity, String iMn, String iNo,
	      String iDt, String bn, String snc, String iDevId, String invType,String drName) {
	       String json="";
	       
	       

	       JSONObject obj=new JSONObject();
	       
	  
	   try {
	        obj.put("uid", iUid);
	        obj.put("dealer", iDealer);
	        obj.put("city", iCity);
	        obj.put("mobileno", iMn);
	        obj.put("invno", iNo);
	        obj.put("invamt", bn);
	        obj.put("invdate", iDt);
	        obj.put("parryamt", snc);
	        obj.put("deviceid", iDevId);
	        obj.put("invtype", invType);
	        obj.put("drname", drName);
	        // When Props.MainFlag equals FD in any letter case, entryby repeats the dealer value;
	        // every invoice builder here except the sendrInvoice and byte-array variants applies
	        // the same rule.
	        if(Props.MainFlag.equalsIgnoreCase("FD")){
	        	obj.put("entryby", iDealer);
	        }
	       
	       } catch (Exception e) {
	    	   
	       }
	       
   
	      
	       
	      log.debug("sendInvoiceSE params:"+obj);
	      json=HitUrl.getInstance().getStringFromUrl(Props.uploadURLSE, obj.toString());
	      
	      log.debug("sendInvoiceSE json:"+json);
	      return json;
	    }

/**
 * Builds the same invoice JSON as sendInvoiceSE; only the endpoint choice below differs.
 */
public static String sendInvoice(String iUid, String iDealer, String iCity, String iMn, String iNo,
              String iDt, String bn, String snc, String iDevId, String invType,String drName) {
               String json="";
              
              

               JSONObject obj=new JSONObject();
              
          
           try {
	            obj.put("uid", iUid);
	            obj.put("dealer", iDealer);
	            obj.put("city", iCity);
	            obj.put("mobileno", iMn);
	            obj.put("invno", iNo);
	            obj.put("invamt", bn);
	            obj.put("invdate", iDt);
	            obj.put("parryamt", snc);
	            obj.put("deviceid", iDevId);
	            obj.put("invtype", invType);
		       
	            obj.put("drname", drName);
	            if(Props.MainFlag.equalsIgnoreCase("FD")){
		        	obj.put("entryby", iDealer);
		        }
		        
	           } catch (Exception e) {
	        	   
	           }
               
       
               
               
              log.debug("sendInvoice params:"+obj);
              // CBcheck works as a one-shot switch here: Y in any case sends this upload to
              // uploadCBURL and then sets it to N, so the next call of this overload goes to
              // uploadURL unless something sets Y again. A null CBcheck throws
              // NullPointerException here, outside any try.
              if(Props.CBcheck.equalsIgnoreCase("Y")){
              json=HitUrl.getInstance().getStringFromUrl(Props.uploadCBURL, obj.toString());
              Props.CBcheck="N";
              }else{
             json=HitUrl.getInstance().getStringFromUrl(Props.uploadURL, obj.toString());
              }
              log.debug("sendInvoice json:"+json);
              return json;
            }


            /**
             * Adds a combos field to the invoice JSON and posts it to Props.uploadGrURL; the
             * parameters are logged but the reply is not.
             */
            public static String sendInvoiceCombos(String iUid, String iDealer, String iCity, String iMn, String iNo,
                          String iDt, String bn, String snc, String iDevId, String invType,String drName,String combos) {
                           String json="";
                          
                          

                           JSONObject obj=new JSONObject();
                          

                       try {
                        obj.put("uid", iUid);
                        obj.put("dealer", iDealer);
                        obj.put("city", iCity);
                        obj.put("mobileno", iMn);
                        obj.put("invno", iNo);
                        obj.put("invamt", bn);
                        obj.put("invdate", iDt);
                        obj.put("parryamt", snc);
                        obj.put("deviceid", iDevId);
                        obj.put("invtype", invType);
                   
                        obj.put("drname", drName);
                        obj.put("combos", combos);
                        if(Props.MainFlag.equalsIgnoreCase("FD")){
        		        	obj.put("entryby", iDealer);
        		        }
                       } catch (Exception e) {
                        
                       }
                   
          
                         
                          
                          log.debug("sendInvoice params:"+obj);
                          json=HitUrl.getInstance().getStringFromUrl(Props.uploadGrURL, obj.toString());
                          
                        
                          return json;
                        }

/**
 * Same invoice JSON, including the FD entryby rule, posted to Props.uploadpfURL.
 */
public static String sendpfInvoice(String iUid, String iDealer, String iCity, String iMn, String iNo,
              String iDt, String bn, String snc, String iDevId, String invType,String drName) {
               String json="";
              
              

               JSONObject obj=new JSONObject();
              
          
           try {
                obj.put("uid", iUid);
                obj.put("dealer", iDealer);
                obj.put("city", iCity);
                obj.put("mobileno", iMn);
                obj.put("invno", iNo);
                obj.put("invamt", bn);
                obj.put("invdate", iDt);
                obj.put("parryamt", snc);
                obj.put("deviceid", iDevId);
                obj.put("invtype", invType);
           
                obj.put("drname", drName);
                
                if(Props.MainFlag.equalsIgnoreCase("FD")){
        			
                	obj.put("entryby", iDealer);
        			
        		}  
               } catch (Exception e) {
                
               }
           
              
               
              log.debug("sendInvoice params:"+obj);
              
              json=HitUrl.getInstance().getStringFromUrl(Props.uploadpfURL, obj.toString());
            
            
              log.debug("sendInvoice json:"+json);
              return json;
            }

/**
 * Adds imgurl, sno and oldid to the invoice fields, leaves out drname and the FD entryby rule, and
 * posts to Props.uploadrjURL.
 */
public static String sendrInvoice(String iUid, String iDealer, String iCity, String iMn, String iNo,
              String iDt, String bn, String snc, String iDevId, String invType,String imgUrl,String oldid,String sno) {
               String json="";
              
              

               JSONObject obj=new JSONObject();
              
          
           try {
                
                obj.put("uid", iUid);
                obj.put("dealer", iDealer);
                obj.put("imgurl", imgUrl);
                obj.put("sno", sno);
                obj.put("oldid", oldid);
                obj.put("city", iCity);
                obj.put("mobileno", iMn);
                obj.put("invno", iNo);
                obj.put("invamt", bn);
                obj.put("invdate", iDt);
                obj.put("parryamt", snc);
                obj.put("deviceid", iDevId);
                obj.put("invtype", invType);
           } catch (Exception e) {
                
               }
           
              
               
              log.debug("sendInvoice params:"+obj);
              
              
              json=HitUrl.getInstance().getStringFromUrl(Props.uploadrjURL, obj.toString());
              
              log.debug("sendInvoice json:"+json);
             
              
              return json;
            }


/**
 * Same body as the 11-argument sendInvoice, sent through the mId overload; it reads Props.CBcheck
 * but never resets it, so while it stays Y every call of this overload goes to uploadCBURL.
 */
public static String sendInvoice(String iUid, String iDealer, String iCity, String iMn, String iNo,
              String iDt, String bn, String snc, String iDevId,String invType,String drName,String mId) {
               
           String json="";
           JSONObject obj=new JSONObject();
            
          
           try {
                obj.put("uid", iUid);
                obj.put("dealer", iDealer);
              
                obj.put("city", iCity);
                obj.put("mobileno", iMn);
                obj.put("invno", iNo);
                obj.put("invamt", bn);
                obj.put("invdate", iDt);
                obj.put("parryamt", snc);
                obj.put("invtype", invType);
                obj.put("deviceid", iDevId);
                obj.put("drname", drName);
                if(Props.MainFlag.equalsIgnoreCase("FD")){
                	obj.put("entryby", iDealer);
        		}
           } catch (Exception e) {
               }
          
              
              log.debug("sendInvoice params:"+obj);
              
              if(Props.CBcheck.equalsIgnoreCase("Y")){
                  json=HitUrl.getInstance().getStringFromUrl(Props.uploadCBURL, obj.toString(), mId);
                  log.debug("sendInvoice url:"+Props.uploadCBURL);
                  }else{
                 json=HitUrl.getInstance().getStringFromUrl(Props.uploadURL, obj.toString(), mId);
                 log.debug("sendInvoice url:"+Props.uploadURL);
                  }
              log.debug("sendInvoice json1:"+json);
              
              return json;
            }

            /**
             * mId counterpart of the 11-argument sendInvoiceSE, always posting to
             * Props.uploadURLSE.
             */
            public static String sendInvoiceSE(String iUid, String iDealer, String iCity, String iMn, String iNo,
                          String iDt, String bn, String snc, String iDevId,String invType,String drName,String mId) {
                           
                       String json="";
                       JSONObject obj=new JSONObject();
        
                  
                       try {
                            obj.put("uid", iUid);
                            obj.put("dealer", iDealer);
                          
                            obj.put("city", iCity);
                            obj.put("mobileno", iMn);
                            obj.put("invno", iNo);
                            obj.put("invamt", bn);
                            obj.put("invdate", iDt);
                            obj.put("parryamt", snc);
                            obj.put("invtype", invType);
                            obj.put("deviceid", iDevId);
                            obj.put("drname", drName);
        	                if(Props.MainFlag.equalsIgnoreCase("FD")){
        	                	obj.put("entryby", iDealer);
        		}
                       } catch (Exception e) {
                           }
                       log.debug("sendInvoiceSE params:"+obj);
                       
                              json=HitUrl.getInstance().getStringFromUrl(Props.uploadURLSE, obj.toString(), mId);
                              log.debug("sendInvoiceSE url:"+Props.uploadURLSE);
                              
                      
                      log.debug("sendInvoiceSE json1:"+json);
                      return json;
                    }

/**
 * mId counterpart of the 12-argument sendInvoiceCombos, posting to Props.uploadGrURL and logging
 * the reply.
 */
public static String sendInvoiceCombos(String iUid, String iDealer, String iCity, String iMn, String iNo,
              String iDt, String bn, String snc, String iDevId,String invType,String drName,String combos,String mId) {
               
           String json="";
           JSONObject obj=new JSONObject();
            
          
           try {
                obj.put("uid", iUid);
                obj.put("dealer", iDealer);
              
                obj.put("city", iCity);
                obj.put("mobileno", iMn);
                obj.put("invno", iNo);
                obj.put("invamt", bn);
                obj.put("invdate", iDt);
                obj.put("parryamt", snc);
                obj.put("invtype", invType);
                obj.put("deviceid", iDevId);
                obj.put("drname", drName);
                obj.put("combos", combos);
            if(Props.MainFlag.equalsIgnoreCase("FD")){
    	        obj.put("entryby", iDealer);
    		}
           } catch (Exception e) {
               }
          
              
              log.debug("sendComboInvoice params:"+obj);
                  json=HitUrl.getInstance().getStringFromUrl(Props.uploadGrURL, obj.toString(), mId);
                  log.debug("sendComboInvoice json1:"+json);
              
              return json;
            }


            /**
             * Order version of the invoice body: ordno, ordamt and orddate replace invno, invamt
             * and invdate, ontype is still sent as invtype, and no entryby is added; posted with
             * mId to Props.uploadOrderURL.
             */
            public static String sendOrder(String uid, String dealer, String city, String mn, String ono,
            		String odt, String bn, String snc, String iDevId,String ontype,String drName, String mId) {
			String json="";

			JSONObject obj=new JSONObject();
			try {


				obj.put("uid", uid);
				obj.put("dealer", dealer);
				obj.put("city", city);
				obj.put("mobileno", mn);
				obj.put("ordno", ono);
				obj.put("ordamt", bn);
				obj.put("orddate", odt);
				obj.put("parryamt", snc);
				obj.put("invtype", ontype);
				obj.put("deviceid", iDevId);
				obj.put("drname", drName);
			} catch (Exception e) {

			}

			log.debug("sendInvoice params:"+obj);

	
				json=HitUrl.getInstance().getStringFromUrl(Props.uploadOrderURL, obj.toString(), mId);
				log.debug("sendInvoice json1:"+json);
		
			return json;
		}
/**
 * mId counterpart of the 11-argument sendpfInvoice, posting to Props.uploadpfURL.
 */
public static String sendpfInvoice(String iUid, String iDealer, String iCity, String iMn, String iNo,
              String iDt, String bn, String snc, String iDevId, String invType,String drName,String mId) {
               
           String json="";
           JSONObject obj=new JSONObject();
            
          
           try {
                obj.put("uid", iUid);
                obj.put("dealer", iDealer);
              
                obj.put("city", iCity);
                obj.put("mobileno", iMn);
                obj.put("invno", iNo);
                obj.put("invamt", bn);
                obj.put("invdate", iDt);
                obj.put("parryamt", snc);
                obj.put("invtype", invType);
                obj.put("deviceid", iDevId);
                obj.put("drname", drName);
                if(Props.MainFlag.equalsIgnoreCase("FD")){
                	obj.put("entryby", iDealer);
                }
                   

           } catch (Exception e) {
               }
          
              
              log.debug("sendInvoice params:"+obj);
              
             
              json=HitUrl.getInstance().getStringFromUrl(Props.uploadpfURL, obj.toString(), mId);
              
              log.debug("sendInvoice json1:"+json);
              
              
              return json;
            }

public static String orderproducts(String ord,String uid,String name,int qty,String mn,String type){
	
    log.debug("Calling login Method..");

	JSONObject obj=new JSONObject();
	StringBuilder params = new StringBuilder();
	try {
			obj.put("Order", ord);
			obj.put("UID", uid);
			obj.put("Name", name);
			// qty is stored as its decimal text, so 3 appears as the quoted string "3" in the JSON
			// rather than as a number; Remarks is always a single space.
			obj.put("qty", String.valueOf(qty));
			obj.put("Mobileno", mn);
			obj.put("Remarks", " ");
			
			log.debug("Parameters:"+obj.toString());
	} catch (Exception e) {
		log.debug("Exception:"+e.getMessage());
	}
	try {
		// The JSON text is URL-encoded into a single form field named order for
		// Props.orderProducts.
		params.append( "order" + "=" + URLEncoder.encode(obj.toString(),"UTF-8") );
	} catch (Exception e) {
		log.debug("Exception:"+e.getMessage());
	}
	String parameters = params.toString();
	log.debug("Parameters:"+parameters);
	String json=HitUrl.getInstance().getStringFromUrl(Props.orderProducts, parameters);
	log.debug("orderproducts json:"+json);

	

	return json;

	
}

public static String gtproducts(String pcat){
	StringBuilder params = new StringBuilder();
	try {
		// catid comes from the shared Props.orderid, which must be set before the call; if it is
		// null, the parameter string stays empty.
		params.append( "catid" + "=" + URLEncoder.encode(Props.orderid,"UTF-8") );
	} catch (Exception e) {
		log.debug("Exception:"+e.getMessage());
	}
	String parameters = params.toString();
	log.debug("getProducts params:"+parameters);
	String json=HitUrl.getInstance().getStringFromUrl(Props.getProduct, parameters);
	log.debug("getProducts json:"+json);
	return json;
}

/**
 * Posts the invoice fields with sno and oldid to Props.uploadrjURL, passing imgPath as the third
 * argument of getStringFromUrl.
 */
public static String sendrInvoice(String iUid, String iDealer, String iCity, String iMn, String iNo,
              String iDt, String bn, String snc, String iDevId, String invType, String imgUrl, String oldid, String sno,String imgPath) {
               String json="";
              Log.d("imgpath", imgPath);
              

               JSONObject obj=new JSONObject();
             
           try {
                obj.put("uid", iUid);
                obj.put("dealer", iDealer);
                obj.put("city", iCity);
                obj.put("mobileno", iMn);
                obj.put("invno", iNo);
                obj.put("invamt", bn);
                obj.put("invdate", iDt);
                obj.put("parryamt", snc);
                obj.put("invtype", invType);
                obj.put("deviceid", iDevId);
                // The imgurl key is skipped when imgUrl is exactly one space; a null imgUrl throws
                // NullPointerException here, and the empty catch then leaves sno and oldid out as
                // well.
                if(!imgUrl.equalsIgnoreCase(" ")){
                	obj.put("imgurl", imgUrl);	
                }
                obj.put("sno", sno);
                obj.put("oldid", oldid);
           } catch (Exception e) {
               }
           
              
              log.debug("sendInvoice params:"+obj);
              
            
              
              json=HitUrl.getInstance().getStringFromUrl(Props.uploadrjURL, obj.toString(),imgPath);
              
              log.debug("sendInvoice json1:"+json);
              
              
              return json;
            }

/**
 * Sends only nine fields (no invtype, drname or entryby) together with arr to the byte-array
 * overload, always at Props.uploadURL regardless of CBcheck.
 */
public static String sendInvoice(String iUid, String iDealer, String iCity, String iMn, String iNo,
              String iDt, String bn, String snc, String iDevId, byte[] arr) {
               
           String json="";
           JSONObject obj=new JSONObject();
            
          
            try {
                     obj.put("uid", iUid);
                     obj.put("dealer", iDealer);
                     obj.put("city", iCity);
                     obj.put("mobileno", iMn);
                     obj.put("invno", iNo);
                     obj.put("invamt", bn);
                     obj.put("invdate", iDt);
                     obj.put("parryamt", snc);
                     obj.put("deviceid", iDevId);
                } catch (Exception e) {
              }
          
              log.debug("sendInvoice params:"+obj);
                  json=HitUrl.getInstance().getStringFromUrl(Props.uploadURL, obj.toString(), arr);
                  log.debug("sendInvoice json2:"+json);
              
              return json;
            }

public static String checkDupInvoice(String uid, String di, String ai, String ds) {
	StringBuilder params = new StringBuilder();
   // Builds a composite id from dealer, uid and amount, joined by underscores, followed by the
   // date with hyphens removed: di D01, uid U5, ai 1500 and ds 1-2-3 give D01_U5_1500_123. A null
   // ds throws here, outside the try.
   String invId = di+"_"+uid+"_"+ai+"_"+ds.replaceAll("-", "");
   try {
	   params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	   params.append( "&" );
	   params.append( "invid" + "=" + URLEncoder.encode(invId,"UTF-8") );
	   params.append( "&" );
	   params.append( "invno" + "=" + URLEncoder.encode(ai,"UTF-8") );
	   params.append( "&" );
	   params.append( "dcode" + "=" + URLEncoder.encode(di,"UTF-8") );
    
  } catch (Exception e) {
   log.debug("Exception:"+e.getMessage());
  }
     String parameters = params.toString();
     log.debug("Duplicate Invoice check params:"+parameters);
     String json=HitUrl.getInstance().getStringFromUrl(Props.checkURL, parameters);
    
     log.debug("Duplicate Invoice check:"+json);
     return json;
}


public static String checkDupInvoiceC(String uid, String ai, String ino, String ds) {
	StringBuilder params = new StringBuilder();
   // Hyphens are stripped from the date, so 1-2-3 is sent as 123; the argument order uid, amount,
   // number, date differs from the field order uid, invno, invdate, invamt.
   String idt=ds.replaceAll("-", "");

   try {
	   params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	   params.append( "&" );
	   params.append( "invno" + "=" + URLEncoder.encode(ino,"UTF-8") );
	   params.append( "&" );
	   params.append( "invdate" + "=" + URLEncoder.encode(idt,"UTF-8") );
	   params.append( "&" );
	   params.append( "invamt" + "=" + URLEncoder.encode(ai,"UTF-8") );
	    
    
  } catch (Exception e) {
   log.debug("Exception:"+e.getMessage());
  }
     String parameters = params.toString();
    
     String json=HitUrl.getInstance().getStringFromUrl(Props.checkURLC, parameters);
    
     log.debug("Duplicate Invoice check:"+json);
     return json;
}


public static String getInvoices(String mobileNo, String uid,String type) {
	StringBuilder params = new StringBuilder();
	// When Props.reject is yes in any case, the dealer field becomes All instead of the caller's
	// number; a null reject throws NullPointerException here, before any request.
	if(Props.reject.equalsIgnoreCase("yes")){
		mobileNo="All";
	}
	try {
       
       params.append( "dealer" + "=" + URLEncoder.encode(mobileNo,"UTF-8") );
     params.append( "&" );
     params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
     params.append( "&" );
       params.append( "type" + "=" + URLEncoder.encode(type,"UTF-8") );
    
       

  } catch (Exception e) {
   log.debug("Exception:"+e.getMessage());
  }
     String parameters = params.toString();
     log.debug("params json:"+parameters);
     String json;
     // Routing: reject no with CBcheck Y goes to invoiceCBURL, reject no otherwise goes to
     // invoiceURL, and any other reject value, including yes, goes to invoicerjURL. CBcheck is
     // only read here, never reset.
     if(Props.reject.equalsIgnoreCase("no")){
	    if(Props.CBcheck.equalsIgnoreCase("Y")){
	        json=HitUrl.getInstance().getStringFromUrl(Props.invoiceCBURL, parameters);
	        log.debug("sendInvoice url:"+Props.invoiceCBURL);
	     }else{
	        json=HitUrl.getInstance().getStringFromUrl(Props.invoiceURL, parameters);
	        log.debug("sendInvoice url:"+Props.invoiceURL);
	     }
     }
     else{
     json=HitUrl.getInstance().getStringFromUrl(Props.invoicerjURL, parameters);
     
     }
     log.debug("sendInvoice json:"+json);
     return json;
}

public static String getOrders(String mobileNo, String uid,String type) {
	StringBuilder params = new StringBuilder();
	// Same All substitution as getInvoices, but every case posts to Props.ordersURL.
	if(Props.reject.equalsIgnoreCase("yes")){
		mobileNo="All";
	}
	try {
       
       params.append( "dealer" + "=" + URLEncoder.encode(mobileNo,"UTF-8") );
     params.append( "&" );
     params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
     params.append( "&" );
       params.append( "type" + "=" + URLEncoder.encode(type,"UTF-8") );
    
       

  } catch (Exception e) {
   log.debug("Exception:"+e.getMessage());
  }
     String parameters = params.toString();
     log.debug("params json:"+parameters);
     String json;

	    
	       json=HitUrl.getInstance().getStringFromUrl(Props.ordersURL, parameters);
	        log.debug("ordersURL json:"+json);
	     
     
    
    
     return json;
}


public static String getInvoicesFD(String mobileNo, String uid, String type) {
	StringBuilder params = new StringBuilder();
	if(Props.reject.equalsIgnoreCase("yes")){
		mobileNo="All";
	}
	try {
       
       // The number is sent under retailer instead of dealer, and type is always the literal F, to
       // Props.invoicefdURL.
       params.append( "retailer" + "=" + URLEncoder.encode(mobileNo,"UTF-8") );
     params.append( "&" );
     params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
     params.append( "&" );
       params.append( "type" + "=" + URLEncoder.encode("F","UTF-8") );
    
       

  } catch (Exception e) {
   log.debug("Exception:"+e.getMessage());
  }
     String parameters = params.toString();
     log.debug("params json:"+parameters);
     String json=HitUrl.getInstance().getStringFromUrl(Props.invoicefdURL, parameters);
   
     log.debug("getInvoicesFD json:"+json);
     return json;
}




public static String getPriceList(String mn, String mcat) {


	StringBuilder params = new StringBuilder();
try {
     params.append( "mobileno" + "=" + URLEncoder.encode(mn,"UTF-8") );
     params.append( "&" );
     // category comes from the shared Props.MRP, with mcat as type, sent to the resource endpoint.
     params.append( "category" + "=" + URLEncoder.encode(Props.MRP,"UTF-8") );
     params.append( "&" );
     params.append( "type" + "=" + URLEncoder.encode(mcat,"UTF-8") );
} catch (Exception e) {
	log.debug("Exception:"+e.getMessage());
}
String parameters = params.toString();
log.debug("params json:"+parameters);
String json=HitUrl.getInstance().getStringFromUrl(Props.resourceURL, parameters);

log.debug("sendInvoice json:"+json);
return json;
}



public static String sendscratchack(String tno, String uid) {
	StringBuilder params = new StringBuilder();
	try {
		   
	   params.append( "tokenid" + "=" + URLEncoder.encode(tno,"UTF-8") );
	   params.append( "&" );
	   params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	   
	   // RType is J only when Props.MainFlag equals J in any case; otherwise it is a single space,
	   // which URLEncoder turns into '+', so the string ends "&RType=+".
	   if(Props.MainFlag.equalsIgnoreCase("J")){
		   params.append( "&" );
		   params.append( "RType" + "=" + URLEncoder.encode("J","UTF-8") );
	   }else{
		   params.append( "&" );  
		   params.append( "RType" + "=" + URLEncoder.encode(" ","UTF-8") );
	   }
	   
	  } catch (Exception e) {
	   log.debug("Exception:"+e.getMessage());
	  }
	     String parameters = params.toString();
	     log.debug("params sendscratchack:"+parameters);
	     String json=HitUrl.getInstance().getStringFromUrl(Props.scratchack, parameters);
	     
	     
	  log.debug("sendscratchack json:"+json);
	  return json;
}

public static String getscratch(String uid) {
	StringBuilder params = new StringBuilder();
	try {
		   
	   params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	   params.append( "&" );
	   // getscratch, getscratchGDR and getscratchp differ only in the fixed type value (D, GDR, P)
	   // sent to Props.getscratch; getscratchu takes the type from its caller and uses its own
	   // endpoint.
	   params.append( "type" + "=" + URLEncoder.encode("D","UTF-8") );
	    
	  } catch (Exception e) {
	   log.debug("Exception:"+e.getMessage());
	  }
	     String parameters = params.toString();
	     log.debug("params json:"+parameters);
	     String json=HitUrl.getInstance().getStringFromUrl(Props.getscratch, parameters);
	     
	  log.debug("sendInvoice json:"+json);
	  return json;
}


public static String getscratchGDR(String uid) {
	StringBuilder params = new StringBuilder();
	try {
		   
	   params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	   params.append( "&" );
	   params.append( "type" + "=" + URLEncoder.encode("GDR","UTF-8") );
	    
	  } catch (Exception e) {
	   log.debug("Exception:"+e.getMessage());
	  }
	     String parameters = params.toString();
	     log.debug("params json:"+parameters);
	     String json=HitUrl.getInstance().getStringFromUrl(Props.getscratch, parameters);
	     
	  log.debug("sendInvoice json:"+json);
	  return json;
}


public static String sendSpinAck(String uid, String jtype) {
	StringBuilder params = new StringBuilder();
	try {
		   
	   params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	   params.append( "&" );
	   // jtype travels as gift beside uid to Props.sendgiftAck.
	   params.append( "gift" + "=" + URLEncoder.encode(jtype,"UTF-8") );
	   
	  } catch (Exception e) {
	   log.debug("Exception:"+e.getMessage());
	  }
	     String parameters = params.toString();
	     log.debug("params json:"+parameters);
	     String json=HitUrl.getInstance().getStringFromUrl(Props.sendgiftAck, parameters);
	     
	  log.debug("sendInvoice json:"+json);
	  return json;
}

public static String getscratchp(String uid) {
	
	StringBuilder params = new StringBuilder();
	try {
		   
	   params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	   params.append( "&" );
	   params.append( "type" + "=" + URLEncoder.encode("P","UTF-8") );
	    
	  } catch (Exception e) {
	   log.debug("Exception:"+e.getMessage());
	  }
	     String parameters = params.toString();
	     log.debug("params json:"+parameters);
	     String json=HitUrl.getInstance().getStringFromUrl(Props.getscratch, parameters);
	     
	  log.debug("sendInvoice json:"+json);
	  return json;
}

public static String getscratchu(String uid,String type) {
	
	StringBuilder params = new StringBuilder();
	try {
		   
	   params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	   params.append( "&" );
	   params.append( "type" + "=" + URLEncoder.encode(type,"UTF-8") );
	    
	  } catch (Exception e) {
	   log.debug("Exception:"+e.getMessage());
	  }
	     String parameters = params.toString();
	     log.debug("getscratchu params json:"+parameters);
	     String json=HitUrl.getInstance().getStringFromUrl(Props.getscratchu, parameters);
	     
	  log.debug("sendInvoice json:"+json);
	  return json;
}



public static String claim(String mid ,String uid,String tno,String ename) {
	StringBuilder params = new StringBuilder();
	try {
		   
	   params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
	   params.append( "&" );
	   // mid is sent as mobileno, and the fields are ordered uid, mobileno, tokenid, name.
	   params.append( "mobileno" + "=" + URLEncoder.encode(mid,"UTF-8") );
	   params.append( "&" );
	   params.append( "tokenid" + "=" + URLEncoder.encode(tno,"UTF-8") );
	   params.append( "&" );
	   params.append( "name" + "=" + URLEncoder.encode(ename,"UTF-8") );
	    
	  } catch (Exception e) {
	   log.debug("Exception:"+e.getMessage());
	  }
	     String parameters = params.toString();
	     log.debug("params claim:"+parameters);
	     String json=HitUrl.getInstance().getStringFromUrl(Props.claim, parameters);
	     
	  log.debug("claim json:"+json);
	  return json;
}

//Resource center video

public static String getVideos(String mn, String cat, String mcat) {
	StringBuilder params = new StringBuilder();
	try {
       params.append( "mobileno" + "=" + URLEncoder.encode(mn,"UTF-8") );
       params.append( "&" );
       // category is the literal TVC, cat is sent as city and mcat as type.
       params.append( "category" + "=" + URLEncoder.encode("TVC","UTF-8") );
       params.append( "&" );
       params.append( "city" + "=" + URLEncoder.encode(cat,"UTF-8") );
       params.append( "&" );
       params.append( "type" + "=" + URLEncoder.encode(mcat,"UTF-8") );
     
	} catch (Exception e) {
		log.debug("Exception:"+e.getMessage());
	}
	String parameters = params.toString();
	log.debug("params json:"+parameters);
	log.debug("getVideos params: "+parameters);
	String json=HitUrl.getInstance().getStringFromUrl(Props.resourceURL, parameters);

	log.debug("getVideos json:"+json);
	
	return json;
}

public static String getTermsconditions(String mn) {

	String mcat="";
	// Props.Flag equal to C in any case selects type C, and every other value selects P; a null
	// Flag throws NullPointerException here, outside the try, so no request is made.
	if(!Props.Flag.equalsIgnoreCase("C")){
		mcat="P";
	}else{
		mcat="C";
	}
	StringBuilder params = new StringBuilder();
	try {
       params.append( "mobileno" + "=" + URLEncoder.encode(mn,"UTF-8") );
       params.append( "&" );
       params.append( "category" + "=" + URLEncoder.encode("TC","UTF-8") );
       params.append( "&" );
       params.append( "type" + "=" + URLEncoder.encode(mcat,"UTF-8") );
	} catch (Exception e) {
		log.debug("Exception:"+e.getMessage());
	}
	String parameters = params.toString();
	log.debug("params json:"+parameters);
	String json=HitUrl.getInstance().getStringFromUrl(Props.resourceURL, parameters);

	log.debug("getTermsconditions json:"+json);
	
	return json;
}

public static String ordhistory(String mobno) {
	StringBuilder params = new StringBuilder();
try {
		// The argument is sent under the key uid to Props.ordhist.
		params.append( "uid" + "=" + URLEncoder.encode(mobno,"UTF-8") );
	} catch (Exception e) {
		log.debug("Exception:"+e.getMessage());
	}
			String parameters = params.toString();
			log.debug("Parameters:"+parameters);
			String json=HitUrl.getInstance().getStringFromUrl(Props.ordhist, parameters);
			log.debug("ordhistory json:"+json);
				
	return json;
}

public static String gettokencount(String ecode) {

		StringBuilder params = new StringBuilder();
	try {
			params.append( "uid" + "=" + URLEncoder.encode(ecode,"UTF-8") );
			params.append( "&" );
			// gettokencount and gettokens share Props.gettokencount: here rtype is C with invid
			// fixed to one space (sent as '+'), while gettokens sends rtype T with the caller's
			// invid.
			params.append( "rtype" + "=" + URLEncoder.encode("C","UTF-8") );
			params.append( "&" );
			params.append( "invid" + "=" + URLEncoder.encode(" ","UTF-8") );
	} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
	}
	String parameters = params.toString();
	log.debug("Parameters:"+parameters);
	String json=HitUrl.getInstance().getStringFromUrl(Props.gettokencount, parameters);
	log.debug("gettokencount json:"+json);
	return json;
}

public static String gettokens(String ecode,String invid) {

		StringBuilder params = new StringBuilder();
	try {
			params.append( "uid" + "=" + URLEncoder.encode(ecode,"UTF-8") );
			params.append( "&" );
			params.append( "rtype" + "=" + URLEncoder.encode("T","UTF-8") );
			params.append( "&" );
			params.append( "invid" + "=" + URLEncoder.encode(invid,"UTF-8") );
	} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
	}
	String parameters = params.toString();
	log.debug("Parameters:"+parameters);
	String json=HitUrl.getInstance().getStringFromUrl(Props.gettokencount, parameters);
	log.debug("gettokens json:"+json);
	return json;
}

//Get Offerings List
public static String getOffersList(String sCode) {
	StringBuilder params = new StringBuilder();
	try {
    // sapcode is the caller's sCode, category is the literal OFF, and type comes from
    // Props.MainFlag.
    params.append( "sapcode" + "=" + URLEncoder.encode(sCode,"UTF-8") );
    params.append( "&" );
    params.append( "category" + "=" + URLEncoder.encode("OFF","UTF-8") );
    params.append( "&" );
    params.append( "type" + "=" + URLEncoder.encode(Props.MainFlag,"UTF-8") );
} catch (Exception e) {
	
	log.debug("Exception:"+e.getMessage());
}
String parameters = params.toString();
log.debug("Parameters:"+parameters);
String json=HitUrl.getInstance().getStringFromUrl(Props.resourceURL, parameters);

log.debug("sendInvoice json:"+json);
return json;
}
/*Feedback*/

//send Feedback
public static String sendfeed(String data) {

	   log.debug("Calling sendfeed Method..");
	   String json="";
		StringBuilder params = new StringBuilder();
	try {
			// data is appended as given, so it must already be form-encoded by the caller.
			params.append( "data" + "=" + data );
	} catch (Exception e) {
			log.debug("Exception:"+e.getMessage());
	}
			String parameters = params.toString();
			log.debug("Parameters:"+parameters);
			json=HitUrl.getInstance().getStringFromUrl(Props.feed, parameters);
			log.debug("sendfeed json:"+json);
				
	return json;
}

public static String nearby(String city,String pin){
	

	   log.debug("Calling nearby Method..");
		StringBuilder params = new StringBuilder();
		try {
			// Sends city, pincode and Props.MainFlag as type to Props.getretailer; encoding errors
			// are both printed and logged, and the reply is logged under a nearby label.
			params.append( "city" + "=" + URLEncoder.encode(city,"UTF-8") );
			params.append( "&" );
			params.append( "pincode" + "=" + URLEncoder.encode(pin,"UTF-8") );
			params.append( "&" );
			params.append( "type" + "=" + URLEncoder.encode(Props.MainFlag,"UTF-8") );
		} catch (Exception e) {
			  e.printStackTrace();
			log.debug("Exception:"+e.getMessage());
		}
		String parameters = params.toString();
		log.debug("Parameters:"+parameters);
		String json=HitUrl.getInstance().getStringFromUrl(Props.getretailer, parameters);
		log.debug("neraby json:"+json);
			
		return json;
}


public static String recent(String uid){
	

	   log.debug("Calling nearby Method..");
		StringBuilder params = new StringBuilder();
		try {
			// Sends uid to Props.recentfeed; its log lines reuse the nearby labels, so they cannot
			// be told apart from nearby by message alone.
			params.append( "uid" + "=" + URLEncoder.encode(uid,"UTF-8") );
			
		} catch (Exception e) {
			  e.printStackTrace();
			log.debug("Exception:"+e.getMessage());
		}
		String parameters = params.toString();
		log.debug("Parameters:"+parameters);
		String json=HitUrl.getInstance().getStringFromUrl(Props.recentfeed, parameters);
		log.debug("neraby json:"+json);
			
		return json;
}

public static String getCatalogueList(String mn, String mcat) {
	StringBuilder params = new StringBuilder();
	try {
       params.append( "mobileno" + "=" + URLEncoder.encode(mn,"UTF-8") );
       params.append( "&" );
       // category comes from the shared Props.CATALOG, with mcat as type, on the resource
       // endpoint.
       params.append( "category" + "=" + URLEncoder.encode(Props.CATALOG,"UTF-8") );
       params.append( "&" );
       params.append( "type" + "=" + URLEncoder.encode(mcat,"UTF-8") );
     
	} catch (Exception e) {
		log.debug("Exception:"+e.getMessage());
	}
	String parameters = params.toString();
	log.debug("params json:"+parameters);
	String json=HitUrl.getInstance().getStringFromUrl(Props.resourceURL, parameters);

	log.debug("sendInvoice json:"+json);
	return json;
}

}
