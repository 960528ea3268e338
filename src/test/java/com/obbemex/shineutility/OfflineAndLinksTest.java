package com.obbemex.shineutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import stubs.Phone;

/** ASK LIC by SMS, the policy menus, the online links, the stored-login check. */
public class OfflineAndLinksTest extends AppTestBase {

	String url() {
		return shadowOf((WebView) phone.top().findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void askLicSendsKeywordSmsToChosenNumber() throws Exception {
		profile("0", 20);
		phone.launch();
		home();
		phone.tap("ASK LIC (SMS)").tap("Policy Loan");
		assertEquals("Offline Policy Loan", phone.text("lblHeading"));
		phone.type("txtPNoOffline", "12345").click("btnPolicyStatusSubmitOffline");
		assertEquals("Enter 9 Digit Policy No.", Phone.toast());
		phone.type("txtPNoOffline", "123456789").click("btnPolicyStatusSubmitOffline");
		phone.tap("9222492224").tap("Send");
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("9222492224", sms.getDestinationAddress());
		assertEquals("ASKLIC 123456789 LOAN", sms.getText());
		assertTrue(org.robolectric.shadows.ShadowToast.showedToast("SMS sent"));
		assertTop(OnlinePolicyRelatedOffline.class);
		phone.tap("Nominee Name");
		assertShows("Register Now, for full Access!");
	}

	@Test
	public void policyMenusOpenOnlineOfflineAndBenefitPages() {
		profile("0", 20);
		phone.open(new Intent(phone.app, OnlinePolicyRelatedMain.class)).settle();
		phone.click("BtnBenefitIllu");
		assertEquals("https://customer.onlinelic.in/LICEPS/portlets/visitor/DoctorLocator/begin.do", url());
		phone.back().click("BtnPolicyRelatedOffline");
		assertTop(OnlinePolicyRelatedOffline.class);
		phone.back().click("BtnPolicyRelatedOnline");
		assertTop(OnlinePolicyRelatedOnline.class);
		assertEquals("https://insurance-portal.example", url());
		phone.tap("Policy Loan");
		assertShows("Register Now, for full Access!");
		phone.back().tap("Policy Status");
		assertTop(OnlinePolicyStatusOnlineMyAgency.class);
		assertEquals("0", phone.top().getIntent().getStringExtra("N"));
	}

	@Test
	public void portalDownPageShowsServerDialog() {
		phone.open(new Intent(phone.app, OnlinePolicyRelatedOnline.class)).settle();
		WebView web = phone.view("webView1");
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(new WebView(phone.top()) {
			@Override
			public String getTitle() {
				return "Server down. Try later";
			}
		}, url());
		phone.settle();
		assertShows("Server down.");
		phone.click("btnOkk");
		assertTop(OnlinePolicyRelatedOnline.class);
	}

	@Test
	public void onlineServicesOpenLinksAndNeedRegistrationForLogins() {
		profile("0", 20);
		phone.launch();
		home();
		phone.tap("Online Utilities");
		assertFalse(phone.view("LayoutCustomerLogin").isEnabled());
		assertFalse(phone.view("LayoutNewUser").isEnabled());
		assertTrue(phone.view("LayoutIRDA").isEnabled());

		local("UPDATE UnlockInfo SET Key1 = 'K1A2B3'");
		phone.back().tap("Online Utilities");
		String[][] links = {
				{ "Customer Login", "https://customer.onlinelic.in/MobileWeb/UserLogin.jsp" },
				{ "Agent Login", "https://customer.onlinelic.in/MobileWeb/AgentLogin.jsp" },
				{ "Transaction Status", "https://customer.onlinelic.in/MobileWeb/ShowTrans.jsp" },
				{ "New User Registration", "https://ebiz.licindia.in/D2CPM/#Register" },
				{ "IRDA", "http://www.irdaonline.org" },
				{ "LIC of India", "http://www.licindia.in" },
				{ "Bank IFSC Code", "http://www.ifsccodebank.com" },
				{ "PAN Card Status", "https://tin.tin.nsdl.com/pantan/StatusTrack.html" },
				{ "Know Your PAN", "https://incometaxindiaefiling.gov.in/e-Filing/Services/KnowYourPanLinkGS.html" },
				{ "Exam Hall Ticket", "https://www.insuranceinstituteofindia.com/web/guest/hall-ticket;jsessionid=CCABEA140B80F28C5BB45519257F96A8" },
				{ "Benefit Illustration", "https://customer.onlinelic.in/LICEPS/portlets/visitor/DoctorLocator/begin.do" } };
		for (String[] link : links) {
			phone.tap(link[0]);
			assertEquals(link[0], link[1], url());
			phone.back();
		}
	}

	@Test
	public void statusCheckReadsStoredLogin() {
		profile("0", 20);
		local("INSERT INTO Logins VALUES ('MR2002', 'pass5678')");
		phone.open(new Intent(phone.app, OnlinePolicyStatusChk.class)).settle();
		assertEquals("MR2002", ((OnlinePolicyStatusChk) phone.top()).strLogin);
	}
}
