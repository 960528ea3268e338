package com.obbemex.shineutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import stubs.Phone;
import stubs.StandIns;

/** The home page's licence line, dialogs, tiles, and the agent login it asks for. */
public class HomePageTest extends AppTestBase {

	@Test
	public void tilesOpenTheirScreens() {
		profile("0", 20);
		local("INSERT INTO AgentLogins VALUES ('AG1001', 'pass1234', ?)", today());
		phone.launch().click("btnstart");
		assertShows("Note: online services need internet");
		phone.click("btnContinue");
		assertShows("In this version 1.0");
		phone.click("btnContinue");
		assertEquals("Shine Utility (Trial Version)", phone.text("lblLicenseTo"));

		String[][] tiles = {
				{ "Policy Status", "PolicyServices", "Policy Status (My Agency)" },
				{ "Revival Quotation", "PolicyServices", "Revival Quo. (My Agency)" },
				{ "Policy Loan", "OnlinePolicyLoanSurr", "Online Policy Loan" },
				{ "Surrender Value", "OnlinePolicyLoanSurr", "Online Policy Surrender" },
				{ "Accrued Bonus", "OnlinePolicyLoanSurr", "Online Policy Bonus" },
				{ "Claim Details", "OnlinePolicyStatusOnlineMyAgency", "Enter Policy No." },
				{ "Premium Paid Certificate", "OnlineAgentPremiumCertificate", "Premium Paid Certificate" },
				{ "ASK LIC (SMS)", "OnlinePolicyRelatedOffline", "Next Premium Due" },
				{ "Current NAV", "OnlineLinks", "plannav/newplannav.htm" },
				{ "NAV History", "OnlineLinks", "PLAN-NAV/NAV-History" },
				{ "Branch List", "OnlineLinks", "MobileWeb/getBranch.jsp" },
				{ "Doctor List", "OnlineLinks", "DoctorLocator/begin.do" },
				{ "Online Utilities", "OnlineOtherServices", "Exam Hall Ticket" },
				{ "Shine Products", "ShineOtherProducts", "Shine TAB" },
				{ "Register", "RegisterOptions", "Existing License" } };
		for (String[] tile : tiles) {
			phone.tap(tile[0]);
			assertEquals(tile[0], tile[1], phone.top().getClass().getSimpleName());
			assertShows(tile[2]);
			while (!(phone.top() instanceof HomePage)) phone.back();
		}

		phone.click("btnVersionInfo");
		assertShows("In this version 1.0");
		phone.click("btnContinue").tap("Share App");
		Intent share = phone.external.get(phone.external.size() - 1);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.obbemex.shineutility"));

		phone.back();
		assertShows("Do You Want To Exit the Application?");
		phone.tap("No").tap("Exit").tap("Yes");
		assertTrue(phone.stack.isEmpty());
	}

	@Test
	public void updateCheckShowsUpdateTileAndServerNotice() throws Exception {
		StandIns.update("INSERT INTO APPVERSION VALUES ('009', '1.0.1')");
		StandIns.update("INSERT INTO LICServerInfo VALUES ('Utility', 1, 'LIC portal is down for maintenance till 6 PM.', NULL)");
		profile("K1A2B3", 20);
		phone.launch().click("btnstart");
		phone.waitFor(() -> phone.screen().contains("LIC portal is down for maintenance till 6 PM."));
		phone.click("btnOkk");
		while (phone.dialog() != null) phone.click("btnContinue");
		assertEquals("Shine Utility (Activated To: Ramesh Kumar)", phone.text("lblLicenseTo"));
		assertShows("Update Available, Click to Update");
		assertEquals(View.GONE, phone.top().findViewById(R.id.LayoutRegister).getVisibility());
		phone.tap("Update Available, Click to Update");
		assertEquals("market://details?id=com.obbemex.shineutility&hl=en", phone.external.get(0).getDataString());
	}

	@Test
	public void noUpdateWhenServerHoldsThisVersion() throws Exception {
		StandIns.update("INSERT INTO APPVERSION VALUES ('009', '1.0.0')");
		StandIns.update("INSERT INTO LICServerInfo VALUES ('TAB', 1, NULL, 'services')");
		profile("0", 20);
		phone.launch();
		home();
		phone.waitFor(() -> GlobalFunctions.GeneralClass.UrlStartwith.equals("services"));
		assertEquals(View.GONE, phone.top().findViewById(R.id.LayoutUpdate).getVisibility());
	}

	@Test
	public void agentLoginIsAskedOncePerDay() throws Exception {
		profile("0", 20);
		local("INSERT INTO AgentLogins VALUES ('AG1001', 'pass1234', '01-01-2020')");
		phone.launch();
		home();
		phone.tap("Policy Status");
		assertTop(SaveLogins.class);
		phone.type("txtAgentLoginId", "").click("btnSave");
		assertEquals("Enter Agent Login Id", Phone.toast());
		phone.type("txtAgentLoginId", "AG1001").type("txtAgentPassword", "pass1234").click("btnSave");
		assertTop(HomePage.class);
		assertEquals("[[AG1001, pass1234, " + today() + "]]", localRows("Select * From AgentLogins"));
		phone.tap("Revival Quotation");
		assertTop(PolicyServices.class);

		// a password of eights never asks again
		phone.back();
		local("UPDATE AgentLogins SET AgentPass = '88888888', OTPDate = NULL");
		phone.tap("Policy Status");
		assertTop(PolicyServices.class);
	}
}
