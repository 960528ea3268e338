package stubs;

import android.graphics.Picture;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the phone's browser renderer (not part of the app): Robolectric's WebView, which
 * loads no page, gives no Picture, so capturePicture() here gives a blank one of the view's size
 * for the app to draw and share. robolectric.properties installs it.
 */
@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {
	@RealObject
	WebView web;

	@Implementation
	protected Picture capturePicture() {
		Picture picture = new Picture();
		// Robolectric's WebView keeps no frame (its renderer would), so its size is the measured one
		picture.beginRecording(web.getMeasuredWidth(), web.getMeasuredHeight());
		picture.endRecording();
		return picture;
	}
}
