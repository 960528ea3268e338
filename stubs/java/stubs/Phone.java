package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jsoup.Jsoup;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the phone, its network and its user; not part of the app. Robolectric hosts the
 * app: this class starts each activity the app asks for (as the phone's activity manager would),
 * lets WebViews report their pages as loaded, taps, types and presses back on the top screen or
 * dialog, delivers an incoming SMS as the network would, and reads or draws the screen.
 */
public class Phone {
	public static final String DEVICE_ID = "3f9a6c2e81b4d075";
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	// intents the app handed to other apps: share, dial, the store, SMS apps
	public final List<Intent> external = new ArrayList<>();
	// the last SMS the app sent that the network has reported sent and delivered
	TextSmsParams reported;

	public Phone() {
		// a phone has a device id, which Robolectric's settings lack
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
	}

	/** Opens the manifest's launcher activity, as the home screen does. */
	public Phone launch() {
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return settle();
	}

	/** Opens one activity of the app directly, as another app or a shortcut could. */
	public Phone open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			stack.add(c);
			for (WebView web : views(c.get().getWindow().getDecorView(), WebView.class)) {
				shadowOf(web).performSuccessfulPageLoadClientCallbacks();
				if (shadowOf(web).getLastLoadedUrl() != null) web.loadUrl(shadowOf(web).getLastLoadedUrl());
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs what the main thread has due, reports the SMS the app sent as sent and delivered, starts
	 * the activities asked for and drops finished ones.
	 */
	public Phone settle() {
		for (boolean changed = true; changed;) {
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				changed = true;
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
					open(next);
				} else {
					external.add(next);
				}
			}
			TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			if (sms != null && sms != reported) {
				reported = sms;
				changed = true;
				for (PendingIntent report : new PendingIntent[] { sms.getSentIntent(), sms.getDeliveryIntent() }) {
					try {
						if (report != null) report.send(app, Activity.RESULT_OK, null);
					} catch (PendingIntent.CanceledException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					changed = true;
					stack.remove(i).pause().stop().destroy();
				}
			}
		}
		return this;
	}

	/** Lets the phone's clock run on, for what the app posts for later. */
	public Phone wait(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		return settle();
	}

	/** Waits for work on other threads (network calls) until the condition holds. */
	public Phone waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out on\n" + screen());
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			settle();
		}
		return this;
	}

	/** The dialog on top of the top activity, or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && owner(d) == top()) return d;
		}
		return null;
	}

	static Activity owner(Dialog d) {
		Context c = d.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
		return c instanceof Activity ? (Activity) c : null;
	}

	/** What the user sees: the top dialog, else the top activity. */
	public View window() {
		Dialog d = dialog();
		return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T view(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		View v = id == 0 ? null : window().findViewById(id);
		if (v == null || !v.isShown()) throw new AssertionError("no " + idName + " on\n" + screen());
		return (T) v;
	}

	public String text(String idName) {
		return ((TextView) view(idName)).getText().toString();
	}

	/** Taps the view with this id. */
	public Phone click(String idName) {
		view(idName).performClick();
		return settle();
	}

	/** Taps the control that shows this label. */
	public Phone tap(String label) {
		for (TextView v : views(window(), TextView.class)) {
			if (v.isShown() && v.getText().toString().equals(label)) {
				View target = v;
				while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
				target.performClick();
				return settle();
			}
		}
		throw new AssertionError("no \"" + label + "\" on\n" + screen());
	}

	/** Types into the field with this id, or into the first field when the id is "". */
	public Phone type(String idName, String text) {
		EditText field = idName.isEmpty() ? views(window(), EditText.class).get(0) : view(idName);
		field.requestFocus();
		field.setText(text);
		return settle();
	}

	public Phone back() {
		Dialog d = dialog();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (d != null) d.dispatchKeyEvent(key);
			else top().dispatchKeyEvent(key);
		}
		return settle();
	}

	/** An incoming SMS, delivered as the network does: an SMS_RECEIVED broadcast with its PDU. */
	public Phone receiveSms(String from, String text) throws Exception {
		byte[] body = GsmAlphabet.stringToGsm7BitPacked(text);
		byte[] pdu = new byte[4 + (from.length() + 1) / 2 + 9 + body.length];
		int i = 0;
		pdu[i++] = 0x00; // no service centre
		pdu[i++] = 0x04; // SMS-DELIVER
		pdu[i++] = (byte) from.length();
		pdu[i++] = (byte) 0x81;
		for (int d = 0; d < from.length(); d += 2) {
			int lo = from.charAt(d) - '0', hi = d + 1 < from.length() ? from.charAt(d + 1) - '0' : 0xF;
			pdu[i++] = (byte) (hi << 4 | lo);
		}
		pdu[i++] = 0x00; // protocol
		pdu[i++] = 0x00; // 7-bit alphabet
		byte[] sentAt = { 0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00 };
		System.arraycopy(sentAt, 0, pdu, i, 7);
		System.arraycopy(body, 0, pdu, i + 7, body.length);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu });
		sms.putExtra("format", "3gpp");
		app.sendBroadcast(sms);
		return settle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The top screen as text: its activity, then each view that shows something. */
	public String screen() {
		StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
		describe(top().getWindow().getDecorView(), out);
		if (dialog() != null) {
			out.append("-- dialog\n");
			describe(dialog().getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	void describe(View v, StringBuilder out) {
		if (!v.isShown()) return;
		String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? app.getResources().getResourceEntryName(v.getId()) + ": " : "";
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			out.append("  {").append(id).append(e.getText().length() > 0 ? e.getText() : e.getHint() == null ? "" : "(" + e.getHint() + ")").append("}\n");
		} else if (v instanceof CompoundButton) {
			out.append("  (").append(((CompoundButton) v).isChecked() ? "x" : " ").append(") ").append(((TextView) v).getText()).append("\n");
		} else if (v instanceof Button) {
			out.append("  [").append(((TextView) v).getText()).append("]").append(v.isEnabled() ? "" : " (off)").append("\n");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(id).append(((TextView) v).getText()).append("\n");
		} else if (v instanceof ImageButton) {
			out.append("  [").append(v.getContentDescription()).append("]\n");
		} else if (v instanceof Spinner) {
			out.append("  <").append(id).append(((Spinner) v).getSelectedItem()).append(">\n");
		} else if (v instanceof WebView) {
			out.append("  (web page ").append(shadowOf((WebView) v).getLastLoadedUrl()).append(")");
			// the HTML the app hands the WebView itself, as its text
			ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) v).getLastLoadDataWithBaseURL();
			out.append(html == null ? "" : " " + Jsoup.parse(html.data).text()).append("\n");
		}
		if (v instanceof ViewGroup && !(v instanceof WebView) && !(v instanceof Spinner)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Draws the top activity, and its dialog over it, into a PNG file. */
	public void png(File file) throws IOException {
		View root = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (dialog() != null) {
			View d = dialog().getWindow().getDecorView();
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public static <T extends View> List<T> views(View v, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(v)) found.add(type.cast(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(views(((ViewGroup) v).getChildAt(i), type));
		}
		return found;
	}
}
