/*
 * Shows an online policy menu: a WebView loads a fixed portal page with JavaScript enabled and
 * form and password saving disabled, and five rows open OnlinePolicyStatusOnlineMyAgency with a
 * string extra "N". Each row is gated by GeneralClass. The policy status row uses
 * checkRegisterCount() and the other four use checkRegister(); a false result shows an information
 * dialog whose OK opens AppInfo. When a finished page's title contains "Server down.", a custom
 * dialog lets the user close just the dialog or leave the screen. The Back key finishes the
 * activity with the right-hand slide.
 */
package com.obbemex.shineutility;

import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

public class OnlinePolicyRelatedOnline extends Activity {
	WebView web_view; 
	/**
	 * Held as a field so the anonymous WebViewClient callbacks can build the server-down Dialog
	 * against this activity.
	 */
	final Context context = this;
	GeneralClass gc = new GeneralClass();
	Boolean isRegistered = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policyrelatedonline);
		web_view = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = web_view.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(true);

		// Requests focus and enters touch mode so the WebView holds input focus once the page is
		// shown.
		web_view.requestFocusFromTouch();

		web_view.setWebViewClient(new WebViewClient() {
			// Load failures are reported only as a long toast with the description WebView
			// supplies; nothing is retried.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(getBaseContext(), description,
						Toast.LENGTH_LONG).show();
			}

			// Loading each link in this same WebView and returning true keeps navigation on this
			// screen instead of handing the URL to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// The server answers with this title when it is unavailable
				if (view.getTitle().contains("Server down.")) {
					// A new title-less Dialog is built for each detection. Its header back button
					// dismisses the dialog and finishes the activity, while btnOkk only dismisses
					// it and leaves the page in place.
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.servernotrunning);
					ImageButton btnHeadingBack = (ImageButton) dialog.findViewById(R.id.btnBackHeading);

					btnHeadingBack.setOnClickListener(new View.OnClickListener() {   
						 public void onClick(View v) {
							 dialog.dismiss();
							 OnlinePolicyRelatedOnline.this.finish();				
							 OnlinePolicyRelatedOnline.this.overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
						    }    
						}); 
					Button dialogButtonCancel = (Button) dialog
							.findViewById(R.id.btnOkk);
					dialogButtonCancel
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});
					dialog.show();						 

				}
			}
		});
		// Loading is asynchronous; onPageFinished above runs later on the main thread, after
		// onCreate has wired all the rows.
		web_view.loadUrl("https://insurance-portal.example");
			
		isRegistered=gc.checkRegister();
		LinearLayout btnPolicyStatus=(LinearLayout)findViewById(R.id.LayoutPolicyStatus); 
		btnPolicyStatus.setOnClickListener(new View.OnClickListener() {   
			 public void onClick(View v) {	
				 // Only this row uses checkRegisterCount() instead of checkRegister(); on true it
				 // opens the status screen with "N" = "0".
				 if (!gc.checkRegisterCount()) {
					 ShowDialogBox("Register Now, for full Access!");
						 	
				} else {
					Intent I = new Intent(OnlinePolicyRelatedOnline.this, OnlinePolicyStatusOnlineMyAgency.class);
					I.putExtra("N","0"); 
					startActivity(I);	
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);	
				}
			    }    
			});
		
		LinearLayout btnPolicyLoan=(LinearLayout)findViewById(R.id.LayoutPolicyLoan); 
		btnPolicyLoan.setOnClickListener(new View.OnClickListener() {   
			 public void onClick(View v) {	
				 if (!gc.checkRegister()) {
						
					 ShowDialogBox("Register Now, for full Access!");
						
				} else {
					Intent I = new Intent(OnlinePolicyRelatedOnline.this, OnlinePolicyStatusOnlineMyAgency.class);
					// Extras here do not follow layout order: Loan sends "2", Surrender "3",
					// Revival "1" and Accrued Bonus "5", and no row sends "4".
					I.putExtra("N","2"); 
					startActivity(I);	
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);	
				}
			    }    
			});
		
		LinearLayout btnPolicySurrender=(LinearLayout)findViewById(R.id.LayoutPolicySurrender); 
		btnPolicySurrender.setOnClickListener(new View.OnClickListener() {   
			 public void onClick(View v) {	
				 if (!gc.checkRegister()) {
						
					 ShowDialogBox("Register Now, for full Access!");
				} else {
					Intent I = new Intent(OnlinePolicyRelatedOnline.this, OnlinePolicyStatusOnlineMyAgency.class);
					I.putExtra("N","3"); 
					startActivity(I);	
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);	
				}
			    }    
			});
		
		LinearLayout btnRevivalQuo=(LinearLayout)findViewById(R.id.LayoutRevivalQuo);
		btnRevivalQuo.setOnClickListener(new View.OnClickListener() {   
			 public void onClick(View v) {	
				 if (!gc.checkRegister()) {
						
					ShowDialogBox("Register Now, for full Access!");
				} else {
					Intent I = new Intent(OnlinePolicyRelatedOnline.this, OnlinePolicyStatusOnlineMyAgency.class);
					I.putExtra("N","1"); 
					startActivity(I);	
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);	
				}
			    }    
			});
		
		LinearLayout btnAccruedBonus=(LinearLayout)findViewById(R.id.LayoutAccuredBonus);
		btnAccruedBonus.setOnClickListener(new View.OnClickListener() {   
			 public void onClick(View v) {	
				 if (!gc.checkRegister()) {
						
					 ShowDialogBox("Register Now, for full Access!");
					 
				} else {
					Intent I = new Intent(OnlinePolicyRelatedOnline.this, OnlinePolicyStatusOnlineMyAgency.class);
					I.putExtra("N","5"); 
					startActivity(I);	
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);	
				}
			    }    
			});
	}
	/**
	 * Matches the offline menu's dialog: OK starts AppInfo with request code 0 and the
	 * slide-in-left transition.
	 */
	private void ShowDialogBox(String Msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(OnlinePolicyRelatedOnline.this).setTitle("Information");
		alert.setMessage(Msg);
		alert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						Intent newIntent = new Intent(OnlinePolicyRelatedOnline.this, AppInfo.class);
						startActivityForResult(newIntent, 0);
						OnlinePolicyRelatedOnline.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					}
				});
		alert.show();
	}
	/**
	 * Finishes with the right-hand slide on Back release, then returns the superclass result for
	 * the same event.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {  
	    if(keyCode == KeyEvent.KEYCODE_BACK){ 
	    	OnlinePolicyRelatedOnline.this.finish();
	    	OnlinePolicyRelatedOnline.this.overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
	    }
	    return super.onKeyUp(keyCode, event);    
	}
}
