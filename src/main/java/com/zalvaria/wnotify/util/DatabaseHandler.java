/*
 * Stores chat messages and their media attachments in a local SQLite database of two tables linked
 * by a shared reference number, and reads them back for display. The helper creates both tables on
 * first open and drops and recreates them when the schema version rises, so stored rows do not
 * survive an upgrade. Insert and update methods open a writable handle, write and close it,
 * reporting failure through a return value instead of throwing. Most queries open a readable
 * handle, walk a cursor and close both. Message lists carry a read flag worked out from a count
 * kept elsewhere and a relative time label from timeFrmt. Deleting a message also removes its
 * media rows and thumbnail file.
 */
package com.zalvaria.wnotify.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvaria.wnotify.ChatMessage;
import com.zalvaria.wnotify.MediaMessage;
import com.zalvaria.wnotify.log.LogConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class DatabaseHandler extends SQLiteOpenHelper
{
    private static final Logger log = LogConfig.getLogger(DatabaseHandler.class);

    /**
     * Pattern that stored sent times must match for timeFrmt to parse them; any other value gives
     * an empty label.
     */
    final String OLD_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Output patterns chosen by timeFrmt from how many whole days a time lies before the end of
     * today; quoted words are printed as literal text.
     */
    final String TODAY_FORMAT = "'Today', h:mm a";
    final String SDAY_FORMAT = "'Yesterday', h:mm a";
    final String DAY_FORMAT = "EEE, h:mm a";
    final String REG_FORMAT = "dd-MMM-yyyy";
    /**
     * Reference instant taken when this handler is built; timeFrmt moves its clock to 23:59:59 on
     * each call but keeps its date, so a long-lived handler keeps measuring from the day it was
     * created.
     */
    Date current = new Date();
    
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;
 
    // Database Name
    private static final String DATABASE_NAME = "mnotify_third_party";
 
    // Messages table name
    private static final String TABLE_MESSAGES = "mnotify_messages";
    
    // Media table name
    private static final String TABLE_MEDIA = "mnotify_mediafiles";
 
    // Table column names
    private static final String KEY_ID = "file_id";
    private static final String KEY_USER = "senderid";
    private static final String KEY_WURL = "weburl";
    private static final String KEY_LURL = "local";
    private static final String KEY_FILE_TYPE = "filetype";
    /**
     * Holds "Y" once updateLocalUrl has run; before that it holds whatever addMedia was given.
     */
    private static final String KEY_ISDOWNLOADED= "isdwnld";
    private static final String KEY_FILE_SIZE = "filesize";
    private static final String KEY_CAPTION = "caption";
    private static final String KEY_THUMBNAIL = "tnail";
    private static final String KEY_MSG = "message";
    private static final String KEY_SENT_TIME = "senttime";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_DELIVERED_AT = "deltime";
    private static final String KEY_MSGID = "msg_id";
    /**
     * Links a message row to its media rows; lookups, updates and deletes all match on it, and
     * neither table makes it unique, so several rows may share one value.
     */
    private static final String KEY_REFNO = "ref_no";
    private static final String KEY_MSG_TYPE = "msgtype";
    /**
     * Defaults to 'ALL' when an insert leaves it out; the no-argument getMessages always includes
     * 'ALL' rows.
     */
    private static final String KEY_GROUP = "msggroup";
    private Context mContext;
    
    public DatabaseHandler(Context context) 
    {
        // The version passed here makes the framework call onCreate on first open and onUpgrade
        // when the stored version is lower, at the first getWritableDatabase or
        // getReadableDatabase call rather than in this constructor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
    	// If you change the database schema, you must increment the database version.
    	
        String CREATE_MESSAGES_TABLE = "CREATE TABLE " + TABLE_MESSAGES + "("
                + KEY_MSGID + " INTEGER PRIMARY KEY   AUTOINCREMENT,"
        		+ KEY_REFNO + " TEXT,"
        		+ KEY_USER + " TEXT,"
        		+ KEY_MSG + " TEXT,"
				+ KEY_SENT_TIME + " TEXT,"
                + KEY_MSG_TYPE + " TEXT DEFAULT '1',"
        		+ KEY_DELIVERED_AT + " TEXT,"+KEY_GROUP+" TEXT DEFAULT 'ALL')";
        
        log.debug("message Table.."+CREATE_MESSAGES_TABLE);
        // msg_id autoincrements as the row key; msgtype defaults to '1' and msggroup to 'ALL' when
        // an insert omits them.
        db.execSQL(CREATE_MESSAGES_TABLE);
        
        String CREATE_MEDIA_TABLE = "CREATE TABLE " + TABLE_MEDIA + "("
                + KEY_ID + " INTEGER PRIMARY KEY   AUTOINCREMENT,"
        		+ KEY_REFNO + " TEXT,"
        		+ KEY_WURL + " TEXT,"
        		+ KEY_LURL + " TEXT,"
        		+ KEY_FILE_TYPE + " TEXT," 
        		+ KEY_ISDOWNLOADED + " TEXT,"
        		+ KEY_FILE_SIZE + " TEXT,"
        		+ KEY_CAPTION + " TEXT,"
        		+ KEY_THUMBNAIL + " TEXT,"
				+ KEY_GROUP + " TEXT DEFAULT 'ALL')";
        log.debug("CREATE_MEDIA_TABLE.."+CREATE_MEDIA_TABLE);
        // Every media value, including size and download flag, is stored as TEXT, so callers work
        // with strings.
        db.execSQL(CREATE_MEDIA_TABLE);
    }
    
    /**
     * A file with a higher version than DATABASE_VERSION is kept as it is; without this override
     * the framework's default throws on a downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Yeah, do nothing
    }
    
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        // The framework calls onUpgrade only when the stored version is lower, so this check
        // passes there; the upgrade discards all message and media rows before recreating empty
        // tables.
        if(oldVersion < newVersion)
        {
        	log.debug("onUpgrade called...");
	        // Drop older table if existed
	        String DROP_MESSAGoES ="DROP TABLE IF EXISTS '"+TABLE_MESSAGES+"'";
	        // IF EXISTS lets the upgrade go on when a table is already absent.
	        db.execSQL(DROP_MESSAGoES);
	        String DROP_MEDIA ="DROP TABLE IF EXISTS '"+TABLE_MEDIA+"'";
	        db.execSQL(DROP_MEDIA);
	        // Create tables again
	        onCreate(db);
        }  
    }

    // Adding new msg
    public String addMsg(String ref_no, String sender, String msg, String senttime, String delivertime, String msgtype, String group) 
    {
    	// Returns "true", "full" when storage is full, or "false" for any other exception. "true"
    	// means only that no exception was thrown; a failed insert throws.
    	String stat = "false";
    	try
        {
	        SQLiteDatabase db = this.getWritableDatabase();
	        
	        ContentValues values = new ContentValues();
	        values.put(KEY_REFNO,ref_no);
	        values.put(KEY_USER, sender); // Sender
	        values.put(KEY_MSG, msg); // Message text
	        values.put(KEY_SENT_TIME, senttime); // Sent Time of Message
	        values.put(KEY_DELIVERED_AT, delivertime); // Delivered Time of Message
	        values.put(KEY_MSG_TYPE, msgtype);
            // Leaving msggroup out of the values, instead of storing null, lets the column default
            // 'ALL' apply.
            if(group != null)
                values.put(KEY_GROUP,group);

	        log.debug("Inserting MESSAGES Table.."+values);
	        // Inserting Row
	        db.insertOrThrow(TABLE_MESSAGES, null, values);
	        db.close(); // Closing database connection
	        stat = "true";
        }
        catch(SQLiteFullException e)
        {
        	log.error("SQLiteFullException"+e);
        	// "full" lets callers tell running out of storage from other failures; this catch must
        	// stay before the general one, since Java rejects a subclass catch placed after its
        	// superclass.
        	stat = "full";
        }
        catch(Exception e)
        {
        	log.error("Exception"+e);
        	stat = "false";
        }
        return stat;
    }
    
    // Adding new Mediafiles
    public boolean addMedia(String ref_no, String weburl, String localurl, String filetype, String tnail, String isdwnld, String filesize, String caption, String group)
    {
    	// Returns true only after insertOrThrow succeeds; storage-full and other errors are both
    	// logged and give false, so unlike addMsg the caller cannot tell them apart.
    	try
        {
	        SQLiteDatabase db = this.getWritableDatabase();
	        
	        ContentValues values = new ContentValues();
	        values.put(KEY_REFNO,ref_no);
	        values.put(KEY_WURL, weburl);
	        values.put(KEY_LURL, localurl);
	        values.put(KEY_FILE_TYPE, filetype);
	        values.put(KEY_THUMBNAIL, tnail);
	        values.put(KEY_ISDOWNLOADED, isdwnld);
	        values.put(KEY_FILE_SIZE, filesize);
	        values.put(KEY_CAPTION, caption);
            // As in addMsg, a null group lets the column default 'ALL' apply.
            if(group != null)
                values.put(KEY_GROUP,group);

	        log.debug("Inserting Media Table.."+values);
	        // Inserting Row
	        db.insertOrThrow(TABLE_MEDIA, null, values);
	        db.close(); // Closing database connection
	        return true;
        }
        catch(SQLiteFullException e)
        {
        	log.error("SQLiteFullException"+e);
        }
        catch(Exception e)
        {
        	log.error("Exception"+e);
        }
        return false;
    }
    
    // Marks a media file as downloaded and stores its local path
    public boolean updateLocalUrl(String ref_no,String lurl) {
        try
        {
	    	SQLiteDatabase db = this.getWritableDatabase();
	     
	        ContentValues values = new ContentValues();
	        values.put(KEY_REFNO, ref_no);
	        values.put(KEY_LURL, lurl);
	        // The flag is written together with the path so a later getMediaMessage returns "Y"
	        // for this row.
	        values.put(KEY_ISDOWNLOADED, "Y");
	        log.debug("Updating Media Table.."+values);
	        
	        // Updates every media row with this reference number, rewriting ref_no to its own
	        // value; true when at least one row matched, false when none did or an error was
	        // thrown.
	        int rows = db.update(TABLE_MEDIA, values, KEY_REFNO+" = ?",new String[] { ref_no });
	        
	        if(rows > 0)
	        {
	        	db.close();
	        	return true;
	        }
	        db.close();
        }
        catch(SQLiteFullException e)
        {
        	log.error("SQLiteFullException"+e);
        }
        catch(Exception e)
        {
        	log.error("Exception"+e);
        }
        return false;
    }
    
    // Stores the thumbnail path of a media file
    public boolean updateThumbnailUrl(String ref_no,String turl) {
        try
        {
	    	SQLiteDatabase db = this.getWritableDatabase();
	     
	        ContentValues values = new ContentValues();
	        values.put(KEY_REFNO, ref_no);
	        values.put(KEY_THUMBNAIL, turl);
	        log.debug("Updating Media Table.."+values);
	        
	        // Same match and result rule as updateLocalUrl, but the download flag is left
	        // unchanged.
	        int rows = db.update(TABLE_MEDIA, values, KEY_REFNO+" = ?",new String[] { ref_no });
	        
	        if(rows > 0)
	        {
	        	db.close();
	        	return true;
	        }
	        db.close();
        }
        catch(SQLiteFullException e)
        {
        	log.error("SQLiteFullException"+e);
        }
        catch(Exception e)
        {
        	log.error("Exception"+e);
        }
        return false;
    }
    
    /**
     * Returns the local path of the last matching media row, an empty string when none match, and
     * null when the matched column is null.
     */
    public String isDownloaded(String refno)
    {
    	String local = "";
    	String selectQuery = "SELECT "+KEY_LURL+" FROM "+TABLE_MEDIA+" WHERE "+KEY_REFNO+"=?";
    	 
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null refno into the text "null", which is then matched as an
        // ordinary reference number.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(refno) });
 
        try 
        {
	        if (cursor.moveToFirst()) {
	            do {
	            	local = cursor.getString(cursor.getColumnIndexOrThrow(KEY_LURL));
	            } while (cursor.moveToNext());
	        }
        }
        catch(Exception e){}
        // Reached even when reading failed, because the empty catch swallows the error; the result
        // is then whatever was read before it.
        if( cursor != null && !cursor.isClosed() ){
            cursor.close();
        }
        db.close();
        return local;
    }
    
    /**
     * Uses the caller's open handle and leaves it open, so delMediaMsg can read the thumbnail and
     * then delete on the same connection.
     */
    public String getThumbNail(SQLiteDatabase db,String refno)
    {
    	String thmb = "";
    	String selectQuery = "SELECT "+KEY_THUMBNAIL+" FROM "+TABLE_MEDIA+" WHERE "+KEY_REFNO+"=?";
    	 
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(refno) });
 
        try 
        {
	        if (cursor.moveToFirst()) {
	            do {
	            	thmb = cursor.getString(cursor.getColumnIndexOrThrow(KEY_THUMBNAIL));
	            } while (cursor.moveToNext());
	        }
        }
        catch(Exception e){}
        if( cursor != null && !cursor.isClosed() ){
            cursor.close();
        }
        return thmb;
    }
    
    /**
     * Same lookup as isDownloaded for the web URL: last matching row wins, empty string when none
     * match.
     */
    public String getWebUrl(String refno)
    {
    	String weburl = "";
    	String selectQuery = "SELECT "+KEY_WURL+" FROM "+TABLE_MEDIA+" WHERE "+KEY_REFNO+"=?";
    	 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(refno) });
 
        try 
        {
	        if (cursor.moveToFirst()) {
	            do {
	            	weburl = cursor.getString(cursor.getColumnIndexOrThrow(KEY_WURL));
	            } while (cursor.moveToNext());
	        }
        }
        catch(Exception e){}
        if( cursor != null && !cursor.isClosed() ){
            cursor.close();
        }
        db.close();
        return weburl;
    }
    
    /**
     * Same lookup for the file type: last matching row wins, empty string when none match.
     */
    public String getFiletype(String refno)
    {
    	String filetype = "";
        
    	String selectQuery = "SELECT "+KEY_FILE_TYPE+" FROM "+TABLE_MEDIA+" WHERE "+KEY_REFNO+"=?";
    	 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(refno) });
 
        try 
        {
	        if (cursor.moveToFirst()) {
	            do {
	            	filetype = cursor.getString(cursor.getColumnIndexOrThrow(KEY_FILE_TYPE));
	            } while (cursor.moveToNext());
	        }
        }
        catch(Exception e){}
        if( cursor != null && !cursor.isClosed() ){
            cursor.close();
        }
        db.close();
        return filetype;
    }
    
    /**
     * Returns true whenever no exception is thrown, even if no row matched, because the delete
     * counts are not checked.
     */
    public boolean delMsg(String ref_no)
    {
        try
        {
	    	SQLiteDatabase db = this.getWritableDatabase();
	    	db.delete(TABLE_MESSAGES, KEY_REFNO+" = ?", new String[] { ref_no });
	    	// Must run before close, since delMediaMsg works on this same handle.
	    	delMediaMsg(db, ref_no);
	    	db.close();
	    	return true;
        }
        catch(Exception e){
        	log.error("Exception"+e);
        }
    	return false;
    }
    
    public void delMediaMsg(SQLiteDatabase db,String ref_no)
    {
        try
        {
        	// The thumbnail path is read before the rows are deleted, because afterwards it can no
        	// longer be found.
        	String path = getThumbNail(db,ref_no);
    		if(!path.equals("")){
    			try{
    				// File.delete returns false rather than throwing when the file is missing, and
    				// that result is ignored, so the row delete runs either way.
    				new File(path).delete();
    			}catch(Exception e){}
    		}
	    	db.delete(TABLE_MEDIA, KEY_REFNO+" = ?", new String[] { ref_no });
        }
        catch(Exception e){
        	log.error("delMediaMsg Exception"+e);
        }
    }
    
    /**
     * Group filter comes from Props.TyPe: rows in group 'ALL' are always returned, plus rows of
     * that group when it is non-blank.
     */
    public List getMessages()
    {
    	log.debug("getMessages: ");

        String groupId = Props.TyPe;
        List messages = new ArrayList();
        String selectQuery = "SELECT "+KEY_MSG+","+KEY_USER+","+KEY_SENT_TIME+","+KEY_REFNO+","+KEY_MSG_TYPE+" FROM "+TABLE_MESSAGES+" WHERE " +KEY_GROUP +"='ALL'";
        String[] selectionArgs = null;

        if(groupId != null && groupId.trim().length() != 0)
        {
            selectQuery = "SELECT "+KEY_MSG+","+KEY_USER+","+KEY_SENT_TIME+","+KEY_REFNO+","+KEY_MSG_TYPE+" FROM "+TABLE_MESSAGES+" WHERE " +KEY_GROUP +"='ALL'"+" OR "+ KEY_GROUP + "=?";
            selectionArgs = new String[] { groupId };
        }
        log.debug("getMessages query: "+selectQuery);
    	 
        SQLiteDatabase db = this.getReadableDatabase();
        // When the group is blank selectionArgs stays null, matching the query that has no
        // placeholder.
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
 
        int cursor_count = cursor.getCount();
        // Rows past this position get the false flag and the rest true; with 10 rows and
        // TrackUI.numMessages at 3, threshold is 7, so rows 8 to 10 get false and rows 1 to 7
        // true. When numMessages is at least the row count, the threshold is zero or negative and
        // every row gets false.
        int threshold = cursor_count - TrackUI.numMessages;
        
        int local1 = 0;
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	local1 = local1 + 1;
            	String msg = cursor.getString(cursor.getColumnIndexOrThrow(KEY_MSG));
            	String user = cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER));
            	String time = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SENT_TIME));
            	String refno = cursor.getString(cursor.getColumnIndexOrThrow(KEY_REFNO));
            	String msgtype = cursor.getString(cursor.getColumnIndexOrThrow(KEY_MSG_TYPE));
                // Positions follow the order the query returns rows in, since it sets no ORDER BY.
                if(local1 > threshold)
                    messages.add(new ChatMessage(false, msg, user, timeFrmt (time),refno, msgtype));

                else
                    messages.add (new ChatMessage(true, msg, user, timeFrmt (time),refno, msgtype));
            } while (cursor.moveToNext());
        }
        if( cursor != null && !cursor.isClosed() ){
            cursor.close();
        }
        db.close();
        log.debug("getMessages: "+messages);
        // return message list
        return messages;
    }

    /**
     * With a null group every message row is read; otherwise only that group's rows, without the
     * 'ALL' rows the no-argument version adds.
     */
    public List getMessages(String groupId)
    {
        log.debug("getMessages: ");
        List messages = new ArrayList();

        String selectQuery = "SELECT "+KEY_MSG+","+KEY_USER+","+KEY_SENT_TIME+","+KEY_REFNO+","+KEY_MSG_TYPE+" FROM "+TABLE_MESSAGES;
        String[] selectionArgs = null;


             if (groupId!= null) {
            selectQuery = "SELECT "+KEY_MSG+","+KEY_USER+","+KEY_SENT_TIME+","+KEY_REFNO+","+KEY_MSG_TYPE+" FROM "+TABLE_MESSAGES+" WHERE " +KEY_GROUP +"=?";
            selectionArgs = new String[] { groupId };
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        int cursor_count = cursor.getCount();
        // Same flag rule as getMessages(): the last TrackUI.numMessages rows returned get false.
        int threshold = cursor_count - TrackUI.numMessages;

        int local1 = 0;
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                local1 = local1 + 1;
                String msg = cursor.getString(cursor.getColumnIndexOrThrow(KEY_MSG));
                String user = cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER));
                String time = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SENT_TIME));
                String refno = cursor.getString(cursor.getColumnIndexOrThrow(KEY_REFNO));
                String msgtype = cursor.getString(cursor.getColumnIndexOrThrow(KEY_MSG_TYPE));
                if(local1 > threshold)
                    messages.add(new ChatMessage(false, msg, user, timeFrmt (time),refno, msgtype));

                else
                    messages.add (new ChatMessage(true, msg, user, timeFrmt (time),refno, msgtype));
            } while (cursor.moveToNext());
        }
        if( cursor != null && !cursor.isClosed() ){
            cursor.close();
        }
        db.close();
        log.debug("getMessages: "+messages);
        // return message list
        return messages;
    }
   
    public String timeFrmt(String time)
    {
    	// A new formatter per call, using the device's default locale and time zone for both
    	// parsing and output.
    	SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        String str = "";
        Date d;

        try {
            d = sdf.parse(time);
            // Measuring against 23:59:59 of current's date makes any time earlier that same day
            // give zero whole days.
            current.setHours(23);
            current.setMinutes(59);
            current.setSeconds(59);
            long dateDiff = current.getTime() - d.getTime();

            // 86,400,000 ms per day; integer division drops the remainder. With current at
            // 23:59:59 on day D, a time at 10:00 on D gives 0 and "Today, 10:00 AM"; 10:00 on D-1
            // gives 1 and "Yesterday"; D-2 gives 2 and the weekday pattern; D-3 gives 3 and
            // dd-MMM-yyyy.
            long diffDays = dateDiff / (24 * 60 * 60 * 1000);

            // A time after current gives a negative difference; division truncates toward zero, so
            // less than a day ahead counts as 0, and further ahead falls into the diffDays < 3
            // branch.
            if (diffDays == 0) {
                // today
                sdf.applyPattern(TODAY_FORMAT);

            } else if (diffDays == 1) {
                // yesterday
                sdf.applyPattern(SDAY_FORMAT);

            } else if (diffDays < 3) {
                // within the last few days
                sdf.applyPattern(DAY_FORMAT);
            } else {
                // older
                sdf.applyPattern(REG_FORMAT);
            }
            str = sdf.format(d);

        } catch (Exception e) {
        }

        // A null or unparseable time is caught above and gives an empty string.
        return str;
    }
    
    /**
     * Returns an empty MediaMessage from the no-argument constructor when no row matches;
     * otherwise one built from the last matching row.
     */
    public MediaMessage getMediaMessage(String refno)
    {
		MediaMessage media = new MediaMessage();
    	String selectQuery = "SELECT "+KEY_REFNO+","+KEY_WURL+","+KEY_LURL+","+KEY_FILE_TYPE+","+KEY_FILE_SIZE+","+KEY_ISDOWNLOADED+","+KEY_CAPTION+","+KEY_THUMBNAIL+" FROM "+TABLE_MEDIA+" WHERE "+KEY_REFNO+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(refno) });
 
        // looping through all rows, keeping the last one
        if (cursor.moveToFirst()) {
            do {
            	String ref_no = cursor.getString(cursor.getColumnIndexOrThrow(KEY_REFNO));
            	String weburl = cursor.getString(cursor.getColumnIndexOrThrow(KEY_WURL));
            	String local = cursor.getString(cursor.getColumnIndexOrThrow(KEY_LURL));
            	String filetype = cursor.getString(cursor.getColumnIndexOrThrow(KEY_FILE_TYPE));
            	String thumbnail = cursor.getString(cursor.getColumnIndexOrThrow(KEY_THUMBNAIL));
            	String filesize = cursor.getString(cursor.getColumnIndexOrThrow(KEY_FILE_SIZE));
            	String isdwnld = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ISDOWNLOADED));
            	String caption = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CAPTION));
            	// The constructor takes thumbnail before filetype, unlike the select list's column
            	// order.
            	media = new MediaMessage(ref_no,weburl,local,thumbnail,filetype,isdwnld,filesize,caption);
            } while (cursor.moveToNext());
        }
        if( cursor != null && !cursor.isClosed() ){
            cursor.close();
        }
        db.close();
        log.debug("getMessages: "+media);
        return media;
    }
    
    /**
     * Checks only the messages table; media rows with this reference number do not count.
     */
    public boolean isRefNoExists(String refno)
    {
    	String selectQuery = "SELECT * FROM "+TABLE_MESSAGES+" WHERE "+KEY_REFNO+"=?";
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(refno) });
    	if (cursor != null) {
            if (cursor.getCount() > 0) {
            	 cursor.close();
            	 db.close();
                 return true;
            }
            cursor.close();
        }
    	db.close();
    	return false;
    }
    
    /**
     * Looks the name up in sqlite_master on the caller's handle, which is left open.
     */
    public boolean isTableExists(SQLiteDatabase db, String tableName)
    {
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where type='table' and tbl_name = ?", new String[] { String.valueOf(tableName) });
        if(cursor!=null) {
            if(cursor.getCount()>0) {
            	cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
}
