package com.obbemex.shineutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import GlobalFunctions.Databasehelper;
import GlobalFunctions.GeneralClass;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;
import stubs.StandIns;

/** Each test starts from a fresh phone (no local database) and fresh stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String DB = "/data/data/com.obbemex.shineutility/databases/datafile.sqlite";
	Phone phone;

	@Before
	public void freshPhone() throws Exception {
		SQLiteDatabase.deleteDatabase(new File(DB));
		Databasehelper.iNewUpdate = 0;
		GeneralClass.OTPSent = "";
		GeneralClass.OTPReceive = "";
		StandIns.start();
		phone = new Phone();
	}

	@After
	public void stopStandIns() {
		StandIns.stop();
	}

	/** The local database as the first run builds it, with a trial (key "0") or paid profile. */
	void profile(String key1, int renewalInDays) {
		new Databasehelper(phone.app).getSingleStr("Select Key1 FROM UnlockInfo");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, renewalInDays);
		local("INSERT INTO UnlockInfo (UserName, AgencyCode, BranchNo, MobileNo, EmailId, Key1, Key2, RenewalDate, DivisionName)"
				+ " VALUES ('Ramesh Kumar', '0451234A12', '12A', '9845067321', 'ramesh@mail.example', ?, ?, ?, 'Pune-I')",
				key1, key1, new SimpleDateFormat("MM/dd/yyyy").format(c.getTime()));
	}

	static void local(String sql, Object... values) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql, values);
		db.close();
	}

	/** The local rows, as text. */
	static String localRows(String sql) {
		List<List<String>> rows = new ArrayList<>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			List<String> row = new ArrayList<>();
			for (int i = 0; i < c.getColumnCount(); i++) row.add(c.getString(i));
			rows.add(row);
		}
		c.close();
		db.close();
		return rows.toString();
	}

	static String today() {
		return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
	}

	/** From the launcher to the home page, past its opening dialogs. */
	void home() {
		phone.click("btnstart");
		assertTop(HomePage.class);
		while (phone.dialog() != null) phone.click("btnContinue");
	}

	void assertTop(Class<? extends Activity> screen) {
		assertEquals(phone.screen(), screen, phone.top().getClass());
	}

	void assertShows(String text) {
		assertTrue(phone.screen() + "(toast) " + Phone.toast(), phone.screen().contains(text));
	}

	static String sent() throws Exception {
		return String.valueOf(StandIns.query("SELECT MOBILES, MESSAGE FROM SMSOUTBOX ORDER BY ID"));
	}
}
