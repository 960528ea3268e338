package com.obbemex.shineutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import GlobalFunctions.Databasehelper;

import java.io.File;

import org.junit.Test;

/** The first run builds the local database; Start routes by the profile and its renewal date. */
public class LauncherTest extends AppTestBase {

	@Test
	public void firstRunBuildsDatabaseAndStartRoutesByProfile() {
		phone.launch();
		assertTrue(new File(DB).exists());
		assertEquals("Version 1.0", phone.text("lblFVersion"));
		assertEquals("Shine Utility (Trial Version)", phone.text("lblUser"));
		assertTrue(new Databasehelper(phone.app).getSingleStr("Select count(*) FROM DivisionMaster").compareTo("100") > 0);
		phone.click("btnstart");
		assertTop(CheckUser.class);

		profile("0", 10);
		phone.launch().click("btnstart");
		assertTop(HomePage.class);

		local("UPDATE UnlockInfo SET Key1 = 'K1A2B3'");
		phone.launch();
		assertEquals("Shine Utility (Activated To: Ramesh Kumar)", phone.text("lblUser"));

		local("UPDATE UnlockInfo SET RenewalDate = '01/15/2020'");
		phone.launch().click("btnstart");
		assertTop(Renewal.class);
		assertEquals("01/15/2020", phone.top().getIntent().getStringExtra("rDate"));
	}
}
