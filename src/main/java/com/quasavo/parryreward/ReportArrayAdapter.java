/*
 * Turns ReportElement bills or orders into list rows, and keeps its own messages list as the
 * source for getCount and getItem. Static flags in Props choose how each row looks and acts. When
 * Props.reject is "yes", a row shows its reject reason, and tapping it copies the element's fields
 * into Props and opens the re-entry screen picked by Props.MainFlag. Otherwise the row's
 * view-invoice button opens PDFview with the element's web path. Selected positions are tracked in
 * a SparseBooleanArray for multi-select, and each change refreshes the list.
 */
package com.quasavo.parryreward;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavo.parryreward.util.Props;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportArrayAdapter extends ArrayAdapter<ReportElement>{
	/**
	 * Rows are counted and fetched from this list. add and remove also forward to the base
	 * ArrayAdapter, while addAll and clear change only this list.
	 */
	private List<ReportElement> messages = new ArrayList<ReportElement>();
	LayoutInflater inflater; byte[] bytes=null;
	 Uri uri=null;
	 String refrno="",ftype="",path="";
	/**
	 * Keys are row positions. Only selected positions are stored, so size() equals the number of
	 * selected rows.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	private SharedPreferences userPrefer;

	/**
	 * Maps a dealer Code to its Name, loaded once in the constructor.
	 */
	private HashMap<String,String> dealermap;
    public ReportArrayAdapter(Context context, int textViewResourceId) {
    	super(context, textViewResourceId);
    	 mSelectedItemsIds = new SparseBooleanArray();
    	 inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userPrefer= context.getSharedPreferences(Props.USERPREFERENCES, Context.MODE_PRIVATE);
		dealermap = new HashMap<String, String>();
		// Expects a JSON array of objects that each hold Code and Name. An empty or malformed
		// string throws and is ignored. Entries read before a bad element stay in the map.
		String jarray = userPrefer.getString(Props.DEAL_JARRAY,"");
		try {
			JSONArray dealerArray = new JSONArray(jarray);
			for(int i=0;i<dealerArray.length();i++){
				JSONObject jobj = dealerArray.getJSONObject(i);
				dealermap.put(jobj.getString("Code"), jobj.getString("Name"));
			}
		}
		catch (Exception e){}
    }
	
	@Override
	public void add(ReportElement object) {
    	messages.add(object);
    	super.add(object);
    }
	public void addAll(List<ReportElement> messages){
		this.messages.addAll(messages);
	}
	
	@Override
	public void clear() {
    	messages.clear();
    }
	
	@Override
	public void remove(ReportElement object) {
		messages.remove(object);
		super.remove(object);
	}
    
    @Override
    public int getCount() {
    	return this.messages.size();
    }

    @Override
    public ReportElement getItem(int index) {
    	return this.messages.get(index);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        
        // A new row is inflated only when there is no recycled view. Its child views are cached in
        // a ViewHolder tag so recycled rows skip findViewById.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.report_element, parent, false);
            viewHolder = new ViewHolder();
			viewHolder.dealer = (TextView) convertView.findViewById(R.id.dealer);
			viewHolder.invoiceNo = (TextView) convertView.findViewById(R.id.invoiceNo);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
			viewHolder.pwAmount = (TextView) convertView.findViewById(R.id.pwamount);
			viewHolder.rel=(RelativeLayout)convertView.findViewById(R.id.rel);
			viewHolder.status=(TextView)convertView.findViewById(R.id.status);
			viewHolder.view_invoice = (Button) convertView.findViewById(R.id.view_invoice);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
        
        final ReportElement report = getItem(position);
        
        // A null dealer or the literal text "null" leaves the dealer line blank instead of
        // printing "null".
        if(report.dealer!=null && !report.dealer.equalsIgnoreCase("null")) {
			viewHolder.dealer.setText(Html.fromHtml("<b>" + report.dealer + "</b>"));
		}else {
			viewHolder.dealer.setText("");
		}
        // In reject mode the status line replaces the view-invoice button. Otherwise the status
        // line is hidden and the button is shown.
        if(Props.reject.equalsIgnoreCase("yes")){
			viewHolder.status.setVisibility(View.VISIBLE);
			viewHolder.view_invoice.setVisibility(View.GONE);
			viewHolder.status.setText(Html.fromHtml("<b>Reject Reason</b>:"+report.remark));
		}
		else{
			viewHolder.status.setVisibility(View.GONE);
			viewHolder.view_invoice.setVisibility(View.VISIBLE);
		}
        // "Y" labels the values as order data. Any other value labels them as bill data and also
        // fills the Parryware amount line.
        if(Props.Ordercheck.equalsIgnoreCase("Y")){
        	viewHolder.invoiceNo.setText(Html.fromHtml("<b>Order No</b>:"+report.invoiceNo));
            viewHolder.date.setText(Html.fromHtml("<b>Order Date</b>:"+report.date));
            viewHolder.amount.setText(Html.fromHtml("<b>Total</b>:"+report.amount));
		}
        else{
        	viewHolder.invoiceNo.setText(Html.fromHtml("<b>Bill No</b>:"+report.invoiceNo));
            viewHolder.date.setText(Html.fromHtml("<b>Bill Date</b>:"+report.date));
            viewHolder.amount.setText(Html.fromHtml("<b>Total</b>:"+report.amount));
            viewHolder.pwAmount.setText(Html.fromHtml("<b>Parryware</b>:" + report.pwAmount));
        }
        final String reportPath = report.webPath;
        String UId = userPrefer.getString(Props.UID, "");
		getOutputMediaFile(getContext(),report.dealer,UId,report.invoiceNo,report.date);
        viewHolder.rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only reject mode reacts to a row tap. The element's values go into static Props
				// fields for the next screen to read, and filePath is stored as Props.sno.
				if(Props.reject.equalsIgnoreCase("yes")){
					Log.d("clicked", "clicked");
					Props.billno=report.invoiceNo;
					Props.dealercode = report.dealer;
					Props.invdate = report.date;
					Props.amount = report.amount;
					Props.pamount = report.pwAmount;
					Props.imgurl = reportPath;
					Props.sno = report.filePath;
					Props.genid = report.genid;
					Props.invRtype=report.invType;
					if(Props.MainFlag.equalsIgnoreCase("P")){
						Intent intent = new Intent(getContext(),InvREntryActivity.class);
						getContext().startActivity(intent);
					}
					else if(Props.MainFlag.equalsIgnoreCase("F")){

						Intent intent = new Intent(getContext(),InvREntryActivityJeyam.class);
						getContext().startActivity(intent);
					}
					else if(Props.MainFlag.equalsIgnoreCase("J")){

						Intent intent = new Intent(getContext(),InvREntryActivityJp.class);
						getContext().startActivity(intent);
					}

				}
			}
		});
        viewHolder.view_invoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
				// The text after the last '.' is passed as "desc". For example ".../inv.pdf" gives
				// "pdf", and a path with no dot gives the whole path. A null path throws, and the
				// exception is caught below.
				String name= reportPath.substring(reportPath.lastIndexOf('.') + 1).trim();
				Intent i = new Intent(getContext(), com.quasavo.parryreward.PDFview.class);
				i.putExtra("desc", name);
				i.putExtra("url", reportPath);
				getContext().startActivity(i);
				}
				catch (Exception e){e.printStackTrace();}
			}
		});
        
		return convertView;
	}
	public List<ReportElement> getMessageList(){
		return this.messages;
	}
	
	 public void toggleSelection(int position) {
		 selectView(position, !mSelectedItemsIds.get(position));
	 }
 
	 public void setSelection(int position) {
		 selectView(position, true);
	 }
	 
	 public void removeSelection() {
		 mSelectedItemsIds = new SparseBooleanArray();
		 notifyDataSetChanged();
	 }
 
	 /**
	  * Unselecting deletes the key instead of storing false, which keeps getSelectedCount
	  * accurate.
	  */
	 public void selectView(int position, boolean value) {
		 if (value)
			 mSelectedItemsIds.put(position, value);
		 else
			 mSelectedItemsIds.delete(position);
		 notifyDataSetChanged();
	 }
     
	 /**
	  * Positions that were never selected read as false.
	  */
	 public boolean isPositionChecked(int position) {
		 return mSelectedItemsIds.get(position);
	 }
 
	 public int getSelectedCount() {
		 return mSelectedItemsIds.size();
	 }
 
	 public SparseBooleanArray getSelectedIds() {
		 return mSelectedItemsIds;
	 }

	/**
	 * Returns the item at the lowest selected position. Call it only when getSelectedCount() is
	 * above zero.
	 */
	public ReportElement getSelectedItem(){
		return getItem(mSelectedItemsIds.keyAt(0));
	}
    
	private static class ViewHolder{
		TextView  dealer,invoiceNo,date,amount,pwAmount,status;
		Button view_invoice;
		RelativeLayout rel;
	}
	/**
	 * Uses the IMAGE_DIRECTORY_NAME folder under external storage if it exists. Otherwise it falls
	 * back to the app's external Pictures directory, or to internal storage when that is null. The
	 * file is named dealer_uid_invoice_date.jpg and is only described here, not created.
	 */
	private static File getOutputMediaFile(Context mContext,String dealerNm,String suid,String invoice, String bilDate) {
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),Props.IMAGE_DIRECTORY_NAME);
		if (!mediaStorageDir.exists()) {
				mediaStorageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				if (mediaStorageDir == null)
					mediaStorageDir = mContext.getFilesDir();
		}
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator+ dealerNm + "_" + suid + "_" + invoice + "_"+ bilDate + ".jpg");
		return mediaFile;
	}

}
