package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

/**
 * Stand-in for the SMS gateway /api/sendhttp.php (sms.utility.example, sms.vendor.example); not
 * part of the app. It keeps every message it is asked to send in SMSOUTBOX (mobiles, message), for
 * a test or a run to read, and answers the message's id. While down it drops each request unanswered.
 */
public class SmsGateway {
	public static volatile boolean down;

	static void handle(HttpExchange ex) throws IOException {
		if (down) {
			ex.close();
			return;
		}
		Map<String, String> p = StandIns.params(ex.getRequestURI().getRawQuery());
		try {
			StandIns.update("INSERT INTO SMSOUTBOX (MOBILES, MESSAGE) VALUES (?, ?)", p.get("mobiles"), p.get("message"));
			StandIns.reply(ex, 200, StandIns.value("SELECT MAX(ID) FROM SMSOUTBOX"));
		} catch (SQLException e) {
			StandIns.reply(ex, 500, e.getMessage());
		}
	}
}
