package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the vendor policy portal (policy.vendorportal.example, agent.vendorportal.example,
 * policy.example, mobileutility.partnerportal.example, mobileutility.partner.example); not part of
 * the app. It serves what the app's own code fetches, not its WebView pages: CheckLogin.aspx
 * ("Success" for a login in PORTALLOGIN, else "Fail"), Images/&lt;policy&gt;.jpeg (a blank image for
 * a policy in POLICY, else 404) and PolicyStatusAgent.aspx?t=5 (the revival quotation of a policy).
 */
public class VendorPolicyPortal {

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = StandIns.params(ex.getRequestURI().getRawQuery());
		try {
			if (path.equals("/CheckLogin.aspx")) {
				String found = StandIns.value("SELECT LOGINID FROM PORTALLOGIN WHERE T=? AND LOGINID=? AND PASSWORD=?",
						p.get("t"), p.get("id"), p.get("pa"));
				StandIns.reply(ex, 200, found == null ? "Fail" : "Success");
			} else if (path.startsWith("/Images/") && path.endsWith(".jpeg")) {
				String policy = path.substring("/Images/".length(), path.length() - ".jpeg".length());
				if (StandIns.value("SELECT POLICYNO FROM POLICY WHERE POLICYNO=?", policy) == null) {
					StandIns.reply(ex, 404, "Not Found");
				} else {
					BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
					image.getGraphics().fillRect(0, 0, 200, 100);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					ImageIO.write(image, "jpeg", out);
					StandIns.reply(ex, 200, "image/jpeg", out.toByteArray());
				}
			} else if (path.equals("/PolicyStatusAgent.aspx") && "5".equals(p.get("t"))) {
				StandIns.reply(ex, 200, revivalText(p.get("id")));
			} else {
				StandIns.reply(ex, 404, "Not Found");
			}
		} catch (SQLException e) {
			StandIns.reply(ex, 500, e.getMessage());
		}
	}

	// The quotation's lines, each "label value" and no ':' in them, before the page itself
	static String revivalText(String policyNo) throws SQLException {
		List<List<String>> rows = StandIns.query("SELECT CLIENTNAME, PREMIUM, PENDINGFROM, PENDINGDUES, REVIVALCHARGES, STAX"
				+ " FROM POLICY WHERE POLICYNO=?", policyNo);
		if (rows.isEmpty()) return "<!DOCTYPE html><html><body>Policy not found</body></html>";
		List<String> r = rows.get(0);
		BigDecimal premium = new BigDecimal(r.get(1));
		BigDecimal total = premium.multiply(new BigDecimal(r.get(3)));
		BigDecimal charges = new BigDecimal(r.get(4));
		BigDecimal tax = new BigDecimal(r.get(5));
		return "Client " + r.get(0) + "<br/>Policy No " + policyNo + "<br/>Premium Rs " + premium
				+ "<br/>Pending From " + r.get(2) + "<br/>Pending Dues " + r.get(3)
				+ "<br/>Pending From Year " + r.get(2).substring(r.get(2).indexOf('/') + 1)
				+ "<br/>Total Premium Rs " + total + "<br/>Revival Charges Rs " + charges + "<br/>S.Tax Rs " + tax
				+ "<br/>Total Revival Amount Rs " + total.add(charges).add(tax)
				+ "<!DOCTYPE html><html><body>Revival Quotation</body></html>";
	}
}
