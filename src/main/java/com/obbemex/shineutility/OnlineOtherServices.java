/*
 * Shows a menu of online services. Each row starts OnlineLinks with its own code in the "N" extra,
 * and that activity uses the code to choose the page to load. onCreate looks up the rows and
 * disables four of them when the registration check fails. It then gives every row a click handler
 * that builds the intent, starts it and plays a slide-in animation. Both the heading back button
 * and the hardware back key finish the screen with a slide-out.
 */
package com.obbemex.shineutility;

import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class OnlineOtherServices extends Activity {
	GeneralClass gc=new GeneralClass();
	/**
	 * Filled from gc.checkRegister during onCreate.
	 */
	Boolean isRegistered=false;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.onlineotherservices);
	isRegistered=gc.checkRegister();
	gc.checkRegister();
	LinearLayout btnCLogin=(LinearLayout)findViewById(R.id.LayoutCustomerLogin);
	LinearLayout btnALogin=(LinearLayout)findViewById(R.id.LayoutAgentLogin);
	LinearLayout btnTransaction=(LinearLayout)findViewById(R.id.LayoutTransactionStatus);
	LinearLayout btnNewUser=(LinearLayout)findViewById(R.id.LayoutNewUser);
	LinearLayout btnIRDA=(LinearLayout)findViewById(R.id.LayoutIRDA);
	LinearLayout btnLIC=(LinearLayout)findViewById(R.id.LayoutLIC);
	ImageButton btnHeadingBack=(ImageButton)findViewById(R.id.btnBackHeading);
	LinearLayout btnBankIFSC=(LinearLayout)findViewById(R.id.LayoutIFSC);
	LinearLayout btnPanCardStatus=(LinearLayout)findViewById(R.id.LayoutPanCardStatus);
	LinearLayout btnKnowYourPan=(LinearLayout)findViewById(R.id.LayoutKnowYourPan);
	LinearLayout btnExamHallTicket=(LinearLayout)findViewById(R.id.LayoutExamHallTicket);
	LinearLayout btnBenefitIllustration=(LinearLayout)findViewById(R.id.LayoutBenefitIllustration);
	
	
	
	// When the registration check returns false, the customer login, agent login, transaction and
	// new-user rows are disabled so they ignore clicks. The other rows stay usable.
	if(gc.checkRegister()==false)
	{btnCLogin.setEnabled(false); btnALogin.setEnabled(false); btnTransaction.setEnabled(false); btnNewUser.setEnabled(false);}
	
	
	// Does the same finish and slide-out as the back key in onKeyUp.
	btnHeadingBack.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			OnlineOtherServices.this.finish();
			OnlineOtherServices.this.overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
			
		}});
	
	
	btnCLogin.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent I = new Intent(OnlineOtherServices.this, OnlineLinks.class);
			// Code "2" fails the 10 and 12 to 16 tests in OnlineLinks, then matches its
			// contains("2") branch.
			I.putExtra("N","2");
			startActivity(I);
			// Runs right after startActivity so that the new screen slides in with these
			// animations.
			OnlineOtherServices.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}});
	
	btnALogin.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent I = new Intent(OnlineOtherServices.this, OnlineLinks.class);
			// Code "3" contains none of the digit pairs tested earlier, so it reaches the
			// contains("3") branch.
			I.putExtra("N","3");
			startActivity(I);
			OnlineOtherServices.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}});
	
	btnTransaction.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			Intent I = new Intent(OnlineOtherServices.this, OnlineLinks.class);
			// Code "4" is matched by the contains("4") branch of OnlineLinks.
			I.putExtra("N","4");
			startActivity(I);
			OnlineOtherServices.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}});
	
	
	btnNewUser.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			Intent I = new Intent(OnlineOtherServices.this, OnlineLinks.class);
			// Code "5" is matched by the contains("5") branch.
			I.putExtra("N","5");
			startActivity(I);
			OnlineOtherServices.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}});
	
	
	btnIRDA.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent I = new Intent(OnlineOtherServices.this, OnlineLinks.class);
			// Code "7" is matched by the contains("7") branch.
			I.putExtra("N","7");
			startActivity(I);
			OnlineOtherServices.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}});
	
	btnLIC.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent I = new Intent(OnlineOtherServices.this, OnlineLinks.class);
			// "12" is caught by its own test before the contains("2") check that would also match
			// it.
			I.putExtra("N","12");
			startActivity(I);
			OnlineOtherServices.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}});
	
	
	btnBankIFSC.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent I = new Intent(OnlineOtherServices.this, OnlineLinks.class);
			// Code "8" is matched by the contains("8") branch.
			I.putExtra("N","8");
			startActivity(I);
			OnlineOtherServices.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}});
	
	
	btnPanCardStatus.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent I = new Intent(OnlineOtherServices.this, OnlineLinks.class);
			// "13" is tested before "3", so it gets its own page.
			I.putExtra("N","13");
			startActivity(I);
			OnlineOtherServices.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}});
	
	btnKnowYourPan.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent I = new Intent(OnlineOtherServices.this, OnlineLinks.class);
			// "14" is tested before "4", so it gets its own page.
			I.putExtra("N","14");
			startActivity(I);
			OnlineOtherServices.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}});
	
	
	btnExamHallTicket.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent I = new Intent(OnlineOtherServices.this, OnlineLinks.class);
			// "15" is tested before "5", so it gets its own page.
			I.putExtra("N","15");
			startActivity(I);
			OnlineOtherServices.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}});
	
	btnBenefitIllustration.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent I = new Intent(OnlineOtherServices.this, OnlineLinks.class);
			// "10" is the first test in OnlineLinks, so it never falls through to the final "1"
			// branch.
			I.putExtra("N","10");
			startActivity(I);
			OnlineOtherServices.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}});
	
	
}
@Override
public boolean onKeyUp(int keyCode, KeyEvent event) {
	// Matches the heading back button. The superclass handler still runs afterwards.
	if(keyCode==KeyEvent.KEYCODE_BACK)
	{
		OnlineOtherServices.this.finish();
		OnlineOtherServices.this.overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
	}
	return super.onKeyUp(keyCode, event);
}
}
