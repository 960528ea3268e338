/*
 * Looks up a policy's loan details on a web portal and shows the result table in a WebView, with
 * an option to share a screenshot of it. onCreate picks the heading and placeholder page from the
 * "OPT" extra, reads the saved agent login from the local database, and either sends the user to
 * SaveLogins or opens the policy-number dialog. A valid entry on a registered install starts
 * DownloadFileAsyncLOGIN, which signs in, answers the page's question, posts the policy number and
 * stores the result table in the shared html field. onPostExecute renders html, or closes the
 * screen on a portal outage page; connectDb must run before goBack, which closes db.
 */
package com.obbemex.shineutility;

import GlobalFunctions.Databasehelper;
import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OnlinePolicyLoanSurr extends Activity{
	
	/**
	 * Joined with DB_NAME this gives the absolute path connectDb opens; it opens read-write
	 * without the create flag, so the file must already exist there.
	 */
	public static String DB_PATH = "/data/data/com.obbemex.shineutility/databases/";
	private static String DB_NAME = "datafile.sqlite";
	/**
	 * Opened only by connectDb; closed by goBack or by the rejected-credentials path in
	 * onPostExecute.
	 */
	SQLiteDatabase db;
	
	//Declare Objects
	TextView lblheading,lblpolicy,lblNote;
	Button btnEnterPolicy,btnShare;
	ImageButton btnHeadingBack;	
	RelativeLayout  RLay;
	WebView webview;
	//Declare Other Variables
	Databasehelper ds=new Databasehelper(this);
	GeneralClass gc=new GeneralClass();
	final Context context = this;
	/**
	 * Holds the page most recently parsed by the background task, carried between its request
	 * steps.
	 */
	Document doc;
	String strPolicyNo,Step,frmName;
	String strPaggingCount;
	/**
	 * Progress step kept as a string ("1" to "4") because the task's progress type is String;
	 * onProgressUpdate parses it back to an int.
	 */
	String icount;
	String getURL;
	ProgressDialog mProgressDialog;
	/**
	 * Page shown in the WebView; starts as a "no value found" placeholder and is replaced only
	 * when the result table is found, so any failed step still displays the placeholder.
	 */
	String html;
	Connection.Response response;
	/**
	 * Set to -1 when the login page is a portal outage page; onPostExecute then closes the screen
	 * instead of showing results.
	 */
	int iidone = 0;String userAgent="";String ast="";
	/**
	 * Reset to "0" at the start of each run; only the username/password message changes what
	 * onPostExecute does.
	 */
	String sessionID = "";String ErrorMessage="";
	String url,strLogin="",strPassword="",strResponse="";
	Map<String, String> loginCookies;
	String responseText;
	
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.onlinepolicyloansurr);  
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Installing an empty VM policy replaces the default one, so the file Uri passed to
			// the share chooser below is not rejected on newer Android versions.
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			
			lblheading=(TextView) findViewById(R.id.lblHeading);
			btnEnterPolicy=(Button) findViewById(R.id.btnEnterPolicyNo);
			btnShare=(Button) findViewById(R.id.btnShare);
			btnHeadingBack=(ImageButton) findViewById(R.id.btnBackHeading);
			RLay = (RelativeLayout) findViewById(R.id.LayoutScreenshot);
			webview = (WebView) findViewById(R.id.webView1); 
			// The result panel stays hidden until a fetch finishes; the share button checks this
			// visibility.
			RLay.setVisibility(View.GONE);
			// The extra must be present; "Loan" is tested before "Surrender", and any other value
			// falls through to the Bonus heading.
			frmName=this.getIntent().getStringExtra("OPT");
			
			if (frmName.contains("Loan"))
			{
				html = "<html><head><title>First parse</title></head><body>No Loan Value Found..</p></body></html>";
				lblheading.setText("Online Policy Loan");
			}
			else if (frmName.contains("Surrender"))
			{
				html = "<html><head><title>First parse</title></head><body>No Surrender Value Found..</p></body></html>";
				lblheading.setText("Online Policy Surrender");
			}
			else{
			html = "<html><head><title>First parse</title></head><body>No Bonus Value Found..</p></body></html>";
			lblheading.setText("Online Policy Bonus");}
	
			connectDb();
			
		    // A returned password shorter than two characters counts as no saved login; for
		    // example "" sends the user to SaveLogins.
		    String NewRecord =ds.getSingleStr("Select AgentPass FROM AgentLogins");
		    if (NewRecord.length() <2)
			{
		    	Intent I = new Intent(OnlinePolicyLoanSurr.this,SaveLogins.class);
			    startActivity(I);
				// Closing this screen right after launching SaveLogins means going back from there
				// does not return here.
				goBack();
			}
			else
			{
				strLogin=ds.getSingleStr("Select AgentId FROM AgentLogins");
				strPassword=ds.getSingleStr("Select AgentPass FROM AgentLogins");
				// With saved credentials the policy-number dialog opens straight away, without the
				// network check the button does.
				prcenterpolicy();
			}
			
			btnHeadingBack.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					goBack();
				}
			});
			
			btnEnterPolicy.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					try
					 { 
						 // The Enter Policy button reopens the dialog only when the network check
						 // passes.
						 if (!gc.checkNetworkConnection(OnlinePolicyLoanSurr.this))
						 {	Toast.makeText(getBaseContext(), "Inernet is "
								 		 + "Required. Please start internet.", Toast.LENGTH_LONG).show();}
						 else{ prcenterpolicy();}
					 }catch (Exception ex){Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();}
				}
			});
			
			btnShare.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					 if(RLay.isShown()==false)
					 {  Toast.makeText(getApplicationContext(), "No Image to Share",Toast.LENGTH_SHORT).show(); }
					 else
					 {
					     RelativeLayout LayoutScreenshot = (RelativeLayout) findViewById(R.id.LayoutScreenshot); 
						 try 
						 {
					        Bitmap originalBitmap = screenShot(LayoutScreenshot);       
					        File myDir = new File(Environment.getExternalStorageDirectory() + "/ShineTAB");
					    	myDir.mkdirs();
					    	// The file name is fixed, so each share overwrites the previous image
					    	// in the ShineTAB folder.
					    	String fname = "dwn_img.jpg";
					    	File file = new File (myDir, fname);
					        FileOutputStream out = new FileOutputStream(file);
					        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						    out.flush();
						    out.close();
						    
						    final Intent share = new Intent(Intent.ACTION_SEND);
						    share.setType("image/jpeg");
						    // A plain file Uri works only because of the VM policy set in
						    // onCreate.
						    Uri uri = Uri.fromFile(file);
						    share.putExtra(Intent.EXTRA_STREAM, uri);
						    startActivity(Intent.createChooser(share, "Share Image")); 
						 }
					     catch (Exception ex){Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();}
					 }
				}
			});	 	
		}
	
	    /**
	     * The drawing cache is copied into a new bitmap before caching is turned off, because
	     * turning it off releases the cached bitmap the copy came from.
	     */
	    public Bitmap screenShot(View view) {
	          view.setDrawingCacheEnabled(true);
	          Bitmap bm = Bitmap.createBitmap(view.getDrawingCache());
	          view.setDrawingCacheEnabled(false);
	      return bm;
	   }
	    
	    /**
	     * Resets html to the placeholder on each open so a failed lookup does not show the
	     * previous policy's table.
	     */
	    private void prcenterpolicy()
	    {
	    	 final Dialog dialog = new Dialog(context);
	    	 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		     dialog.setContentView(R.layout.onlineenterpolicy);
		     
		     if (frmName.contains("Loan"))
		     {
		     html = "<html><head><title>First parse</title></head><body>No Loan Value Found..</p></body></html>";
		     }
		     else if (frmName.contains("Surrender"))
		     {
		     html = "<html><head><title>First parse</title></head><body>No Surrender Value Found..</p></body></html>";
		     }
		     else{
		     html = "<html><head><title>First parse</title></head><body>No Bonus Value Found..</p></body></html>";}
		    
		     final EditText txtPNo=(EditText) dialog.findViewById(R.id.txtPolicyNo);
		    		  
		     Button dialogButtonCntnue = (Button) dialog.findViewById(R.id.btnSubmit);
		     dialogButtonCntnue.setOnClickListener(new View.OnClickListener() {
		         @Override
		         public void onClick(View arg0) {
		        	 
		        	// Only the length is checked: "" asks for a number, "12345678" asks for nine
		        	// digits, and any nine characters, digits or not, pass.
		        	if (txtPNo.getText().toString().length()<=0) 
		        	{ Toast.makeText(getBaseContext(), "Enter Policy No.", Toast.LENGTH_LONG).show(); }
		        	else if (txtPNo.getText().toString().length()!=9)
		        	{Toast.makeText(getBaseContext(), "Enter 9 Digit Policy No.", Toast.LENGTH_LONG).show();}
		        	 
		            else {
		            	 InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		     		    mgr.hideSoftInputFromWindow(txtPNo.getWindowToken(), 0);
		     		    strPolicyNo=txtPNo.getText().toString();  
		     		    
		     		    // An unregistered install gets the registration prompt and the dialog
		     		    // stays open.
		     		    if(!gc.checkRegister()) 
			            { ShowDialogBox("Register Now, for full Access!"); }
			            else
			            {
		     		    
		     		     // strPolicyNo is set above before the task starts, because doInBackground
		     		     // reads it from the field.
		     		     new DownloadFileAsyncLOGIN().execute("");
		     		     dialog.dismiss(); 
			            }
		            }
		         }
		     });
			     
		     Button dialogButtonCancel = (Button) dialog.findViewById(R.id.btnCancel);
		     dialogButtonCancel.setOnClickListener(new  View.OnClickListener() {
		          @Override
		          public void onClick(View arg0) {
		        	    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		      		    mgr.hideSoftInputFromWindow(txtPNo.getWindowToken(), 0);  
		              dialog.dismiss();
		          }
		     });

		     dialog.show();
	    }
	    
	    /**
	     * Pressing OK opens AppInfo and finishes this activity.
	     */
	    private void ShowDialogBox(String Msg)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("Information");
			alert.setMessage(Msg);
			alert.setPositiveButton("OK",new DialogInterface.OnClickListener() 
		    {    public void onClick(DialogInterface dialog, int whichButton) 
		    	 { Intent newIntent = new Intent(OnlinePolicyLoanSurr.this, AppInfo.class);
			 	   startActivityForResult(newIntent,0);finish();
			 	   overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
		    	 }
		    });
		  alert.show(); 
		}

	    /**
	     * The back key goes through goBack so the database is closed and the slide-right animation
	     * plays.
	     */
	    @Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{ 
				goBack();
	            return true;
			}
	        return super.onKeyUp(keyCode, event);
	    }
	    
	    
	    private void connectDb(){
			String DB_FULL_PATH =  DB_PATH+DB_NAME;
			try{
			db=SQLiteDatabase.openDatabase(DB_FULL_PATH, null, SQLiteDatabase.OPEN_READWRITE);
			System.out.println("db open");}
			catch(Exception e){e.printStackTrace();}
		} 
		
		/**
		 * Reached from the heading back button, the back key, the missing-login path and the
		 * portal-outage path; db must have been opened by connectDb.
		 */
		private void goBack()
		{
		  db.close();
		  finish();
		  overridePendingTransition(R.anim.slide_in_righ,R.anim.slide_out_righ);
		}
		

	    /**
	     * Runs the portal steps off the UI thread and reports four progress steps: login page
	     * loaded, signed in, calculator opened, result parsed. All output goes through the
	     * activity fields html, iidone and ErrorMessage.
	     */
	    class DownloadFileAsyncLOGIN extends AsyncTask<String, String, String> 
	    {
	    	 
	          @Override
	          protected void onPreExecute() 
	          {
	        	  super.onPreExecute();
	        	  // A horizontal, non-cancelable bar; the null number format hides the "n/max"
	        	  // text.
	        	  mProgressDialog = new ProgressDialog(OnlinePolicyLoanSurr.this);
			      mProgressDialog.setMessage("Please Wait...");
			      mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			      mProgressDialog.setCancelable(false);
			      mProgressDialog.setProgressNumberFormat(null);
			      mProgressDialog.show();
	          }
				        
			  protected String doInBackground(String... aurl)
			    { 
					try
					{   			
				   	    ErrorMessage="0";						   	    
						userAgent = "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)";
						url ="https://customer.onlinelic.in/LICEPS/Login/begin.do?agent";
						
						icount="1";mProgressDialog.setMax(4);
						publishProgress(icount);
						try{
						// The first GET collects session cookies, and the second GET sends them
						// back to get the parsed login page; any network error ends the task with
						// html still the placeholder.
						response = Jsoup.connect(url)
								   .userAgent(userAgent)
								   .method(Connection.Method.GET)
								   .validateTLSCertificates(true)
								   .timeout(1000000)
								   .execute();
						
						doc = Jsoup.connect("https://customer.onlinelic.in/LICEPS/Login/begin.do?agent").cookies(response.cookies()).timeout(100000).validateTLSCertificates(true).userAgent(userAgent).get();
						responseText = doc.toString();}
						catch (Exception e){return null;}
						
						// Either outage marker text sets iidone to -1 and skips the login.
						if (responseText.contains("Sorry for the Inconvenience") | responseText.contains("inconv1.JPG"))
						{iidone=-1;}
						else if (responseText.contains("service is unavailable.") | responseText.contains("inconv1.JPG"))
						{iidone=-1;}
						else{
				    	
						// the login page asks a security question that has to be answered
						Elements description   = doc.select("span[style=\"color: #024282; font-family: arial; font-size: 13px;\"]");
						// The question is the text of the span with that exact inline style;
						// gc.getAnswer maps it to an answer, and an answer containing "null" stops
						// before posting the login.
						String Quesn=description.text();
						System.setProperty("http.keepAlive", "true");
						loginCookies = response.cookies(); 		
						ast=gc.getAnswer(Quesn);
						if (ast.contains("null")){ErrorMessage="Pl Check your Answer..";}
						else
						{
						System.setProperty("http.keepAlive", "true");
						Connection.Response login;
						try {
								 login=Jsoup
								.connect("https://customer.onlinelic.in/LICEPS/Login/secureLogin.do")
								 .userAgent(userAgent)
								 .timeout(100000)
								 .validateTLSCertificates(true) 
								 .data("{actionForm.userName}", strLogin)
								 .data("{actionForm.password}", strPassword)
								 .data("{actionForm.qreply}",ast)
								 .cookies(loginCookies) .referrer("https://customer.onlinelic.in/LICEPS/Login/begin.do?agent")
								 .method(Connection.Method.POST)
								 .execute();
							} catch (Exception e) {return null;}
						
						// Later requests send this JSESSIONID value alone instead of the full
						// cookie map.
						sessionID = login.cookie("JSESSIONID");
						doc = login.parse(); 
						responseText = doc.toString();
						
						// The portal's own error texts for a wrong answer or wrong credentials are
						// copied into ErrorMessage, and the lookup stops there.
						if (responseText.contains("Pl Check your Answer.."))
						{ErrorMessage="Pl Check your Answer..";}
						else if (responseText.contains("UserName/Password..."))
						{ErrorMessage="Pl Check UserName/Password..";} 
						else
						{
						// The calculator page is requested with ignoreHttpErrors, so an error
						// status returns a body instead of throwing.
						icount="2";
                        publishProgress(icount);
                        
						System.setProperty("http.keepAlive", "true");
						try
						{response = Jsoup.connect("https://customer.onlinelic.in/LICEPS/appmanager/Agent/AgentHome?_nfpb=true&_windowLabel=agentCustomerTrackingToolsPortletInstance1&_cuid=RC_t_848078&_pagechange=AgtLoanCalc")
								 .userAgent(userAgent)
								 .timeout(100000)
								 .validateTLSCertificates(true)
								 .ignoreHttpErrors(true)
								 .cookie("JSESSIONID", sessionID)
								 .followRedirects(true) 	
						         .referrer("https://customer.onlinelic.in/LICEPS/appmanager/Agent/AgentHome")
						         .method(Connection.Method.GET)
								 .execute();
						}catch(Exception e){return null;}
						
						responseText = doc.toString();
						icount="3";
                        publishProgress(icount);
                        
                        // The policy number is posted as the calculator form field, using the same
                        // session and the calculator page as referrer.
                        try
						{response = Jsoup
								.connect("https://customer.onlinelic.in/LICEPS/appmanager/Agent/AgentHome?_nfpb=true&_windowLabel=agentLoanCalcPortlet_1&agentLoanCalcPortlet_1_actionOverride=%2Fportlets%2Fcustomer%2FLoanCalculator%2FcalcLoan")
								 .userAgent(userAgent)
								 .timeout(100000)
								 .validateTLSCertificates(true)
								 .ignoreHttpErrors(true)
								 .data("agentLoanCalcPortlet_1policyNo",strPolicyNo)
   	                             .cookie("JSESSIONID", sessionID)
   	                             .referrer("https://customer.onlinelic.in/LICEPS/appmanager/Agent/AgentHome?_nfpb=true&_windowLabel=agentCustomerTrackingToolsPortletInstance1&_cuid=RC_t_848078&_pagechange=AgtLoanCalc")
								 .method(Connection.Method.POST)
								 .execute();
							 } catch (Exception e) {return null;}
							
						doc = response.parse();
						responseText = doc.toString();
						
						// Unless the "not available" message appears, html wraps the whole
						// commonTableBorder table; each row pass writes the same page, and an
						// empty selection leaves the placeholder.
						if (!responseText.contains("Loan details are not available. Contact LIC for further details"))
						{
						Elements table = doc.select("table[class=commonTableBorder]");
						Elements links = table.select("tr");
										
						for (Element link : links) 
						{
						 html ="<html><head><title>First parse</title></head><body>"
							+table+"</p></body></html>";
						}
						// Step 4 is published only when the result page was parsed.
						icount="4";
                        publishProgress(icount);}
			            }}}
					}
			      catch (Exception Ex) { Ex.getStackTrace();}
					// The return value is always null; onPostExecute reads the fields instead.
					return null;  
			    }


			    protected void onProgressUpdate(String... progress) 
			    {
			        mProgressDialog.setProgress(Integer.parseInt(progress[0]));
			        Log.d("ANDRO_ASYNC",progress[0]);
			    }

			    @Override
			   protected void onPostExecute(String unused) {
			        // dismiss the progress dialog
			        mProgressDialog.dismiss();
			        
			      // On an outage the user is told and the screen closes through goBack.
			      if(iidone==-1)
			    	{ Toast.makeText(getBaseContext(), "Its LIC Portal Problem..It is not working..Try Later", Toast.LENGTH_LONG).show();
					  goBack(); }
			      else
			      {
			        // In every other case html is shown, either the table or the placeholder, even
			        // when an error message was set.
			        RLay.setVisibility(View.VISIBLE);
			        webview.getSettings().setDefaultTextEncodingName("utf-8");
			        webview.loadDataWithBaseURL(null, html, "text/html",  "utf-8", null);
			        // Rejected credentials send the user to SaveLogins to correct them and close
			        // this one.
			        if (ErrorMessage.contains("Pl Check UserName/Password..")) 
				    {
			        	Toast.makeText(getApplicationContext(), "Call Shine C Care 5550100000",Toast.LENGTH_SHORT).show();
					    Intent I = new Intent(OnlinePolicyLoanSurr.this,SaveLogins.class);
					    // Closes the database directly and finishes, like goBack but without the
					    // slide animation.
					    startActivity(I);db.close();finish();
					}
			      }
			    }

	    }
	
	
	
}
