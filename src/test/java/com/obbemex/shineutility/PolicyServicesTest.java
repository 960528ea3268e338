package com.obbemex.shineutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import stubs.Phone;
import stubs.StandIns;

/** Policy status and revival for my agency or another, claims, certificates. */
public class PolicyServicesTest extends AppTestBase {
	static final String POLICY = "123456789";

	@Before
	public void portalData() throws Exception {
		StandIns.update("INSERT INTO PORTALLOGIN VALUES (0, 'AG1001', 'pass1234'), (1, 'MR2002', 'pa&ss+5678'), (0, 'AG2002', 'ag&nt+1')");
		StandIns.update("INSERT INTO POLICY VALUES (?, 'Ramesh Kumar', 2500.00, '03/2025', 4, 120.00, 18.00, NULL, NULL, NULL)", POLICY);
	}

	/** The home page of a trial or paid user with today's agent login. */
	void homeWithLogin(String key1) {
		profile(key1, 20);
		local("INSERT INTO AgentLogins VALUES ('AG1001', 'pass1234', ?)", today());
		phone.launch();
		home();
	}

	String url() {
		return shadowOf((WebView) phone.top().findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void servicesMenuSendsStatusOrRevivalToEachAgencyScreen() {
		homeWithLogin("0");
		phone.tap("Policy Status").tap("Policy Status (My Agency)");
		assertTop(OnlinePolicyStatusOnlineMyAgency.class);
		assertEquals("Online Policy Status", phone.text("lblHeading"));
		assertEquals("Only your agency policies show the status", phone.text("lblNote"));
		phone.back().tap("Policy Status").tap("Policy Status (Other Agency)");
		assertTop(OnlinePolicyStatusOnlineOtherAgency.class);
		assertEquals("O0", phone.top().getIntent().getStringExtra("N"));
		phone.tap("Cancel").tap("Revival Quotation").tap("Revival Quo. (My Agency)");
		assertEquals("Online Revival Quotation", phone.text("lblHeading"));
		phone.back().tap("Revival Quotation").tap("Revival Quo. (Other Agency)");
		assertEquals("Online Revival Quotation", phone.text("lblHeading"));
	}

	@Test
	public void myAgencyStatusLoadsAgentPageAndSharesPolicyImage() throws Exception {
		homeWithLogin("0");
		phone.tap("Policy Status").tap("Policy Status (My Agency)");
		phone.type("txtPNoOnline", "12345").click("btnPolicyStatusSubmitOnline");
		assertEquals("Enter 9 Digit Policy No.", Phone.toast());
		phone.type("txtPNoOnline", POLICY).click("btnPolicyStatusSubmitOnline");
		assertEquals("http://policy.vendorportal.example/PolicyStatusAgent.aspx?t=0&lid=AG1001&lpa=pass1234&id=" + POLICY, url());
		phone.click("btnPolicyStatusSubmitOnlineShare");
		Intent chooser = phone.external.get(0);
		Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		File file = new File(image.getPath());
		assertTrue(file.getName(), file.length() > 100);
	}

	@Test
	public void myAgencyRevivalSharesQuotationOfPaidUser() {
		homeWithLogin("K1A2B3");
		phone.tap("Revival Quotation").tap("Revival Quo. (My Agency)");
		phone.type("txtPNoOnline", POLICY).click("btnPolicyStatusSubmitOnline");
		assertEquals("http://agent.vendorportal.example/PolicyStatusAgent.aspx?t=5&lid=AG1001&lpa=pass1234&id=" + POLICY + "&yr=0", url());
		phone.click("btnPolicyStatusSubmitOnlineShare");
		String text = phone.external.get(0).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Revival Quotation:\n\nRamesh Kumar\n\nPolicy No 123456789\nPremium Rs 2500.00\n"));
		assertTrue(text, text.contains("Total Premium Rs 10000.00\nRevival Charges Rs 120.00\nS.Tax Rs 18.00\nTotal Revival Amount Rs 10138.00\nNote:"));

		// the portal's page for a policy it does not hold gives no quotation to share
		phone.back().tap("Revival Quotation").tap("Revival Quo. (My Agency)");
		phone.type("txtPNoOnline", "987654321").click("btnPolicyStatusSubmitOnline").click("btnPolicyStatusSubmitOnlineShare");
		assertEquals("", phone.external.get(1).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void surrenderFromPolicyMenuLoadsSurrenderPage() {
		homeWithLogin("K1A2B3");
		phone.open(new Intent(phone.app, OnlinePolicyRelatedOnline.class)).settle();
		phone.tap("Surrender Value").type("txtPNoOnline", POLICY).click("btnPolicyStatusSubmitOnline");
		assertEquals("http://policy.vendorportal.example/PolicyStatusAgent.aspx?t=2&lid=AG1001&lpa=pass1234&id=" + POLICY, url());
		phone.back().tap("Revival Quotation").type("txtPNoOnline", "987654321").click("btnPolicyStatusSubmitOnline");
		assertEquals("http://agent.vendorportal.example/PolicyStatusAgent.aspx?t=5&lid=AG1001&lpa=pass1234&id=987654321&yr=0", url());
	}

	@Test
	public void otherAgencyChecksMerchantLoginThenNeedsPaidVersion() throws Exception {
		homeWithLogin("0");
		phone.tap("Policy Status").tap("Policy Status (Other Agency)");
		phone.type("txtLogin", "MR2002").type("txtPassword", "pa&ss+5678").click("btnChkSubmit");
		assertEquals("Click on Submit Button.", Phone.toast());
		assertEquals("[[MR2002, pa&ss+5678]]", localRows("Select * From MerchantLogins"));
		assertEquals("[[1, MR2002, pa&ss+5678, 3]]", String.valueOf(StandIns.query("SELECT * FROM MERCHANT_LOGIN")));
		phone.type("txtPNoOnline", POLICY).click("btnPolicyStatusSubmitOnline");
		assertShows("Register Now, for full Access!");

		local("UPDATE UnlockInfo SET Key1 = 'K1A2B3'");
		phone.tap("OK").back();
		phone.tap("Policy Status").tap("Policy Status (Other Agency)");
		phone.type("txtPNoOnline", POLICY).click("btnPolicyStatusSubmitOnline");
		assertEquals("http://policy.example/PolicyStatusLogin.aspx?t=0&lid=MR2002&lpa=pa%26ss%2B5678&id=" + POLICY, url());
		phone.click("btnPolicyStatusSubmitOnlineShare");
		assertEquals(Intent.ACTION_CHOOSER, phone.external.get(0).getAction());
	}

	@Test
	public void otherAgencyRevivalSharesCapturedPageAsJpeg() {
		homeWithLogin("K1A2B3");
		phone.tap("Revival Quotation").tap("Revival Quo. (Other Agency)");
		phone.type("txtPNoOnline", POLICY).click("btnPolicyStatusSubmitOnline");
		phone.click("btnPolicyStatusSubmitOnlineShare");
		Intent chooser = phone.external.get(0);
		assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		File file = new File(image.getPath());
		assertEquals("dwn_img.jpeg", file.getName());
		assertTrue(file.lastModified() > System.currentTimeMillis() - 60000 && file.length() > 0);
	}

	@Test
	public void otherAgencyUsesPublicStatusWhileVendorLoginWorks() throws Exception {
		StandIns.update("INSERT INTO PORTALLOGIN VALUES (1, '12345678', '12345678')");
		homeWithLogin("0");
		phone.tap("Policy Status").tap("Policy Status (Other Agency)");
		phone.type("txtPNoOnline", POLICY).click("btnPolicyStatusSubmitOnline");
		assertEquals("http://policy.example/PolicyStatus.aspx?t=0&id=" + POLICY, url());
	}

	@Test
	public void claimDetailsChecksAgentLoginThenLooksPolicyUpOnPartnerPortal() {
		profile("0", 20);
		phone.launch();
		home();
		phone.tap("Claim Details");
		phone.type("txtLogin", "AG2002").type("txtPassword", "wrong").click("btnChkSubmit");
		assertEquals("Invalid UserName/Passoword, Enter correct details.", Phone.toast());
		phone.type("txtPassword", "ag&nt+1").click("btnChkSubmit");
		assertEquals("[[AG2002, ag&nt+1, null]]", localRows("Select * From AgentLogins"));
		phone.type("txtPNoOnline", POLICY).click("btnPolicyStatusSubmitOnline");
		assertEquals("http://mobileutility.partnerportal.example/?id=2&para1=" + POLICY, url());
	}

	@Test
	public void premiumCertificateForChosenYear() {
		homeWithLogin("K1A2B3");
		phone.tap("Premium Paid Certificate");
		((android.widget.Spinner) phone.view("chkYear")).setSelection(2);
		phone.type("txtPNoOnline", "1234567").click("btnPolicyStatusSubmitOnline");
		assertEquals("Enter 9 Digit Policy No.", Phone.toast());
		phone.type("txtPNoOnline", POLICY).click("btnPolicyStatusSubmitOnline");
		assertEquals("http://agent.vendorportal.example/PolicyStatusAgent.aspx?t=4&lid=AG1001&lpa=pass1234&id=" + POLICY + "&yr=2024", url());
		assertEquals(null, phone.dialog());
	}

	@Test
	public void unregisteredUserIsSentToRegister() {
		homeWithLogin("0");
		phone.tap("Premium Paid Certificate").type("txtPNoOnline", POLICY).click("btnPolicyStatusSubmitOnline");
		assertShows("Register Now, for full Access!");
		phone.tap("OK");
		assertTop(AppInfo.class);
		assertTrue(phone.text("lblRenewDate").matches("Trial / Renewal Date: \\d\\d/\\d\\d/20\\d\\d"));
		phone.click("btnappinfoContinue");
		assertTop(RegisterOptions.class);
		phone.click("btnNewLicense");
		assertTrue(phone.view("txtUnlockKey1").isShown());
	}
}
