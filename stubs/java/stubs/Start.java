package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not part of the app): Robolectric hosts the app with the stand-ins of stubs/ and
 * their data from stubs/start-data.sql, opens the manifest's launcher activity, prints what the
 * screen shows and draws it to target/screen.png. Then it reads one command a line (README) and
 * shows the screen again after each.
 */
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Session.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Session {
		static int toasts;
		static TextSmsParams lastSms;

		@Test
		public void run() throws Exception {
			new File("/data/data/com.obbemex.shineutility/databases/datafile.sqlite").delete();
			StandIns.start();
			try (java.sql.Connection c = StandIns.connect()) {
				c.createStatement().execute("RUNSCRIPT FROM 'stubs/start-data.sql'");
			}
			Phone phone = new Phone().launch();
			show(phone, 0);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
				int seen = phone.external.size();
				try {
					command(phone, line.trim());
				} catch (Exception | AssertionError e) {
					System.out.println("! " + e.getMessage());
				}
				show(phone, seen);
			}
			StandIns.stop();
		}

		static void command(Phone phone, String line) throws Exception {
			String[] w = line.split(" ", 3);
			switch (w[0]) {
			case "click": phone.click(w[1]); break;
			case "tap": phone.tap(line.substring(4)); break;
			case "type": phone.type(w[1].equals("-") ? "" : w[1], w.length > 2 ? w[2] : ""); break;
			case "back": phone.back(); break;
			case "launch": phone.launch(); break;
			case "open": phone.open(new Intent().setClassName(phone.app, phone.app.getPackageName() + "." + w[1])).settle(); break;
			case "wait": phone.wait(Integer.parseInt(w[1])); break;
			case "sms": phone.receiveSms(w[1], w[2]); break;
			case "sql":
				String sql = line.substring(4);
				if (sql.trim().toUpperCase().startsWith("SELECT")) {
					for (List<String> row : StandIns.query(sql)) System.out.println("  " + row);
				} else {
					System.out.println("  " + StandIns.update(sql) + " row(s)");
				}
				break;
			case "": break;
			default: System.out.println("commands: click ID | tap LABEL | type ID|- TEXT | back | launch | open ACTIVITY | wait SECONDS | sms FROM TEXT | sql SQL | quit");
			}
			// the app's network calls run on other threads: give them a moment
			for (int i = 0; i < 15; i++) {
				Thread.sleep(100);
				phone.settle();
			}
		}

		static void show(Phone phone, int seen) throws Exception {
			if (phone.stack.isEmpty()) {
				System.out.println("== (the app has closed; launch opens it again)");
				return;
			}
			System.out.print(phone.screen());
			if (ShadowToast.shownToastCount() > toasts) System.out.println("  (toast) " + Phone.toast());
			toasts = ShadowToast.shownToastCount();
			for (Intent i : phone.external.subList(seen, phone.external.size())) {
				System.out.println("  (to another app) " + i + " " + (i.getExtras() == null ? "" : i.getExtras()));
			}
			TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			if (sms != null && sms != lastSms) System.out.println("  (SMS sent by the phone) to " + sms.getDestinationAddress() + ": " + sms.getText());
			lastSms = sms;
			phone.png(new File("target/screen.png"));
			System.out.println("  (picture: target/screen.png)");
		}
	}
}
