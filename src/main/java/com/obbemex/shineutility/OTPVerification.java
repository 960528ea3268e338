/*
 * Verifies a one-time password and moves a paid activation record onto this device. onCreate reads
 * the device's Android ID and the Cid and CType extras, then fetches two keys and a mobile number
 * through query-string GET requests to a remote data handler. When CType contains "Present", it
 * asks the t=5 status endpoint right away. Otherwise it matches the OTP, either by polling static
 * GeneralClass fields or through the submit button, and then hands off to NewRegister or writes
 * the device change remotely before the same status check. Insert_ExistingClient replaces the
 * local UnlockInfo row, and the two alert helpers differ only in whether Ok closes the activity.
 */
package com.obbemex.shineutility;

import GlobalFunctions.Databasehelper;
import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class OTPVerification extends Activity {
	TextView lbldeviceid;
	EditText txtOTP;
	/**
	 * Together with DB_NAME this forms the absolute path opened by Insert_ExistingClient;
	 * openDatabase is called with flags 0 (read-write, no create), so the file must already exist
	 * there.
	 */
	public static String DB_PATH = "/data/data/com.obbemex.shineutility/databases/";
	private static String DB_NAME = "datafile.sqlite";
    /**
     * The request steps reuse these fields one after another; the status-check blocks declare
     * locals with the same names, which shadow them inside those blocks.
     */
    HttpGet get;
    String getURL;
    HttpResponse responseGet;
    HttpEntity resEntityGet;
	Databasehelper Db = new Databasehelper(this);
	Button btnotpsubmit,btnotpcancel;
	
	/**
	 * Created only on the non-"Present" path; the polling runnable dismisses it when a match
	 * succeeds or when the attempts run out.
	 */
	ProgressDialog mProgressDialog;
	
	GeneralClass gc = new GeneralClass();
	HttpClient client = new DefaultHttpClient();
	/**
	 * txtkey1 and txtkey2 hold the raw response bodies of the KEY1/KEY2 lookups and are pasted
	 * verbatim into later WHERE clauses and inserts.
	 */
	String strResponse="",txtkey1,txtkey2;
	String OTP="",Cid="",CType="",CMobileNo="";

	//Android ID of this device, upper-cased
	String DeviceId="";

	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otpreceive);
		
		// Read before any request because every device_change insert, MACHINEDETAIL update, status
		// call and stored Device_Key uses it.
		DeviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
		DeviceId=DeviceId.toUpperCase().toString();
		// Both extras come from the launching intent; CType is only tested with contains, so
		// "Present" or "Verify" need only appear somewhere in it.
		Cid=getIntent().getStringExtra("Cid");
		CType=getIntent().getStringExtra("CType");
		
		// The three lookups run in sequence and each response body becomes the value as-is; if any
		// of them throws, the rest are skipped, those values keep their initial contents, and the
		// exception is ignored.
		try{
			getURL="http://webservices.vendor.example/data.ashx?t=6&query=SELECT KEY1 FROM REGUSERS WHERE CUSTOMERID='" + Cid + "' AND PRODUCTCODE='007'";
			// Only spaces are replaced with %20, which lets the SQL text travel as the query
			// parameter.
			getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
			responseGet = client.execute(get);            
			resEntityGet = responseGet.getEntity();
			txtkey1=EntityUtils.toString(resEntityGet);
			
			getURL="http://webservices.vendor.example/data.ashx?t=6&query=SELECT KEY2 FROM REGUSERS WHERE CUSTOMERID='" + Cid + "' AND PRODUCTCODE='007'";
			getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
			responseGet = client.execute(get);            
			resEntityGet = responseGet.getEntity();
			txtkey2=EntityUtils.toString(resEntityGet);
			
			getURL="http://webservices.vendor.example/data.ashx?t=6&query=SELECT CLEINTMOBILENO FROM CLIENTMASTER WHERE CUSTOMERID='" + Cid + "'";
			getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
			responseGet = client.execute(get);            
			resEntityGet = responseGet.getEntity();
			CMobileNo=EntityUtils.toString(resEntityGet);
		}
		catch(Exception ex){}
		
		lbldeviceid=(TextView)findViewById(R.id.lblDeviceId);
		txtOTP=(EditText)findViewById(R.id.txtOTPPassword);
		btnotpsubmit=(Button)findViewById(R.id.btnOTPSubmit);
		btnotpcancel=(Button)findViewById(R.id.btnOTPCancel);
		
		lbldeviceid.setText("Device Id: " + DeviceId);
		
		// "Present" path: no OTP step; the device status is checked immediately and reported with
		// toasts.
		if(CType.contains("Present"))
		{
			try
			{
				HttpClient client = new DefaultHttpClient();
				String getURL = "http://webservices.vendor.example/data.ashx?t=5&mobile=" + CMobileNo + "&deviceid=" + DeviceId + "&productcode=007" ;
				getURL=getURL.replace(" ","%20");
				HttpGet get = new HttpGet(getURL);
				HttpResponse responseGet = client.execute(get);            
				HttpEntity resEntity = responseGet.getEntity();
				String strResponse = EntityUtils.toString(resEntity);
				// The first character of the reply picks the outcome: 1 to 4 select an error toast
				// (for example, a reply of "3" shows the device message). Any other digit passes
				// the whole reply to Insert_ExistingClient, and a non-digit makes parseInt throw
				// into the empty catch.
				if(Integer.parseInt(strResponse.substring(0,1))==1)
				{Toast.makeText(getBaseContext(),"Invalid Mobile No.",Toast.LENGTH_LONG).show();}
				else if(Integer.parseInt(strResponse.substring(0,1))==2)
				{Toast.makeText(getBaseContext(),"User Not Registered.",Toast.LENGTH_LONG).show();}
				else if(Integer.parseInt(strResponse.substring(0,1))==3)
				{Toast.makeText(getBaseContext(),"This Device is not registered or Device Id is Changed.",Toast.LENGTH_LONG).show();}
				else if(Integer.parseInt(strResponse.substring(0,1))==4)
				{Toast.makeText(getBaseContext(),"License Expired, Renew to Unlock.",Toast.LENGTH_LONG).show();}
				else
				{Insert_ExistingClient(strResponse);}
			}
			catch(Exception ex){}
		}
		else
		{
			mProgressDialog = ProgressDialog.show(OTPVerification.this, "OTP Verification", "Please wait for a moment...");
			// Only the length 4 of this array is used, as the attempt limit: checks run at 2 s, 12
			// s, 22 s and 32 s, and the miss at 32 s brings i to 4 and dismisses the dialog.
			final int[] imageArray = {1,2,3,4};
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() 
			{
				// i persists across reposts because the same Runnable instance is posted again
				// each time, so it counts failed checks.
				int i=0;
				
				@Override
				public void run() 
				{						
						// A match needs OTPReceive to be longer than 3 characters and to appear as
						// a substring of OTPSent; both are static fields on GeneralClass.
						if(GeneralClass.OTPSent.contains(GeneralClass.OTPReceive) && GeneralClass.OTPReceive.length() >3)
						{ 
							mProgressDialog.setMessage("OTP Confirmed. Please wait...");
							try
							{
								//Verification request: continue to new registration
								if(CType.contains("Verify"))
								{
									mProgressDialog.dismiss();
									Intent newIntent=new Intent(OTPVerification.this,NewRegister.class);
									newIntent.putExtra("Mob", getIntent().getStringExtra("Mob"));
									newIntent.putExtra("Type", "T");
									startActivityForResult(newIntent,0);
									OTPVerification.this.finish();
									overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left); 
									// Returning here skips the device-change requests below, so a
									// verification only forwards the "Mob" extra to NewRegister
									// with Type "T".
									return;
								}
								
								// Transfer sequence, order-dependent: resolve Cid from the key
								// pair, derive the next srno, insert a device_change row marked
								// SUCCESS, then point REGUSERS.MACHINEDETAIL at this device.
								getURL="http://webservices.vendor.example/data.ashx?t=6&query=SELECT CUSTOMERID FROM REGUSERS WHERE KEY1='" + txtkey1 + "' AND KEY2='" + txtkey2 + "'";
								getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
								responseGet = client.execute(get);            
								resEntityGet = responseGet.getEntity();
								Cid=EntityUtils.toString(resEntityGet);
								
								getURL="http://webservices.vendor.example/data.ashx?t=6&query=Select max(srno) From device_change";
								getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
								responseGet = client.execute(get);            
								resEntityGet = responseGet.getEntity();
								strResponse=EntityUtils.toString(resEntityGet);
								// srno is max(srno)+1, so a reply of "41" gives 42; a non-numeric
								// reply makes parseLong throw, which aborts the insert and all
								// later steps.
								long srno=Long.parseLong(strResponse) + 1;
								
								getURL="http://webservices.vendor.example/data.ashx?t=6&query=Insert into device_change values(" + srno + ",'" + Cid + "','" + txtkey1 + "','" + txtkey2 + "','" + DeviceId + "','Dear Customer, One Time Password (OTP) to Complete your Transfer Shine Utility Application is " + OTP + "',1,'SUCCESS')";
								getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
								responseGet = client.execute(get);            
								resEntityGet = responseGet.getEntity();
								strResponse=EntityUtils.toString(resEntityGet);
								
								getURL="http://webservices.vendor.example/data.ashx?t=6&query=UPDATE REGUSERS set MACHINEDETAIL='" + DeviceId + "' where key1='" + txtkey1 + "'";
								getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
								responseGet = client.execute(get);            
								resEntityGet = responseGet.getEntity();
								strResponse=EntityUtils.toString(resEntityGet);
								
								
								// After the transfer, the status is checked again with the same
								// code rules as the "Present" path, but results are shown in
								// dismiss-only alerts instead of toasts.
								HttpClient client = new DefaultHttpClient();
								String getURL = "http://webservices.vendor.example/data.ashx?t=5&mobile=" + CMobileNo + "&deviceid=" + DeviceId + "&productcode=007" ;
								getURL=getURL.replace(" ","%20");
								HttpGet get = new HttpGet(getURL);
								HttpResponse responseGet = client.execute(get);            
								HttpEntity resEntity = responseGet.getEntity();
								String strResponse = EntityUtils.toString(resEntity);
								if(Integer.parseInt(strResponse.substring(0,1))==1)
								{showalertJust("Invalid Mobile No.");}
								else if(Integer.parseInt(strResponse.substring(0,1))==2)
								{showalertJust("User Not Registered.");}
								else if(Integer.parseInt(strResponse.substring(0,1))==3)
								{showalertJust("This Device is not registered or Device Id is Changed.");}
								else if(Integer.parseInt(strResponse.substring(0,1))==4)
								{showalertJust("License Expired, Renew to Unlock.");}
								else
								{Insert_ExistingClient(strResponse);}
								
								// Reached only when no step above threw; an exception skips this
								// dismiss.
								mProgressDialog.dismiss();
							
							}catch(Exception ex){}
						}
						else
						{
							i++;
							
							// With the limit of 4 from imageArray, misses 1 to 3 repost with a
							// 10-second delay and miss 4 ends polling.
							if (i > imageArray.length - 1) 
							{
								mProgressDialog.dismiss();
							}
							else
							{
								handler.postDelayed(this, 10000);	
							}
						}
					
				  }
			};

			// The first check waits 2 seconds; later checks wait 10 seconds each.
			handler.postDelayed(runnable, 2000);
			
			// Cancel closes with the same right-slide animation as the back key in onKeyUp.
			btnotpcancel.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{	
					OTPVerification.this.finish();
					overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ); 
				}
			});
			
			btnotpsubmit.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{	
					try
					{
						// The entry must contain OTPSent with its dots removed; for example, with
						// "12.34" sent, typing "1234" passes. Failing this shows "Invalid OTP
						// Entered."
						if(txtOTP.getText().toString().contains(GeneralClass.OTPSent.toString().replace(".", "")))
						{
							// This second test (OTPSent contains the entry, entry longer than 3)
							// gates only the Verify hand-off; an entry that passes the first test
							// but not this one, or any non-Verify request, continues to the
							// transfer below.
							if(GeneralClass.OTPSent.contains(txtOTP.getText().toString())  && txtOTP.getText().toString().length() > 3)
							{ 
								//Verification request: continue to new registration
								if(CType.contains("Verify"))
								{
									
									Intent newIntent=new Intent(OTPVerification.this,NewRegister.class);
									newIntent.putExtra("Mob", getIntent().getStringExtra("Mob"));
									newIntent.putExtra("Type", "T");
									startActivityForResult(newIntent,0);
									OTPVerification.this.finish();
									overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left); 
									return;
								}
							}
							
							// The keyboard is hidden before the blocking requests and the result
							// alert.
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(txtOTP.getWindowToken(), 0);
							
							// The body of this device_change lookup picks the branch: containing
							// "Success" leads to inserting a new row, and anything else leads to
							// updating the existing row for key1.
							getURL="http://webservices.vendor.example/data.ashx?t=6&query=SELECT CUSTOMERID FROM device_change WHERE KEY1='" + txtkey1 + "'";
							getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
							responseGet = client.execute(get);            
							resEntityGet = responseGet.getEntity();
							Cid=EntityUtils.toString(resEntityGet);
							
							if(Cid.contains("Success"))
							{
								getURL="http://webservices.vendor.example/data.ashx?t=6&query=SELECT CUSTOMERID FROM REGUSERS WHERE KEY1='" + txtkey1 + "' AND KEY2='" + txtkey2 + "'";
								getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
								responseGet = client.execute(get);            
								resEntityGet = responseGet.getEntity();
								Cid=EntityUtils.toString(resEntityGet);
								
								getURL="http://webservices.vendor.example/data.ashx?t=6&query=Select max(srno) From device_change";
								getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
								responseGet = client.execute(get);            
								resEntityGet = responseGet.getEntity();
								strResponse=EntityUtils.toString(resEntityGet);
								// Same max+1 numbering as the polling path; for example, "7"
								// becomes 8.
								long srno=Long.parseLong(strResponse) + 1;
								
								getURL="http://webservices.vendor.example/data.ashx?t=6&query=Insert into device_change values(" + srno + ",'" + Cid + "','" + txtkey1 + "','" + txtkey2 + "','" + DeviceId + "','Dear Customer, One Time Password (OTP) to Complete your Transfer Shine Utility Application is " + OTP + "',1,'SUCCESS')";
								getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
								responseGet = client.execute(get);            
								resEntityGet = responseGet.getEntity();
								strResponse=EntityUtils.toString(resEntityGet);
								
								getURL="http://webservices.vendor.example/data.ashx?t=6&query=UPDATE REGUSERS set MACHINEDETAIL='" + DeviceId + "' where key1='" + txtkey1 + "'";
								getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
								responseGet = client.execute(get);            
								resEntityGet = responseGet.getEntity();
								strResponse=EntityUtils.toString(resEntityGet);
								
								showalertJust("Shine Utility Transfered to this Device Successfully.");
							}
							else
							{
								// Update branch: the row's count is read and incremented (for
								// example, "2" becomes 3), then written back with this device's id
								// and the OTP text before MACHINEDETAIL is updated.
								getURL="http://webservices.vendor.example/data.ashx?t=6&query=Select Count From device_change Where key1='" + txtkey1 + "'";
								getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
								responseGet = client.execute(get);            
								resEntityGet = responseGet.getEntity();
								strResponse=EntityUtils.toString(resEntityGet);
								long srno=Long.parseLong(strResponse) + 1;
								
								getURL="http://webservices.vendor.example/data.ashx?t=6&query=UPDATE device_change set DeviceID='" + DeviceId + "',message='" + OTP + "',count=" + srno + " where key1='" + txtkey1 + "'";
								getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
								responseGet = client.execute(get);            
								resEntityGet = responseGet.getEntity();
								strResponse=EntityUtils.toString(resEntityGet);
								
								getURL="http://webservices.vendor.example/data.ashx?t=6&query=UPDATE REGUSERS set MACHINEDETAIL='" + DeviceId + "' where key1='" + txtkey1 + "'";
								getURL=getURL.replace(" ","%20");get = new HttpGet(getURL);
								responseGet = client.execute(get);            
								resEntityGet = responseGet.getEntity();
								strResponse=EntityUtils.toString(resEntityGet);
								
								showalertJust("Shine Utility Transfered to this Device Successfully.");
							}
							
							// Both branches end with this status check, whose first-character
							// codes are handled with toasts as in the "Present" path.
							HttpClient client = new DefaultHttpClient();
							String getURL = "http://webservices.vendor.example/data.ashx?t=5&mobile=" + CMobileNo + "&deviceid=" + DeviceId + "&productcode=007" ;
							getURL=getURL.replace(" ","%20");
							HttpGet get = new HttpGet(getURL);
							HttpResponse responseGet = client.execute(get);            
							HttpEntity resEntity = responseGet.getEntity();
							String strResponse = EntityUtils.toString(resEntity);
							if(Integer.parseInt(strResponse.substring(0,1))==1)
							{Toast.makeText(getBaseContext(),"Invalid Mobile No.",Toast.LENGTH_LONG).show();}
							else if(Integer.parseInt(strResponse.substring(0,1))==2)
							{Toast.makeText(getBaseContext(),"User Not Registered.",Toast.LENGTH_LONG).show();}
							else if(Integer.parseInt(strResponse.substring(0,1))==3)
							{Toast.makeText(getBaseContext(),"This Device is not registered or Device Id is Changed.",Toast.LENGTH_LONG).show();}
							else if(Integer.parseInt(strResponse.substring(0,1))==4)
							{Toast.makeText(getBaseContext(),"License Expired, Renew to Unlock.",Toast.LENGTH_LONG).show();}
							else
							{Insert_ExistingClient(strResponse);}
						}
						else
						{
							showalertJust("Invalid OTP Entered.");
						}
					
					}catch(Exception ex){Toast.makeText(getApplicationContext(),ex.toString(), Toast.LENGTH_LONG).show();}
				}
			});
		}
    }
	
	//Stores the unlock details of an existing client in the local database
	void Insert_ExistingClient(String strReply)
	{
		SQLiteDatabase db;
		try
		{
			// Opened read-write without create, using the path built from DB_PATH and DB_NAME.
			db=SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, 0);
			// The table is cleared first, so UnlockInfo ends up holding at most the one row
			// inserted below.
			db.execSQL("Delete From UnlockInfo");
			
			// Field 0 (the part holding the status character) is skipped and fields 1 to 10 map to
			// columns. A reply with fewer than 11 parts throws here, after the delete has already
			// run, and the toast shows the exception.
			String[] arr =strReply.split(";");
			ContentValues cv=new ContentValues();
			cv.put("UserName", arr[1].trim());
			cv.put("MobileNo", arr[2].trim());
			cv.put("EmailId", arr[3].trim());
			cv.put("BranchNo", arr[4].trim());
			cv.put("AgencyCode", arr[5].trim());
			cv.put("RenewalDate", arr[6].trim());
			cv.put("DivisionName", arr[7].trim());
			cv.put("CustomerId", arr[8].trim());
			cv.put("Key1", arr[9].trim());
			cv.put("Key2", arr[10].trim());
			// The device key comes from this activity's Android ID, not from the reply.
			cv.put("Device_Key", DeviceId);
			
			db.insert("UnlockInfo", null, cv);
			// showalert finishes this activity when Ok is pressed, as the message asks the user to
			// reopen the app.
			showalert("Paid Version Activated.\nShine Utility is Closing..(ReOpen Now)");
		}
		catch(Exception ex)
		{Toast.makeText(this,ex.toString(),Toast.LENGTH_LONG).show();}
	}
	
	public void showalert(String message)
	{
		AlertDialog confirm = new AlertDialog.Builder(this).create();
		confirm.setMessage(message);
		// setButton2 places Ok in the dialog's second (negative) button slot; pressing it closes
		// the activity.
		confirm.setButton2("Ok", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				OTPVerification.this.finish();
			}
		});
		confirm.show();
	}
	
	public void showalertJust(String message)
	{
		final AlertDialog confirm = new AlertDialog.Builder(this).create();
		confirm.setMessage(message);
		// Same button placement as showalert, but Ok only dismisses the dialog and leaves the
		// activity open.
		confirm.setButton2("Ok", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{confirm.dismiss();}
		});
		confirm.show();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back finishes with the right-slide animation and still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			OTPVerification.this.finish();
			overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ); 
		}
		return super.onKeyUp(keyCode, event);
	}

}
