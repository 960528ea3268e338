package com.obbemex.shineutility;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves the agent's portal login. OTPDate is today (dd-MM-yyyy), the date HomePage checks.
 */
public class SaveLogins extends Activity {
	public static String DB_PATH = "/data/data/com.obbemex.shineutility/databases/";
	private static String DB_NAME = "datafile.sqlite";
	EditText txtlogin, txtpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savelogins);

		txtlogin = (EditText) findViewById(R.id.txtAgentLoginId);
		txtpassword = (EditText) findViewById(R.id.txtAgentPassword);
		Button btnsave = (Button) findViewById(R.id.btnSave);
		Button btnback = (Button) findViewById(R.id.btnBack);

		btnsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (txtlogin.getText().toString().length() <= 0) {
					Toast.makeText(getBaseContext(), "Enter Agent Login Id", Toast.LENGTH_LONG).show();
				} else if (txtpassword.getText().toString().length() <= 0) {
					Toast.makeText(getBaseContext(), "Enter Password", Toast.LENGTH_LONG).show();
				} else {
					SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
					db.execSQL("Delete From AgentLogins");
					ContentValues cv = new ContentValues();
					cv.put("AgentId", txtlogin.getText().toString());
					cv.put("AgentPass", txtpassword.getText().toString());
					cv.put("OTPDate", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
					db.insert("AgentLogins", null, cv);
					db.close();
					Toast.makeText(getBaseContext(), "Login Saved.", Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
				}
			}
		});

		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_righ, R.anim.slide_out_righ);
			}
		});
	}
}
