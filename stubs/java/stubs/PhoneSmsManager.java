package stubs;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Part of the phone stand-in (not part of the app): Robolectric's SmsManager, which records what
 * the app sends, on a phone that has a default SMS subscription (Robolectric's has none).
 * robolectric.properties installs it.
 */
@Implements(SmsManager.class)
public class PhoneSmsManager extends ShadowSmsManager {

	@Implementation
	protected int getSubscriptionId() {
		return 1;
	}
}
