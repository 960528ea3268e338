/*
 * Collects a policy number, lets the user pick one of two numbers in a dialog, and sends a keyword
 * query for that policy as a text message. The intent extra "N" sets the request type. onCreate
 * uses it for the heading and to decide whether a 9-digit number is required, and the dialog's
 * continue button uses it again to pick the keyword. sendSMS registers receivers that toast the
 * send and delivery results; the first send result finishes the screen, and onDestroy releases
 * whichever receivers are still registered.
 */
package com.obbemex.shineutility;

import GlobalFunctions.Databasehelper;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class OnlinePolicyStatusOffline extends Activity {

	Button btnNext, btnShare;
	EditText txtOPolNo;
	TextView lblheading, lblpolicy;

	Databasehelper ds = new Databasehelper(this);
	Activity activity = this;
	// 0: first number, 1: second number
	public static int smsoption = 0;
	/**
	 * Overwritten in onCreate from the "N" extra, so this default only stands before that.
	 */
	String id = "00";
	ProgressDialog mProgressDialog;
	/**
	 * Hold the receivers from the latest sendSMS call so they can be unregistered before a new
	 * pair is registered, and again in onDestroy.
	 */
	BroadcastReceiver sentReceiver;
	BroadcastReceiver deliveredReceiver;
	final Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinepolicystatusoffline);

		btnNext = (Button) findViewById(R.id.btnPolicyStatusSubmitOffline);
		txtOPolNo = (EditText) findViewById(R.id.txtPNoOffline);
		lblheading = (TextView) findViewById(R.id.lblHeading);
		lblpolicy = (TextView) findViewById(R.id.lblpolicy);

		// The extra must be present: a missing extra leaves id null and the contains calls below
		// throw NullPointerException.
		id = getIntent().getStringExtra("N");

		// Tests run in order and match substrings, so the first digit found wins; for example "10"
		// contains "0" and gets the premium heading. An id with none of 0 to 4 leaves the layout's
		// heading unchanged.
		if (id.contains("0")) {
			lblheading.setText("Offline Next Premium Due");
		} else if (id.contains("1")) {
			lblheading.setText("Offline Policy Loan");
		} else if (id.contains("2")) {
			lblheading.setText("Offline Revival Quotation");
		} else if (id.contains("3")) {
			lblheading.setText("Offline Policy Bonus");
		} else if (id.contains("4")) {
			lblheading.setText("Offline Nominee Name");
		}

		ImageButton btnHeadingBack = (ImageButton) findViewById(R.id.btnBackHeading);
		btnHeadingBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_righ,
						R.anim.slide_out_righ);
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the raw length is checked, so spaces count as input.
				if (txtOPolNo.getText().toString().length() <= 0) {
					Toast.makeText(getBaseContext(), "Enter Policy No.",
							Toast.LENGTH_LONG).show();
				} else if (!(id.contains("11") | id.contains("12"))
						&& id.contains("0") | id.contains("1")
						| id.contains("2") | id.contains("3")
						&& (txtOPolNo.getText().toString().length() != 9)) {
					// Because | binds tighter than &&, the test reads: not containing "11" or
					// "12", and containing any of 0 to 3, and length not 9. So id "2" with
					// "12345678" (8 chars) gets this toast, while an id containing only "4"
					// accepts any length.
					Toast.makeText(getBaseContext(),
							"Enter 9 Digit Policy No.", Toast.LENGTH_LONG)
							.show();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtOPolNo.getWindowToken(), 0);

					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.asklicoptions);

					final RadioButton rdo1 = (RadioButton) dialog
							.findViewById(R.id.radioButton1);

					final RadioButton rdo2 = (RadioButton) dialog
							.findViewById(R.id.radioButton2);

					Button dialogButtonCntnue = (Button) dialog
							.findViewById(R.id.btnContinue);

					// Checking either radio clears the other by hand, so at most one stays
					// checked.
					rdo1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							rdo2.setChecked(false);
						}
					});
					rdo2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							rdo1.setChecked(false);
						}
					});

					// send the request for the chosen option, then close the dialog
					dialogButtonCntnue.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Only the second if/else decides smsoption: it ends as 1 when the
							// second radio is checked and 0 otherwise, so with neither checked the
							// first number is used. The field is static, so its value is shared by
							// every instance of this screen.
							if (rdo1.isChecked()) {
								smsoption = 0;
							} else {
								smsoption = 1;
							}
							if (rdo2.isChecked()) {
								smsoption = 1;
							} else {
								smsoption = 0;
							}

							// Same substring order as the heading, so the keyword always matches
							// the heading shown. The message is the fixed prefix, the typed number
							// and a keyword; for example, number 123456789 with id "3" gives the
							// prefix, then 123456789, then BONUS.
							if (id.contains("0")) {
								if (smsoption == 0) {
									sendSMS("56767877", "ASKLIC "
											+ txtOPolNo.getText().toString()
											+ " PREMIUM");
								} else {
									sendSMS("9222492224", "ASKLIC "
											+ txtOPolNo.getText().toString()
											+ " PREMIUM");
								}

							} else if (id.contains("1")) {
								if (smsoption == 0) {
									sendSMS("56767877", "ASKLIC "
											+ txtOPolNo.getText().toString()
											+ " LOAN");
								} else {
									sendSMS("9222492224", "ASKLIC "
											+ txtOPolNo.getText().toString()
											+ " LOAN");
								}

							} else if (id.contains("2")) {
								if (smsoption == 0) {
									sendSMS("56767877", "ASKLIC "
											+ txtOPolNo.getText().toString()
											+ " REVIVAL");
								} else {
									sendSMS("9222492224", "ASKLIC "
											+ txtOPolNo.getText().toString()
											+ " REVIVAL");
								}

							} else if (id.contains("3")) {
								if (smsoption == 0) {
									sendSMS("56767877", "ASKLIC "
											+ txtOPolNo.getText().toString()
											+ " BONUS");
								} else {
									sendSMS("9222492224", "ASKLIC "
											+ txtOPolNo.getText().toString()
											+ " BONUS");
								}

							} else if (id.contains("4")) {
								if (smsoption == 0) {
									sendSMS("56767877", "ASKLIC "
											+ txtOPolNo.getText().toString()
											+ " NOM");
								} else {
									sendSMS("9222492224", "ASKLIC "
											+ txtOPolNo.getText().toString()
											+ " NOM");
								}
							}

							// The dialog closes as soon as the send is queued; results arrive
							// later through the receivers.
							dialog.dismiss();
						}
					});

					dialog.show();

				}
			}
		});
	}

	/**
	 * Sends the message to phoneNumber and reports the sent and delivered results as toasts. Each
	 * call registers a fresh pair of receivers in place of the previous call's pair (every call's
	 * results reach the newest pair); the last pair is released when the screen is destroyed.
	 */
	private void sendSMS(String phoneNumber, String message) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		// With request code 0, the same action and no flags, repeated calls return the same
		// PendingIntent, so all parts and all calls report through matching SENT and DELIVERED
		// broadcasts.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent(DELIVERED), 0);

		// Without this, each further send would leave another pair registered and every result
		// would be toasted more than once.
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliveredReceiver);
		}

		// ---when the SMS has been sent---
		sentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Any listed send result finishes the screen, so for a message split into several
				// parts the first part's result ends it; codes not listed are ignored.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(), "SMS sent",
							Toast.LENGTH_SHORT).show();
					goBack();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(getBaseContext(), "Generic failure",
							Toast.LENGTH_SHORT).show();
					goBack();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(getBaseContext(), "No service",
							Toast.LENGTH_SHORT).show();
					goBack();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(getBaseContext(), "Null PDU",
							Toast.LENGTH_SHORT).show();
					goBack();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(getBaseContext(), "Radio off",
							Toast.LENGTH_SHORT).show();
					goBack();
					break;
				}
			}
		};
		registerReceiver(sentReceiver, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		deliveredReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(getBaseContext(), "SMS delivered",
							Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(getBaseContext(), "SMS not delivered",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		registerReceiver(deliveredReceiver, new IntentFilter(DELIVERED));

		SmsManager sms = SmsManager.getDefault();
		// divideMessage splits text too long for one message into parts; each part is sent
		// separately with the same pending intents.
		ArrayList<String> mtext = sms.divideMessage(message);
		System.out.println(mtext.size());
		for (int i = 0; i < mtext.size(); i++) {
			sms.sendTextMessage(phoneNumber, null, mtext.get(i), sentPI,
					deliveredPI);
		}
	}

	@Override
	protected void onDestroy() {
		// Checking only sentReceiver is enough because sendSMS always assigns both receivers
		// together.
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliveredReceiver);
		}
		super.onDestroy();
	}

	// -----------------Back event (hard back key)------
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Finishes on back but still passes the event on and returns the superclass result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_righ,
					R.anim.slide_out_righ);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Shared by every send-result branch; uses the same right-slide animation as the back paths.
	 */
	private void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
	}
}
