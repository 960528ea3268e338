package com.obbemex.shineutility;

import GlobalFunctions.Databasehelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shown after "Register Now, for full Access!": the trial or renewal date, and Continue to register.
 */
public class AppInfo extends Activity {
	Databasehelper Db = new Databasehelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appinfo);

		TextView lblrendate = (TextView) findViewById(R.id.lblRenewDate);
		lblrendate.setText("Trial / Renewal Date: " + Db.getSingleStr("Select RenewalDate FROM UnlockInfo"));

		Button btncontinue = (Button) findViewById(R.id.btnappinfoContinue);
		btncontinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(AppInfo.this, RegisterOptions.class);
				newIntent.putExtra("Type", "L");
				startActivityForResult(newIntent, 0);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		});
	}
}
