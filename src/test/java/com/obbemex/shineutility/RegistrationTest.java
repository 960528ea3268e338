/*
 * Drives the app through Phone from the launcher to registration, against seeded ERP and licence
 * tables, and checks the screens, toasts, dialogs and rows written. The setup method seeds a
 * client keyed by MOBILE, the employee for that client's branch and one earlier device change.
 * otpFor brings a test to the OTP screen, and options brings it to RegisterOptions. OTPs are read
 * back from SMSOUTBOX or from the SmsManager shadow and typed in, after waits that let timers and
 * network threads finish.
 */
package com.obbemex.shineutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import GlobalFunctions.GeneralClass;

import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Phone;
import stubs.SmsGateway;
import stubs.StandIns;

/** Registration: from the launcher through the OTP to a trial, a licence or a transfer. */
public class RegistrationTest extends AppTestBase {
	static final String MOBILE = "9845067321";

	@Before
	public void erpClient() throws Exception {
		// The ERP client row for MOBILE, which fills NewRegister after a correct OTP; its branch
		// 12A and division Pune-I match the employee row seeded next.
		StandIns.update("INSERT INTO CLIENTMASTER (CUSTOMERID, CLEINTMOBILENO, CLIENTNAME, AGENCYCODE, EMAILID, BRANCH, DIVISION)"
				+ " VALUES ('100204', ?, 'Ramesh Kumar', '0451234A12', 'ramesh@mail.example', '12A', 'Pune-I')", MOBILE);
		// The employee for branch 12A in Pune-I, whose mobile 9822001100 receives the install
		// notice checked in the trial test.
		StandIns.update("INSERT INTO employeemaster VALUES ('Suresh Patil', '9822001100', 'Pune-I', '12A')");
		// Takes SRNO 1, so a transfer recorded later is expected as SRNO 2.
		StandIns.update("INSERT INTO device_change VALUES (1, '100001', 'K0X0Y0', 'K0Z0W0', 'OLDDEVICE', 'first', 1, 'SUCCESS')");
	}

	/** Mobile number to the OTP that the gateway was asked to send. */
	String otpFor(String mobile) throws Exception {
		phone.launch().click("btnstart");
		assertTop(CheckUser.class);
		phone.type("MobileNo", mobile).click("btnGO");
		phone.waitFor(() -> phone.top() instanceof OTPVerification);
		// The OTP is read from the gateway's outbox row for this mobile, not from the phone, so
		// this works without an SMS reaching the device.
		String message = StandIns.value("SELECT MESSAGE FROM SMSOUTBOX WHERE MOBILES=?", mobile);
		assertTrue(message, message.startsWith("Shine Utilty OTP: "));
		// Drops the prefix and the last character, the period that ends the message: "Shine Utilty
		// OTP: 123456." gives 123456.
		return message.substring("Shine Utilty OTP: ".length(), message.length() - 1);
	}

	@Test
	public void shortMobileNumberIsRefused() {
		phone.launch().click("btnstart").type("MobileNo", "98450").click("btnGO");
		assertEquals("Enter 10 digit Mobile No.", Phone.toast());
		assertTop(CheckUser.class);
	}

	@Test
	public void typedOtpLeadsToTrialRegistrationWithDealer() throws Exception {
		String otp = otpFor(MOBILE);
		phone.wait(35); // the wait for an OTP by SMS ends
		// A wrong OTP first, so the refusal dialog is checked before the right one is typed.
		phone.type("txtOTPPassword", "000000").click("btnOTPSubmit");
		assertShows("Invalid OTP Entered.");
		phone.tap("Ok").type("txtOTPPassword", otp).click("btnOTPSubmit");
		assertTop(NewRegister.class);

		// the ERP row fills the form, division included
		assertEquals("Ramesh Kumar", phone.text("txtClientName"));
		assertEquals("0451234A12", phone.text("txtAgencyCode"));
		assertEquals("ramesh@mail.example", phone.text("txtEmailId"));
		assertEquals("12A", phone.text("txtBranch"));
		assertShows("<cmbDivision: Pune-I>");

		// Retyping the branch starts the lookup of its employee; waitFor is needed because that
		// answer comes from another thread.
		phone.type("txtBranch", "12A");
		phone.waitFor(() -> phone.screen().contains("Name: Suresh Patil"));

		// An empty email must block saving, with only a toast.
		phone.type("txtEmailId", "").click("btnSave");
		assertEquals("Enter Email Id.", Phone.toast());
		phone.type("txtEmailId", "ramesh@mail.example").click("btnSave");
		assertShows("My Profile Saved.");
		assertEquals("[[Ramesh Kumar, " + MOBILE + ", ramesh@mail.example, Pune-I, 12A, 0451234A12, 007]]",
				String.valueOf(StandIns.query("SELECT * FROM TRIALREGISTRATION")));
		// sent() must include the install notice addressed to the seeded employee's number.
		assertTrue(sent(), sent().contains("[9822001100, Ramesh Kumar (Br- 12A) just installed Shine Utility App"));
		phone.tap("Ok");
		// Tapping Ok closes every activity.
		assertTrue(phone.stack.isEmpty());

		phone.launch();
		// A second launch shows the trial label, and start now skips CheckUser and opens HomePage.
		assertEquals("Shine Utility (Trial Version)", phone.text("lblUser"));
		phone.click("btnstart");
		assertTop(HomePage.class);
	}

	@Test
	public void otpCaughtFromSmsLeadsToNewRegister() throws Exception {
		// A mobile with no ERP row, so NewRegister opens with only the mobile filled in.
		String otp = otpFor("9845011122");
		phone.receiveSms("5556677", "Your bill is due.");
		// An SMS without the OTP prefix leaves OTPReceive empty.
		assertEquals("", GeneralClass.OTPReceive);
		phone.receiveSms("5556677", "Shine Utilty OTP: " + otp + ".");
		// The caught text keeps the trailing period.
		assertEquals(otp + ".", GeneralClass.OTPReceive);
		// Two seconds let the OTP screen's posted check run and move on.
		phone.wait(2);
		assertTop(NewRegister.class);
		assertEquals("9845011122", phone.text("txtMobileNO"));
	}

	@Test
	public void otpScreenOpensWithNoticeWhenSmsGatewayIsDown() {
		SmsGateway.down = true;
		phone.launch().click("btnstart").type("MobileNo", "9845011122").click("btnGO");
		phone.waitFor(() -> phone.top() instanceof OTPVerification);
		// With the gateway down, the OTP screen still opens, and a toast reports the failure.
		assertTrue(ShadowToast.showedToast("Online SMS Not Sent."));
	}

	@Test
	public void erpRefusingBothLoginsLeavesFormToFill() throws Exception {
		// From here, every ERP connection that gives a different password fails with a SQL Server
		// login error.
		net.sourceforge.jtds.jdbc.Driver.password = "changed";
		String otp = otpFor(MOBILE);
		phone.wait(35).type("txtOTPPassword", otp).click("btnOTPSubmit");
		assertTop(NewRegister.class);
		assertEquals(MOBILE, phone.text("txtMobileNO"));
		// The ERP refused the connection, so no client details are filled in.
		assertEquals("", phone.text("txtClientName"));
	}

	@Test
	public void otpOnRegisteredClientTransfersDeviceButLicenceIsRefused() throws Exception {
		StandIns.update("INSERT INTO REGUSERS VALUES ('100204', '007', 'K1A2B3', 'K4C5D6', 'OTHERDEVICE')");
		String otp = otpFor(MOBILE);
		// not derived from the customer id ("04" there, 10 to 99 drawn)
		assertNotEquals(MOBILE.substring(1, 3) + "04" + Phone.DEVICE_ID.toUpperCase().substring(5, 7), otp);
		phone.wait(35).type("txtOTPPassword", otp).click("btnOTPSubmit");
		assertShows("Shine Utility Transfered to this Device Successfully.");
		assertEquals("Invalid Mobile No.", Phone.toast());
		// The transfer adds device_change row 2, after the seeded row 1, carrying this device's
		// id.
		assertEquals("[[2, 100204, " + Phone.DEVICE_ID.toUpperCase() + "]]",
				String.valueOf(StandIns.query("SELECT SRNO, CUSTOMERID, DEVICEID FROM device_change WHERE KEY1='K1A2B3'")));
		assertEquals(Phone.DEVICE_ID.toUpperCase(), StandIns.value("SELECT MACHINEDETAIL FROM REGUSERS"));
		// The licence server refused, so the local UnlockInfo Key1 stays empty.
		assertEquals("", new GlobalFunctions.Databasehelper(phone.app).getSingleStr("Select Key1 FROM UnlockInfo"));
	}

	@Test
	public void mobileRegisteredOnThisDeviceAsksLicenceServer() throws Exception {
		// This device's id is already the client's machine detail, so no OTP is sent.
		StandIns.update("INSERT INTO REGUSERS VALUES ('100204', '007', 'K1A2B3', 'K4C5D6', ?)", Phone.DEVICE_ID.toUpperCase());
		phone.launch().click("btnstart").type("MobileNo", MOBILE).click("btnGO");
		phone.waitFor(() -> phone.top() instanceof OTPVerification);
		assertEquals("Invalid Mobile No.", Phone.toast());
		// Nothing was sent, as expected for this path.
		assertEquals("[]", sent());
	}

	/** RegisterOptions from the home page's Register tile, as a trial user. */
	void options() {
		// Key1 "0" is the trial profile's stored key, which the licence tests expect to stay
		// unchanged.
		profile("0", 20);
		phone.launch();
		home();
		phone.tap("Register");
		assertTop(RegisterOptions.class);
	}

	@Test
	public void registerOptionsOpenEachWay() {
		options();
		phone.click("btnNewLicense");
		assertTop(NewRegister.class);
		assertEquals("Ramesh Kumar", phone.text("txtClientName"));
		// The new-licence path shows the unlock key fields, which a trial registration lacks.
		assertTrue(phone.view("txtUnlockKey1").isShown());
		phone.back();
		phone.tap("Register").click("btnExistingLicense");
		assertShows("Enter Your Registered Mobile No.");
		phone.tap("Cancel").back();
		phone.tap("Register").click("btnTransferId");
		assertTop(RegisterTransfer.class);
	}

	@Test
	public void licenceKeysAndRegisteredMobileAreRefused() {
		options();
		phone.click("btnNewLicense").type("txtUnlockKey1", "K1A2B3").type("txtUnlockKey2", "K4C5D6").click("btnSave");
		assertShows("Invalid Unlock Keys.");
		phone.tap("Ok").back();
		// The dialog's field has an empty id, so typing goes to its first EditText.
		phone.tap("Register").click("btnExistingLicense").type("", MOBILE).tap("Submit");
		assertShows("Invalid Mobile No.");
		// After both refusals, the stored Key1 is still the trial's "0".
		assertEquals("0", new GlobalFunctions.Databasehelper(phone.app).getSingleStr("Select Key1 FROM UnlockInfo"));
	}

	@Test
	public void transferChecksKeysSendsOtpAndRecordsTheChange() throws Exception {
		StandIns.update("INSERT INTO REGUSERS VALUES ('100204', '007', 'K1A2B3', 'K4C5D6', 'OTHERDEVICE')");
		// The key pair must be present in KEYMASTER for the transfer to accept it.
		StandIns.update("INSERT INTO KEYMASTER VALUES ('K1A2B3', 'K4C5D6', 'Y')");
		options();
		phone.click("btnTransferId").type("txtUnlockKey1", "K9Z9Z9").type("txtUnlockKey2", "K4C5D6").click("btnKeySubmit");
		assertShows("Invalid Key1 and Key2.");
		// Only Key1 is retyped; Key2 keeps its earlier value.
		phone.tap("Ok").type("txtUnlockKey1", "K1A2B3").click("btnKeySubmit");
		assertShows("OTP is Send to Mobile No. " + MOBILE);
		// The transfer OTP goes through the phone's SmsManager, not the gateway outbox that otpFor
		// reads.
		String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		// Takes the six characters before the final one.
		String otp = sms.substring(sms.length() - 7, sms.length() - 1);
		// The device id in upper case is 3F9A6C2E81B4D075, so characters 5–6 are C2 and the
		// expected OTP is 1A73C2.
		assertEquals("1A73" + Phone.DEVICE_ID.toUpperCase().substring(5, 7), otp);

		phone.tap("Ok").type("txtOTPPassword", "111111").click("btnOTPSubmit");
		assertShows("Invalid OTP Password Entered.");
		phone.tap("Ok").type("txtOTPPassword", otp).click("btnOTPSubmit");
		assertShows("Shine Utility Transfered to this Device Successfully.");
		assertEquals("Invalid Mobile No.", Phone.toast());
		// The device_change row for K1A2B3 now carries this device's id.
		assertEquals(Phone.DEVICE_ID.toUpperCase(), StandIns.value("SELECT DEVICEID FROM device_change WHERE KEY1='K1A2B3'"));
		assertEquals(Phone.DEVICE_ID.toUpperCase(), StandIns.value("SELECT MACHINEDETAIL FROM REGUSERS"));
	}
}
