package com.obbemex.shineutility;

import GlobalFunctions.Databasehelper;
import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Launcher. The first run builds the local database; Start opens CheckUser for a new user,
 * Renewal once the renewal date has passed, else HomePage.
 */
public class FirstPage extends Activity {
	Databasehelper Db = new Databasehelper(this);
	GeneralClass gc = new GeneralClass();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_page);

		TextView lbluser = (TextView) findViewById(R.id.lblUser);
		TextView lblversion = (TextView) findViewById(R.id.lblFVersion);
		Button btnstart = (Button) findViewById(R.id.btnstart);

		if (Db.getSingleStr("Select Key1 FROM UnlockInfo").toString().length() > 1)
			lbluser.setText("Shine Utility (Activated To: " + Db.getSingleStr("Select UserName FROM UnlockInfo") + ")");
		else
			lbluser.setText("Shine Utility (Trial Version)");
		try {
			lblversion.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		btnstart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newIntent;
				String renDate = Db.getSingleStr("Select RenewalDate FROM UnlockInfo");
				if (!gc.checkRegisterCount()) {
					newIntent = new Intent(FirstPage.this, CheckUser.class);
				} else if (fnDatePassed(renDate)) {
					newIntent = new Intent(FirstPage.this, Renewal.class);
					newIntent.putExtra("rDate", renDate);
				} else {
					newIntent = new Intent(FirstPage.this, HomePage.class);
				}
				startActivityForResult(newIntent, 0);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		});
	}

	// The renewal date is kept as MM/dd/yyyy; it has passed from that day on
	boolean fnDatePassed(String renDate) {
		try {
			return !new SimpleDateFormat("MM/dd/yyyy").parse(renDate).after(new Date());
		} catch (Exception e) {
			return false;
		}
	}
}
