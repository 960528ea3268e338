package com.obbemex.shineutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import GlobalFunctions.GeneralClass;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;

import stubs.StandIns;

/** The LIC portal's login (with its question), its loan calculator and the shared result. */
public class LoanSurrTest extends AppTestBase {

	@Before
	public void licPortalData() throws Exception {
		StandIns.update("INSERT INTO LICLOGIN VALUES ('AG1001', 'lic12345')");
		StandIns.update("INSERT INTO POLICY (POLICYNO, CLIENTNAME, LOANAMOUNT, SURRENDERVALUE, BONUS)"
				+ " VALUES ('123456789', 'Ramesh Kumar', 45000.00, 52000.00, 30500.00), ('987654321', 'Anil Rao', NULL, NULL, NULL)");
	}

	void loan(String password, String policy) {
		profile("K1A2B3", 20);
		local("INSERT INTO AgentLogins VALUES ('AG1001', ?, ?)", password, today());
		phone.launch();
		home();
		phone.tap("Policy Loan");
		phone.type("txtPolicyNo", policy).click("btnSubmit");
	}

	String page() {
		phone.waitFor(() -> phone.top().findViewById(R.id.LayoutScreenshot).isShown());
		return shadowOf((WebView) phone.view("webView1")).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void loginAnswersQuestionAndShowsLoanTableToShare() {
		loan("lic12345", "123456789");
		String html = page();
		assertTrue(html, html.contains("commonTableBorder") && html.contains("45000.00") && html.contains("52000.00"));
		phone.click("btnShare");
		assertEquals(Intent.ACTION_CHOOSER, phone.external.get(0).getAction());
	}

	@Test
	public void policyWithoutLoanKeepsNoValuePage() {
		loan("lic12345", "987654321");
		assertTrue(page().contains("No Loan Value Found.."));
	}

	@Test
	public void rejectedPasswordOpensSaveLogins() {
		loan("wrong", "123456789");
		phone.waitFor(() -> phone.top() instanceof SaveLogins);
		assertEquals("Call Shine C Care 5550100000", stubs.Phone.toast());
		assertEquals(2, phone.stack.size());
	}

	@Test
	public void wrongLengthOrUnpaidStopsBeforePortal() {
		profile("0", 20);
		phone.launch();
		home();
		phone.tap("Surrender Value");
		assertTop(SaveLogins.class);
		phone.type("txtAgentLoginId", "AG1001").type("txtAgentPassword", "lic12345").click("btnSave");
		phone.tap("Surrender Value").type("txtPolicyNo", "12345").click("btnSubmit");
		assertEquals("Enter 9 Digit Policy No.", stubs.Phone.toast());
		phone.type("txtPolicyNo", "123456789").click("btnSubmit");
		assertShows("Register Now, for full Access!");
		assertEquals(View.GONE, phone.top().findViewById(R.id.LayoutScreenshot).getVisibility());
	}

	@Test
	public void portalQuestionIsAnswered() {
		GeneralClass gc = new GeneralClass();
		assertEquals("12", gc.getAnswer("What is 7 + 5 ?"));
		assertEquals("5", gc.getAnswer("What is 9 - 4 ?"));
		assertTrue(gc.getAnswer("Type the word shown").contains("null"));
	}
}
