/*
 * Registers or activates this device's copy of the app. The screen collects a client profile,
 * looks up a matching dealer, and then either saves a trial profile or checks unlock keys against
 * a web service before storing the result. onCreate fills the division spinner from the local
 * SQLite file and branches on the "Type" intent extra (L, E or anything else). It pre-fills fields
 * from a remote SQL Server table or the stored UnlockInfo row, then wires the listeners. A branch
 * of three or more characters runs DownloadFromServer, which sets the dealer name and number used
 * by the call, message and SMS steps; both save paths rewrite UnlockInfo and end in showalert,
 * which closes the screen.
 */
package com.obbemex.shineutility;

import GlobalFunctions.Databasehelper;
import GlobalFunctions.GeneralClass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NewRegister extends Activity {
	/**
	 * Fixed path to the app's private databases folder; every open of the local file joins it with
	 * DB_NAME.
	 */
	public static String DB_PATH = "/data/data/com.obbemex.shineutility/databases/";
	private static String DB_NAME = "datafile.sqlite";
	RadioButton rdotrial;
	RadioButton rdolicense;
	EditText txtclientname;
	EditText txtmobileno;
	EditText txtemail;
	EditText txtagencycode;
	Spinner cmbDivision;
	EditText txtbranch;
	EditText txtUnlockkey1;
	LinearLayout layunlock1;
	EditText txtUnlockkey2;
	LinearLayout layunlock2;
	Spinner RegOption;
	Button btnsave;
	Button btnback;

	private SQLiteDatabase db;
	Databasehelper ds = new Databasehelper(this);
	TextView lbldeviceid, lblclientname, lblmobileno, lblemail, lblagencycode,
			lbldivision, lblbranch, lblkey1, lblkey2;

	/**
	 * Upper-cased ANDROID_ID. It is sent with every activation request and stored as Device_Key.
	 */
	String DeviceId = "";

	Button btnCall, btnWhatsapp;
	LinearLayout layDealer;
	TextView txtDealerName;

	/**
	 * adapterDivision must exist before prcGetdata or the remote client lookup call getPosition on
	 * it, so onCreate builds it first.
	 */
	ArrayAdapter<String> adapter = null;
	ArrayAdapter<String> adapterDivision = null;
	/**
	 * arrayDivision holds the "Select Division" placeholder at index 0, followed by the division
	 * names in alphabetical order.
	 */
	ArrayList<String> arrayList = new ArrayList<String>();
	ArrayList<String> arrayDivision = new ArrayList<String>();

	/**
	 * Written by DownloadFromServer on its background thread and read later by the call, message
	 * and registration-SMS steps. Until a dealer is found both stay empty, so the SMS step's
	 * length check skips sending.
	 */
	String strDealerName = "", strDealerMobileNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newregister);
		// Allows network and JDBC work on the main thread. The remote lookup below and the save
		// handler run HTTP and SQL calls directly on the UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		rdotrial = (RadioButton) findViewById(R.id.rdoTrial);
		rdolicense = (RadioButton) findViewById(R.id.rdoLicense);
		txtclientname = (EditText) findViewById(R.id.txtClientName);
		txtmobileno = (EditText) findViewById(R.id.txtMobileNO);
		txtemail = (EditText) findViewById(R.id.txtEmailId);
		txtagencycode = (EditText) findViewById(R.id.txtAgencyCode);
		cmbDivision = (Spinner) findViewById(R.id.cmbDivision);
		txtbranch = (EditText) findViewById(R.id.txtBranch);
		txtUnlockkey1 = (EditText) findViewById(R.id.txtUnlockKey1);
		layunlock1 = (LinearLayout) findViewById(R.id.layUnlockKey1);
		txtUnlockkey2 = (EditText) findViewById(R.id.txtUnlockKey2);
		layunlock2 = (LinearLayout) findViewById(R.id.layUnlockKey2);
		btnsave = (Button) findViewById(R.id.btnSave);
		btnback = (Button) findViewById(R.id.btnBack);

		lbldeviceid = (TextView) findViewById(R.id.lblDeviceId);
		lblclientname = (TextView) findViewById(R.id.lblClientName);
		lblmobileno = (TextView) findViewById(R.id.lblMobileNo);
		lblemail = (TextView) findViewById(R.id.lblEmailId);
		lblagencycode = (TextView) findViewById(R.id.lblAgencyCode);
		lbldivision = (TextView) findViewById(R.id.lblDivision);
		lblbranch = (TextView) findViewById(R.id.lblBranch);

		btnCall = (Button) findViewById(R.id.btnCall);
		btnWhatsapp = (Button) findViewById(R.id.btnWhatsApp);
		layDealer = (LinearLayout) findViewById(R.id.LayoutDealer);
		txtDealerName = (TextView) findViewById(R.id.txtDealerName);

		txtmobileno.setText(getIntent().getStringExtra("Mob"));
		DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Upper-casing gives the same id string for the local row and for every server request.
		DeviceId = DeviceId.toUpperCase().toString();
		lbldeviceid.setText("Device id: " + DeviceId);

		SQLiteDatabase db;
		db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cur = db.rawQuery(
				"Select DivisionName From DivisionMaster Order by DivisionName",
				null);
		int numRows = cur.getCount();
		cur.moveToFirst();
		// The placeholder is inserted before the names, so real divisions start at index 1;
		// fnCheckValues rejects the placeholder by its text.
		arrayDivision.add(0, "Select Division");
		for (int i = 0; i < numRows; ++i) {
			arrayDivision.add(cur.getString(0));
			cur.moveToNext();
		}
		cur.close();
		db.close();

		adapterDivision = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrayDivision);
		cmbDivision.setAdapter(adapterDivision);
		cmbDivision.setSelection(0);

		// "L" is tested before "E", so a type containing both letters takes the licence path. Any
		// type with neither letter falls to the remote lookup branch.
		if (getIntent().getStringExtra("Type").contains("L")) {

			layunlock1.setVisibility(View.VISIBLE);
			layunlock2.setVisibility(View.VISIBLE);
			rdolicense.setChecked(true);
			rdotrial.setChecked(false);

		} else if (getIntent().getStringExtra("Type").contains("E")) {

			layunlock1.setVisibility(View.VISIBLE);
			layunlock2.setVisibility(View.VISIBLE);
			rdolicense.setChecked(true);
			rdotrial.setChecked(false);

			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Existing License");
			alert.setMessage("Enter Your Registered Mobile No.");

			final EditText input = new EditText(this);
			// 2 is InputType.TYPE_CLASS_NUMBER, so the dialog opens a numeric keypad for the
			// mobile number.
			input.setInputType(2);
			alert.setView(input);

			alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String value = input.getText().toString();

					try {
						HttpClient client = new DefaultHttpClient();
						String getURL = "http://webservices.vendor.example/data.ashx?t=5&mobile="
								+ value + "&deviceid=" + DeviceId
								+ "&productcode=007";
						// Only spaces are escaped. For example, a value "A B" travels as "A%20B",
						// while other characters are sent exactly as typed.
						getURL = getURL.replace(" ", "%20");

						HttpGet get = new HttpGet(getURL);
						HttpResponse responseGet = client.execute(get);
						HttpEntity resEntityGet = responseGet.getEntity();
						String strResponse = EntityUtils.toString(resEntityGet);

						// The first character of the reply is a status digit: 1 to 4 each show a
						// specific message. Any other digit, such as 0, is treated as success, and
						// the whole semicolon-separated reply is stored. An empty reply makes
						// substring throw, and the empty catch swallows it with no message.
						if (Integer.parseInt(strResponse.substring(0, 1)) == 1) {
							prcshowalert("Invalid Mobile No.");
						} else if (Integer.parseInt(strResponse.substring(0, 1)) == 2) {
							prcshowalert("User Not Registered.");
						} else if (Integer.parseInt(strResponse.substring(0, 1)) == 3) {
							prcshowalert("This Device is not registered or Device Id is Changed.");
						} else if (Integer.parseInt(strResponse.substring(0, 1)) == 4) {
							prcshowalert("License Expired, Renew to Unlock.");
						} else {
							Insert_ExistingClient(strResponse);
						}

					} catch (Exception ex) {

					}

				}
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});

			alert.show();

		} else {
			// The remote profile lookup runs only for a 10-digit number passed in the "Mob" extra.
			// Other lengths leave the fields blank until prcGetdata runs.
			if (txtmobileno.getText().toString().length() == 10) {
				try {

					Connection connect = ConnectionHelper("appuser",
							"DB_PASSWORD", "erp_db",
							"203.0.113.10");
					String s = "SELECT * FROM CLIENTMASTER WHERE CLEINTMOBILENO=?";
					PreparedStatement st = connect.prepareStatement(s);
					st.setString(1, txtmobileno.getText().toString());
					ResultSet rs = st.executeQuery();

					if (rs != null) {
						if (rs.next()) {
							// JDBC columns are 1-based: 4 is the name, 6 the agency code, 14 the
							// division, 12 the branch and 8 the email. The branch text is set
							// here, before the TextWatcher is attached, so this does not start a
							// dealer search.
							txtclientname.setText(rs.getString(4).toString());
							txtagencycode.setText(rs.getString(6).toString());
							cmbDivision.setSelection(adapterDivision.getPosition(rs.getString(14).toString()));
							txtbranch.setText(rs.getString(12).toString());
							txtemail.setText(rs.getString(8).toString());
						}
					}

					rs.close();
					st.close();
					connect.close();

				} catch (Exception ex) {
				}
			}
		}

		txtbranch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// If the agency code has fewer than three characters, substring gets a negative
				// start and throws. The catch then leaves the branch as it was.
				if (hasFocus) {
					// Branch defaults to the last three characters of the agency code
					try {
						// Example: an agency code "AG12345" has length 7, so substring(4, 7) gives
						// "345".
						String lastThreeChars = txtagencycode
								.getText()
								.toString()
								.substring(
										txtagencycode.getText().toString()
												.length() - 3,
										txtagencycode.getText().toString()
												.length());
						txtbranch.setText(lastThreeChars);
					} catch (Exception ex) {
						
					}
				}
			}
		});

		txtbranch.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Nothing happens below three characters. From three characters on, every further
				// text change starts a new DownloadFromServer, so typing "1234" runs two searches,
				// at "123" and at "1234".
				if (txtbranch.getText().toString().length() == 0
						| txtbranch.getText().toString().length() < 3) {

				} else {

					new DownloadFromServer().execute();
				}

			}

			public void afterTextChanged(Editable s) {

			}
		});

		btnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dealer is added to the phone's contacts before the dialer opens. ACTION_DIAL
				// only fills in the number; the user still places the call.
				if (!contactExists(NewRegister.this, strDealerMobileNo)) {
					addContact(strDealerName, strDealerMobileNo);
				}

				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + strDealerMobileNo));
				startActivity(callIntent);
			}
		});

		btnWhatsapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!contactExists(NewRegister.this, strDealerMobileNo)) {
					// The contact for the message path is saved under a fixed label rather than
					// the dealer's name. The smsto: intent is limited to one package, so
					// startActivity fails if that app is absent.
					addContact("Shine Software", strDealerMobileNo);
				}

				Uri uri = Uri.parse("smsto:" + strDealerMobileNo);
				Intent i = new Intent(Intent.ACTION_SENDTO, uri);
				i.setPackage("com.whatsapp");
				startActivity(i);
			}
		});

		rdotrial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In trial mode only key 1 is hidden. Key 2 stays visible, so fnCheckValues still
				// requires it. The other radio button is unchecked by hand here.
				layunlock1.setVisibility(View.GONE);
				layunlock2.setVisibility(View.VISIBLE);
				rdolicense.setChecked(false);
			}
		});

		rdolicense.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layunlock1.setVisibility(View.VISIBLE);
				layunlock2.setVisibility(View.VISIBLE);
				rdotrial.setChecked(false);
			}
		});

		// Runs after the Type branches, so a stored UnlockInfo row overwrites values set from the
		// intent or the remote lookup. Because the TextWatcher is already attached, a stored
		// branch of three or more characters starts a dealer search here.
		prcGetdata();

		
		ImageButton btnHeadingBack = (ImageButton) findViewById(R.id.btnBackHeading);
		btnHeadingBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_righ,
						R.anim.slide_out_righ);
			}
		});

		btnsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					HttpClient client = new DefaultHttpClient();

					String strresult = "";
					// fnCheckValues shows its own toast on the first failed check and returns
					// false, so nothing is sent.
					if (fnCheckValues()) {

						// Registration
						if (getIntent().getStringExtra("Type").contains("T")) {
							String getURL = "http://webservices.vendor.example/data.ashx?t=4&name="
									+ txtclientname.getText().toString()
									+ "&mobile="
									+ txtmobileno.getText()
									+ "&email="
									+ txtemail.getText().toString()
									+ "&division="
									+ cmbDivision.getSelectedItem().toString()
									+ "&branch="
									+ txtbranch.getText().toString()
									+ "&agentcode="
									+ txtagencycode.getText().toString()
									+ "&productcode=007";
							getURL = getURL.replace(" ", "%20");

							HttpGet get = new HttpGet(getURL);
							HttpResponse responseGet = client.execute(get);
							HttpEntity resEntityGet = responseGet.getEntity();
							strresult = EntityUtils.toString(resEntityGet);

							strresult = txtclientname.getText().toString()
									+ ";";

							strresult = strresult
									+ txtagencycode.getText().toString() + ";";

							strresult = strresult
									+ txtbranch.getText().toString() + ";";

							strresult = strresult
									+ txtmobileno.getText().toString() + ";";

							strresult = strresult
									+ txtemail.getText().toString() + ";";

							strresult = strresult + DeviceId + ";";

							strresult = strresult + ";";

							strresult = strresult + ";";

							strresult = strresult
									+ cmbDivision.getSelectedItem().toString();

							// Saves the profile locally with placeholder keys and a renewal date
							// 30 days ahead. Its alert closes the screen when OK is pressed.
							Insert_Client();
							
							String Msg = txtclientname.getText().toString()+" (Br- "+txtbranch.getText().toString()+") just installed Shine Utility App, Mobile No. "+txtmobileno.getText().toString()+". Save the No. and do whatsapp/call right Now!";

							try {
								
								// The dealer SMS goes out only after a dealer number has been
								// found by DownloadFromServer. Any failure is ignored, because the
								// profile is already saved.
								if (strDealerMobileNo.length()>3) {
									getURL = "http://sms.vendor.example/api/sendhttp.php?authkey=YOUR_SMS_AUTH_KEY&mobiles="+ strDealerMobileNo + "&message="+Msg+"&sender=SHINES&route=4";
									getURL = getURL.replace(" ", "%20");
									get = new HttpGet(getURL);
									responseGet = client.execute(get);
									resEntityGet = responseGet.getEntity();
									strresult = EntityUtils.toString(resEntityGet);
								}
								
							} catch (Exception ex) {

							}
							
							
						} else {

							// unlock Keys

							String getURL = "http://webservices.vendor.example/data.ashx?t=1&key1="
									+ txtUnlockkey1.getText().toString()
									+ "&key2="
									+ txtUnlockkey2.getText().toString()
									+ "&deviceid="
									+ DeviceId
									+ "&productcode=007";
							getURL = getURL.replace(" ", "%20");

							HttpGet get = new HttpGet(getURL);
							HttpResponse responseGet = client.execute(get);
							HttpEntity resEntityGet = responseGet.getEntity();
							strresult = EntityUtils.toString(resEntityGet);

							// A leading 0 means the keys are already bound to this device, and the
							// reply is a full record to store. Any other digit starts the
							// registration request.
							if (Integer.parseInt(strresult.substring(0, 1)) == 0) {
								Insert_ExistingClient(strresult);
							} else {
								getURL = "http://webservices.vendor.example/data.ashx?t=0&key1="
										+ txtUnlockkey1.getText().toString()
										+ "&key2="
										+ txtUnlockkey2.getText().toString()
										+ "&mobileno="
										+ txtmobileno.getText().toString()
										+ "&agentcode="
										+ txtagencycode.getText().toString()
										+ "&name="
										+ txtclientname.getText().toString()
										+ "&division="
										+ cmbDivision.getSelectedItem()
												.toString()
										+ "&email="
										+ txtemail.getText().toString()
										+ "&branch="
										+ txtbranch.getText().toString()
										+ "&deviceid="
										+ DeviceId
										+ "&productcode=007";
								getURL = getURL.replace(" ", "%20");

								get = new HttpGet(getURL);
								responseGet = client.execute(get);
								resEntityGet = responseGet.getEntity();
								strresult = EntityUtils.toString(resEntityGet);

								// Status digits 1 to 4 each stop with a message. Any other digit
								// goes on to fetch the full record by mobile number.
								if (Integer.parseInt(strresult.substring(0, 1)) == 1) {
									prcshowalert("Invalid Unlock Keys.");
								} else if (Integer.parseInt(strresult
										.substring(0, 1)) == 2) {
									prcshowalert("Keys are already Used.");
								} else if (Integer.parseInt(strresult
										.substring(0, 1)) == 3) {
									// Existing client..
									prcshowalert("This device is allready Registered.");
								} else if (Integer.parseInt(strresult
										.substring(0, 1)) == 4) {
									prcshowalert("License Expired, Renew to Unlock.");
								} else {
									getURL = "http://webservices.vendor.example/data.ashx?t=5&mobile="
											+ txtmobileno.getText().toString()
											+ "&deviceid="
											+ DeviceId
											+ "&productcode=007";
									getURL = getURL.replace(" ", "%20");
									get = new HttpGet(getURL);
									responseGet = client.execute(get);
									resEntityGet = responseGet.getEntity();
									strresult = EntityUtils
											.toString(resEntityGet);
									// The full-record reply uses the same digit scheme. Only a
									// reply outside 1 to 4 is stored, after the thank-you SMS.
									if (Integer.parseInt(strresult.substring(0,
											1)) == 1) {
										prcshowalert("Invalid Unlock Keys.");
									} else if (Integer.parseInt(strresult
											.substring(0, 1)) == 2) {
										prcshowalert("This Device is not registered or Device Id is Changed.");
									} else if (Integer.parseInt(strresult
											.substring(0, 1)) == 3) {
										prcshowalert("This device is allready Registered.");
									} else if (Integer.parseInt(strresult
											.substring(0, 1)) == 4) {
										prcshowalert("License Expired, Renew to Unlock.");
									} else {
										String Msg = "Thank you for purchasing Shine Utility. Visit our web site for more products and services. http://vendor.example";
										try {
											getURL = "http://sms.vendor.example/api/sendhttp.php?authkey=YOUR_SMS_AUTH_KEY&mobiles="
													+ txtmobileno.getText()
															.toString()
													+ "&message="
													+ Msg
													+ "&sender=SENDER&route=4";
											getURL = getURL.replace(" ", "%20");
											get = new HttpGet(getURL);
											responseGet = client
													.execute(get);
											resEntityGet = responseGet
													.getEntity();
											// The SMS reply is read and discarded, and a send
											// failure is ignored, so activation never depends on
											// it.
											EntityUtils
													.toString(resEntityGet);
										} catch (Exception ex) {

										}

										// strresult still holds the record fetched by mobile
										// number, because the SMS reply was not assigned to it.
										Insert_ExistingClient(strresult);

									}

								}

							}

						}

					}

				} catch (Exception ex) {
					// Any failure in the HTTP chain, such as an empty reply breaking substring,
					// shows the exception text as a toast.
					Toast.makeText(getBaseContext(), ex.toString(),
							Toast.LENGTH_LONG).show();
					ex.printStackTrace();
				}

			}
		});

		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the type contains "L", HomePage is opened before this screen finishes;
				// other types simply close.
				if (getIntent().getStringExtra("Type").contains("L")) {
					Intent newIntent = new Intent(NewRegister.this,
							HomePage.class);
					startActivityForResult(newIntent, 0);
				}
				finish();
				overridePendingTransition(R.anim.slide_in_righ,
						R.anim.slide_out_righ);
			}
		});

	}

	/**
	 * Uses the deprecated Contacts.People provider in two inserts. The first creates the person
	 * with a custom label. The second adds a mobile-type phone row under the returned person URI's
	 * phones directory.
	 */
	@SuppressWarnings("deprecation")
	private void addContact(String name, String phone) {

		ContentValues values = new ContentValues();

		values.put(Contacts.People.NUMBER, phone);
		values.put(Contacts.People.TYPE, Contacts.People.TYPE_CUSTOM);
		values.put(Contacts.People.LABEL, name);
		values.put(Contacts.People.NAME, name);

		Uri dataUri = getContentResolver().insert(Contacts.People.CONTENT_URI,
				values);
		Uri updateUri = Uri.withAppendedPath(dataUri,
				Contacts.People.Phones.CONTENT_DIRECTORY);
		values.clear();
		values.put(Contacts.People.Phones.TYPE, Contacts.People.Phones.TYPE_MOBILE);
		values.put(Contacts.People.NUMBER, phone);
		getContentResolver().insert(updateUri, values);
	}

	/**
	 * PhoneLookup matches the number in its phone-number form. A single matching row is enough to
	 * return true, and the cursor is closed on both exits.
	 */
	public boolean contactExists(Activity context, String number) {
		Uri lookupUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String[] mPhoneNumberProjection = {
				ContactsContract.PhoneLookup._ID,
				ContactsContract.PhoneLookup.NUMBER,
				ContactsContract.PhoneLookup.DISPLAY_NAME };
		Cursor cur = context.getContentResolver().query(lookupUri,
				mPhoneNumberProjection, null, null, null);
		try {
			if (cur.moveToFirst()) {
				return true;
			}
		} finally {
			if (cur != null)
				cur.close();
		}
		return false;
	}

	/**
	 * Returns true only when every check passes. The checks run in order, and the first failure
	 * shows its toast and ends the method. Without a network connection nothing else is checked.
	 */
	public boolean fnCheckValues() {
		boolean isValid = false;

		GeneralClass gc = new GeneralClass();
		if (!gc.checkNetworkConnection(this)) {
			Toast.makeText(getBaseContext(),
					"Inernet is Required. Please start internet.",
					Toast.LENGTH_LONG).show();
		} else {
			// Registration
			if (txtclientname.isShown()) {
				if (txtclientname.getText().length() == 0) {
					Toast.makeText(getBaseContext(), "Enter Client Name",
							Toast.LENGTH_LONG).show();
				} else if (txtclientname.getText().length() < 6) {
					Toast.makeText(getBaseContext(),
							"Enter correct name, listen we are watching..",
							Toast.LENGTH_LONG).show();
				} else if (txtmobileno.getText().length() == 0) {
					Toast.makeText(getBaseContext(), "Enter Mobile No.",
							Toast.LENGTH_LONG).show();
				} else if (txtemail.getText().length() == 0) {
					Toast.makeText(getBaseContext(), "Enter Email Id.",
							Toast.LENGTH_LONG).show();
				} else if (txtagencycode.getText().length() == 0) {
					Toast.makeText(getBaseContext(), "Enter Agency Code",
							Toast.LENGTH_LONG).show();
				} else if (txtmobileno.getText().toString().contains("00000")
						| txtmobileno.getText().toString().contains("99999")
						| txtmobileno.getText().toString().contains("11111")
						| txtmobileno.getText().toString().contains("22222")
						| txtmobileno.getText().toString().contains("33333")) {
					Toast.makeText(getBaseContext(), "Enter Valid Mobile No.",
							Toast.LENGTH_LONG).show();
				} else if (txtmobileno.getText().toString().contains("123456")) {
					Toast.makeText(getBaseContext(), "Enter Valid Mobile No.",
							Toast.LENGTH_LONG).show();
				} else if (cmbDivision.getSelectedItem().toString()
						.contains("Select Division")) {
					Toast.makeText(getBaseContext(), "Select the Division",
							Toast.LENGTH_LONG).show();
				} else if (layunlock1.isShown()
						& txtUnlockkey1.getText().length() == 0) {
					Toast.makeText(getBaseContext(), "Enter Unlock Key 1",
							Toast.LENGTH_LONG).show();
				} else if (layunlock2.isShown()
						& txtUnlockkey2.getText().length() == 0) {
					Toast.makeText(getBaseContext(), "Enter Unlock Key 2",
							Toast.LENGTH_LONG).show();
				} else {
					isValid = true;
				}
			} else {
				if (layunlock1.isShown()
						& txtUnlockkey1.getText().length() == 0) {
					Toast.makeText(getBaseContext(), "Enter Unlock Key 1",
							Toast.LENGTH_LONG).show();
				} else if (layunlock2.isShown()
						& txtUnlockkey2.getText().length() == 0) {
					Toast.makeText(getBaseContext(), "Enter Unlock Key 2",
							Toast.LENGTH_LONG).show();
				} else {
					isValid = true;
				}

			}

		}
		return isValid;
	}

	@SuppressLint("SimpleDateFormat")
	void Insert_Client() {
		String dateInString = "";
		try {

			// The year, month and day values and the dd/mm/yyyy formatter feed only populatedDate.
			// The stored date comes from the second Calendar below.
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			SimpleDateFormat sdfr = new SimpleDateFormat("dd/mm/yyyy");

			@SuppressWarnings("unused")
			String populatedDate = mYear + "/" + mMonth + "/" + mDay;

			// Calendar.add rolls over month and year ends. For example, adding 30 days to the 20th
			// of a 31-day month gives the 19th of the next month.
			c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, 30);

			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Date resultdate = new Date(c.getTimeInMillis());
			dateInString = sdf.format(resultdate);

			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
			// Clearing the table first keeps UnlockInfo at one profile row, which prcGetdata reads
			// back.
			db.execSQL("Delete From UnlockInfo");

			ContentValues values = new ContentValues();
			values.put("UserName", txtclientname.getText().toString());
			values.put("AgencyCode", txtagencycode.getText().toString());
			values.put("BranchNo", txtbranch.getText().toString());
			values.put("MobileNo", txtmobileno.getText().toString());
			values.put("EmailId", txtemail.getText().toString());
			values.put("Device_Key", DeviceId);
			// "0" is a one-character placeholder. prcGetdata clears keys shorter than two
			// characters, so the fields come back empty.
			values.put("Key1", "0");
			values.put("Key2", "0");
			values.put("RenewalDate", dateInString);
			values.put("DivisionName", cmbDivision.getSelectedItem().toString());
			db.insert("UnlockInfo", null, values);

			showalert("My Profile Saved.\nWelcome to Shine Utility..");

		} catch (Exception ex) {
			txtclientname.setText(ex.toString());
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stores a server record after the status digit has been checked. Field 0 holds the status and
	 * is not stored; fields 1 to 7 map to name, mobile, email, branch, agency code, renewal date
	 * and division, and fields 9 and 10 are the keys. A reply with fewer than 11 fields throws,
	 * and the catch shows the exception in a toast and in the name field.
	 */
	void Insert_ExistingClient(String Datapart) {
		// This for existing client..

		try {
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
			// Deleting all rows first keeps UnlockInfo at a single profile row, the same as in
			// Insert_Client.
			db.execSQL("Delete From UnlockInfo");
			String[] arr = Datapart.split(";");

			ContentValues values = new ContentValues();
			values.put("UserName", arr[1].trim());
			values.put("AgencyCode", arr[5].trim());
			values.put("BranchNo", arr[4].trim());
			values.put("MobileNo", arr[2].trim());
			values.put("EmailId", arr[3].trim());
			values.put("Device_Key", DeviceId);
			values.put("Key1", arr[9].trim());
			values.put("Key2", arr[10].trim());
			values.put("RenewalDate", arr[6].trim());
			values.put("DivisionName", arr[7].trim());
			db.insert("UnlockInfo", null, values);

			showalert("Paid Version Activated.\nShine Utility is Closing..(ReOpen Now)");

		} catch (Exception ex) {
			txtclientname.setText(ex.toString());
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens a SQL Server connection through the jTDS driver with a URL that carries the user and
	 * password inline. It returns null on any failure, so callers fail on their first use of the
	 * connection and their own catch handles it.
	 */
	private Connection ConnectionHelper(String user, String password,
			String database, String server) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		Connection connection = null;
		String connectionUrl = null;
		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			connectionUrl = "jdbc:jtds:sqlserver://" + server
					+ ";databaseName=" + database + ";user=" + user
					+ ";password=" + password + ";";
			connection = DriverManager.getConnection(connectionUrl);

		} catch (SQLException se) {
			Log.e("ERRO", se.getMessage());
		} catch (ClassNotFoundException e) {
			Log.e("ERRO", e.getMessage());
		} catch (Exception e) {
			// the fallback password is tried once: when it fails too, no connection is made
			if (e.toString().contains("Login failed for user 'appuser'") && !password.equals("DB_FALLBACK_PASSWORD")) {
				connection = ConnectionHelper("appuser", "DB_FALLBACK_PASSWORD",
						"erp_db", "203.0.113.10");
			}
			Log.e("ERRO", e.getMessage());
		}
		return connection;
	}

	/**
	 * Reads the first UnlockInfo row by column position: 1 name, 2 agency code, 3 branch, 6
	 * mobile, 7 email, 11 and 12 keys, 14 division. With no row, the fields keep their current
	 * values.
	 */
	void prcGetdata() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cur = db.rawQuery("Select * from UnlockInfo", null);
		int numRows = cur.getCount();
		cur.moveToFirst();
		if (numRows >= 1) {
			txtclientname.setText(cur.getString(1));
			txtagencycode.setText(cur.getString(2));
			txtbranch.setText(cur.getString(3));
			txtmobileno.setText(cur.getString(6));
			txtemail.setText(cur.getString(7));
			txtUnlockkey1.setText(cur.getString(11));
			// Keys of one character or less are treated as placeholders and cleared. The "0"
			// written by Insert_Client becomes an empty field.
			if (txtUnlockkey1.getText().length() < 2) {
				txtUnlockkey1.setText("");
			}
			txtUnlockkey2.setText(cur.getString(12));
			if (txtUnlockkey2.getText().length() < 2) {
				txtUnlockkey2.setText("");
			}
			cmbDivision.setSelection(adapterDivision.getPosition(cur
					.getString(14)));
		}
		cur.close();
		db.close();
	}

	/**
	 * Back finishes the screen with the same slide animation as the header button and returns true
	 * so the key counts as handled. Other keys go to the default handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_righ,
					R.anim.slide_out_righ);
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Only dismisses the dialog, so the user stays on the screen to correct input.
	 */
	public void prcshowalert(String Msg) {
		AlertDialog confirm = new AlertDialog.Builder(this).create();
		confirm.setMessage(Msg);
		confirm.setButton2("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				confirm.dismiss();
			}
		});
		confirm.show();
	}

	/**
	 * Used after a successful save: pressing OK finishes the activity, so both save paths end
	 * here.
	 */
	public void showalert(String Msg) {
		AlertDialog confirm = new AlertDialog.Builder(this).create();
		confirm.setMessage(Msg);
		confirm.setButton2("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				overridePendingTransition(R.anim.slide_in_righ,
						R.anim.slide_out_righ);
			}
		});
		confirm.show();
	}

	/**
	 * Finds a dealer for the selected division and typed branch. The progress dialog blocks input
	 * while the query runs off the UI thread, and onPostExecute shows or hides the dealer panel.
	 */
	class DownloadFromServer extends AsyncTask<String, String, String> {
		private ProgressDialog dialog;
		/**
		 * A fresh task starts with iShowDealer at 0. The panel appears only when this run's query
		 * returned a row.
		 */
		int isAllowed = 0, iShowDealer = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(NewRegister.this);
			this.dialog.setMessage("Please wait, finding Dealer..");
			// The dialog cannot be cancelled, so it stays until onPostExecute or the outer catch
			// dismisses it.
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		@Override
		protected String doInBackground(final String... aurl) {
			try {
				String Division = cmbDivision.getSelectedItem().toString();
				String Branch = txtbranch.getText().toString().trim();
				String Qur = "Select empname,EMPMOBILENO from employeemaster where division like ? and branch like ?";

				try {
					Connection connect = ConnectionHelper("appuser","DB_PASSWORD", "erp_db","203.0.113.10");
					PreparedStatement st = connect.prepareStatement(Qur);
					// Both values are wrapped in % for LIKE matching. For example, branch "345"
					// also matches "1345", and only the first row returned is used.
					st.setString(1, "%" + Division + "%");
					st.setString(2, "%" + Branch + "%");
					ResultSet rs = st.executeQuery();
					if (rs != null) {
						if (rs.next()) {
							iShowDealer = 1;
							strDealerName = "Name: " + rs.getString(1)+ "\nMobile: "+ rs.getString(2);
							strDealerMobileNo = rs.getString(2);
						} else {
							iShowDealer = 0;
						}
					}
					rs.close();
					st.close();
					connect.close();
				} catch (final Exception ex) {
					// A null connection from ConnectionHelper surfaces here as an exception. The
					// toast has to be posted with runOnUiThread because this runs on the
					// background thread.
					isAllowed = 0;
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(NewRegister.this, "Error Occured " + ex,Toast.LENGTH_LONG).show();
						}
					});
					ex.printStackTrace();

				}

			} catch (Exception ex) {
				// If the outer catch has already dismissed the dialog, onPostExecute sees it
				// closed and leaves the dealer panel unchanged.
				this.dialog.dismiss();
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(final String unused) {
			// The panel and keyboard are updated only while the dialog is still showing, which
			// ties the UI update to a normal finish of doInBackground.
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();

				if (iShowDealer == 0) {
					layDealer.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(),"No dealer info found", Toast.LENGTH_SHORT).show();
				} else {
					txtDealerName.setText(strDealerName);
					layDealer.setVisibility(View.VISIBLE);
				}
				
				// Hides the soft keyboard after the search so the dealer panel can be seen.
				InputMethodManager mgr = (InputMethodManager) NewRegister.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(txtmobileno.getWindowToken(), 0);
			}
		}
	}

}
