/*
 * Wraps one SQLite database holding a blacklist, a whitelist, call and SMS logs and a single saved
 * message, and gives each table its own insert, query and delete methods. Each data method opens
 * the database through SQLiteOpenHelper, runs its statement and closes it again. Each catches
 * exceptions, so a failure ends quietly with a default such as false, "-1" or the list as filled
 * so far. The methods share scratch fields and two result lists, so a list returned by one getter
 * is cleared and refilled by the next getter that uses it. Times are written as yyyy-MM-dd
 * HH:mm:ss text, which lets SQL compare and sort them as plain strings.
 */
package com.bradarel.donotdisturb.dbfactory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bradarel.donotdisturb.entities.ListData;
import com.bradarel.donotdisturb.entities.ListDataLogs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("ALL")
public class DbController extends SQLiteOpenHelper {
    // database version
    private static final int DATABASE_VERSION = 3;
    // database name
    private static final String DATABASE_NAME = "donotdisturb";


    // Database Objects
    private Cursor cursor;
    private SQLiteDatabase database;
    private Long result;
    private String query;
    /**
     * Returned directly by both the whitelist and blacklist getters, so every caller holds this
     * same object and sees it cleared and refilled by the next such call.
     */
    private List<ListData> listDataList = new ArrayList<>();
    private ContentValues contentValues;
    private Calendar calendar;
    /**
     * Shared the same way by the call and SMS log getters; a caller that wraps the returned list
     * in an adapter is editing this field's object.
     */
    private List<ListDataLogs> listDataLogs = new ArrayList<>();
    /**
     * Storage format for all times; it is fixed-width and ordered from year down to second, so
     * comparing or sorting the text gives the same order as comparing the instants.
     */
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Display format used only when logs are read back, with a 12-hour clock and AM/PM marker.
     */
    SimpleDateFormat convertDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");

    public DbController(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Creates the five tables; number is the primary key of both lists, so each number appears at
     * most once per list, while the log tables have no key and keep repeated entries.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Create Tables
        query = "CREATE TABLE IF NOT EXISTS black_list (full_name varchar(30), number Varchar(25) PRIMARY KEY, " +
                "permanent_state Boolean, time_to Varchar(25));";
        database.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS white_list (full_name varchar(30), number Varchar(25) PRIMARY KEY);";
        database.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS logs_call (full_name varchar(30), number Varchar(25) ,time Varchar(25));";
        database.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS logs_sms (full_name varchar(30), number Varchar(25) ,time Varchar(25));";
        database.execSQL(query);
        
        // The methods here only ever read or write the row whose message_id is "1".
        query = "CREATE TABLE IF NOT EXISTS user_msg (message TEXT, message_id TEXT PRIMARY KEY)";
        database.execSQL(query);
        
    }


    /**
     * Runs on any version change: drops all five tables and rebuilds them empty, so stored lists,
     * logs and the message are not carried over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        // Drop Tables If Exist
        query = "DROP TABLE IF EXISTS black_list;";
        database.execSQL(query);

        query = "DROP TABLE IF EXISTS logs_call;";
        database.execSQL(query);

        query = "DROP TABLE IF EXISTS logs_sms;";
        database.execSQL(query);

        query = "DROP TABLE IF EXISTS white_list;";
        database.execSQL(query);
        
        query = "DROP TABLE IF EXISTS user_msg;";
        database.execSQL(query);

        // Create Tables
        onCreate(database);
    }
    /**
     * Insert Default Message
     */
    
    public  void insertMessage(String message){
    	// Creates the row with id "1"; once it exists, the primary key makes insert fail and
    	// return -1 without throwing, so later changes go through updateMessage.
    	try{
    		  database = this.getWritableDatabase();
              contentValues = new ContentValues();
              contentValues.put("message", message);
              contentValues.put("message_id", "1");
              database.insert("user_msg", null, contentValues);
              database.close();
    	}catch (Exception e){
    	Log.e("custom_message",e.getMessage());
    	}
    }
    
    /**
     * Update the Message 
     */
   
    public  void updateMessage(String message){
    	try{
    		  database = this.getWritableDatabase();
              contentValues = new ContentValues();
              contentValues.put("message", message);
              // Changes only row "1"; if insertMessage never ran, no row matches and nothing is
              // stored.
              database.update("user_msg", contentValues, "message_id = ?", new String[]{"1"});
              database.close();
    	}catch (Exception e){
    	
    	}
    }
    
    /**
     * get the user Message, or "-1" if there is none
     */
    public String getMessage(){
    	String msg;
    	try{
    		database = this.getReadableDatabase();
    		
    		// The limit of "1" plus a single moveToNext reads only the first matching row.
    		cursor = database.query("user_msg", new String[]{"message"}, "message_id=?", new String[]{"1"}, null, null, null, "1");
    		if(cursor.moveToNext()){
    			msg = cursor.getString(0);
    		}else{
    			// The text "-1" marks that no message was saved; the catch below returns the same
    			// marker on any error.
    			msg = "-1";
    		}
    		cursor.close();
    	}catch (Exception e){
    		msg = "-1";
    	}finally{
    		database.close();
    	}
    	return msg;
    }
    
    /*
    * Operation on White List
    * 1) Insert Number to White List
    * 2) Select All Numbers From White List
    * 3) Check If Number Is In White List
    * 4) Delete Number From White List 
    */


    // insert number to white list
    public boolean insertNumberToWhiteList(String fullName, String Number) {
        boolean checkInsert = true;
        try {
            database = this.getWritableDatabase();
            contentValues = new ContentValues();
            contentValues.put("full_name", fullName);
            contentValues.put("number", Number);
            // insert returns -1 instead of throwing when the row is rejected, for example a number
            // already in the list, and that is reported as false.
            result = database.insert("white_list", null, contentValues);
            database.close();
            if (result == -1) {
                checkInsert = false;
            } else {
                checkInsert = true;
            }
        } catch (Exception e) {
        }
        return checkInsert;
    }


    // select all numbers and full name from white list
    public List<ListData> getNamesAndNumbersFromWhiteList() {
        try {
            // Empties the shared list first so rows from an earlier call, from either list, are
            // not kept.
            listDataList.clear();
            query = "SELECT full_name, number FROM white_list";
            database = this.getWritableDatabase();
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                ListData listData = new ListData();
                listData.setFullName(cursor.getString(0).toString());
                listData.setCellNumber(cursor.getString(1).toString());
                listDataList.add(listData);
            }
            cursor.close();
            database.close();
        } catch (Exception e) {

        }
        return listDataList;
    }

    // select all numbers and full name from black list
    public List<ListData> getNamesAndNumbersFromBlackList() {
        try {
            listDataList.clear();
            query = "SELECT full_name, number FROM black_list";
            database = this.getWritableDatabase();
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                ListData listData = new ListData();
                listData.setFullName(cursor.getString(0).toString());
                listData.setCellNumber(cursor.getString(1).toString());
                listDataList.add(listData);
            }
            cursor.close();
            database.close();
        } catch (Exception e) {

        }
        return listDataList;
    }

    // check if number in white list
    public boolean isNumberInWhiteList(String Number) {
        boolean returnResult = false;
        try {

            database = this.getWritableDatabase();
            // LIMIT 1 and the break both stop at the first row; the result is true exactly when
            // the number has a row.
            query = "SELECT number FROM white_list WHERE number=? LIMIT 1;";
            cursor = database.rawQuery(query, new String[]{Number});
            while (cursor.moveToNext()) {
                returnResult = true;
                break;
            }
            cursor.close();
            database.close();
        } catch (Exception e) {

        }
        return returnResult;
    }


    // check if number in black list
    public boolean isNumberInBlackList(String Number) {
        // This local hides the Long field of the same name.
        boolean result = false;
        try {

            query = "SELECT permanent_state, time_to FROM black_list WHERE number = ? LIMIT 1;";
            calendar = Calendar.getInstance();
            database = this.getWritableDatabase();
            cursor = database.rawQuery(query, new String[]{Number});

            while (cursor.moveToNext()) {
                try {
                    // Blocks when the stored flag text is "true", or when now is still before
                    // time_to; for example a time_to one hour ahead gives true, and once that hour
                    // passes the row gives false even though it stays in the table until
                    // deleteExpiredNumberFromBlackList runs.
                    if (cursor.getString(0).equals("true") || calendar.getTime().before(sdfDate.parse(cursor.getString(1)))) {
                        result = true;
                        break;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            database.close();

        } catch (Exception e) {

        }

        return result;
    }

    // delete number from black list
    public void deleteNumberFromBlackList(String Number) {
        try {
            database = this.getWritableDatabase();
            database.delete("black_list", "number=?", new String[]{Number});
            database.close();
        } catch (Exception e) {

        }
    }

    // delete number from black list if the temporary period expired
    public void deleteExpiredNumberFromBlackList() {
        try {
            calendar = Calendar.getInstance();
            database = this.getWritableDatabase();
            // Compares time_to with the current time as text, which holds only because both use
            // sdfDate: a row ending at 10:05:00 is removed by a call at 10:30:00 the same day
            // because its text sorts first. Only rows whose flag text is "false" qualify.
            database.delete("black_list", "time_to<=? AND permanent_state=?", new String[]{sdfDate.format(calendar.getTime()), "false"});
            database.close();
        } catch (Exception e) {

        }
    }


    // delete number from white list
    public void deleteNumberFromWhiteList(String Number) {
        try {
            database = this.getWritableDatabase();
            database.delete("white_list", "number=?", new String[]{Number});
            database.close();
        } catch (Exception e) {

        }
    }

    // insert number into black list
    public boolean insertNumberToBlackList(ListData listData) {
        boolean checkInsert = true;
        try {
            database = this.getWritableDatabase();
            contentValues = new ContentValues();
            // full_name, number, permanent_state, time_to
            contentValues.put("full_name", listData.getFullName());
            contentValues.put("number", listData.getCellNumber());
            // Stores the flag as the text "true" or "false", which the string checks in
            // isNumberInBlackList and deleteExpiredNumberFromBlackList compare against; a null
            // flag becomes the text "null" and matches neither.
            contentValues.put("permanent_state", String.valueOf(listData.getIsPermanent()));
            // Expected in sdfDate format, since isNumberInBlackList parses it and the expiry
            // delete compares it as text.
            contentValues.put("time_to", listData.getTimeTo());
            result = database.insert("black_list", null, contentValues);
            database.close();
            if (result == -1) {
                checkInsert = false;
            } else {
                checkInsert = true;
            }
        } catch (Exception e) {
        }
        return checkInsert;
    }


    /*
    * Operation on Call Logs
    * 1) Insert Number to Call Logs
    * 2) Get All Numbers From Call Logs In Descending Order
    * 3) Clean Call Logs
    * 4) Delete Number From Call Logs
    */

    // insert number to call logs
    public void insertNumberToCallLogs(String fullName, String Number) {
        try {
            calendar = Calendar.getInstance();
            database = this.getWritableDatabase();
            contentValues = new ContentValues();
            // full_name, number, time
            contentValues.put("full_name", fullName);
            contentValues.put("number", Number);
            // Stamped in sdfDate format so the ORDER BY and the parsing in getAllCallLogs work.
            contentValues.put("time", sdfDate.format(calendar.getTime()));
            database.insert("logs_call", null, contentValues);
            database.close();

        } catch (Exception e) {
        }
    }

    // get all numbers from call logs in descending order
    public List<ListDataLogs> getAllCallLogs() {
        try {
            listDataLogs.clear();
            // Sorting the sdfDate text in descending order lists the newest call first.
            query = "SELECT full_name, number, time FROM logs_call ORDER BY time DESC;";
            database = this.getWritableDatabase();
            cursor = database.rawQuery(query, null);

            while (cursor.moveToNext()) {
                //full_name, number, time
                try {
                    // Rewrites the stored time in convertDate format for display; a row whose time
                    // does not parse is printed and left out while the loop goes on.
                    listDataLogs.add(new ListDataLogs(cursor.getString(0), cursor.getString(1), convertDate.format(sdfDate.parse(cursor.getString(2)))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            database.close();
        } catch (Exception e) {

        }
        return listDataLogs;
    }

    // clean call logs
    public void deleteAllNumberFromCallLogs() {
        try {
            database = this.getWritableDatabase();
            // With no WHERE clause every call log row is removed.
            query = "DELETE FROM logs_call;";
            database.execSQL(query);
            database.close();
        } catch (Exception e) {

        }
    }


    // delete number from call logs
    public void deleteNumberFromCallLogs(String Number) {
        try {
            database = this.getWritableDatabase();
            // Removes every log row for that number, not only one entry.
            database.delete("logs_call", "number=?", new String[]{Number});
            database.close();
        } catch (Exception e) {

        }
    }

    /*
    * Operation on Sms Logs
    * 1) Insert Number to Sms Logs
    * 2) Get All Numbers From Sms Logs In Descending Order
    * 3) Clean Sms Logs
    * 4) Delete Number From Sms Logs
    */

    // insert number to sms logs
    public void insertNumberToSmsLogs(String fullName, String Number) {
        try {
            calendar = Calendar.getInstance();
            database = this.getWritableDatabase();
            contentValues = new ContentValues();
            // full_name, number, time
            contentValues.put("full_name", fullName);
            contentValues.put("number", Number);
            // Same timestamp format as the call log, read back by getAllSmsLogs.
            contentValues.put("time", sdfDate.format(calendar.getTime()));
            database.insert("logs_sms", null, contentValues);
            database.close();
        } catch (Exception e) {
        }
    }

    // get all numbers from sms logs
    public List<ListDataLogs> getAllSmsLogs() {
        try {
            // Clears the list shared with getAllCallLogs, so a call-log list obtained earlier is
            // emptied too.
            listDataLogs.clear();
            query = "SELECT full_name, number, time FROM logs_sms ORDER BY time DESC;";
            database = this.getWritableDatabase();
            cursor = database.rawQuery(query, null);

            while (cursor.moveToNext()) {
                //full_name, number, time
                try {
                    // Same per-row conversion and skipping as getAllCallLogs.
                    listDataLogs.add(new ListDataLogs(cursor.getString(0), cursor.getString(1), convertDate.format(sdfDate.parse(cursor.getString(2)))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            database.close();
        } catch (Exception e) {

        }
        return listDataLogs;
    }


    // clean sms logs
    public void deleteAllNumberFromSmsLogs() {
        try {
            database = this.getWritableDatabase();
            // Removes every SMS log row.
            query = "DELETE FROM logs_sms;";
            database.execSQL(query);
            database.close();
        } catch (Exception e) {

        }
    }

    // delete number from sms logs
    public void deleteNumberFromSmsLogs(String Number) {
        try {
            database = this.getWritableDatabase();
            // Deletes all SMS log rows for that number.
            database.delete("logs_sms", "number=?", new String[]{Number});
            database.close();
        } catch (Exception e) {

        }
    }

}
