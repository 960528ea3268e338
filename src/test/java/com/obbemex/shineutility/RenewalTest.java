/*
 * Starts each test on the Renewal screen for a profile whose licence lapsed. It then checks that
 * Continue ends the app, and that an upgrade refused by the licence server leaves the stored
 * renewal date unchanged.
 */
package com.obbemex.shineutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import stubs.Phone;

/** A lapsed licence shows its renewal date; Continue checks it, Upgrade asks the licence server. */
public class RenewalTest extends AppTestBase {

	@Before
	public void lapsedLastYear() {
		profile("K1A2B3", -400);
		// The date is stored month first, and the label is expected to show it day first,
		// 15/01/2020.
		local("UPDATE UnlockInfo SET RenewalDate = '01/15/2020'");
		phone.launch().click("btnstart");
		assertTop(Renewal.class);
		assertEquals("Your Shine Utility Renewal date: 15/01/2020", phone.text("lblRenewDate"));
	}

	@Test
	public void continueOnLapsedDateSaysLapsedAndCloses() {
		phone.click("btnContinue");
		assertShows("Your Software is Completly Lapsed.");
		phone.tap("Ok");
		assertTrue(phone.stack.isEmpty());
	}

	@Test
	public void upgradeIsRefusedByLicenceServer() {
		phone.click("btnUpgrade").wait(1);
		assertEquals("Invalid Key1 and Key2", Phone.toast());
		// The refusal leaves the stored date as it was.
		assertEquals("01/15/2020", new GlobalFunctions.Databasehelper(phone.app).getSingleStr("Select RenewalDate FROM UnlockInfo"));
	}
}
