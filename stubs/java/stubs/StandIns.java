package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in servers for what the app calls and can't be had here (not part of the app): the vendor
 * web service, the SMS gateway and the vendor policy portal on 127.0.0.1:80, the LIC portal on
 * 127.0.0.1:443, all keeping their data in one in-memory H2 database built from stubs/schema.sql.
 * stubs/hosts points the app's host names here. Start them inside the Robolectric sandbox.
 */
public class StandIns {
	private static final String DB_URL = "jdbc:h2:mem:standins;DB_CLOSE_DELAY=-1";
	private static HttpServer http;
	private static HttpServer https;
	private static ExecutorService pool;

	/** A fresh database and both servers. */
	public static synchronized void start() throws Exception {
		stop();
		SmsGateway.down = false;
		net.sourceforge.jtds.jdbc.Driver.password = null;
		try (Connection c = connect()) {
			c.createStatement().execute("DROP ALL OBJECTS");
			c.createStatement().execute(new String(Files.readAllBytes(Paths.get("stubs/schema.sql")), StandardCharsets.UTF_8));
		}
		pool = Executors.newCachedThreadPool();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/data.ashx", VendorWebService::handle);
		http.createContext("/api/sendhttp.php", SmsGateway::handle);
		http.createContext("/", VendorPolicyPortal::handle);
		http.setExecutor(pool);
		http.start();
		https = LicPortal.create(new InetSocketAddress("127.0.0.1", 443));
		https.setExecutor(pool);
		https.start();
	}

	public static synchronized void stop() {
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		if (pool != null) pool.shutdownNow();
		http = https = null;
		pool = null;
	}

	public static Connection connect() throws SQLException {
		return org.h2.Driver.load().connect(DB_URL, new Properties());
	}

	/** Runs a statement with its values as parameters; gives the count of rows it changed. */
	public static int update(String sql, Object... values) throws SQLException {
		try (Connection c = connect(); PreparedStatement st = prepare(c, sql, values)) {
			return st.executeUpdate();
		}
	}

	/** The rows of a query, each a list of its columns as text. */
	public static List<List<String>> query(String sql, Object... values) throws SQLException {
		List<List<String>> rows = new ArrayList<>();
		try (Connection c = connect(); PreparedStatement st = prepare(c, sql, values); ResultSet rs = st.executeQuery()) {
			while (rs.next()) {
				List<String> row = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.add(rs.getString(i));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first column of the first row, or null when there is no row. */
	public static String value(String sql, Object... values) throws SQLException {
		List<List<String>> rows = query(sql, values);
		return rows.isEmpty() ? null : rows.get(0).get(0);
	}

	static PreparedStatement prepare(Connection c, String sql, Object... values) throws SQLException {
		PreparedStatement st = c.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
		return st;
	}

	/** The raw query's parameters, each decoded as a web server does ("+" is a space). */
	static Map<String, String> params(String rawQuery) {
		Map<String, String> map = new HashMap<>();
		if (rawQuery == null) return map;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	static void reply(HttpExchange ex, int code, String text) throws IOException {
		reply(ex, code, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}
}
