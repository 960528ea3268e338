/*
 * Shows a menu of three registration choices. Each button opens the next screen, closes this one
 * and slides it out to the left. Releasing the Back key closes it with the opposite slide.
 */
package com.obbemex.shineutility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class RegisterOptions extends Activity {

@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registerhome);
        Button btnnewlicense = (Button) findViewById(R.id.btnNewLicense);
        btnnewlicense.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent=new Intent(RegisterOptions.this, NewRegister.class);
				// The launching intent must carry a "Type" extra, or contains fails on null. Any
				// value holding "L" passes "L" on, so "LX" gives "L", and every other value
				// becomes "T".
				if(getIntent().getStringExtra("Type").contains("L"))
					newIntent.putExtra("Type","L");
				else
					newIntent.putExtra("Type","T");
				startActivityForResult(newIntent, 0);
				finish();
		        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_left );
			}
		});
        Button btnexistinglicense = (Button) findViewById(R.id.btnExistingLicense);
        btnexistinglicense.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent=new Intent(RegisterOptions.this, NewRegister.class);
				// Always sends "E", whatever Type this screen was given.
				newIntent.putExtra("Type","E");
				startActivityForResult(newIntent, 0);
				finish();
		        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_left );
			}
		});
        Button btntransferedId = (Button) findViewById(R.id.btnTransferId);
        btntransferedId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No Type extra is passed on for the transfer screen.
				Intent newIntent=new Intent(RegisterOptions.this, RegisterTransfer.class);
				startActivityForResult(newIntent, 0);
				finish();
		        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_left );
			}
		});
    }
@Override 
public boolean onKeyUp(int keyCode, KeyEvent event) { 
boolean retValue; 
// Back is handled on key release. Returning true marks the event consumed, so the default handling
// is skipped.
if ( keyCode == KeyEvent.KEYCODE_BACK ) 
{ 
	finish();
	overridePendingTransition( R.anim.slide_in_righ, R.anim.slide_out_righ );
    retValue = true; 
} 
else 
{ 
// Other keys keep the default behaviour.
retValue = super.onKeyUp(keyCode, event); 
} 

return retValue; 
} 

}
