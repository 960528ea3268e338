/*
 * Shows a renewal date handed in through the "rDate" extra and lets the user either continue or
 * renew the licence online. The extra is read as month/day/year and shown as day/month/year.
 * Continue compares that date with today's date: it either shows a lapse alert that closes the
 * screen or opens HomePage. Upgrade fades the button out and, if a network connection is present,
 * runs prcRenewOnline. That method first calls prcGetdata to fill Key1, Key2 and lbldeviceid from
 * the local SQLite file, then sends a web request and stores the returned date back in that file.
 */
package com.obbemex.shineutility;

import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Renewal extends Activity {


	/**
	 * Both paths are joined on every open, so the file is reached as DB_PATH + DB_NAME.
	 */
	public static String DB_PATH = "/data/data/com.obbemex.shineutility"+ "/databases/";
	private static String DB_NAME = "datafile.sqlite";
	TextView lblrendate;
	/**
	 * Holds the split parts of renDate: index 0 is the month, 1 is the day, 2 is the year.
	 */
	String[] date; // Date Seperation
	String renDate;
	private SQLiteDatabase db;
	GeneralClass gc = new GeneralClass();
	/**
	 * Key1, Key2 and lbldeviceid stay null until prcGetdata finds a row in UnlockInfo.
	 */
	String Key1,Key2,mDay,mMonth,myear,lbldeviceid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renewal_message);
		renDate = getIntent().getStringExtra("rDate");
		lblrendate=(TextView)findViewById(R.id.lblRenewDate);
		// A value with fewer than three slash-separated parts makes date[2] throw here, before the
		// screen is set up.
		date = renDate.split("/");
		myear = date[2];
		mMonth = date[0];
		mDay = date[1];
		lblrendate.setText("Your Shine Utility Renewal date: "+mDay+"/"+mMonth+"/"+myear);
		
		ImageButton btnHeadingBack = (ImageButton) findViewById(R.id.btnBackHeading);
		btnHeadingBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
			}
		});
		Button Continue = (Button) findViewById(R.id.btnContinue);
		Continue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The date is split again on each click, so these fields always match renDate at
				// the moment of the click.
				date = renDate.split("/");
				if (renDate.length() > 1) {

					myear = date[2];
					mMonth = date[0];
					mDay = date[1];
					Calendar cc = Calendar.getInstance();

					int mYear2 = cc.get(Calendar.YEAR);
					int mMonth2 = cc.get(Calendar.MONTH) + 1;
					int mDay2 = cc.get(Calendar.DAY_OF_MONTH);
					// The year difference picks the branch. A later current year means the licence
					// has lapsed. The next branch is reached only when the years are equal,
					// because any positive difference is already taken here.
					if ((mYear2 - Integer.parseInt(myear)) > 0) // Year Check
						{
						showalert("Your Software is Completly Lapsed. Call 09000000001, 09000000002.");
						

					} else if ((mYear2 - Integer.parseInt(myear)) >= 0) // Year
																		// Check
					{
						if ((mMonth2 - Integer.parseInt(mMonth)) == 0) // Month
																		// Check
						{
							// Within the same month, a current day on or past the stored day
							// counts as lapsed. For example, stored day 10 and today 12 gives 12 -
							// 10 = 2 >= 0, so the alert is shown.
							if ((mDay2 - Integer.parseInt(mDay)) >= 0) // Day
																		// Check
							{
								
								showalert ("Your Software is Completly Lapsed. Call 09000000001, 09000000002.");

							} else
							{
								Intent newIntent = new Intent(Renewal.this,
										HomePage.class);
								startActivityForResult(newIntent, 0);
								Renewal.this.finish();
								overridePendingTransition(R.anim.slide_in_left,
										R.anim.slide_out_left);
							}

						} else if ((mMonth2 - Integer.parseInt(mMonth)) > 0) {
							Intent newIntent = new Intent(Renewal.this,
									HomePage.class);
							startActivityForResult(newIntent, 0);
							Renewal.this.finish();
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_left);
						}

					}
				}
			}
		});
		final Button Upgrade = (Button) findViewById(R.id.btnUpgrade);
		Upgrade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Animation animation = AnimationUtils.loadAnimation(Renewal.this, R.anim.fade_out);
				animation.setAnimationListener(new Animation.AnimationListener() {

					
					public void onAnimationStart(Animation animation) {}
					
					public void onAnimationRepeat(Animation animation) {}
					
					// The network check and request run only after the fade-out ends, so the
					// button finishes animating before any work starts.
					public void onAnimationEnd(Animation animation) {
						boolean Cnck = gc.checkNetworkConnection(Renewal.this);
						if(Cnck)
						{
							prcRenewOnline();
						}
						else
						{
							Toast.makeText(getBaseContext(), "Internet Connection Required.!!.", Toast.LENGTH_LONG).show();
						}
						
						overridePendingTransition(
								R.anim.slide_in_left,
								R.anim.slide_out_left);
					}
				});

				Upgrade.startAnimation(animation);}
		});
	}

	
	
	
	
	/**
	 * Any failure in reading keys, the request, parsing or the database write is caught at the end
	 * and shown as a toast with the exception text.
	 */
	void prcRenewOnline()
	{
		HttpClient httpClient = new DefaultHttpClient();
		try
		{
						
			prcGetdata();
				
			String getURL="";
			getURL="http://webservices.example/data.ashx?t=3&key1="+Key1+"&key2="+Key2+"&deviceid="+lbldeviceid+"&productcode=007";	
			// Only spaces are escaped, so a key or device id with a space still forms a valid URL.
			getURL=getURL.replace(" ", "%20");
			HttpGet httpRequest = new HttpGet(getURL);
			
			HttpResponse responseGet = httpClient.execute(httpRequest);
            HttpEntity resEntityGet = responseGet.getEntity();
            
            String strResponse=EntityUtils.toString(resEntityGet);
            // The first character of the reply is read as a status digit, and 1 to 4 each map to a
            // refusal message. Any other digit falls through to the success path. A non-digit
            // first character makes parseInt throw, and the catch block reports it.
            if(Integer.parseInt(strResponse.substring(0, 1))==1)
            {
            	Toast.makeText(getBaseContext(), "Invalid Key1 and Key2", Toast.LENGTH_LONG).show();
            }
            else if(Integer.parseInt(strResponse.substring(0, 1))==2)
            {
            	Toast.makeText(getBaseContext(), "Key1 and Key2 are Already used", Toast.LENGTH_LONG).show();
            }
            else if(Integer.parseInt(strResponse.substring(0, 1))==3)
            {
            	Toast.makeText(getBaseContext(), "This device is aleady Registered", Toast.LENGTH_LONG).show();
            }
            else if(Integer.parseInt(strResponse.substring(0, 1))==4)
            {
            	Toast.makeText(getBaseContext(), "License Expired. Please do Renewal.", Toast.LENGTH_LONG).show();
            }
            else
            {
                // On success the reply is split on semicolons, and its second field is the new
                // renewal date. For example, "0; x " gives arr[1] = " x ", which is stored as "x".
                String[] arr=strResponse.split(";");
                db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
                ContentValues values = new ContentValues();
                values.put("RenewalDate", arr[1].trim());
                // Only rows whose Key1 matches the key just sent are updated.
                db.update("UnlockInfo",values,"Key1=?",new String[] { Key1 });

                // If the reply still contains the old date, the renewal is treated as not yet
                // applied.
                if(strResponse.contains(renDate)) {
                    Toast.makeText(this, "No Renewal Update found. Call 09000000001, 09000000002", Toast.LENGTH_LONG).show();
                }
                else
                {
                    showalert("Renewal Updated Successfully\nRestart the application.");

                }
            }
	       
}
catch (Exception e1) {
Toast.makeText(this, e1.toString(), Toast.LENGTH_LONG).show();
}
	
	}
	void prcGetdata() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
    	// Only the first row is read, and with no rows the key fields keep their previous values.
    	Cursor cur = db.rawQuery("Select Key1,Key2 from UnlockInfo", null); 
    	int numRows = cur.getCount();
    	cur.moveToFirst(); 
    	if(numRows>=1)
    	{
    		Key1=cur.getString(0);
    		Key2=cur.getString(1);
    	
    		// The device id is the platform's ANDROID_ID in upper case, sent as the deviceid
    		// parameter.
    		lbldeviceid = Settings.Secure.getString(this.getContentResolver(),
    	    Settings.Secure.ANDROID_ID).toString().toUpperCase();
    	}
    	
    }
	
	
	/** Handle "back" button */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
			break;
		}

		// The key event is still passed to the base class after finish() is called.
		return super.onKeyUp(keyCode, event);
	}


	/**
	 * The dialog's single Ok button closes this activity. This is how both the lapse path and the
	 * success path leave the screen.
	 */
	public void showalert(String msg)
    {
        AlertDialog confirm = new AlertDialog.Builder(this).create();
            confirm.setMessage(msg);
            confirm.setButton2("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                    finish();
                }
            });
            confirm.show();
    }
	
}
