/*
 * Exercises the ID card screen, the home screen widget and the widget's card screen against the
 * test server, whose per-user card record holds the countdown, the current code, the number of
 * codes issued and the photo colour. Graphics run in native mode so the QR bitmaps have real
 * pixels: shows decodes the image and compares its text with the card's current code, and
 * card.issued counts each new code requested. signIn must run first in every test, because it
 * starts the server and sets user and card.
 */
package mmm.slpck.selrimex.ui.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.JejuPrefs;
import app.selrimex.ui.common.IdCardFragment;
import app.selrimex.ui.common.WidgetActivity;
import dialog.ConfirmDialog;
import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.main.IntroActivity;
import mmm.slpck.selrimex.ui.main.MainActivity;
import mmm.slpck.selrimex.ui.widget.IdCardActivity;
import mmm.slpck.selrimex.ui.widget.WidgetProvider;
import network.ApiClient;
import network.ResponseListener;
import stubserver.CardSettingData;
import stubserver.StubData;
import testsupport.Stub;

/** Issue 12: the ID card, its widget and the widget's card screen; codes are read back from the QR codes shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdCardTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by signIn and null before it; card is the server's record for this user, so changes to
	 * it change what the server answers.
	 */
	private StubData.User user;
	private CardSettingData.Card card;

	private void signIn() throws Exception {
		Stub.start(app);
		user = Stub.signIn(app);
		// Cards are keyed by user id; removing this entry is how the refusal test makes the server
		// decline.
		card = Stub.server.data.cardSettings.cards.get(user.id);
	}

	@Test
	public void cardShowsTheUserAndANewCodeAtZeroAndOnRefresh() throws Exception {
		signIn();
		// A short countdown, so the card reaches zero within the test's wait.
		card.countdown = 2;
		MainActivity main = Stub.open(new Intent(app, MainActivity.class));
		main.findViewById(R.id.btn_idcard).performClick();
		IdCard idCard = Stub.next(main);
		// Waits until the first code is drawn, since the card is fetched asynchronously after the
		// screen opens.
		Stub.await(() -> shows(idCard.barcodeView));
		assertEquals(user.name, idCard.nameText.getText().toString());
		assertEquals(user.id, idCard.numberText.getText().toString());
		// Adding 0xFF000000 sets an opaque alpha over photoColor's RGB, for example 0x336699
		// becomes 0xFF336699, so the test checks the photo really drawn, sampled at pixel (40,
		// 40).
		Stub.await(() -> idCard.photoView.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) idCard.photoView.getDrawable()).getBitmap().getPixel(40, 40) == 0xFF000000 + card.photoColor);
		// the countdown runs down to zero, stops and asks for a new code
		int issued = card.issued;
		// The hint starts with the remaining count, and "0" means the countdown reached zero.
		Stub.await(() -> idCard.hintText.getText().toString().startsWith("0"));
		// Exactly one more code is requested at zero, and shows compares against the newest
		// card.code, so the barcode was redrawn with it.
		Stub.await(() -> card.issued == issued + 1 && shows(idCard.barcodeView));
		idCard.findViewById(R.id.action_bar_refresh).performClick();
		Stub.await(() -> card.issued == issued + 2 && shows(idCard.barcodeView));
		idCard.refreshTimer.cancel(); // as leaving the screen does
	}

	@Test
	public void refusedCardShowsTheError() throws Exception {
		signIn();
		// Without a card the server refuses, and the screen reports it as the network error in a
		// ConfirmDialog.
		Stub.server.data.cardSettings.cards.remove(user.id);
		Stub.open(new Intent(app, IdCard.class));
		Stub.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		assertEquals(app.getString(R.string.msg_error_network),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
	}

	@Test
	public void widgetTapOpensTheCardOrTheIntro() throws Exception {
		signIn();
		// With auto-login on, a widget tap opens WidgetActivity; after it is turned off the same
		// tap opens IntroActivity.
		JejuPrefs.getInstance(app).setAutoLogin(true);
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id = shadowOf(widgets).createWidgets(WidgetProvider.class, R.layout.widget_layout, 1)[0];
		WidgetActivity widget = Stub.open(tap(widgets, id, WidgetActivity.class));
		// Opening the widget screen fetches one code, and the loading dialog closes once it
		// arrives.
		Stub.await(() -> card.issued == 1 && !widget.loadingDialog.isShowing());
		widget.findViewById(R.id.top_view).performClick();
		Stub.await(() -> card.issued == 2 && shows(widget.bitmapView));

		JejuPrefs.getInstance(app).setAutoLogin(false);
		// tap itself asserts the started class, so its returned intent is not needed here.
		tap(widgets, id, IntroActivity.class);
	}

	@Test
	public void cardScreenShowsTheCardFragmentAndRefreshes() throws Exception {
		signIn();
		IdCardFragment fragment = Stub.<IdCardActivity>open(new Intent(app, IdCardActivity.class)).fragment;
		Stub.await(() -> card.issued == 1 && fragment.progressView.getVisibility() == View.GONE);
		assertEquals("\ubaa8\ubc14\uc77c \ud559\uc0dd\uc99d", fragment.cardTypeText.getText().toString());
		assertEquals(user.name, fragment.nameText.getText().toString());
		fragment.getView().findViewById(R.id.buttonRefresh).performClick();
		Stub.await(() -> card.issued == 2 && shows(fragment.barcodeView));
		fragment.getView().findViewById(R.id.buttonClose).performClick();
		// The close button finishes the hosting activity rather than only removing the fragment.
		assertTrue(fragment.getActivity().isFinishing());
	}

	@Test
	public void cardBrightensItsWindowAndAReplyWhilePausedStartsNoCountdown() throws Exception {
		signIn();
		// Brightness runs from 0 to 255, so 102 is 102/255 = 0.4, the value the window returns to
		// after pause.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		// Nothing listens on port 1 of localhost, so the setup fetch fails and shows the network
		// error alert.
		JejuPrefs.getInstance(app).saveString("pref_server_base", "http://127.0.0.1:1");
		ActivityController<IdCard> controller = Robolectric.buildActivity(IdCard.class).setup();
		IdCard idCard = controller.get();
		// While shown, the card forces its window to full brightness regardless of the system
		// setting.
		assertEquals(1f, idCard.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(app.getString(R.string.msg_error_network), Stub.alert());
		controller.pause();
		assertEquals(0.4f, idCard.getWindow().getAttributes().screenBrightness, 0.001f);
		// a refetch that answers while the card is paused
		JejuPrefs.getInstance(app).saveString("pref_server_base", Stub.server.baseUrl());
		boolean[] replied = new boolean[1];
		ResponseListener reply = new ResponseListener() {
			@Override
			public void onResponse(String tag, String response) {
				replied[0] = true;
			}
		};
		// The extra listener only tells the test when the shared ApiClient has delivered the
		// reply; it is removed again so later tests do not see it.
		ApiClient.getInstance().addListener(reply);
		ApiClient.getInstance().requestUserInfo();
		Stub.await(() -> replied[0]);
		ApiClient.getInstance().removeListener(reply);
		// A reply delivered while the card is paused starts no refresh timer.
		assertNull(idCard.refreshTimer);
		controller.stop().destroy();
		// Destroying the card removes it from ApiClient's listeners, so the shared client keeps no
		// reference to the dead activity.
		assertFalse(ApiClient.getInstance().listeners.contains(idCard));
	}

	@Test
	public void cardScreensRecreateWithOneCardAndLetTheClientGo() throws Exception {
		signIn();
		ActivityController<IdCardActivity> screen = Robolectric.buildActivity(IdCardActivity.class).setup();
		assertEquals(1f, screen.get().getWindow().getAttributes().screenBrightness, 0.001f);
		screen.recreate();
		// After recreation the restored fragment is not joined by a second one: exactly one
		// IdCardFragment remains.
		assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof IdCardFragment).count());
		ActivityController<WidgetActivity> widget = Robolectric.buildActivity(WidgetActivity.class).setup();
		widget.pause().stop().destroy();
		assertFalse(ApiClient.getInstance().listeners.contains(widget.get()));
	}

	/** Taps the widget and checks the class of the activity that this starts. */
	private Intent tap(AppWidgetManager widgets, int id, Class<?> expected) throws Exception {
		// The click starts the activity asynchronously, so the loop polls until one is recorded;
		// assigning next[0] inside the lambda keeps it for the checks below.
		shadowOf(widgets).getViewFor(id).findViewById(R.id.open_idcard_button).performClick();
		Intent[] next = new Intent[1];
		Stub.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Whether view shows the QR code of the card's current code. */
	private boolean shows(ImageView view) {
		// Returns false until a bitmap is set, so await keeps polling instead of failing.
		if (!(view.getDrawable() instanceof BitmapDrawable))
			return false;
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			// card.code is read at each call, so a true result means the latest code is drawn; any
			// decode failure counts as not shown.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText().equals(card.code);
		} catch (Exception e) {
			return false;
		}
	}
}
