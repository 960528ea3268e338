package GlobalFunctions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks shared by the screens, and the values they hand on to each other.
 */
public class GeneralClass {
	// OTP sent by CheckUser (with a closing '.') and the one SMSReceiver caught
	public static String OTPSent = "";
	public static String OTPReceive = "";
	// "customer" or "services": the start of the LIC portal's address, read by HomePage
	public static String UrlStartwith = "";

	private static String DB_FILE = Databasehelper.DB_PATH + "datafile.sqlite";

	public boolean checkNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// Paid version: UnlockInfo holds a key longer than one character (a trial keeps "0")
	public boolean checkRegister() {
		return fnHasRow("Select Key1 FROM UnlockInfo Where length(Key1) > 1");
	}

	// Trial or paid: UnlockInfo holds a row
	public boolean checkRegisterCount() {
		return fnHasRow("Select Key1 FROM UnlockInfo");
	}

	// Answers the LIC portal's login question, a small sum or difference such as "What is 7 + 5 ?"
	public String getAnswer(String question) {
		Matcher m = Pattern.compile("(\\d+)\\s*([+-])\\s*(\\d+)").matcher(question);
		if (!m.find()) {
			return "null";
		}
		int a = Integer.parseInt(m.group(1));
		int b = Integer.parseInt(m.group(3));
		return String.valueOf(m.group(2).equals("+") ? a + b : a - b);
	}

	private boolean fnHasRow(String sql) {
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_FILE, null, SQLiteDatabase.OPEN_READONLY);
			Cursor cur = db.rawQuery(sql, null);
			boolean found = cur.getCount() > 0;
			cur.close();
			db.close();
			return found;
		} catch (Exception e) {
			return false;
		}
	}
}
