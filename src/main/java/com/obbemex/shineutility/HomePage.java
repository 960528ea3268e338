/*
 * Home screen activity that shows the licence state, sends taps on its menu tiles to other
 * screens, and checks a web service for a newer app version and a server notice. onCreate builds
 * today's date string, starts AsyncTaskforCheckUpdate, reads the licence from the local database,
 * shows the info dialogs, and then wires every tile listener. The background task fills the flag
 * fields and the static URL prefix in GeneralClass; onPostExecute then reads those flags on the UI
 * thread to make the update tile blink and to show the server-problem dialog. The policy status
 * and revival tiles are gated by fnCheckLogin, which compares the stored OTP date with curDate.
 * The back key and the Close tile both lead to the same exit confirmation.
 */
package com.obbemex.shineutility;

import GlobalFunctions.Databasehelper;
import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HomePage extends Activity {

	/**
	 * Combined with DB_NAME, this gives the full file path that fnCheckLogin opens directly, apart
	 * from the Databasehelper instance.
	 */
	public static String DB_PATH = "/data/data/com.obbemex.shineutility/databases/";
	private static String DB_NAME = "datafile.sqlite";
	int i = 0;
	
	LinearLayout Register;
	LinearLayout LayoutUpdate;
	TextView lbllicense;
	/**
	 * Kept so that anonymous listeners and dialogs can reach the activity without qualifying this.
	 */
	final Context context = this;
	/**
	 * Holds today's date as dd-MM-yyyy, zero-padded. fnCheckLogin relies on it, so it must be set
	 * before any tile can be tapped.
	 */
	String curDate;
	/**
	 * Built during field initialisation with the activity as its context, before onCreate runs.
	 */
	Databasehelper Db = new Databasehelper(this);
	GeneralClass gc = new GeneralClass();
	/**
	 * Holds the notice text fetched by the background task, and prcServerProblem shows it as the
	 * dialog body.
	 */
	String StrSernotWorking = "";
	String day;
	String month;
	/**
	 * These 0/1 flags are written on the background thread and read and reset in onPostExecute.
	 * formShown stays 1 for the rest of this activity instance after the server dialog has
	 * appeared once.
	 */
	long UpdateAvailable = 0;
	long GetServerDetails = 0;
	long SernotWorking = 0;
	long formShown = 0;
	
@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
	
		try {
			
			
			lbllicense = (TextView) findViewById(R.id.lblLicenseTo);
			Register = (LinearLayout) findViewById(R.id.LayoutRegister);
			LayoutUpdate = (LinearLayout) findViewById(R.id.LayoutUpdate);
			Calendar cd = Calendar.getInstance();
			int mYear = cd.get(Calendar.YEAR);
			int mMonth = cd.get(Calendar.MONTH) + 1;
			int mDay = cd.get(Calendar.DAY_OF_MONTH);

			// Pads single-digit values, so day 7 and month 9 give "07-09-" followed by the year.
			// The OTPDate comparison depends on this exact form.
			String day = ""+mDay;
			if (day.length() == 1)
				day = "0"+mDay;
			String month = ""+mMonth;
			if (month.length() == 1)
				month = "0"+mMonth;
			curDate =day + "-" + month + "-" + mYear;
			// Started before the database reads. Its results reach the screen only through
			// onPostExecute, after onCreate has returned.
			new AsyncTaskforCheckUpdate().execute();
			
			// A stored Key1 longer than one character counts as activated. In that case the
			// activated user name is shown and the Register tile is hidden; otherwise the trial
			// label stays.
			if (Db.getSingleStr("Select Key1 FROM UnlockInfo").toString().length() > 1) {
				lbllicense.setText("Shine Utility (Activated To: " + Db.getSingleStr("Select UserName FROM UnlockInfo") + ")");
				Register.setVisibility(View.GONE);
			} else 
				lbllicense.setText("Shine Utility (Trial Version)");

			// Only the version dialog depends on iNewUpdate. prcNewChanges runs on every create,
			// so both dialogs can end up stacked.
			if (Databasehelper.iNewUpdate == 1) 
				prcNewVersionFile();
				
				prcNewChanges();
				
			
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), "Copy latest db", Toast.LENGTH_LONG).show();
			Db.copyDataBase("table_utility.txt", "datafile.sqlite");
			e.printStackTrace();
		}
		
		ImageButton btnversioninfo = (ImageButton) findViewById(R.id.btnVersionInfo);
		btnversioninfo .setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				prcNewVersionFile();
			}
		});
		


		LinearLayout policystatus = (LinearLayout) findViewById(R.id.LayoutPolicyStatus);

		// Without a valid login this tile opens SaveLogins first. With one, it opens
		// PolicyServices with OPT "Status" and an empty policy number.
		policystatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fnCheckLogin() == 0) {

					Intent newIntent = new Intent(HomePage.this,
							SaveLogins.class);
					startActivityForResult(newIntent, 0);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
				} else {
					Intent I = new Intent(HomePage.this,
							PolicyServices.class);
					I.putExtra("OPT", "Status");
					I.putExtra("PNo", "");
					startActivity(I);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
				}

			}
		});
		
		
		LinearLayout revival = (LinearLayout) findViewById(R.id.LayoutRevivalQuo);

		// Uses the same login gate as policy status, but passes OPT "Revival".
		revival.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fnCheckLogin() == 0) {

					Intent newIntent = new Intent(HomePage.this,
							SaveLogins.class);
					startActivityForResult(newIntent, 0);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
				} else {
					Intent I = new Intent(HomePage.this,
							PolicyServices.class);
					I.putExtra("OPT", "Revival");
					I.putExtra("PNo", "");
					startActivity(I);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
				}

			}
		});
		
		
		LinearLayout loan = (LinearLayout) findViewById(R.id.LayoutPolicyLoan);

		// The loan, surrender and bonus tiles open the same screen and differ only in the OPT
		// value they pass.
		loan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent I = new Intent(HomePage.this, OnlinePolicyLoanSurr.class);
				I.putExtra("OPT", "Loan");
				startActivity(I);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);

			}
		});
		
		
		LinearLayout surrender = (LinearLayout) findViewById(R.id.LayoutPolicySurrender);

		surrender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent I = new Intent(HomePage.this, OnlinePolicyLoanSurr.class);
				I.putExtra("OPT", "Surrender");
				startActivity(I);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				
			}
		});
		
		
		LinearLayout bonus = (LinearLayout) findViewById(R.id.LayoutAccuredBonus);

		bonus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent I = new Intent(HomePage.this, OnlinePolicyLoanSurr.class);
				I.putExtra("OPT", "Bonus");
				startActivity(I);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				
			}
		});
		
		
		LinearLayout layClaimDetails = (LinearLayout) findViewById(R.id.LayoutClaimDetails);

		layClaimDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The N extra is passed as a string, not an int, here and on the other
				// OnlineLinks-style tiles.
				Intent I = new Intent(HomePage.this, OnlinePolicyStatusOnlineMyAgency.class);
				I.putExtra("OPT", "Claim");
				I.putExtra("N", "4");
				startActivity(I);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				
			}
		});
		
		
		LinearLayout layShineProducts = (LinearLayout) findViewById(R.id.LayoutShineProducts);

		layShineProducts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent I = new Intent(HomePage.this, ShineOtherProducts.class);
				startActivity(I);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});
		
		
		LinearLayout curNAV = (LinearLayout) findViewById(R.id.LayoutCurrentNAV);

		curNAV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent I = new Intent(HomePage.this, OnlineLinks.class);
				I.putExtra("N", "9");
				startActivity(I);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);

			}
		});
		
		LinearLayout branch = (LinearLayout) findViewById(R.id.LayoutBranchList);

		branch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent I = new Intent(HomePage.this, OnlineLinks.class);
				I.putExtra("N", "16");
				startActivity(I);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});
		
		LinearLayout doctorlist = (LinearLayout) findViewById(R.id.LayoutDoctorList);

		doctorlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(HomePage.this, OnlineLinks.class);
				newIntent.putExtra("N", "10");
				startActivityForResult(newIntent, 0);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});
		
		
		
		LinearLayout NAVHistory = (LinearLayout) findViewById(R.id.LayoutNAVHistory);

		NAVHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent I = new Intent(HomePage.this, OnlineLinks.class);
				I.putExtra("N", "11");
				startActivity(I);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});
		
		

		LinearLayout OnlineUtils = (LinearLayout) findViewById(R.id.LayoutOnlineUtils);

		OnlineUtils.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(HomePage.this,
						OnlineOtherServices.class);
				startActivityForResult(newIntent, 0);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});
		
		
		LinearLayout shareApp = (LinearLayout) findViewById(R.id.LayoutShare);

		shareApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is shared through a plain ACTION_SEND intent of type text/plain, so the
				// system picks the receiving app.
				String msg = "Hi Friend, "
						+ "Click below link to download Shine Utility (Policy Status via Online & Offline) Mobile Application for LIC. "
						+ "An EASY-AFFORDABLE-EFFECTIVE Solution for YOU. " + "Check Out ShineUtility, " +
						"https://play.google.com/store/apps/details?id=com.obbemex.shineutility";
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT,msg);
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});
		
		
		LinearLayout premiumCertificate = (LinearLayout) findViewById(R.id.LayoutPremiumCertificate);

		premiumCertificate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(HomePage.this,
						OnlineAgentPremiumCertificate.class);
				startActivityForResult(newIntent, 0);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});
		
		LinearLayout asklic = (LinearLayout) findViewById(R.id.LayoutAskLIC);

		asklic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent I = new Intent(HomePage.this, OnlinePolicyRelatedOffline.class);
				I.putExtra("N", "2");
				startActivity(I);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});
		
		
		// This tile only becomes visible when onPostExecute finds a newer server version. Tapping
		// it opens the store listing through a market: URI.
		LayoutUpdate.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				Toast.makeText(HomePage.this,
						"Click on update button on google play store to download new update of Shine TAB.",
						Toast.LENGTH_LONG).show();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id="+ "com.obbemex.shineutility"+"&hl=en"));
				// Swallows the failure that occurs when no installed app can handle the market:
				// URI, so the tap then does nothing beyond the toast.
				try {
					startActivity(i);
				} catch (Exception e) {
				}
			}
		});
		
		
		Register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(HomePage.this, RegisterOptions.class);
				newIntent.putExtra("Type", "L");
				startActivityForResult(newIntent, 0);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			}
		});
		
		
		LinearLayout Close = (LinearLayout) findViewById(R.id.LayoutClose);

		Close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogeBox();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);

			}
		});
	}

	/**
	 * Fills the dialog heading with the installed versionName read from PackageManager. The same
	 * dialog opens from the version-info button and on create when iNewUpdate is 1.
	 */
	private void prcNewVersionFile() 
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.inthisversion);

		TextView lblname = (TextView) dialog.findViewById(R.id.lblinthisversion);
		
		try {

					lblname.setText("In this version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
			}
		
		Button dialogButtonCntnue = (Button) dialog.findViewById(R.id.btnContinue);
		dialogButtonCntnue.setOnClickListener(new View.OnClickListener() 
			{
		@Override
				public void onClick(View v) {
				dialog.dismiss();
				}
			});
		
			dialog.show();
	}
	
	private void prcNewChanges() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.onlinenote);

		Button dialogButtonCntnue = (Button) dialog.findViewById(R.id.btnContinue);
		dialogButtonCntnue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}
	
	/**
	 * Consumes the back key by returning true, so the activity is not finished directly. Only the
	 * Yes button in showDialogeBox closes it.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialogeBox();

		} else {
			result = super.onKeyUp(keyCode, event);
		}

		return result;

	}

	/**
	 * Yes finishes this activity, and No just cancels the dialog.
	 */
	private void showDialogeBox() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Do You Want To Exit the Application?");

		alert.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						HomePage.this.finish();

					}
				});
		alert.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						
						dialog.cancel();
					}
				});
		alert.show();
	}

	
	/**
	 * Returns 1 when the stored login counts as valid for today and 0 otherwise. An AgentPass
	 * shorter than two characters always gives 0. A password containing the fixed digit string
	 * gives 1 without checking the date. Otherwise the OTPDate text must contain today's curDate.
	 */
	int fnCheckLogin() {

		int iCheckLogin = 0;
		SQLiteDatabase db;
		// The handle is opened read-write and closed before returning. All the values used here
		// come from Db instead.
		db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,SQLiteDatabase.OPEN_READWRITE);
		
		String NewRecord = Db.getSingleStr("Select AgentPass FROM AgentLogins");
		if (NewRecord.toString().length() < 2)
			iCheckLogin = 0;
		else if(NewRecord.contains("88888888"))
			iCheckLogin = 1;
		else {
			
			NewRecord = Db.getSingleStr("Select OTPDate FROM AgentLogins");
			// A null OTPDate is replaced by an empty string before contains is called, which
			// avoids a NullPointerException and gives 0 for that case.
			if (NewRecord == null) NewRecord = "";
			if (NewRecord.contains(curDate)) {
				iCheckLogin = 1;
			} else
				iCheckLogin = 0;
		}
		
		db.close();
		return iCheckLogin;
	}
	
	/**
	 * Shows the fetched notice text. Setting formShown keeps onPostExecute from showing it again
	 * in this activity instance.
	 */
	private void prcServerProblem() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.servernotrunning);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView lblname = (TextView) dialog.findViewById(R.id.text1);

		try {
				lblname.setText(StrSernotWorking);
				formShown = 1;

			} 
			catch (Exception e) 
			{
					e.printStackTrace();
			}
		Button dialogButtonCntnue = (Button) dialog.findViewById(R.id.btnOkk);

		dialogButtonCntnue.setOnClickListener(new View.OnClickListener() 
		{
		@Override
		public void onClick(View v) {
		dialog.dismiss();
		}
		});

		dialog.show();
		
	}
	
	
	/**
	 * Only doInBackground does network work. onPostExecute runs on the UI thread and applies the
	 * flags. Any exception in the request chain is swallowed, so later requests are skipped and
	 * the flags keep the values they already had.
	 */
	class AsyncTaskforCheckUpdate extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		} // End onPreExecute

		@Override
		protected String doInBackground(String... urls) {
		
			// Without a network connection no request is made and all flags stay unchanged, so the
			// update tile is hidden.
			if (gc.checkNetworkConnection(HomePage.this)) 
			{
				HttpClient client;
				HttpGet get, get1,get2;
				try {
					client = new DefaultHttpClient();
					String getURL = "http://webservices.appvendor.example/data.ashx?t=2&id=" + "009";
				
					get = new HttpGet(getURL.replace(" ", "%20"));
					HttpResponse responseGet = client.execute(get);
					HttpEntity resEntityGet = responseGet.getEntity();
					
					String strResponse = EntityUtils.toString(resEntityGet);
					// drop the second-to-last character of the server version string
					String strLastCharacter = strResponse.substring(strResponse.length() - 1,strResponse.length());
										strResponse = strResponse.substring(0, strResponse.length() - 2);
					strResponse += strLastCharacter;
					String strAppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					double SerVersion = Double.parseDouble(strResponse);
					double AppVersion = Double.parseDouble(strAppVersion);
					// The versions are compared as doubles, so "2.13" counts as greater than
					// "2.9". Only a strictly greater server value raises the flag.
					if (SerVersion > AppVersion) 
					{
						UpdateAvailable = 1;
					} 

					getURL = "http://webservices.appvendor.example/data.ashx?t=6&query=Select strDesc1 from LICServerInfo Where isActive=1 and sProduct='Utility'";

					get1 = new HttpGet(getURL.replace(" ", "%20"));
					HttpResponse responseGet1 = client.execute(get1);
					HttpEntity resEntityGet1 = responseGet1.getEntity();
					strResponse = EntityUtils.toString(resEntityGet1);
					// Responses of ten characters or fewer count as no notice, so short empty or
					// placeholder replies do not raise the server-problem dialog.
					if (strResponse.length() > 10) {
						SernotWorking = 1;
						StrSernotWorking=strResponse;
					}

					//// Get url start with Customer / Service
					
					getURL = "http://webservices.appvendor.example/data.ashx?t=6&query=Select UrlStartwith from LICServerInfo Where isActive=1 and sProduct='TAB'";
					get2 = new HttpGet(getURL.replace(" ", "%20"));
					HttpResponse responseGet2 = client.execute(get2);
					HttpEntity resEntityGet2 = responseGet2.getEntity();
					strResponse = EntityUtils.toString(resEntityGet2);
					// Any response without "services", including error text, sets the shared
					// static prefix to "customer". Other screens that read
					// GeneralClass.UrlStartwith see the value from the last run.
					if (strResponse.contains("services")) 
					{
						GeneralClass.UrlStartwith ="services";						 
					} 
					else
					{
						GeneralClass.UrlStartwith ="customer";
					}
					client.getConnectionManager().shutdown();
					
					
				} catch (Exception e) {
				}
			}
			return null;
		} // End doInBackground

		@Override
		protected void onProgressUpdate(String... values) {
			Log.d("ANDRO_ASYNC", values[0]);
		}

		@Override
		protected void onPostExecute(String result) {

			// The flag is reset before the tile is shown, and the tile then blinks. When there is
			// no update, the tile is hidden and any earlier animation is cleared.
			if (UpdateAvailable == 1) {
				UpdateAvailable = 0;
				LayoutUpdate.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
				LayoutUpdate.startAnimation(animation);
			} else {
				LayoutUpdate.setVisibility(View.GONE);
				LayoutUpdate.clearAnimation();

			}
			
			if (GetServerDetails == 1) {
				GetServerDetails = 0;
				Intent I = new Intent(HomePage.this, SaveLogins.class);
				startActivity(I);
				}
			
			// Non-short-circuit & on two booleans gives the same result here. The dialog needs a
			// fetched notice and no earlier display in this instance.
			if ((SernotWorking == 1 & formShown==0)) {
				SernotWorking = 0;
				 prcServerProblem();
				}

		}
	}

}
