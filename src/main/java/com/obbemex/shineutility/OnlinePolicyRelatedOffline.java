/*
 * Shows an offline policy menu in which five tappable rows each open OnlinePolicyStatusOffline
 * with a different string extra "N". Only the Nominee row checks GeneralClass.checkRegister()
 * first. If that check returns false, an information dialog appears instead, and its OK button
 * opens AppInfo. The header back button and the hardware Back key both finish the screen with the
 * right-hand slide animation.
 */
package com.obbemex.shineutility;

import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class OnlinePolicyRelatedOffline extends Activity {
	GeneralClass gc = new GeneralClass();
	Boolean isRegistered = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
			
		setContentView(R.layout.policyrelatedoffline);		
		
		// Set once at creation; the Nominee handler below calls checkRegister() again when tapped
		// rather than reading this field.
		isRegistered=gc.checkRegister();
		
		ImageButton btnHeadingBack = (ImageButton) findViewById(R.id.btnBackHeading);  
		btnHeadingBack.setOnClickListener(new View.OnClickListener() {   
			 public void onClick(View v) {
				 OnlinePolicyRelatedOffline.this.finish();				
				 // overridePendingTransition directly after finish() makes the closing screen use
				 // the right-hand slide pair instead of the default animation.
				 OnlinePolicyRelatedOffline.this.overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
			    }    
			}); 
		
		LinearLayout nextpremium=(LinearLayout)findViewById(R.id.LayoutPolicyStatus); 
		nextpremium.setOnClickListener(new View.OnClickListener() {   
		 public void onClick(View v) { 
				Intent I = new Intent(OnlinePolicyRelatedOffline.this, OnlinePolicyStatusOffline.class);
				// The "N" value is the only difference between these rows' intents: "0" here, then
				// "1", "2", "3" and "4" in the order the rows are wired below.
				I.putExtra("N","0"); 
				startActivity(I);	
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		   }    
		});
		
		LinearLayout loan=(LinearLayout)findViewById(R.id.LayoutPolicyLoan); 
		loan.setOnClickListener(new View.OnClickListener() {   
		 public void onClick(View v) { 
				Intent I = new Intent(OnlinePolicyRelatedOffline.this, OnlinePolicyStatusOffline.class);
				I.putExtra("N","1"); 
				startActivity(I);	
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		   }    
		});
		
		LinearLayout revival=(LinearLayout)findViewById(R.id.LayoutRevivalQuo); 
		revival.setOnClickListener(new View.OnClickListener() {   
		 public void onClick(View v) { 
				Intent I = new Intent(OnlinePolicyRelatedOffline.this, OnlinePolicyStatusOffline.class);
				I.putExtra("N","2"); 
				startActivity(I);	
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		   }    
		});
		
		LinearLayout bonus=(LinearLayout)findViewById(R.id.LayoutAccuredBonus); 
		bonus.setOnClickListener(new View.OnClickListener() {   
		 public void onClick(View v) { 
				Intent I = new Intent(OnlinePolicyRelatedOffline.this, OnlinePolicyStatusOffline.class);
				I.putExtra("N","3"); 
				startActivity(I);	
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		   }    
		});
		
		LinearLayout Nominee=(LinearLayout)findViewById(R.id.LayoutNominee); 
		Nominee.setOnClickListener(new View.OnClickListener() {   
		 public void onClick(View v) { 
			 
			 // Checked on each tap, so the answer reflects state at click time; on false only the
			 // dialog is shown and no intent with "N" = "4" is started.
			 if (!gc.checkRegister()) {
					 ShowDialogBox("Register Now, for full Access!");
					 	
			} else {
				Intent I = new Intent(OnlinePolicyRelatedOffline.this, OnlinePolicyStatusOffline.class);
				I.putExtra("N","4"); 
				startActivity(I);	
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);	
			}
		   }    
		});
		
	}
	/**
	 * OK starts AppInfo through startActivityForResult with request code 0; there is no negative
	 * button, though the default AlertDialog can still be cancelled with Back.
	 */
	private void ShowDialogBox(String Msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(OnlinePolicyRelatedOffline.this).setTitle("Information");
		alert.setMessage(Msg);
		alert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						Intent newIntent = new Intent(OnlinePolicyRelatedOffline.this, AppInfo.class);
						startActivityForResult(newIntent, 0);
						OnlinePolicyRelatedOffline.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					}
				});
		alert.show();
	}
	/**
	 * On Back release this finishes with the right-hand slide and still passes the event on,
	 * returning the superclass result.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {  
	    if(keyCode == KeyEvent.KEYCODE_BACK){ 
	    	OnlinePolicyRelatedOffline.this.finish();
	    	OnlinePolicyRelatedOffline.this.overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
	    }
	    return super.onKeyUp(keyCode, event);    
	}
}
