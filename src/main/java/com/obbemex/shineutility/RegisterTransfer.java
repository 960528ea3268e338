/*
 * Moves an existing license onto this device in two steps. In the key step, a click sends the two
 * unlock keys to a remote HTTP service that takes query text in the URL, looks up the customer and
 * their mobile number, builds a one-time code and texts it. In the OTP step, the typed code is
 * compared, the device change is recorded remotely, and the user record is downloaded into the
 * local SQLite UnlockInfo table. The HTTP fields, OTP, Cid, CMobileNo and DeviceId are shared by
 * both click handlers, so the OTP step relies on values left by an earlier key step. Every network
 * call runs synchronously inside a click handler, and any exception is shown as a toast.
 */
package com.obbemex.shineutility;

import GlobalFunctions.Databasehelper;
import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.gsm.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RegisterTransfer extends Activity {
	/**
	 * DB_PATH plus DB_NAME form the file path that Insert_ExistingClient opens directly, rather
	 * than going through Databasehelper.
	 */
	public static String DB_PATH = "/data/data/com.obbemex.shineutility/databases/";
	private static String DB_NAME = "datafile.sqlite";
	// Variable
	Button btnkeysubmit, btnkeycancel, btnotpsubmit, btnotpcancel;
	TextView lbldeviceid;
	EditText txtkey1, txtkey2, txtOTP;
	LinearLayout layoutOTP, layoutsubmit;
	/**
	 * One client is reused by the requests in both handlers, except the last request of the OTP
	 * handler, which declares its own.
	 */
	HttpClient client = new DefaultHttpClient();
	HttpGet get;
	HttpResponse responseGet;
	HttpEntity resEntityGet;
	String strResponse = "", getURL;
	/**
	 * These are written by the key-submit handler and read later by the OTP handler; OTP stays
	 * empty until a key submit reaches the SMS step.
	 */
	String OTP = "", Cid = "", CMobileNo = "", DeviceId = "";
	Databasehelper Db = new Databasehelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.registertransfer);
		lbldeviceid = (TextView) findViewById(R.id.lblDeviceId);
		txtkey1 = (EditText) findViewById(R.id.txtUnlockKey1);
		txtkey2 = (EditText) findViewById(R.id.txtUnlockKey2);
		txtOTP = (EditText) findViewById(R.id.txtOTPPassword);
		btnkeysubmit = (Button) findViewById(R.id.btnKeySubmit);
		btnkeycancel = (Button) findViewById(R.id.btnKeyCancel);
		btnotpsubmit = (Button) findViewById(R.id.btnOTPSubmit);
		btnotpcancel = (Button) findViewById(R.id.btnOTPCancel);
		// Get Deviced ID on label
		DeviceId = Settings.Secure.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// The upper-cased id is the form shown on screen, used in the OTP digits and sent to the
		// server.
		DeviceId = DeviceId.toUpperCase().toString();
		lbldeviceid.setText("Device id: " + DeviceId);
		layoutsubmit = (LinearLayout) findViewById(R.id.LayoutSubmit);
		layoutOTP = (LinearLayout) findViewById(R.id.LayoutOTP);
		// Only the key panel shows at start; the key handler swaps the panels after sending the
		// SMS.
		layoutOTP.setVisibility(View.GONE);
		// Button Cancel Click
		btnkeycancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RegisterTransfer.this.finish();
				RegisterTransfer.this.overridePendingTransition(
						R.anim.slide_in_righ, R.anim.slide_out_righ);
			}
		});
		btnotpcancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RegisterTransfer.this.finish();
				RegisterTransfer.this.overridePendingTransition(
						R.anim.slide_in_righ, R.anim.slide_out_righ);
			}
		});
		// Button Submit Click
		btnkeysubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					GeneralClass gc = new GeneralClass();
					if (gc.checkNetworkConnection(RegisterTransfer.this) == false) {
						Toast.makeText(RegisterTransfer.this.getBaseContext(),
								"Inernet is Required. Please start internet.",
								Toast.LENGTH_LONG).show();
					} else {
						String NewRecord = Db
								.getSingleStr("Select Key1 FROM UnlockInfo");
						// A local Key1 longer than one character means this install already holds
						// a license, so the transfer is refused before any key is checked.
						if (NewRecord.toString().length() > 1) {
							Toast.makeText(RegisterTransfer.this.getBaseContext(),
									"Shine Utility is Registered, Transfer License not allowed..",
									Toast.LENGTH_LONG).show();
						} else if (txtkey1.getText().toString().length() < 5) {
							// Reached when Key 1 has fewer than five characters; five or more pass
							// on to the Key 2 check.
							Toast.makeText(RegisterTransfer.this.getBaseContext(),
									"Enter 6 digit Key 1.", Toast.LENGTH_LONG)
									.show();
						} else if (txtkey2.getText().toString().length() < 5) {
							Toast.makeText(RegisterTransfer.this.getBaseContext(),
									"Enter 6 digit Key 2.", Toast.LENGTH_LONG)
									.show();
						} else {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// The keyboard is hidden before the blocking network calls begin.
							imm.hideSoftInputFromWindow(txtkey2.getWindowToken(),
									0);
							// Check that the key pair is in use
							getURL = "http://webservices.vendor.example/data.ashx?t=6&query=Select ISUSED FROM KEYMASTER WHERE KEY1='"
									+ txtkey1.getText().toString()
									+ "' AND KEY2='"
									+ txtkey2.getText().toString() + "'";
							// Only spaces are encoded; every other character of the query, quotes
							// included, goes into the URL as typed.
							getURL = getURL.replace(" ", "%20");
							get = new HttpGet(getURL);
							responseGet = client.execute(get);
							resEntityGet = responseGet.getEntity();
							strResponse = EntityUtils.toString(resEntityGet);
							// Any reply containing an upper-case Y counts as a valid key pair.
							if (strResponse.contains("Y") == false) {
								showalertJust("Invalid Key1 and Key2.");
							} else {
								getURL = "http://webservices.vendor.example/data.ashx?t=6&query=SELECT CUSTOMERID FROM REGUSERS WHERE KEY1='"
										+ txtkey1.getText().toString()
										+ "' AND KEY2='"
										+ txtkey2.getText().toString() + "'";
								getURL = getURL.replace(" ", "%20");
								get = new HttpGet(getURL);
								responseGet = client.execute(get);
								resEntityGet = responseGet.getEntity();
								// The raw response body is used as the customer id in the next
								// query without trimming.
								Cid = EntityUtils.toString(resEntityGet);

								getURL = "http://webservices.vendor.example/data.ashx?t=6&query=SELECT CLEINTMOBILENO FROM CLIENTMASTER WHERE CUSTOMERID ='"
										+ Cid + "'";
								getURL = getURL.replace(" ", "%20");
								get = new HttpGet(getURL);
								responseGet = client.execute(get);
								resEntityGet = responseGet.getEntity();
								CMobileNo = EntityUtils.toString(resEntityGet);
								// The OTP is six characters: Key1 characters 1–2, then mobile
								// characters 6–7, then device id characters 5–6. For example, Key1
								// "A12345", mobile "9876543210" and device "ABCDEF123" give "12" +
								// "32" + "F1" = "1232F1". A shorter string throws
								// StringIndexOutOfBoundsException, which the catch below shows as
								// a toast.
								OTP = txtkey1
										.getText()
										.toString()
										.substring(
												1,
												3)
										+ CMobileNo.toString().substring(6, 8)
										+ DeviceId.toString().substring(5, 7);
								// Send OTP Password on Mobile no
								sendSMS(
										CMobileNo,
										"Dear Customer, One Time Password (OTP) to Complete your Transfer Shine Utility Application is "
												+ OTP + ".");
								// The panels switch only if sendSMS returned without throwing.
								layoutsubmit.setVisibility(View.GONE);
								layoutOTP.setVisibility(View.VISIBLE);
								showalertJust("OTP is Send to Mobile No. "
										+ CMobileNo + ". Enter Received OTP here.");
							}
						}
					}
				} catch (Exception ex) {
					Toast.makeText(getApplicationContext(), ex.toString(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		btnotpsubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The typed text passes when it contains OTP anywhere, so extra characters
					// around the code are accepted.
					if (txtOTP.getText().toString().contains(OTP) == false) {
						showalertJust("Invalid OTP Password Entered. Please give correct OTP Password.");
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txtOTP.getWindowToken(), 0);
						getURL = "http://webservices.vendor.example/data.ashx?t=6&query=SELECT CUSTOMERID FROM device_change WHERE KEY1='"
								+ txtkey1.getText().toString() + "'";
						getURL = getURL.replace(" ", "%20");
						get = new HttpGet(getURL);
						responseGet = client.execute(get);
						resEntityGet = responseGet.getEntity();
						Cid = EntityUtils.toString(resEntityGet);
						// The branch depends on whether the device_change lookup reply contains
						// "Success". That branch inserts a new device_change row, and the other
						// branch updates the existing row's attempt count.
						if (Cid.contains("Success")) {
							// Get Customer Id
							getURL = "http://webservices.vendor.example/data.ashx?t=6&query=SELECT CUSTOMERID FROM REGUSERS WHERE KEY1='"
									+ txtkey1.getText().toString()
									+ "' AND KEY2='"
									+ txtkey2.getText().toString() + "'";
							getURL = getURL.replace(" ", "%20");
							get = new HttpGet(getURL);
							responseGet = client.execute(get);
							resEntityGet = responseGet.getEntity();
							Cid = EntityUtils.toString(resEntityGet);
							// Get Max SRno
							getURL = "http://webservices.vendor.example/data.ashx?t=6&query=Select max(srno) From device_change";
							getURL = getURL.replace(" ", "%20");
							get = new HttpGet(getURL);
							responseGet = client.execute(get);
							resEntityGet = responseGet.getEntity();
							strResponse = EntityUtils.toString(resEntityGet);
							// The next serial is the remote maximum plus one, so a reply of "41"
							// gives 42. A non-numeric body throws NumberFormatException, and none
							// of the later requests run.
							long srno = Long.parseLong(strResponse) + 1;
							// Values follow device_change column order and store the full SMS text
							// with the OTP, a count of 1 and a status.
							getURL = "http://webservices.vendor.example/data.ashx?t=6&query=Insert into device_change values("
									+ srno
									+ ",'"
									+ Cid
									+ "','"
									+ txtkey1.getText().toString()
									+ "','"
									+ txtkey2.getText().toString()
									+ "','"
									+ DeviceId
									+ "','Dear Customer, One Time Password (OTP) to Complete your Transfer Shine Utility Application is "
									+ OTP + "',1,'SUCCESS')";
							getURL = getURL.replace(" ", "%20");
							get = new HttpGet(getURL);
							responseGet = client.execute(get);
							resEntityGet = responseGet.getEntity();
							strResponse = EntityUtils.toString(resEntityGet);
							// Final Update
							getURL = "http://webservices.vendor.example/data.ashx?t=6&query=UPDATE REGUSERS set MACHINEDETAIL='"
									+ DeviceId
									+ "' where key1='"
									+ txtkey1.getText().toString() + "'";
							getURL = getURL.replace(" ", "%20");
							get = new HttpGet(getURL);
							responseGet = client.execute(get);
							resEntityGet = responseGet.getEntity();
							strResponse = EntityUtils.toString(resEntityGet);
							showalertJust("Shine Utility Transfered to this Device Successfully.");
						} else {
							getURL = "http://webservices.vendor.example/data.ashx?t=6&query=Select Count From device_change Where key1='"
									+ txtkey1.getText().toString() + "'";
							getURL = getURL.replace(" ", "%20");
							get = new HttpGet(getURL);
							responseGet = client.execute(get);
							resEntityGet = responseGet.getEntity();
							strResponse = EntityUtils.toString(resEntityGet);
							// This holds the number of transfer attempts already recorded for this
							// Key1.
							long srno = Long.parseLong(strResponse);

							// A count of 6 or more stops here, and the dialog's OK closes the
							// screen. A count of 5 still proceeds and is stored as 6.
							if (srno > 5) {
								showalert("Contact Vendor Support, 5 Attempts Completed.");
								return;
							}

							// The incremented count is written together with this device id and
							// the new OTP.
							srno++;
							getURL = "http://webservices.vendor.example/data.ashx?t=6&query=UPDATE device_change set DeviceID='"
									+ DeviceId
									+ "',message='"
									+ OTP
									+ "',count="
									+ srno
									+ " where key1='"
									+ txtkey1.getText().toString() + "'";
							getURL = getURL.replace(" ", "%20");
							get = new HttpGet(getURL);
							responseGet = client.execute(get);
							resEntityGet = responseGet.getEntity();
							strResponse = EntityUtils.toString(resEntityGet);
							// Final Update
							getURL = "http://webservices.vendor.example/data.ashx?t=6&query=UPDATE REGUSERS set MACHINEDETAIL='"
									+ DeviceId
									+ "' where key1='"
									+ txtkey1.getText().toString() + "'";
							getURL = getURL.replace(" ", "%20");
							get = new HttpGet(getURL);
							responseGet = client.execute(get);
							resEntityGet = responseGet.getEntity();
							strResponse = EntityUtils.toString(resEntityGet);
							showalertJust("Shine Utility Transfered to this Device Successfully.");
						}

						// These locals shadow the fields, so this last request leaves the field
						// values from the branch above untouched.
						HttpClient client = new DefaultHttpClient();
						// The mobile number comes from the key step and the device id from this
						// install.
						String getURL = "http://webservices.vendor.example/data.ashx?t=5&mobile="
								+ CMobileNo
								+ "&deviceid="
								+ DeviceId
								+ "&productcode=007";
						getURL = getURL.replace(" ", "%20");
						HttpGet get = new HttpGet(getURL);
						HttpResponse responseGet = client.execute(get);
						HttpEntity resEntityGet = responseGet.getEntity();
						String strResponse = EntityUtils.toString(resEntityGet);

						// The reply's first character, read as a digit, selects error messages 1
						// to 4. Any other digit passes the whole reply to Insert_ExistingClient. A
						// non-digit first character throws NumberFormatException, which is shown
						// as a toast.
						if (Integer.parseInt(strResponse.substring(0, 1)) == 1) {
							Toast.makeText(RegisterTransfer.this.getBaseContext(),
									"Invalid Mobile No.", Toast.LENGTH_LONG)
									.show();
						} else if (Integer.parseInt(strResponse.substring(0, 1)) == 2) {
							Toast.makeText(RegisterTransfer.this.getBaseContext(),
									"User Not Registered.", Toast.LENGTH_LONG)
									.show();
						} else if (Integer.parseInt(strResponse.substring(0, 1)) == 3) {
							Toast.makeText(
									RegisterTransfer.this.getBaseContext(),
									"This Device is not registered or Device Id is Changed.",
									Toast.LENGTH_LONG).show();
						} else if (Integer.parseInt(strResponse.substring(0, 1)) == 4) {
							Toast.makeText(RegisterTransfer.this.getBaseContext(),
									"License Expired, Renew to Unlock.",
									Toast.LENGTH_LONG).show();
						} else {
							Insert_ExistingClient(strResponse);
						}

					}
				} catch (Exception ex) {
					Toast.makeText(getApplicationContext(), ex.toString(),
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * Pressing OK finishes the activity; this is used after the attempt limit and after
	 * activation.
	 */
	public void showalert(final String message) {
		final AlertDialog confirm = new AlertDialog.Builder(this).create();
		confirm.setMessage(message);
		confirm.setButton2("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				RegisterTransfer.this.finish();
			}
		});
		confirm.show();
	}

	/**
	 * Pressing OK only dismisses the dialog, leaving the user on this screen to retry.
	 */
	public void showalertJust(final String message) {
		final AlertDialog confirm = new AlertDialog.Builder(this).create();
		confirm.setMessage(message);
		confirm.setButton2("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				confirm.dismiss();
			}
		});
		confirm.show();
	}

	private void sendSMS(String phoneNumber, String message) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		// Both PendingIntents use request code 0, but their different actions keep them distinct.
		PendingIntent sentPI = PendingIntent.getBroadcast(
				RegisterTransfer.this, 0, new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(
				RegisterTransfer.this, 0, new Intent(DELIVERED), 0);

		// ---when the SMS has been sent---
		smsSentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Send results are not reported to the user
				switch (getResultCode()) {
				// Every send result code takes the default case and returns, so nothing is shown.
				default:
					return;
				}
			}
		};
		registerReceiver(smsSentReceiver, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		smsDeliveredReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
				// Only a cancelled delivery result is reported to the user.
				case Activity.RESULT_CANCELED:
					Toast.makeText(getBaseContext(), "SMS not delivered",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		registerReceiver(smsDeliveredReceiver, new IntentFilter(DELIVERED));

		SmsManager sms = SmsManager.getDefault();
		// divideMessage splits text longer than one SMS, and each part is sent with the same sent
		// and delivered intents.
		ArrayList<String> messages = sms.divideMessage(message);
		System.out.println(messages.size());
		for (int i = 0; i < messages.size(); i++) {
			sms.sendTextMessage(phoneNumber, null, messages.get(i), sentPI,
					deliveredPI);

		}
	}

	// Leave from Program
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes the screen with the same slide animation as the cancel buttons; returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RegisterTransfer.this.finish();
			RegisterTransfer.this.overridePendingTransition(R.anim.slide_in_righ,
					R.anim.slide_out_righ);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	BroadcastReceiver smsSentReceiver;
	BroadcastReceiver smsDeliveredReceiver;

	/**
	 * Replaces the local UnlockInfo contents with one row parsed from the reply split on
	 * semicolons. Field 0, whose first character the caller tested, is not stored, and fields 1 to
	 * 10 map to columns in order. A reply with fewer than 11 fields throws
	 * ArrayIndexOutOfBoundsException after the delete has run, leaving the table empty.
	 */
	void Insert_ExistingClient(String strReply) {
		try {
			SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(DB_PATH
					+ DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			myDataBase.execSQL("Delete From UnlockInfo");
			String[] arr = strReply.split(";");
			ContentValues cv = new ContentValues();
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
			// Device_Key is taken from this device, not from the reply.
			cv.put("Device_Key", DeviceId);
			myDataBase.insert("UnlockInfo", null, cv);
			// The OK button finishes the activity, so the stored license takes effect once the app
			// is opened again.
			this.showalert("Paid Version Activated.\nShine Utility is Closing..(ReOpen Now)");
		} catch (Exception ex) {
			// The exception text is also written into the Key 1 field.
			txtkey1.setText(ex.toString());
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

}
