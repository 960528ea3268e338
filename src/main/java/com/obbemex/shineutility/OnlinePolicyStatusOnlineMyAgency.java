/*
 * Shows a lookup screen that loads policy pages from web portals into a WebView and lets the
 * result be shared. onCreate reads a mode code from the "N" intent extra and sets the labels from
 * it. It then either reuses the login stored in the AgentLogins table, adding an "a" prefix to the
 * code, or asks for a login in a modal dialog, checks it against the portal, stores it and adds an
 * "m" prefix. The Next button validates the entered number and picks a page URL by substring tests
 * on that code; the WebView callbacks then dismiss the progress dialog, reveal Share and, for
 * revival quotations, fetch the quotation text into strResponse. Share sends a downloaded image,
 * that text reformatted, or a JPEG snapshot of the page.
 */
package com.obbemex.shineutility;

import GlobalFunctions.Databasehelper;
import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class OnlinePolicyStatusOnlineMyAgency  extends Activity{
	EditText txtOPolNo;
	ProgressDialog mProgressDialog;
    /**
     * Directory of the app's own databases; joined with DB_NAME when the login dialog writes
     * AgentLogins directly, without going through Databasehelper.
     */
    static public  String DB_PATH = "/data/data/com.obbemex.shineutility/databases/";
    private static String DB_NAME = "datafile.sqlite";
    Activity activity = this;
    TextView lblNote,lblpolicy,lblheading;
    WebView web_view;
    ImageButton btnHeadingBack;
    Button btnNext,btnShare;
    final Context context = this;
    /**
     * Static, so these flags are shared by every instance of this screen. idone is set to 1 when a
     * page reaches 100% progress and cleared by whichever WebView callback first does the revival
     * fetch. iAvaiable becomes 1 once a login is known.
     */
    public static int idone=0,iAvaiable=0;
    /**
     * Mode code from the launching intent. Every branch below is chosen with contains() on it, so
     * a prefix such as "a" or "m" changes which branches match.
     */
    String id="00";
    private SQLiteDatabase db;
    /**
     * Built during field initialisation with this activity as its context, before onCreate runs.
     */
    Databasehelper ds =new Databasehelper(this);
    GeneralClass gc=new GeneralClass();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);	
    setContentView( R.layout.onlinepolicystatusonline ); 
    // the portal checks and downloads below run on the main thread
    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    
    
    
    // Keeps the display on while slow portal pages load.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
    btnShare=(Button) findViewById(R.id.btnPolicyStatusSubmitOnlineShare);
    btnNext=(Button) findViewById(R.id.btnPolicyStatusSubmitOnline);
    this.btnHeadingBack = (ImageButton) findViewById(R.id.btnBackHeading);    
	this.txtOPolNo=(EditText) findViewById(R.id.txtPNoOnline);
	this.lblpolicy=(TextView) findViewById(R.id.lblpolicy);
	this.lblNote=(TextView) findViewById(R.id.lblNote);
	this.lblheading=(TextView) findViewById(R.id.lblHeading);
	this.btnShare.setVisibility(View.GONE);
	this.web_view = (WebView) findViewById(R.id.webView1);
	// The extra must be present; a null id would make the first contains() test below throw a
	// NullPointerException.
	id=getIntent().getStringExtra("N");
	WebSettings webSettings = web_view.getSettings();
	webSettings.setSaveFormData(false);
	webSettings.setSupportZoom(true);	
	web_view.requestFocusFromTouch();
    web_view.getSettings().setBuiltInZoomControls(true);
    web_view.getSettings().setDisplayZoomControls(true);
    // Starts at 200% zoom. Later loads lower this to 180 when progress completes and to 140 when
    // the policy image is found.
    web_view.setInitialScale(200);
    this.lblNote.setVisibility(View.GONE);
    strLogin=ds.getSingleStr("Select AgentId FROM AgentLogins");
    strPassword=ds.getSingleStr("Select AgentPass FROM AgentLogins");
    
	//Display Messages		
	if(id.contains("11"))
	{
		// Tests run in order on the code before any prefix is added, so the first match wins. "11"
		// and "12" are tested before "1", and "A0"/"O0" before "1". For example "A1" fails the
		// first three tests and then matches "1", giving the revival heading. A code containing
		// only "4" keeps the layout's default labels.
		lblheading.setText("Branch Location");
		lblpolicy.setText("Enter Branch");
		txtOPolNo.setInputType(InputType.TYPE_CLASS_TEXT);
	}
	else if(id.contains("12"))
	{
		lblheading.setText("Doctor List");
		lblpolicy.setText("Enter Location");
		txtOPolNo.setInputType(InputType.TYPE_CLASS_TEXT);
	}
	else if((id.contains("A0") | id.contains("O0")))
	{
		this.lblNote.setVisibility(View.VISIBLE);
		this.lblNote.setText("Only your agency policies show the status");
		lblheading.setText("Online Policy Status");
		
	}
	else if(id.contains("1")  |  id.contains("A1"))
	{		
		lblheading.setText("Online Revival Quotation");
		
	}
	else if(id.contains("2"))
	{
		this.lblNote.setVisibility(View.VISIBLE);
		this.lblNote.setText("Only your agency policies show the loan Value (if eligible)");
		lblheading.setText("Online Policy Loan");
		
	}
	else if(id.contains("3"))
	{
		this.lblNote.setVisibility(View.VISIBLE);
		this.lblNote.setText("Only your agency policies show the surrender Value (if eligible)");
		lblheading.setText("Online Policy Surrender Value");
		
	}
	else if(id.contains("5"))
	{
		lblheading.setText("Online Accrued Bonus Value");
		
	}
	
	// "a" prefix: login already stored; "m" prefix: login entered in the dialog
	String NewRecord = ds.getSingleStr("Select AgentId FROM AgentLogins");
	// Length greater than 1 is taken to mean a login row is already stored, so the dialog is
	// skipped.
	if(NewRecord.length()>1)
	{
		strLogin=ds.getSingleStr("Select AgentId FROM AgentLogins");
		strPassword=ds.getSingleStr("Select AgentPass FROM AgentLogins");
	    iAvaiable=1;
		id="a"+id;
		
	}
	else
	{
		// The dialog cannot be cancelled by back or an outside touch, so only its own buttons
		// close it. Both Back and Cancel also finish this screen.
		final Dialog dialog = new Dialog(context);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.onlinepolicystatusloginchkagent);
	    dialog.setCancelable(false);
		final EditText txtlogin=(EditText)dialog.findViewById(R.id.txtLogin);
		final EditText txtpass=(EditText)dialog.findViewById(R.id.txtPassword);
		Button dialogButtonCntnue = (Button) dialog.findViewById(R.id.btnChkSubmit);
		ImageButton btnHeadingBack=(ImageButton) dialog.findViewById(R.id.btnBackHeading);
		txtlogin.requestFocus();
		btnHeadingBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View onClick)
			{
				dialog.dismiss();
				finish();
			}});
		
		dialogButtonCntnue.setOnClickListener(new OnClickListener(){	        
	            @Override
	            public void onClick(View v) {
	            	// Checks run in order: empty user name, then empty password, then the network
	            	// check. Only the first failure is reported.
	            	if(txtlogin.getText().toString().length()<=0)
	                {
	              	   Toast.makeText(getApplicationContext(), "Enter UserName", Toast.LENGTH_LONG).show();
	                }
	              else if(txtpass.getText().toString().length()<=0)
                  {
                	   Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_LONG).show();
                  }
	             else
	             {
	            	try {
	     	    		// Credentials go through Uri.encode as query parameters. The request runs
	     	    		// on the main thread, which the relaxed thread policy set in onCreate
	     	    		// allows.
	     	    		getURL="http://policy.vendorportal.example/CheckLogin.aspx?t=0&id="+Uri.encode(txtlogin.getText().toString())+"&pa="+Uri.encode(txtpass.getText().toString()) +"&ti=0";
	     	    		getURL = getURL.replace(" ", "%20");
	     	    		get = new HttpGet(getURL);
	     				responseGet = client.execute(get);
	     				resEntityGet = responseGet.getEntity(); 	
	     				strResponse=EntityUtils.toString(resEntityGet);	     			
  	     			} 
					catch (ClientProtocolException e) 
					{
						// On a protocol or I/O failure the error text is shown and the dialog
						// stays open, so the user can retry.
						e.printStackTrace();
						Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
						return;
					}
	     			catch (IOException e)
	     			{
	     				e.printStackTrace();
	     				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
	     				return;
	     			}
	     			//Checking For record with complete details
	     			if(strResponse.contains("Success"))
	     			{
	     				// A reply containing "Success" accepts the typed credentials for the
	     				// lookups in this session and marks the code with "m".
	     				strLogin=txtlogin.getText().toString();
	    				strPassword=txtpass.getText().toString();
	    			    iAvaiable=1;
	    				id="m"+id;	 
	    				
	    				// The old rows are deleted before the insert, so AgentLogins ends up
	    				// holding just the credentials that passed the check. That row is the one
	    				// the next launch reads to take the "a" path.
	    				db=SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null,SQLiteDatabase.OPEN_READWRITE);
  	    		    	db.execSQL("Delete From AgentLogins");  	    
  	  				
  	  				   ContentValues cv = new ContentValues(); 
  	  				   cv.put("AgentId",strLogin);
  	  				   cv.put("AgentPass",strPassword);   
  	  				   db.insert("AgentLogins", null, cv);	
  	  				   db.close();
	    				dialog.dismiss();
	     			}
		     		else  
		     		{
		     		  //Display Message 	
		     		  Toast.makeText(getBaseContext(), "Invalid UserName/Passoword, Enter correct details.",Toast.LENGTH_SHORT).show();
		     		}
	             }
	         }

	    });
		
		Button dialogButtonCancel = (Button) dialog.findViewById(R.id.btnChkCancel);
		dialogButtonCancel.setOnClickListener(new OnClickListener(){	        
	            @Override
	            public void onClick(View v) {
	            	dialog.dismiss();
	            	finish();
	            }
	    });
		
		dialog.show();		
		
	}
	
	// Drives the progress dialog and the title while a page loads. This needs mProgressDialog to
	// have been created by the Next button before any page starts loading.
	web_view.setWebChromeClient(new WebChromeClient()
    {
         
        public void onProgressChanged(WebView view, int progress)
        {
        	activity.setTitle("Loading...");
            // Activity.setProgress uses a 0–10000 range, so WebView's 0–100 is scaled up: for
            // example, 45% becomes 4500.
            activity.setProgress(progress * 100);
          
            
        ////Loading Message///////   
         	mProgressDialog.show();
            if(progress == 100)
            {
            	// Marks the load as complete so that onPageFinished also runs its check. This
            	// branch or that one clears the flag after the revival fetch, so the fetch happens
            	// once per load.
            	idone=1;
                // Loading Message
            	mProgressDialog.dismiss();
            	// Share stays hidden until a page has fully loaded at least once.
            	btnShare.setVisibility(View.VISIBLE);
            	web_view.setInitialScale(180);   
                activity.setTitle(R.string.app_name);
                 
                // For revival quotations ("A1"), the same page URL is fetched again over
                // HttpClient so that its raw text is stored in strResponse for fnRevivalText when
                // Share is pressed. Failures leave strResponse as it was.
                if(id.contains("A1") & (idone!=0))
                {
                	idone=0;
                	getURL="http://agent.vendorportal.example/PolicyStatusAgent.aspx?t=5&lid="+Uri.encode(strLogin)+"&lpa="+Uri.encode(strPassword)+"&id="+txtOPolNo.getText().toString() +"&yr=0";
          	    	getURL = getURL.replace(" ", "%20");
          	    	get = new HttpGet(getURL);
          	    	try {
						responseGet = client.execute(get);
						resEntityGet = responseGet.getEntity(); 	
		            	strResponse=EntityUtils.toString(resEntityGet);
					} catch (Exception e) {
					}
                }
            }
           
         }

    });
   
    web_view.setWebViewClient(new WebViewClient(){    
    @Override
	 public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) 
	 {
		 }
         // Every link opens inside this WebView rather than in an external browser.
         public boolean shouldOverrideUrlLoading(WebView view, String url) {        	
        	 
             view.loadUrl(url);
             return true;
         }
         public void onPageFinished(WebView view, String url) 
         {
        	// Also runs the check below when the progress dialog is still up, even if 100%
        	// progress was never reported.
        	boolean isLoading = mProgressDialog.isShowing();      
             
        	if (idone==1 | isLoading )
        	{
        		// Built from the entered policy number; a HEAD request through exists() decides
        		// whether that image is present on the agent host.
        		String fd="http://agent.vendorportal.example/Images/"+txtOPolNo.getText().toString()+".jpeg";
        		boolean b=exists(fd);        		
        		
          	    // Only when the image exists is the dialog dismissed here and the zoom set to
          	    // 140%. Otherwise the dismissal is left to onProgressChanged.
          	    if(b) 
          	    {
          	    	
              	    // Loading Message
              	    mProgressDialog.dismiss();
              	    web_view.setInitialScale(140);      	       	    
          	    }
        		
          	    // Duplicates the revival fetch in onProgressChanged. Whichever callback runs first
          	    // with idone set clears it, so the other one skips the fetch.
          	    if(id.contains("A1") & (idone!=0))
                {
                	idone=0;
                	getURL="http://agent.vendorportal.example/PolicyStatusAgent.aspx?t=5&lid="+Uri.encode(strLogin)+"&lpa="+Uri.encode(strPassword)+"&id="+txtOPolNo.getText().toString() +"&yr=0";
          	    	getURL = getURL.replace(" ", "%20");
          	    	get = new HttpGet(getURL);
          	    	try {
						responseGet = client.execute(get);
						resEntityGet = responseGet.getEntity(); 	
		            	strResponse=EntityUtils.toString(resEntityGet);
					} catch (Exception e) {
					}
                }
        	}
         }  
         
         
    });  
    
    this.btnHeadingBack.setOnClickListener(new OnClickListener() 
    {
		@Override
		public void onClick(View v) 
		{
				finish();
			overridePendingTransition(R.anim.slide_in_righ,R.anim.slide_out_righ);
		}
	});//button lstner btnHeadingBack
	
	
		    btnNext.setOnClickListener(new OnClickListener() 
		    {
				@Override
				public void onClick(View arg0) 
				{	
					
					// Validation order: non-empty input, then a network connection, then the
					// length rule. Only the first failing rule shows a message.
					if(txtOPolNo.getText().toString().length() <= 0)
					{
						Toast.makeText(getBaseContext(),"Enter Policy No.", Toast.LENGTH_LONG).show();
					}
					else if(gc.checkNetworkConnection(OnlinePolicyStatusOnlineMyAgency.this)==false)
					{ 
						Toast.makeText(getBaseContext(), "Inernet is Required. Please start internet.", 
								Toast.LENGTH_LONG).show();
					}else if(!(id.contains("11") | id.contains("12")) && (id.contains("0") | id.contains("m0") | id.contains("1") | id.contains("m1") | id.contains("2")
							| id.contains("m2") | id.contains("3") | id.contains("m3")) && txtOPolNo.getText().toString().length()!=9)
						{
							// Exactly 9 characters are required when the code avoids "11" and "12"
							// but contains any of "0", "1", "2" or "3". The "m" variants are
							// already covered by the plain digits. For example "aA1" needs 9
							// characters, while "a5" or "a4" accept any length.
							Toast.makeText(getBaseContext(), "Enter 9 Digit Policy No.", 
									Toast.LENGTH_LONG).show();
						}
					else
					{	InputMethodManager imm = (InputMethodManager)getSystemService(
						      INPUT_METHOD_SERVICE);
						// Hides the keyboard so that the loaded page is not covered.
						imm.hideSoftInputFromWindow(txtOPolNo.getWindowToken(), 0);
												
						if (id.contains("m0")) 
						{   //Check Register.....
							// The branches are tested top to bottom and the first match wins, so
							// prefixed codes must come before their plain digits. Examples: "m2"
							// loads the login page with t=1 and the stored credentials. "a2" loads
							// the agent page with t=1. "aA0" matches "A0". "a0" skips every
							// earlier test and reaches the plain "0" branch. "aA1" only matches
							// the "A1" test. Every branch except "11", "12" and "4" is first gated
							// on a registration check.
							if(gc.checkRegister()==false)
							{
								ShowDialogBox("Register Now, for full Access!");
							}
							else
							{
								web_view.loadUrl("http://policy.vendorportal.example/PolicyStatusLogin.aspx?t=0&lid="+Uri.encode(strLogin)+"&lpa="+Uri.encode(strPassword)+"&id="+txtOPolNo.getText().toString());
								mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
							}
						}
						else if(id.contains("m1"))
						{ //Check Register.....
							if(gc.checkRegister()==false)
							{
								ShowDialogBox("Register Now, for full Access!");
							}
							else
							{
							// For login pages the code maps to t values that do not follow the
							// digit: m0→0, m1→3, m2→1, m3→2.
							web_view.loadUrl("http://policy.vendorportal.example/PolicyStatusLogin.aspx?t=3&lid="+Uri.encode(strLogin)+"&lpa="+Uri.encode(strPassword)+"&id="+txtOPolNo.getText().toString());
							mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
							}
						}
						else if(id.contains("m2"))
						{ //Check Register.....
							if(gc.checkRegister()==false)
							{
								ShowDialogBox("Register Now, for full Access!");
							}
							else
							{
							web_view.loadUrl("http://policy.vendorportal.example/PolicyStatusLogin.aspx?t=1&lid="+Uri.encode(strLogin)+"&lpa="+Uri.encode(strPassword)+"&id="+txtOPolNo.getText().toString());
							mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
							}
						}
						else if(id.contains("m3"))
						{ //Check Register.....
							if(gc.checkRegister()==false)
							{
								ShowDialogBox("Register Now, for full Access!");
							}
							else
							{
							web_view.loadUrl("http://policy.vendorportal.example/PolicyStatusLogin.aspx?t=2&lid="+Uri.encode(strLogin)+"&lpa="+Uri.encode(strPassword)+"&id="+txtOPolNo.getText().toString());
							mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
							}
						}
						else if(id.contains("a2"))
						{ //Check Register.....
							if(gc.checkRegister()==false)
							{
								ShowDialogBox("Register Now, for full Access!");
							}
							else
							{
							web_view.loadUrl("http://policy.vendorportal.example/PolicyStatusAgent.aspx?t=1&lid="+Uri.encode(strLogin)+"&lpa="+Uri.encode(strPassword)+"&id="+txtOPolNo.getText().toString());
							mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
							}
						}
						else if(id.contains("a3"))
						{ //Check Register.....
							if(gc.checkRegister()==false)
							{
								ShowDialogBox("Register Now, for full Access!");
							}
							else
							{
							web_view.loadUrl("http://policy.vendorportal.example/PolicyStatusAgent.aspx?t=2&lid="+Uri.encode(strLogin)+"&lpa="+Uri.encode(strPassword)+"&id="+txtOPolNo.getText().toString());
							mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
							}
						}
						else if(id.contains("A0"))
						{
							// This branch, and the plain "0" branch below it, are gated by
							// checkRegisterCount rather than checkRegister.
							if(gc.checkRegisterCount()==false)
							{
							   	ShowDialogBox("Register Now, for full Access!");
							}
							else
							{
							web_view.loadUrl("http://policy.vendorportal.example/PolicyStatusAgent.aspx?t=0&lid="+Uri.encode(strLogin)+"&lpa="+Uri.encode(strPassword)+"&id="+txtOPolNo.getText().toString());
							mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
							}
						}
						else if(id.contains("0"))
						{
							if(gc.checkRegisterCount()==false)
							{
							   	ShowDialogBox("Register Now, for full Access!");
							}
							else
							{
									// Public status page: the policy number is the only parameter
									// and no credentials are sent. It is reached by any code
									// containing "0" that the earlier tests did not catch.
									web_view.loadUrl("http://policy.vendorportal.example/PolicyStatus.aspx?t=0&id="+txtOPolNo.getText().toString());
									mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
							}
						}
						else if(id.contains("11"))
						{
							// Loads a fixed external branch-search page; the text typed into the
							// field is not added to this URL.
							web_view.loadUrl("https://customer.onlinelic.in/Mobileweb/getbranch.jsp");
							mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
						}
						
						else if(id.contains("12"))
						{
							// The entered location is passed as the id parameter with t=5.
							web_view.loadUrl("http://policy.vendorportal.example/PolicyStatus.aspx?t=5&id="+txtOPolNo.getText().toString());
							mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
							
						}
						else if(id.contains("A1") | id.contains("a1"))
						{
							if(gc.checkRegister()==false)
							{
							   	ShowDialogBox("Register Now, for full Access!");
							}
							else
							{
								// The same URL is fetched again by the WebView callbacks to
								// capture the quotation text for sharing.
								web_view.loadUrl("http://agent.vendorportal.example/PolicyStatusAgent.aspx?t=5&lid="+Uri.encode(strLogin)+"&lpa="+Uri.encode(strPassword)+"&id="+txtOPolNo.getText().toString() +"&yr=0");	
								mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
							}
						}
						else if(id.contains("2"))
						{
							if(gc.checkRegister()==false)
							{
							   	ShowDialogBox("Register Now, for full Access!");
							}
							else
							{
									web_view.loadUrl("http://policy.vendorportal.example/PolicyStatus.aspx?t=1&id="+txtOPolNo.getText().toString());	
									mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
							}
						}
						else if(id.contains("3"))
						{
							if(gc.checkRegister()==false)
							{
							   	ShowDialogBox("Register Now, for full Access!");
							}
							else
							{
								web_view.loadUrl("http://policy.vendorportal.example/PolicyStatus.aspx?t=2&id="+txtOPolNo.getText().toString());	
								mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
							}
						}
						else if(id.contains("4"))
						{
								// Partner page, loaded without a registration check.
								web_view.loadUrl("http://mobileutility.partnerportal.example/?id=2&para1="+txtOPolNo.getText().toString());
								mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
						}
						else if(id.contains("5"))
						{
							if(gc.checkRegister()==false)
							{
							   	ShowDialogBox("Register Now, for full Access!");
							}
							else
							{
								web_view.loadUrl("http://policy.vendorportal.example/PolicyStatus.aspx?t=6&id="+txtOPolNo.getText().toString());	
								mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this,"Loading", "Please wait for a moment...");
							}
						}
							
						
				}
			
			}
		});//button lstner 
		
		btnShare.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
					  // Create the directory if it doesn't exist
				        File sdCard = new File(Environment.getExternalStorageDirectory(), "//VENDORAPP");
				        if (sdCard.mkdirs() == false) {
				                sdCard.mkdirs();
				        }
				        // Every share branch that sends an image uses this single file, so each
				        // share overwrites the image from the previous one.
				        String SDIm=Environment.getExternalStorageDirectory()+"/VENDORAPP/dwn_img.jpeg";
				        		
					    if(id.contains("0"))
					    {
					        // Codes containing "0" share the policy's image downloaded from the
					        // portal rather than a snapshot of the page.
					        DownloadFromUrl("");
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("image/jpeg");
							File imageFileToShare = new File(SDIm);
							
							final Uri bmpUri = Uri.fromFile(imageFileToShare);
							
							share.putExtra(Intent.EXTRA_STREAM, bmpUri);
							startActivity(Intent.createChooser(share, "Share Image"));
					    }
					    else
					    {
					        // Revival quotations are shared as plain text built from strResponse.
					        // That is empty text unless a page load has finished and the fetch
					        // filled it with a quotation page.
					        if(id.contains("A1")|id.contains("O1"))
					        {
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent.putExtra(Intent.EXTRA_TEXT,fnRevivalText(strResponse));
								sendIntent.setType("text/plain");
								startActivity(sendIntent);
								overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
					        }
					        else
					        {
						       	// Renders the whole WebView content into an ARGB bitmap of the
						       	// picture's full size, not just the visible area.
						       	Picture picture = web_view.capturePicture();
								Bitmap b = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
								Canvas c = new Canvas(b);
								picture.draw(c);
								
								try  {
									        FileOutputStream fos = new FileOutputStream(SDIm);
									        if (fos != null)
									        {
									                // JPEG at quality 90 is written to the shared path
									                // before the chooser opens.
									                b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
									                fos.close();
									        }
									    }
									    catch (Exception e)
								        	{
									      // If writing fails, the error is shown and no share is
									      // started.
									      Toast.makeText(getBaseContext(),e.toString(), Toast.LENGTH_LONG).show();
									      System.out.println("-----error--"+ e);
									      return;
									    }
								Intent share = new Intent(Intent.ACTION_SEND);
								share.setType("image/jpeg");
								File imageFileToShare = new File(SDIm);
								
								final Uri bmpUri = Uri.fromFile(imageFileToShare);
								
								share.putExtra(Intent.EXTRA_STREAM, bmpUri);
								startActivity(Intent.createChooser(share, "Share Image"));
								}
					    }
			}
		});//button lstner btnShare
		
		
    }//on create()
    
    
    /**
     * Turns the quotation page into shareable text. Only the part before "<!DOCTYPE" is used;
     * "<br/>" is turned into ":" and the result is split on ":", so any colons inside a line also
     * start a new part. The first ten parts are emitted in order, one per line. With fewer than
     * ten parts, or with no "<!DOCTYPE" in the text, an empty string is returned.
     */
    private String fnRevivalText(String text)
    {
    	String retText="";
    	
    	int i=0;
    	
    	if(text.contains("<!DOCTYPE"))
    	{
    		i = text.indexOf("<!DOCTYPE");
    		
    		text=text.substring(0,i);
    		// Example: "Client A<br/>P<br/>…<!DOCTYPE html>" becomes "Client A:P:…", and splitting
    		// on ":" gives ["Client A", "P", …].
    		text=text.replace("<br/>", ":");
    		
    		String[] parts = text.split(":");
    		// a page without the quotation's ten lines (an error page) gives no text
    		if(parts.length < 10)
    			return retText;
    		

			String CName = parts[0];
			String PolicyNo = parts[1]; 
			String Premium = parts[2]; 
			String PendingFrom = parts[3];
			String PendingDues = parts[4];
			String PendingFromYear= parts[5]; 
			String TotalPremium= parts[6]; 
			String RevivalCharges= parts[7]; 
			String STax= parts[8]; 
			String TotalRevivalAmount= parts[9];
			
			retText = "Revival Quotation:" + "\n\n";
			
			// Strips the "Client " label wherever it appears in the first part, so "Client A"
			// becomes "A".
			retText =  retText + CName.replace("Client ","") + "\n\n";
			retText =  retText + PolicyNo + "\n";
			retText =  retText + Premium + "\n";
			retText =  retText + PendingFrom + "\n";
			retText =  retText + PendingDues + "\n";
			retText =  retText + PendingFromYear+ "\n";
		    retText =  retText + TotalPremium+ "\n";
			retText =  retText + RevivalCharges+ "\n";
			retText =  retText + STax+ "\n";
			retText =  retText + TotalRevivalAmount;
			
			// A fixed closing note is added after the ten values.
			retText =  retText + "\nNote:\n" +
						"Revive your policy to protect your family.\n" +
						"Revive your policy by taking loan (if available).\n\n" +
						"Contact me to revive your policy.";
			
			
    	}
    	
    
    	return retText;
    }
    
    /**
     * Returns true only if a HEAD request gets HTTP 200. Redirects, other status codes and any
     * exception, such as a bad URL or no network, all give false. It blocks the calling thread
     * until the server answers.
     */
    public static boolean exists(String URLName)
    {
	    boolean result = false;
	     try
	     {
	    	 // This static setting turns off redirect following for every HttpURLConnection in the
	    	 // process, not just this one, so a 3xx reply is seen here as a non-200.
	    	 HttpURLConnection.setFollowRedirects(false);
		     HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();
		     con.setRequestMethod("HEAD");
		     if(con.getResponseCode()==HttpURLConnection.HTTP_OK)
		     {
		    	 result= true;
		     }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
    
    /**
     * Downloads the entered policy's image from the policy host into the shared file on external
     * storage. It runs on the calling thread and shows a progress dialog around the transfer. On
     * an IOException the dialog is dismissed and the partly written or old file is left as it is.
     */
    public void DownloadFromUrl(String fileName) 
    {  //this is the downloader method
    	   try {
                		//Loading Message
                        mProgressDialog = ProgressDialog.show(OnlinePolicyStatusOnlineMyAgency.this, "Loading", "Please wait for a moment...");
                		URL url = new URL("http://policy.vendorportal.example/Images/"+txtOPolNo.getText().toString()+".jpeg");
                        String path =Environment.getExternalStorageDirectory()+"/VENDORAPP/dwn_img.jpeg";
                        File file = new File(path);
                        
                        /* Open a connection to that URL. */
                        URLConnection ucon = url.openConnection();
                        
                        //
                        // Define InputStreams to read from the URLConnection.
                        InputStream is = ucon.getInputStream();
                        // Bytes are read one at a time through a buffered stream into a growable
                        // buffer that starts at 50 bytes, then written out in one go.
                        BufferedInputStream bis = new BufferedInputStream(is);
                        ByteArrayBuffer baf = new ByteArrayBuffer(50);
                        // read bytes (and store them) until there is nothing more to read(-1)
                        int current = 0;
                        while ((current = bis.read()) != -1) 
                        {
                        	baf.append((byte) current);
                        }
                        bis.close();

                        //
                        // write the bytes read to the file
                        FileOutputStream fos = new FileOutputStream(file);
                        // The finally block closes the file even when the write throws.
                        try { fos.write(baf.toByteArray()); }
                        finally { fos.close(); }
                        // Loading Message
                        mProgressDialog.dismiss();
                 } catch (IOException e) {
                        mProgressDialog.dismiss();
        } 
 	}
    
    /**
     * Deletes the named file under wwwroot/Images on the server over FTP. The results of connect,
     * login and delete are only printed to standard output; only an IOException is shown to the
     * user.
     */
    public void DeleteFromUrl(String fileName) 
    {

    	final String server = "203.0.113.10";
    	final int port = 21;
    	String user = "FTP_USER";
    	String pass = "FTP_PASSWORD";
	    
    	FTPClient ftpClient = new FTPClient();
    	try
            {
    		ftpClient.connect(server, port);
    		int replyCode = ftpClient.getReplyCode();
    		
    		// A non-2xx reply to the connection means the server refused it, so no login is tried.
    		if (!FTPReply.isPositiveCompletion(replyCode)) 
    		{
    			System.out.println("Connect failed");
    			return;
    		}
    		
    		boolean success = ftpClient.login(user, pass);
    		
    		if (!success)
    		{
    			System.out.println("Could not login to the server");
    			return;
    		}
    		else
    		{
    			// fileName is joined to the path as given, so it must include any extension.
    			String fileToDelete = "wwwroot/Images/"+fileName;
    			
    			boolean deleted = ftpClient.deleteFile(fileToDelete);
    			if (deleted)
    			{
    				System.out.println("The file was deleted successfully.");
    			}
    			else
    			{
    				System.out.println("Could not delete the  file, it may not exist.");
    			}
    			
    			
    		}   		
    		
    		
    	}
    	catch (IOException e)
    	{
    		Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
    	}    
    	finally
    	{
    		// Logs out and disconnects whenever a connection was made, including after an early
    		// return; errors during cleanup are ignored.
    		try { if (ftpClient.isConnected()) { ftpClient.logout(); ftpClient.disconnect(); } } catch (IOException e) { }
    	}
		
 	}
    
    
  //Show Dailog Box when Not Register;
  	private void ShowDialogBox(String Msg)
  	{
  	   // Shown when a registration check fails. Its only button opens AppInfo and closes this
  	   // screen, so the lookup is not run.
  	   AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("Information");
  	   alert.setMessage(Msg);
  	   alert.setPositiveButton("OK", 
  	         new DialogInterface.OnClickListener() 
  	   		{
  		 public void onClick(DialogInterface dialog, int whichButton)
  		 { 
  			 Intent newIntent=new Intent(OnlinePolicyStatusOnlineMyAgency.this,AppInfo.class);
  			   startActivityForResult(newIntent,0); 
  			  finish();
			  overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
  	      } });
  	  
  	   alert.show();
  	}  
  	
  	/**
  	 * Request and response state shared by the login check and the revival fetches. Each request
  	 * overwrites it, so strResponse holds whatever the last one returned.
  	 */
  	String getURL;
  	HttpGet get;
  	HttpClient client = new DefaultHttpClient();
  	HttpResponse responseGet;
	HttpEntity resEntityGet;
	/**
	 * strLogin and strPassword start empty and are filled from AgentLogins or from the login
	 * dialog. The agent and login URLs depend on them.
	 */
	String strLogin="",strPassword="",strResponse="";
  	
    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event) 
    {    
        // Back closes this screen with a slide-right animation; the event is still passed on to
        // the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {    
        	finish();
        	overridePendingTransition(R.anim.slide_in_righ,R.anim.slide_out_righ);
        }
        return super.onKeyUp(keyCode, event);    
    }
}
