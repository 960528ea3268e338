package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/**
 * Stand-in for the vendor web service /data.ashx (webservices.utility.example,
 * webservices.vendor.example, webservices.appvendor.example, webservices.example); not part of the
 * app. t=6 runs the query on its database and answers the first column of the first row, or
 * "Success" when the statement gives no row; t=2 the app version it holds; t=4 records a trial
 * registration. The licence answers t=0, 1, 3 and 5 always refuse, with code 1.
 */
public class VendorWebService {

	static void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = StandIns.params(ex.getRequestURI().getRawQuery());
		String t = p.getOrDefault("t", "");
		try {
			switch (t) {
			case "6":
				StandIns.reply(ex, 200, run(p.get("query")));
				break;
			case "2":
				String version = StandIns.value("SELECT VERSION FROM APPVERSION WHERE ID=?", p.get("id"));
				StandIns.reply(ex, 200, version == null ? "" : version);
				break;
			case "4":
				StandIns.update("INSERT INTO TRIALREGISTRATION VALUES (?,?,?,?,?,?,?)", p.get("name"), p.get("mobile"),
						p.get("email"), p.get("division"), p.get("branch"), p.get("agentcode"), p.get("productcode"));
				StandIns.reply(ex, 200, "Success");
				break;
			case "0":
			case "1":
			case "3":
			case "5":
				StandIns.reply(ex, 200, "1");
				break;
			default:
				StandIns.reply(ex, 400, "Unknown request");
			}
		} catch (SQLException e) {
			StandIns.reply(ex, 200, "Error: " + e.getMessage());
		}
	}

	// The app sends its own SQL text as the query, and this service runs it as it stands
	static String run(String sql) throws SQLException {
		try (Connection c = StandIns.connect(); Statement st = c.createStatement()) {
			if (!st.execute(sql)) return "Success";
			ResultSet rs = st.getResultSet();
			if (!rs.next()) return "Success";
			String value = rs.getString(1);
			return value == null ? "" : value;
		}
	}
}
