/*
 * Menu screen whose three buttons each open another screen with a slide-left animation, passing an
 * "N" extra of "0" (online), "2" (offline) or "10" (OnlineLinks).
 */
package com.obbemex.shineutility;

import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class OnlinePolicyRelatedMain extends Activity {

	//Declare Variables
	GeneralClass gc=new GeneralClass();
	Boolean isRegistered =false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policyrelatedmain);

		isRegistered =gc.checkRegister();
		
		Button btnPolicyRelatedOnline=(Button)findViewById(R.id.BtnPolicyRelatedOnline);
		btnPolicyRelatedOnline.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 Intent I = new Intent(OnlinePolicyRelatedMain.this,OnlinePolicyRelatedOnline.class);
				 I.putExtra("N", "0"); 
				 startActivity(I);
				 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left); 							
			}
		});	
		
		Button btnPolicyRelatedOffline=(Button)findViewById(R.id.BtnPolicyRelatedOffline);
		btnPolicyRelatedOffline.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 Intent I = new Intent(OnlinePolicyRelatedMain.this,OnlinePolicyRelatedOffline.class);
				 I.putExtra("N", "2"); 
				 startActivity(I);
				 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left); 
			}
		});	
		
		Button btnBenefitIllustration=(Button)findViewById(R.id.BtnBenefitIllu);
		btnBenefitIllustration.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 Intent I = new Intent(OnlinePolicyRelatedMain.this,OnlineLinks.class);
				 I.putExtra("N", "10"); 
				 startActivity(I);
				 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);	
			}
		});	
		
		
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The back key finishes with a slide-right animation, and the event is still passed to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{ finish();overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ); }
	   return super.onKeyUp(keyCode, event);
    }
	
}
