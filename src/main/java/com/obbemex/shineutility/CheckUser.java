/*
 * Checks a mobile number against a remote data service and routes the user to OTPVerification with
 * a "Present", "Verify" or "Update" type. onCreate wires the screen: a background-picture cycle,
 * hiding the keyboard at ten characters, and a Go button that checks the network and length before
 * calling prcCheckUser. prcCheckUser runs up to four HTTP lookups in order on a worker thread, and
 * the first matching branch starts the next screen and finishes this one. Before moving on, the
 * "Verify" and "Update" branches build an OTP, store it in GeneralClass.OTPSent and text it
 * through sendSMS. The worker thread and sendSMS both use the shared HTTP fields and reach the UI
 * only through handler.
 */
package com.obbemex.shineutility;

import GlobalFunctions.Databasehelper;
import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CheckUser extends Activity {
	Databasehelper Db = new Databasehelper(this);
	GeneralClass gc = new GeneralClass();
	Handler handler = new Handler();
	Button btnGo;
	EditText txtmobileno;
	BroadcastReceiver d, r;
    /**
     * One client serves every request from both the worker thread and sendSMS, and get,
     * responseGet and resEntityGet are overwritten by each request.
     */
    HttpClient client = new DefaultHttpClient();
    HttpResponse responseGet;
    /**
     * OTP stays empty until an OTP branch sets it, and the final toast in prcCheckUser checks its
     * length.
     */
    String strResponse = "", OTP = "", Cid = "", CMobileNo = "", DeviceId = "";
    HttpEntity resEntityGet;
    HttpGet get;
    String getURL;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkuser);
			
		// The OTP code later takes characters 5 and 6 of this id, so it must be at least seven
		// characters long.
		DeviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
		DeviceId = DeviceId.toUpperCase().toString();
		
		txtmobileno = (EditText) findViewById(R.id.MobileNo);
		btnGo = (Button) findViewById(R.id.btnGO);
		
		final RelativeLayout lay = (RelativeLayout) findViewById(R.id.imageview);
		// All four entries are the same drawable; the runnable steps through indexes 0 to 3, first
		// after 2 s and then every 12 s.
		final int[] imageArray = { R.drawable.bg_login,R.drawable.bg_login, R.drawable.bg_login, R.drawable.bg_login};
		final Runnable runnable = new Runnable() {
			int i = 0;

			public void run() {
				lay.setBackgroundResource(imageArray[i]);
				i++;
				// Wraps back to 0 after index 3 so the array index never overruns.
				if (i > imageArray.length - 1) {
					i = 0;
				}
				handler.postDelayed(this, 12000);
			}
		};
		handler.postDelayed(runnable, 2000);
		
		txtmobileno.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Hides the keyboard only when the text is exactly ten characters; shorter or
				// longer text leaves it shown.
				if (txtmobileno.getText().toString().length() == 10) {
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(txtmobileno.getWindowToken(), 0);
				}
			}
		});
		
		btnGo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {				
				try {
					// Stops the background cycle once Go is tapped, whatever the checks below
					// decide.
					handler.removeCallbacks(runnable);
					GeneralClass gc = new GeneralClass();
			               
					if (!gc.checkNetworkConnection(CheckUser.this)) {
						Toast.makeText(CheckUser.this.getBaseContext(), "Inernet is Required. Please start internet.", Toast.LENGTH_LONG).show();
					} else {
						// Only fewer than ten characters is rejected; a longer entry passes to the
						// lookup.
						if (txtmobileno.getText().toString().length() < 10 ) {
				            Toast.makeText(CheckUser.this.getBaseContext(), "Enter 10 digit Mobile No.", Toast.LENGTH_LONG).show();	
				            
				        } else {	        	
				        	prcCheckUser();
				        }
					}
				               
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
				}
			}

		});

	}
	
	public void prcCheckUser() {
		try {
			// The dialog is created here on the main thread, before the worker starts, so both the
			// worker and the posted runnables can dismiss it.
			final ProgressDialog progDailog = ProgressDialog.show(this, "", "", true);
			progDailog.setCancelable(false);
			progDailog.setIndeterminate(false);
			progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
			Thread thread = new Thread() {
		    	  public void run() {
		    	    try {
		    			// Apostrophes in the number are doubled so the value stays inside its
		    			// quoted literal in the query text.
		    			getURL = "http://webservices.utility.example/data.ashx?t=6&query=SELECT CUSTOMERID FROM REGUSERS WHERE CUSTOMERID=(SELECT CUSTOMERID FROM CLIENTMASTER WHERE CLEINTMOBILENO='" + txtmobileno.getText().toString().replace("'", "''") + "') AND PRODUCTCODE='007' AND MACHINEDETAIL='" + DeviceId + "'";
		    			// The URL is built with raw spaces, and HttpGet parses its string as a
		    			// URI, which rejects spaces, so they are encoded first.
		    			getURL = getURL.replace(" ", "%20");
		    			get = new HttpGet(getURL);
		    			responseGet = client.execute(get);
		    			resEntityGet = responseGet.getEntity();
		    			Cid = EntityUtils.toString(resEntityGet);
		    			
		    			// A body of exactly six characters is taken as a customer id for this
		    			// number on this device, so no OTP is sent.
		    			if (Cid.length() == 6) {
		    				Intent newIntent = new Intent(CheckUser.this, OTPVerification.class);    				
							newIntent.putExtra("Cid", Cid);
							newIntent.putExtra("CType", "Present");
							startActivityForResult(newIntent, 0);
							finish();
						    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		    				return;
		    			}  			
		    			
						getURL = "http://webservices.utility.example/data.ashx?t=6&query=SELECT CUSTOMERID FROM CLIENTMASTER WHERE CLEINTMOBILENO='" + txtmobileno.getText().toString().replace("'", "''") + "'";
						getURL = getURL.replace(" ", "%20");
						get = new HttpGet(getURL);
						responseGet = client.execute(get);
						resEntityGet = responseGet.getEntity();
						Cid = EntityUtils.toString(resEntityGet);
							
						// Whether or not this body contains "Success", it is kept in Cid, and the
						// later branches and the last query read it.
						if (Cid.contains("Success")) {							
							Random generator = new SecureRandom();
						    int n = 10 + generator.nextInt(90);
						    
						    // For example, with mobile 9876543210, n = 42 and a device id starting
						    // 0A1B2C3, characters 1–2 give "87" and characters 5–6 give "C3", so
						    // the OTP is "8742C3" and OTPSent is "8742C3.".
						    OTP =  txtmobileno.getText().toString().substring(1, 3) + n + DeviceId.toString().substring(5, 7);								
							GeneralClass.OTPSent = OTP + ".";
							sendSMS(txtmobileno.getText().toString(), "Shine Utilty OTP: " + OTP + ".");  
								
							Intent newIntent = new Intent(CheckUser.this, OTPVerification.class);    				
							newIntent.putExtra("Cid", "0");
							newIntent.putExtra("Mob", txtmobileno.getText().toString());
							newIntent.putExtra("CType", "Verify");
							startActivityForResult(newIntent, 0);
							finish();
						    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
						    return;
						}
		    			
		    			// This query matches the number's customer for the product without the
		    			// device check, so a six-character body leads to "Update".
		    			getURL = "http://webservices.utility.example/data.ashx?t=6&query=SELECT CUSTOMERID FROM REGUSERS WHERE CUSTOMERID=(SELECT CUSTOMERID FROM CLIENTMASTER WHERE CLEINTMOBILENO='" + txtmobileno.getText().toString().replace("'", "''") + "') AND PRODUCTCODE='007'";
		    			getURL = getURL.replace(" ", "%20");
		    			get = new HttpGet(getURL);
		    			responseGet = client.execute(get);
		    			resEntityGet = responseGet.getEntity();
		    			strResponse = EntityUtils.toString(resEntityGet);
		    			
		    			if (strResponse.length() == 6) {
		    				Random generator = new SecureRandom();
						    int n = 10 + generator.nextInt(90);
						    
						    OTP =  txtmobileno.getText().toString().substring(1, 3) + n + DeviceId.toString().substring(5, 7);							
							GeneralClass.OTPSent = OTP + ".";
							sendSMS(txtmobileno.getText().toString(), "Shine Utilty OTP: " + OTP + ".");
							
		    				Intent newIntent = new Intent(CheckUser.this, OTPVerification.class);    				
							// Cid here still holds the body of the second lookup, not of this one.
							newIntent.putExtra("Cid", Cid);
							newIntent.putExtra("CType", "Update");
							startActivityForResult(newIntent, 0);
							finish();
						    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		    				return;
		    			}
		    		
		    			
		    			// Catches any second-lookup body of six characters or fewer, so the device
		    			// query below runs only when Cid is longer than six.
		    			if (Cid.length() < 6 | Cid.length() == 6) {
		    				Random generator = new SecureRandom();
						    int n = 10 + generator.nextInt(90);
						    
						    OTP =  txtmobileno.getText().toString().substring(1, 3) + n + DeviceId.toString().substring(5, 7);							
							GeneralClass.OTPSent = OTP + ".";
							sendSMS(txtmobileno.getText().toString(), "Shine Utilty OTP: " + OTP + ".");  
								
							Intent newIntent = new Intent(CheckUser.this, OTPVerification.class);    				
							newIntent.putExtra("Cid", "0");
							newIntent.putExtra("Mob", txtmobileno.getText().toString());
							newIntent.putExtra("CType", "Verify");
							startActivityForResult(newIntent, 0);
							finish();
						    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
						    return;
		    			}
		    		
		    			// Queries by the Cid text itself together with this device's id, and sends
		    			// an OTP only if the body contains "Success".
		    			getURL = "http://webservices.utility.example/data.ashx?t=6&query=SELECT CUSTOMERID FROM REGUSERS WHERE CUSTOMERID='" + Cid + "' AND PRODUCTCODE='007' AND MACHINEDETAIL='" + DeviceId +"'";
		    			getURL = getURL.replace(" ", "%20");
		    			get = new HttpGet(getURL);
		    			responseGet = client.execute(get);
		    			resEntityGet = responseGet.getEntity();
		    			strResponse = EntityUtils.toString(resEntityGet);
		    			
		    			if (strResponse.contains("Success")) {    				    							
							Random generator = new SecureRandom();
						    int n = 10 + generator.nextInt(90);
						    
						    OTP =  txtmobileno.getText().toString().substring(1, 3) + n + DeviceId.toString().substring(5, 7);							
							GeneralClass.OTPSent = OTP + ".";
							sendSMS(txtmobileno.getText().toString(), "Shine Utilty OTP: " + OTP + ".");
							
							Intent newIntent = new Intent(CheckUser.this, OTPVerification.class);    				
							newIntent.putExtra("Cid", Cid);
							newIntent.putExtra("CType", "Update");
							startActivityForResult(newIntent, 0);
							finish();
						    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		    			}
		    	    }
		    	    catch (final Exception e) {    	    	
		    	    	// This runs on the worker thread; the error toast is posted to the main
		    	    	// thread.
		    	    	progDailog.dismiss();
		    	    	handler.post(new Runnable(){
		    	    	  public void run() {
		    	    		Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		    	    	  }
		    	    	});
		    	    }
		    	    // Branches that return skip this, since it is not in a finally, so it runs
		    	    // only after the last lookup or after an exception.
		    	    handler.post(new Runnable(){
		    	      public void run() {
		    	    	progDailog.dismiss();
		    	    	// The toast shows only if OTP has been set, which on this run happens only
		    	    	// when the last lookup's branch was taken.
		    	    	if (OTP.length() > 1)
						   Toast.makeText(getApplicationContext(), "OTP is Send to Mobile No. " + txtmobileno.getText().toString(), Toast.LENGTH_LONG).show();    	     	    			
		    	      }
		    	    });
		    	  }
		    };
		    thread.start();
		         
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds and sends an OTP the same way as the lookup branches, from the text field and the
	 * device id.
	 */
	private void prcCheckMobileOTP(String MobileNo) {
		Random generator = new SecureRandom();
	    int n = 10 + generator.nextInt(90);
	    
	    OTP =  txtmobileno.getText().toString().substring(1, 3) + n + DeviceId.toString().substring(5, 7);
		
		GeneralClass.OTPSent = OTP + ".";
		sendSMS(txtmobileno.getText().toString(), "Shine Utilty OTP: " + OTP + ".");   
	}
	
	private void sendSMS(String MobileNo, String smsMessage) 	{
		try {
			// Uri.encode percent-encodes the number and the message, spaces included, so the later
			// replace finds nothing in those parts.
			getURL = "http://sms.utility.example/api/sendhttp.php?authkey=YOUR_AUTH_KEY&mobiles=" + Uri.encode(MobileNo) + "&message=" + Uri.encode(smsMessage)+ "&sender=SHINES&route=4";
		
			getURL = getURL.replace(" ", "%20");
			get = new HttpGet(getURL);
			responseGet = client.execute(get);
			resEntityGet = responseGet.getEntity();
			// The body is read and thrown away; reading it fully frees the shared client for its
			// next request.
			EntityUtils.toString(resEntityGet);					
		} 
		catch (Exception e) {
			// sendSMS runs on the lookup's worker thread: the toast is shown on the main thread
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "Online SMS Not Sent.", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		// the background picture's runnable reposts itself; it goes with the screen
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	public void showalert(String msg) 	{	 
 	    // Shows a one-button dialog with the given text, and Ok only dismisses it.
 	    final AlertDialog confirm = new AlertDialog.Builder(CheckUser.this).create();
 	    confirm.setMessage(msg);
 	    confirm.setButton2("Ok",
 	                    new DialogInterface.OnClickListener() {
 	                        public void onClick(DialogInterface dialog,
 	                                        int which) {
 	                        	confirm.dismiss();
 	                        }
 	                    });
 	    confirm.show();	 
 	}
}
