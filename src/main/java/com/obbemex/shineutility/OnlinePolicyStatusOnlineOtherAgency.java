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

public class OnlinePolicyStatusOnlineOtherAgency extends Activity {
	ImageButton btnHeadingBack;
	 Button btnNext, btnShare;
	 Databasehelper ds = new Databasehelper(this);
	 GeneralClass gc = new GeneralClass();
	 final Context context = this;
	 Activity activity=this;
	 EditText txtOPolNo;
	 String id ="00";
	 HttpClient client = new DefaultHttpClient();
		HttpGet get;
		HttpResponse responseGet;
		HttpEntity resEntityGet;
		String getURL;
		
		String strLogin="",strPassword="",strResponse="";
		public static int idone=0,iAvaiable=0;
		private SQLiteDatabase db;
		 public static String DB_PATH = "/data/data/com.obbemex.shineutility/databases/";
		 private static String DB_NAME = "datafile.sqlite";
	WebView web_view;
	ProgressDialog mProgressDialog;
	TextView lblpolicy,lblNote,lblheading;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
  
    super.onCreate(savedInstanceState);
    setContentView(R.layout.onlinepolicystatusonline);
    // the portal checks below run on the main thread
    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    btnShare=(Button)findViewById(R.id.btnPolicyStatusSubmitOnlineShare);
    btnNext=(Button)findViewById(R.id.btnPolicyStatusSubmitOnline);
    btnHeadingBack=(ImageButton)findViewById(R.id.btnBackHeading);
    txtOPolNo=(EditText)findViewById(R.id.txtPNoOnline);
    lblpolicy=(TextView)findViewById(R.id.lblpolicy);
    lblNote=(TextView)findViewById(R.id.lblNote);
    lblheading=(TextView)findViewById(R.id.lblHeading);
    btnShare.setVisibility(View.GONE);
    web_view=(WebView)findViewById(R.id.webView1);

    id=getIntent().getStringExtra("N");
   
    
    WebSettings webSettings = web_view.getSettings(); 
    web_view.getSettings().setSaveFormData(false); 
    webSettings.setSupportZoom(true); 
    web_view.requestFocusFromTouch(); 
    web_view.getSettings().setBuiltInZoomControls(true);
    web_view.getSettings().setDisplayZoomControls(true); 
    
    web_view.setInitialScale(200);
    lblNote.setVisibility(View.GONE);
    if(id.contains("11"))
    {lblheading.setText("Branch Location");
    lblpolicy.setText("Enter Branch");
    txtOPolNo.setInputType(InputType.TYPE_CLASS_TEXT );
    
    }
    else
    if(id.contains("12"))
    {
    	lblheading.setText("Doctor List");
        lblpolicy.setText("Enter Location");
        txtOPolNo.setInputType(InputType.TYPE_CLASS_TEXT );
    }
    else
    if(id.contains("A0")|id.contains("O0"))
    lblheading.setText("Online Policy Status");
    else
    if(id.contains("1"))
        lblheading.setText("Online Revival Quotation");
    else
    if(id.contains("2"))
        lblheading.setText("Online Policy Loan");
    else
    if(id.contains("3"))
        lblheading.setText("Online Policy Surrender Value");
    else
    if(id.contains("5"))
        lblheading.setText("Online Accrued Bonus Value");


	   
 	  	try
	  	{
	  		getURL ="http://policy.example/CheckLogin.aspx?t=1&id=12345678&pa=12345678&ti=1";
	  		
	  		getURL=getURL.replace(" ", "%20");
		  	get =new HttpGet(getURL);
		  	responseGet = client.execute(get);
		  	resEntityGet = responseGet.getEntity();
		  	strResponse=EntityUtils.toString(resEntityGet);
	  	  

	  	}catch (ClientProtocolException e){e.printStackTrace();}
	  	catch (IOException e){e.printStackTrace();}
	  	if(id.contains("O0")&strResponse.contains("Success"))
	    {
	  		id="0";
	    }
	  	if(strResponse.contains("Fail")&(!id.contains("1")&!id.contains("2")&!id.contains("3")&!id.contains("5")&!id.contains("11")&!id.contains("12")))
	  	{
	  		String NewRecord=ds.getSingleStr("Select MerchantId FROM MerchantLogins");
	  		if(NewRecord.length()>1)
	  		{
	  			strLogin=ds.getSingleStr("Select MerchantId FROM MerchantLogins");
	  			strPassword=ds.getSingleStr("Select MerchantPass FROM MerchantLogins");
	  			iAvaiable=1;
	  			id="m"+id;
	  		}
	  		else
	  		{
	  			final Dialog dialog = new Dialog(context);
	  			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  			dialog.setContentView(R.layout.onlinepolicystatusloginchk);
	  			dialog.setCancelable(false);
	  			final EditText  txtlogin = (EditText)dialog.findViewById(R.id.txtLogin);	
	  			final EditText  txtpass = (EditText)dialog.findViewById(R.id.txtPassword);	
	  			Button dialogButtonCntnue = (Button) dialog.findViewById(R.id.btnChkSubmit);
	  			ImageButton btnHeadingBack = (ImageButton)dialog.findViewById(R.id.btnBackHeading);
	  			txtlogin.requestFocus();
	  			btnHeadingBack.setOnClickListener(new View.OnClickListener() {
	  				@Override
	  				public void onClick(View arg0) {
	  					dialog.dismiss();
						finish();   					
	  				}
	  			});

	  			dialogButtonCntnue.setOnClickListener(new View.OnClickListener() {
	  				@Override
	  				public void onClick(View arg0) 
	  				{
	  					if(txtlogin.getText().toString().length()<=0)
	  						Toast.makeText(getApplicationContext(),"Enter UserName",Toast.LENGTH_LONG).show();
	  					else
	  					if(txtpass.getText().toString().length()<=0)
	  						Toast.makeText(getApplicationContext(),"Enter Password",Toast.LENGTH_LONG).show();
	  					else
	  					{
	  						try
		  				  	{
		  				  		getURL ="http://policy.example/CheckLogin.aspx?t=1&id="+Uri.encode(txtlogin.getText().toString())+"&pa="+Uri.encode(txtpass.getText().toString())+"&ti=0";
		  				  		
		  				  		getURL=getURL.replace(" ", "%20");
		  					  	get =new HttpGet(getURL);
		  					  	responseGet = client.execute(get);
		  					  	resEntityGet = responseGet.getEntity();
		  					  	strResponse=EntityUtils.toString(resEntityGet);
		  				  	}catch (ClientProtocolException e){e.printStackTrace();Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();return;}
		  				  	catch (IOException e){e.printStackTrace();Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();return;}
		  				  	if(strResponse.contains("Success"))
	  					  	{
	  					    	strLogin=txtlogin.getText().toString();
	  					    	strPassword=txtpass.getText().toString();
	  					    	iAvaiable=1;
	  					    	id="m"+id;
	  					    	
	  					    	db = SQLiteDatabase.openDatabase(DB_PATH+DB_NAME,null,SQLiteDatabase.OPEN_READWRITE);
		  					    db.execSQL("Delete From MerchantLogins");
		  					    ContentValues valuesa = new ContentValues();
	  					        valuesa.put("MerchantId",strLogin );
	  					        valuesa.put("MerchantPass",strPassword );
	  					        db.insert("MerchantLogins", null, valuesa);
	  					        db.close();
	  					  		try
	  						  	{
	  						  		// single quotes are doubled so the values stay inside the SQL string literals, and
	  						  		// the values are encoded so that they stay whole in the URL
	  						  		getURL ="http://webservices.example/data.ashx?t=6&query=INSERT INTO MERCHANT_LOGIN (SRNO,USERNAME,LOGINPASS,ISACTIVE) VALUES (1,'"+Uri.encode(strLogin.replace("'", "''"))+"','"+Uri.encode(strPassword.replace("'", "''"))+"',3)";
	  						  		getURL=getURL.replace(" ", "%20");
	  							  	get =new HttpGet(getURL);
	  							  	responseGet = client.execute(get);
	  							  	resEntityGet = responseGet.getEntity();
	  							  	strResponse=EntityUtils.toString(resEntityGet);
	  						  	}catch (ClientProtocolException e){e.printStackTrace();}
	  						  	catch (IOException e){e.printStackTrace();}
	  					  		Toast.makeText(getBaseContext(), "Click on Submit Button."
	  								   , Toast.LENGTH_SHORT).show();
	  					        dialog.dismiss();
	  					  	}
	  					    else
	  					    	Toast.makeText(getBaseContext(), "Invalid UserName/Passoword, Enter correct details."
										   , Toast.LENGTH_SHORT).show();

	  					}
	  				}
	  			});

	  			Button dialogButtonCancel = (Button) dialog.findViewById(R.id.btnChkCancel);
	  			dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
	  				@Override
	  				public void onClick(View arg0) {
	  					dialog.dismiss();
	  					finish();
	  				}
	  			});
	  			dialog.show();
	  		}
	  	}
	    
	  	web_view.setWebChromeClient(new WebChromeClient() {
          public void onProgressChanged(WebView view, int progress) {
        	  activity.setTitle("Loading...");
        	  
          activity.setProgress(progress * 100);
          	mProgressDialog.show();
          	
  			if(progress == 100)
  			{
  				 idone=1;
  				mProgressDialog.dismiss();
  				btnShare.setVisibility(View.VISIBLE);
	  			
  				 
  				 web_view.setInitialScale(180);
  				activity.setTitle(R.string.app_name);
  			}

          }
        });
      
	  	web_view.setWebViewClient(new WebViewClient() {
	  		 public boolean shouldOverrideUrlLoading(WebView view, String url) {
	 	        view.loadUrl(url);
	 	        return true;
	 	    }

	         public void onPageFinished(WebView view, String url) {

	        	 boolean isLoading=mProgressDialog.isShowing();
	  			
	 			
	        	 if(idone==1|isLoading)
	        	 {
	        		 String fd = "http://policy.example/Images/"+txtOPolNo.getText().toString()+".jpeg";
	        		 if(exists(fd))
	        		 {
	        			 mProgressDialog.dismiss();
	        			 web_view.setInitialScale(180);
	        		 }
	        	 }
	         }
	  		
	  		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	  		 {
	  			 return;
	  		 }
	  	});
	  	btnHeadingBack.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) {
					finish();
			        overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
				}
			});
	  	
	     btnNext.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 if(txtOPolNo.getText().toString().length()<=0)
			        	Toast.makeText(getBaseContext(), "Enter Policy No.", Toast.LENGTH_LONG).show();
			        else
			    	 if(!gc.checkNetworkConnection(OnlinePolicyStatusOnlineOtherAgency.this))
		  				Toast.makeText(getBaseContext(), "Inernet is Required. Please start internet.", Toast.LENGTH_LONG).show();
		  			else
			    if(!(id.contains("11")|id.contains("12"))&&(id.contains("0")|id.contains("m0")|id.contains("1")|id.contains("m1")|id.contains("2")|id.contains("m2")|id.contains("3")|id.contains("m3"))&&txtOPolNo.getText().toString().length()!=9)
			    {
				   	Toast.makeText(getBaseContext(), "Enter 9 Digit Policy No.", Toast.LENGTH_LONG).show();
			    }
			    else
	         {
	        	  
				    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(txtOPolNo.getWindowToken(), 0);
 				    
	        	
	        	
	        	if(id.contains("O0"))
	        	{
	        		if(!gc.checkRegister())
					{
						 ShowDialogBox("Register Now, for full Access!");
					}
					else
					{
	        	web_view.loadUrl("http://policy.example/PolicyStatusLogin.aspx?t=0&lid="+Uri.encode(strLogin)+"&lpa="+Uri.encode(strPassword)+"&id="+txtOPolNo.getText().toString());
	        	 mProgressDialog =ProgressDialog.show(OnlinePolicyStatusOnlineOtherAgency.this, "Loading","Please wait for a moment...");
					}
	        	
	        	}
	        	else
	        	if(id.contains("0"))
	        	{
	        		if(!gc.checkRegisterCount())
					{
						 ShowDialogBox("Register Now, for full Access!");
					}
					else
					{
	        	web_view.loadUrl("http://policy.example/PolicyStatus.aspx?t=0&id="+txtOPolNo.getText().toString());
	        	 mProgressDialog =ProgressDialog.show(OnlinePolicyStatusOnlineOtherAgency.this, "Loading","Please wait for a moment...");
					}
	        	}
	        	else
	        	if(id.contains("11"))
	        	{
	        	web_view.loadUrl("https://customer.onlinelic.in/Mobileweb/getbranch.jsp");
	        	 mProgressDialog =ProgressDialog.show(OnlinePolicyStatusOnlineOtherAgency.this, "Loading","Please wait for a moment...");
	        	}
	        	else
	        	if(id.contains("12"))
	        	{
	        	web_view.loadUrl("http://policy.example/PolicyStatus.aspx?t=5&id="+txtOPolNo.getText().toString());
	        	 mProgressDialog =ProgressDialog.show(OnlinePolicyStatusOnlineOtherAgency.this, "Loading","Please wait for a moment...");
	        	}
	        	else
	        	if(id.contains("1"))
	        	{
	        		if(!gc.checkRegister())
					{
						 ShowDialogBox("Register Now, for full Access!");
					}
					else
					{
	        	web_view.loadUrl("http://policy.example/PolicyStatus.aspx?t=3&id="+txtOPolNo.getText().toString());
	        	 mProgressDialog =ProgressDialog.show(OnlinePolicyStatusOnlineOtherAgency.this, "Loading","Please wait for a moment...");
					}
	        	}
	        	else
	        	if(id.contains("2"))
	        	{
	        		
	        		if(!gc.checkRegister())
					{
						 ShowDialogBox("Register Now, for full Access!");
					}
					else
					{
	        	web_view.loadUrl("http://policy.example/PolicyStatus.aspx?t=1&id="+txtOPolNo.getText().toString());
	        	 mProgressDialog =ProgressDialog.show(OnlinePolicyStatusOnlineOtherAgency.this, "Loading","Please wait for a moment...");
					}
	        	}
	        	else
	        	if(id.contains("3"))
	        	{
	        		
	        		if(!gc.checkRegister())
					{
						 ShowDialogBox("Register Now, for full Access!");
					}
					else
					{
	        	web_view.loadUrl("http://policy.example/PolicyStatus.aspx?t=2&id="+txtOPolNo.getText().toString());
	        	 mProgressDialog =ProgressDialog.show(OnlinePolicyStatusOnlineOtherAgency.this, "Loading","Please wait for a moment...");
					}
	        	}else
	        	if(id.contains("4"))
	        	{
	        	web_view.loadUrl("http://mobileutility.partner.example/?id=2&para1="+txtOPolNo.getText().toString());
	        	 mProgressDialog =ProgressDialog.show(OnlinePolicyStatusOnlineOtherAgency.this, "Loading","Please wait for a moment...");
	        	}else
	        	if(id.contains("5"))
	        	{
	        		
	        		if(!gc.checkRegister())
					{
						 ShowDialogBox("Register Now, for full Access!");
					}
					else
					{
	        	web_view.loadUrl("http://policy.example/PolicyStatus.aspx?t=6&id="+txtOPolNo.getText().toString());
	        	 mProgressDialog =ProgressDialog.show(OnlinePolicyStatusOnlineOtherAgency.this, "Loading","Please wait for a moment...");
					}
	        	}
	         }
	         }
	     });
	     btnShare.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	 			File externalPath = Environment.getExternalStorageDirectory();
	 			File Dir = new File(externalPath, "//APPFILES");

	 			if (!Dir.mkdirs()) {
	 				Dir.mkdirs(); 
	 			}
	 			String fileName = Environment.getExternalStorageDirectory().toString()
	 					+ "/APPFILES/dwn_img.jpeg";  
	 			
	 				if(id.contains("0"))
	 				{
	 					
	 					DownloadFromUrl("");
	 					Intent share = new Intent(Intent.ACTION_SEND);
	 			        share.setType("image/jpeg");

	 			        File imageFileToShare = new File(fileName);

	 			        Uri uri = Uri.fromFile(imageFileToShare);
	 			        share.putExtra(Intent.EXTRA_STREAM, uri);

	 			        startActivity(Intent.createChooser(share, "Share Image"));
	 				}
	 				else	
	 				{
	 					Picture picture = web_view.capturePicture();
			             Bitmap b = Bitmap.createBitmap( picture.getWidth(),
			             picture.getHeight(), Bitmap.Config.ARGB_8888);
			             Canvas c = new Canvas( b );

			             picture.draw( c );
			             FileOutputStream fos;
			             try
			             {
			                 fos = new FileOutputStream( fileName );
			                 if ( fos != null ) 
			                 {
			                     b.compress( Bitmap.CompressFormat.JPEG, 90, fos );
			                     fos.close();
			                 }
			             }
			             catch( Exception e )
			             {
			            	 Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();  
			            	 System.out.println("-----error--"+e);
			            	 return;
			             }
	 				
	 		        Intent share = new Intent(Intent.ACTION_SEND);
	 		        share.setType("image/jpeg");

	 		        File imageFileToShare = new File(fileName);

	 		        Uri uri = Uri.fromFile(imageFileToShare);
	 		        share.putExtra(Intent.EXTRA_STREAM, uri);

	 		        startActivity(Intent.createChooser(share, "Share Image"));
	 				}
	     }
	     });
	     
  }
  public static boolean exists(String URLName){
	    boolean result = false;

	    try {
	      HttpURLConnection.setFollowRedirects(false);
	      HttpURLConnection con =
	         (HttpURLConnection) new URL(URLName).openConnection();
	      con.setRequestMethod("HEAD");
	      result = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
	    }
	    catch (Exception e) {
	       e.printStackTrace();
	    }
	    return result;
	  }
  public void DownloadFromUrl(String fileName) {  //this is the downloader method
      try {
		  	mProgressDialog =ProgressDialog.show(OnlinePolicyStatusOnlineOtherAgency.this, "Loading","Please wait for a moment...");
          URL url = new URL("http://policy.example/Images/"+txtOPolNo.getText().toString()+".jpeg");
          
    			String s=Environment.getExternalStorageDirectory() + "/APPFILES/dwn_img.jpeg";
    			File file = new File(s);

          URLConnection ucon = url.openConnection();
          InputStream is = ucon.getInputStream();
          BufferedInputStream bis = new BufferedInputStream(is);

          ByteArrayBuffer baf = new ByteArrayBuffer(50);
          int current = 0;
          while ((current = bis.read()) != -1) {
              baf.append((byte) current);
          }
          bis.close();

         
          FileOutputStream fos = new FileOutputStream(file);
         
          try { fos.write(baf.toByteArray()); }
          finally { fos.close(); }
          mProgressDialog.dismiss();
      } catch (IOException e) {
    	  mProgressDialog.dismiss();
          
      }
  }
  public void DeleteFromUrl(String fileName) {
      // File or directory to be deleted
      String server = "203.0.113.10";
      int port = 21;//server port number
      String user = "FTP_USER"; //username
      String pass = "FTP_PASSWORD"; // passowrd
      FTPClient ftpClient = new FTPClient();
		try {
			ftpClient.connect(server, port);
		
		int replyCode = ftpClient.getReplyCode();
      if (!FTPReply.isPositiveCompletion(replyCode)) {
      	System.out.println("Connect failed");
      }
      else {

          boolean success = ftpClient.login(user, pass);
          if (!success) {
          	System.out.println("Could not login to the server");
          } else {
        	  
      	  
          String fileToDelete = "wwwroot/Images/"+fileName;
          
          
                boolean deleted = ftpClient.deleteFile(fileToDelete);
                if (deleted) {
                    System.out.println("The file was deleted successfully.");
                } else {
                    System.out.println("Could not delete the  file, it may not exist.");
                }
              
          
    
          }
      } }
		catch (IOException e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();  
        }
		finally {
			try { if (ftpClient.isConnected()) { ftpClient.logout(); ftpClient.disconnect(); } } catch (IOException e) { }
		}
  }
  private void ShowDialogBox(String Msg)
  {
  	 AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("Information");
      alert.setMessage(Msg);
      alert.setPositiveButton("OK",   new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) 
        {
      	  
      	  Intent newIntent = new Intent(OnlinePolicyStatusOnlineOtherAgency.this, AppInfo.class);
      	  startActivityForResult(newIntent, 0);
            finish();

           overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);    
        }
      });
           alert.show();
  }
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
		 
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{ 
			finish();
			overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
		}
		return super.onKeyUp(keyCode, event);
	}
}
