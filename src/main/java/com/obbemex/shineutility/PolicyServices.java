/*
 * Menu offering a my-agency and an other-agency choice for either policy status or revival
 * quotation, chosen by the "OPT" intent extra. Each button opens its screen with an "N" extra
 * encoding agency and request, then finishes this menu.
 */
package com.obbemex.shineutility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class PolicyServices extends Activity {
	String opt = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policyservices);

		// The extra must be present, since a null value would make contains throw. Any value
		// without "Status" is treated as revival quotation.
		opt = getIntent().getStringExtra("OPT");
		final Button btnMyAgency = (Button) findViewById(R.id.btnMyAgency);
		final Button btnOtherAgency = (Button) findViewById(R.id.btnOtherAgency);

		if (opt.contains("Status")) {
			btnMyAgency.setText("Policy Status (My Agency)");
			btnOtherAgency.setText("Policy Status (Other Agency)");
		} else {
			btnMyAgency.setText("Revival Quo. (My Agency)");
			btnOtherAgency.setText("Revival Quo. (Other Agency)");
		}
		btnMyAgency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent I = new Intent(PolicyServices.this,
						OnlinePolicyStatusOnlineMyAgency.class);
				if (opt.contains("Status")) {
					I.putExtra("N", "A0");
				} else {
					I.putExtra("N", "A1");
				}

				// Finishing right after starting removes this menu from the back stack, so leaving
				// the next screen does not return here.
				startActivityForResult(I, 0);
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});

		btnOtherAgency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent I = new Intent(PolicyServices.this,
						OnlinePolicyStatusOnlineOtherAgency.class);
				// The other-agency screen reads "O0" as policy status and "O1" as revival quotation.
				if (opt.contains("Status")) {
					I.putExtra("N", "O0");
				} else {
					I.putExtra("N", "O1");
				}

				startActivityForResult(I, 0);
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});

		final ImageButton btnHeadingBack = (ImageButton) findViewById(R.id.btnBackHeading);
		btnHeadingBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean outcome = false;
		// Unlike the heading back button, which slides left, the hard back key slides right and
		// consumes the event by returning true; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_righ,
					R.anim.slide_out_righ);
			outcome = true;

		} else {
			outcome = super.onKeyUp(keyCode, event);
		}

		return outcome;
	}
}
