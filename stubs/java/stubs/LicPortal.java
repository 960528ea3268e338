/*
 * Serves HTTPS with a key from the PKCS12 store named by system properties. Its login page asks a
 * random arithmetic question and sets a JSESSIONID cookie. Login checks the answer and the
 * LICLOGIN credentials, then issues a new session. For a logged-in session, a POST to AgentHome
 * answers with loan details from POLICY. Sessions sit in a shared map keyed by cookie, so the
 * login page must be fetched before login can succeed.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the LIC customer portal, https://customer.onlinelic.in (port 443); not part of the
 * app. Its certificate and the trust store that accepts it are made by the build. It serves the
 * agent login page with its question, secureLogin.do (user and password from LICLOGIN, and the
 * reply to the question), the AgentHome pages and the loan calculator, which answers a
 * commonTableBorder table for a policy in POLICY with loan details.
 */
public class LicPortal {
	static final String QUESTION_STYLE = "color: #024282; font-family: arial; font-size: 13px;";
	static final String NO_LOAN = "Loan details are not available. Contact LIC for further details";

	// JSESSIONID -> the session: the answer to the question it was shown, and the user once logged in
	static final Map<String, String[]> sessions = new ConcurrentHashMap<>();
	static final SecureRandom random = new SecureRandom();

	static HttpsServer create(InetSocketAddress address) throws Exception {
		char[] pass = System.getProperty("stubs.storepass").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(address, 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", LicPortal::handle);
		return server;
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String[] session = sessions.get(cookie(ex));
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		try {
			if (path.equals("/LICEPS/Login/begin.do")) {
				loginPage(ex, session);
			} else if (path.equals("/LICEPS/Login/secureLogin.do")) {
				login(ex, session, form);
			} else if (path.equals("/LICEPS/appmanager/Agent/AgentHome") && session != null && session[1] != null) {
				if (ex.getRequestMethod().equals("POST")) {
					StandIns.reply(ex, 200, page("Loan Calculator", loanTable(form.get("agentLoanCalcPortlet_1policyNo"))));
				} else {
					StandIns.reply(ex, 200, page("AgentHome", "Welcome " + session[1]));
				}
			} else if (path.equals("/LICEPS/appmanager/Agent/AgentHome")) {
				loginPage(ex, null);
			} else {
				StandIns.reply(ex, 404, page("Not Found", "Not Found"));
			}
		} catch (SQLException e) {
			StandIns.reply(ex, 500, page("Error", e.getMessage()));
		}
	}

	// Each showing of the page asks a new question: a small sum or difference
	static void loginPage(HttpExchange ex, String[] session) throws IOException {
		if (session == null) {
			session = new String[2];
			String id = UUID.randomUUID().toString().replace("-", "");
			sessions.put(id, session);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		}
		int a = 1 + random.nextInt(9), b = 1 + random.nextInt(9);
		// A difference is used only when a >= b, so the answer is never negative: a=3, b=7 gives
		// "3 + 7", answer 10.
		boolean plus = random.nextBoolean() || a < b;
		session[0] = String.valueOf(plus ? a + b : a - b);
		StandIns.reply(ex, 200, page("Login", "<form action=\"secureLogin.do\" method=\"post\">"
				+ "<input name=\"{actionForm.userName}\"><input type=\"password\" name=\"{actionForm.password}\">"
				+ "<span style=\"" + QUESTION_STYLE + "\">What is " + a + (plus ? " + " : " - ") + b + " ?</span>"
				+ "<input name=\"{actionForm.qreply}\"></form>"));
	}

	static void login(HttpExchange ex, String[] session, Map<String, String> form) throws IOException, SQLException {
		String user = form.get("{actionForm.userName}");
		if (session == null || !session[0].equals(form.get("{actionForm.qreply}"))) {
			StandIns.reply(ex, 200, page("Login", "Pl Check your Answer.."));
		} else if (StandIns.value("SELECT USERNAME FROM LICLOGIN WHERE USERNAME=? AND PASSWORD=?", user,
				form.get("{actionForm.password}")) == null) {
			StandIns.reply(ex, 200, page("Login", "Invalid UserName/Password..."));
		} else {
			// a new session id once logged in
			String id = UUID.randomUUID().toString().replace("-", "");
			sessions.put(id, new String[] { session[0], user });
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
			StandIns.reply(ex, 200, page("DevOfficerHome", "Welcome " + user));
		}
	}

	static String loanTable(String policyNo) throws SQLException {
		List<List<String>> rows = StandIns.query("SELECT LOANAMOUNT, SURRENDERVALUE, BONUS FROM POLICY"
				+ " WHERE POLICYNO=? AND LOANAMOUNT IS NOT NULL", policyNo);
		if (rows.isEmpty()) return NO_LOAN;
		List<String> r = rows.get(0);
		return "<table class=\"commonTableBorder\"><tr><td>Policy No</td><td>" + policyNo + "</td></tr>"
				+ "<tr><td>Loan Available</td><td>" + r.get(0) + "</td></tr>"
				+ "<tr><td>Surrender Value</td><td>" + r.get(1) + "</td></tr>"
				+ "<tr><td>Bonus</td><td>" + r.get(2) + "</td></tr></table>";
	}

	static String cookie(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers == null) return "";
		for (String header : headers) {
			for (String part : header.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID")) return kv[1];
			}
		}
		return "";
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
	}
}
