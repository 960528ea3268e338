package com.obbemex.shineutility;

import GlobalFunctions.Databasehelper;
import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Premium paid certificate of a policy for the chosen year, from the vendor's agent portal with
 * the saved agent login. Registered (paid) users only.
 */
public class OnlineAgentPremiumCertificate extends Activity {
	Databasehelper ds = new Databasehelper(this);
	GeneralClass gc = new GeneralClass();
	ProgressDialog mProgressDialog;
	EditText txtOPolNo;
	Spinner chkYear;
	WebView web_view;
	String strLogin = "", strPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineagentpremiumcertificate);

		TextView lblheading = (TextView) findViewById(R.id.lblHeading);
		chkYear = (Spinner) findViewById(R.id.chkYear);
		txtOPolNo = (EditText) findViewById(R.id.txtPNoOnline);
		Button btnNext = (Button) findViewById(R.id.btnPolicyStatusSubmitOnline);
		ImageButton btnHeadingBack = (ImageButton) findViewById(R.id.btnBackHeading);
		web_view = (WebView) findViewById(R.id.webView1);
		lblheading.setText("Premium Paid Certificate");

		strLogin = ds.getSingleStr("Select AgentId FROM AgentLogins");
		strPassword = ds.getSingleStr("Select AgentPass FROM AgentLogins");

		web_view.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}
		});

		btnHeadingBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (txtOPolNo.getText().toString().length() <= 0) {
					Toast.makeText(getBaseContext(), "Enter Policy No.", Toast.LENGTH_LONG).show();
				} else if (!gc.checkNetworkConnection(OnlineAgentPremiumCertificate.this)) {
					Toast.makeText(getBaseContext(), "Inernet is Required. Please start internet.", Toast.LENGTH_LONG).show();
				} else if (txtOPolNo.getText().toString().length() != 9) {
					Toast.makeText(getBaseContext(), "Enter 9 Digit Policy No.", Toast.LENGTH_LONG).show();
				} else if (!gc.checkRegister()) {
					ShowDialogBox("Register Now, for full Access!");
				} else {
					web_view.loadUrl("http://agent.vendorportal.example/PolicyStatusAgent.aspx?t=4&lid=" + Uri.encode(strLogin) + "&lpa=" + Uri.encode(strPassword)
							+ "&id=" + txtOPolNo.getText().toString() + "&yr=" + chkYear.getSelectedItem().toString());
					mProgressDialog = ProgressDialog.show(OnlineAgentPremiumCertificate.this, "Loading", "Please wait for a moment...");
				}
			}
		});
	}

	private void ShowDialogBox(String Msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("Information");
		alert.setMessage(Msg);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent newIntent = new Intent(OnlineAgentPremiumCertificate.this, AppInfo.class);
				startActivityForResult(newIntent, 0);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		});
		alert.show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
		}
		return super.onKeyUp(keyCode, event);
	}
}
