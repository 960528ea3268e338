/*
 * Shows the main layout and, in onCreate, reads the stored MerchantId and MerchantPass from the
 * Logins table through Databasehelper into strLogin and strPassword.
 */
package com.obbemex.shineutility;

import GlobalFunctions.Databasehelper;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

public class OnlinePolicyStatusChk extends Activity {

	public static String DB_PATH = "/data/data/com.obbemex.shineutility/databases/";
	private static String DB_NAME = "datafile.sqlite";

	public static int iAvaiable = 0;

	private SQLiteDatabase db;

	Databasehelper Db = new Databasehelper(this);

	String strLogin = "";
	String strPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		String NewRecord = Db.getSingleStr("Select MerchantId FROM Logins");
		// A MerchantId of zero or one characters leaves both strings empty; otherwise the
		// MerchantId query runs again and MerchantPass is read.
		if (NewRecord.length() > 1) {
			strLogin = Db.getSingleStr("Select MerchantId FROM Logins");
			strPassword = Db.getSingleStr("Select MerchantPass FROM Logins");
		}
	}
}
