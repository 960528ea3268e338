/*
 * Shows a web page inside the app. The page is picked by the numeric code in the launching
 * intent's "N" extra. onCreate sets up a zoomable WebView, opens a blocking progress dialog, and
 * installs clients that update the title, keep navigation in the view and close the dialog when a
 * page finishes. If the network check fails, a toast is shown and the dialog is closed at once.
 */
package com.obbemex.shineutility;

import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class OnlineLinks extends Activity {
	/**
	 * Opened in onCreate and closed either by onPageFinished or straight away in the no-network
	 * branch.
	 */
	ProgressDialog mProgressDialog;
	GeneralClass gc=new GeneralClass();
	/**
	 * Lets the anonymous chrome client reach the activity's title and progress bar.
	 */
	Activity activity=this; 
    	
@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinelinks);
		WebView WView=(WebView) findViewById(R.id.webView1);
		WebSettings webSettings = WView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(true);
		WView.requestFocusFromTouch();
		WView.getSettings().setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		// Opened before the URL is loaded, so it is already up when the first page callback
		// arrives.
		mProgressDialog = ProgressDialog.show(this, "", "Please wait..Loading page."); 
		
	    WView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
               
                activity.setTitle("Loading...");
                // The WebView reports 0 to 100, while the activity progress bar spans 0 to 10000,
                // so 45 becomes 4500.
                activity.setProgress(progress * 100);
                 
                if(progress == 100){
                    activity.setTitle(R.string.app_name);
                }
            }
        });
	    WView.setWebViewClient(new WebViewClient() {
	    	
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	            Toast.makeText(getBaseContext(), description, Toast.LENGTH_LONG).show();
	        }
	        
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url )  
	        {
	               // Loading the URL here and returning true keeps each followed link inside this
	               // WebView.
	               view.loadUrl(url);

	            	return true;
	        }
	        
	        public void onPageFinished(WebView view, String url) {
	        	
	        	// The check lets later onPageFinished calls pass without touching a dialog that is
	        	// already closed, for example after a redirect or a followed link.
	        	if(mProgressDialog.isShowing() )
	        		{mProgressDialog.dismiss();}
	         }
	    });
		// Codes are matched with contains, so the order of the tests matters. The codes 10 and 12
		// to 16 are tried before the single digits, since "12" also contains "2". Code 11 holds no
		// digit from 2 to 9, so it can follow them, and "1" comes last.
		if(gc.checkNetworkConnection(this)==true)
		{
			if(getIntent().getStringExtra("N").contains("10"))
			{
				WView.loadUrl("https://customer.onlinelic.in/LICEPS/portlets/visitor/DoctorLocator/begin.do");
			}else if(getIntent().getStringExtra("N").contains("12"))
			{
				WView.loadUrl("http://www.licindia.in");
			}
			else if(getIntent().getStringExtra("N").contains("13"))
			{
				WView.loadUrl("https://tin.tin.nsdl.com/pantan/StatusTrack.html");
			}
			else if(getIntent().getStringExtra("N").contains("14"))
			{
				WView.loadUrl("https://incometaxindiaefiling.gov.in/e-Filing/Services/KnowYourPanLinkGS.html");
			}
			else if(getIntent().getStringExtra("N").contains("15"))
			{
				WView.loadUrl("https://www.insuranceinstituteofindia.com/web/guest/hall-ticket;jsessionid=CCABEA140B80F28C5BB45519257F96A8");
			}
			else if(getIntent().getStringExtra("N").contains("16"))
			{
				WView.loadUrl("https://customer.onlinelic.in/MobileWeb/getBranch.jsp");
			}
			
			else if(getIntent().getStringExtra("N").contains("2"))
			{
				WView.loadUrl("https://customer.onlinelic.in/MobileWeb/UserLogin.jsp");
			}
			else if(getIntent().getStringExtra("N").contains("3"))
			{
				WView.loadUrl("https://customer.onlinelic.in/MobileWeb/AgentLogin.jsp");
			}
			else if(getIntent().getStringExtra("N").contains("4"))
			{
				WView.loadUrl("https://customer.onlinelic.in/MobileWeb/ShowTrans.jsp");
			}
			else if(getIntent().getStringExtra("N").contains("5"))
			{
				WView.loadUrl("https://ebiz.licindia.in/D2CPM/#Register");
			}
			else if(getIntent().getStringExtra("N").contains("6"))
			{
				WView.loadUrl("https://customer.onlinelic.in/LICEPS/Login/begin.do");
			}
			else if(getIntent().getStringExtra("N").contains("7"))
			{
				WView.loadUrl("http://www.irdaonline.org");
			}
			
			
			
			else if(getIntent().getStringExtra("N").contains("8"))
			{
				WView.loadUrl("http://www.ifsccodebank.com");
			}
			else if(getIntent().getStringExtra("N").contains("9"))
			{
				WView.loadUrl("https://customer.onlinelic.in/plannav/newplannav.htm");
			}
			
			else if(getIntent().getStringExtra("N").contains("11"))
			{
				WView.loadUrl("https://www.licindia.in/PLAN-NAV/NAV-History");
			}
			
			else if(getIntent().getStringExtra("N").contains("1"))
			{
				WView.loadUrl("https://customer.onlinelic.in/MobileWeb/PayPremiumForm.jsp");
			}
		}else
		{
			Toast.makeText(getBaseContext(), "Could not find Internet Connection.", Toast.LENGTH_LONG).show();
			// No page will load, so the dialog is closed here.
			mProgressDialog.dismiss();
		}
		
	}
@Override
public boolean onKeyUp(int keyCode, KeyEvent event) {
	// Back closes the activity, and every key still reaches the superclass handler.
	if(keyCode==KeyEvent.KEYCODE_BACK)
	{
		OnlineLinks.this.finish();
		OnlineLinks.this.overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
	}
	return super.onKeyUp(keyCode, event);
}
	
}
