/*
 * Covers the start screen, sign-in, the SSO link, the main menu and closing on back, with the test
 * server started before each test. IntroActivity's test checks its delay on the wall clock and the
 * push topic written to Firebase's preferences. The sign-in tests follow the push token from
 * FirebaseMessaging to the server's user record and to the app's preferences. dialogText and idle
 * let tests poll for dialogs and advance the main looper.
 */
package mmm.slpck.selrimex.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import app.prefs.JejuPrefs;
import app.selrimex.ui.myseat.MySeatActivity;
import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.idcard.IdCard;
import mmm.slpck.selrimex.ui.login.LoginActivity;
import mmm.slpck.selrimex.ui.message.MessageActivity;
import mmm.slpck.selrimex.ui.mypage.BookLoanHistoryActivity;
import mmm.slpck.selrimex.ui.room.CarrelGroupSelectActivity;
import mmm.slpck.selrimex.ui.room.NormalRoomActivity;
import mmm.slpck.selrimex.ui.search.BookSearchActivity;
import mmm.slpck.selrimex.ui.setting.SettingActivity;
import stubserver.StubData;
import stubserver.StubServer;
import testsupport.Stub;

/** The start, sign-in, the SSO link and the main menu (issue 4), against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	private StubData.User user;

	@Before
	public void setUp() throws Exception {
		server = Stub.start(app);
		// Takes whichever user the server's map yields first; any user with an id and password
		// serves.
		user = server.data.users.values().iterator().next();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null while no dialog is showing, so await can poll it and equality checks fail
		// cleanly.
		return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
	}

	private static void idle(long millis) {
		// Advances the main looper's clock by the given time, running the tasks posted for that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void startSubscribesPushTopicAndOpensLoginAfterTwoSeconds() throws Exception {
		// The app measures on the wall clock, which Robolectric leaves running.
		long start = System.currentTimeMillis();
		Activity next = Stub.next(Stub.open(new Intent(app, IntroActivity.class)));
		assertTrue(next instanceof LoginActivity);
		// The login screen opens no sooner than 2000 ms of wall time after the intro started.
		assertTrue(System.currentTimeMillis() - start >= 2000);
		Stub.await(() -> app.getSharedPreferences("com.google.android.gms.appid", 0)
				.getStringSet("topics", Collections.emptySet()).contains("notiReceiveSelrimex"));
	}

	@Test
	public void olderAppVersionShowsUpdateDialog() throws Exception {
		// With the server announcing 2.0, the installed app counts as older and must be updated.
		server.data.appVersion = "2.0";
		IntroActivity intro = Stub.open(new Intent(app, IntroActivity.class));
		Stub.await(() -> dialogText() != null);
		assertEquals(app.getString(R.string.MSG_UPDATE_REQ), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(intro).getNextStartedActivity().getDataString());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void failedVersionCheckGoesOnToLogin() throws Exception {
		// With the server unreachable, the failed version check does not block the start.
		JejuPrefs.getInstance(app).saveString("pref_server_base", "http://127.0.0.1:1");
		assertTrue(Stub.next(Stub.open(new Intent(app, IntroActivity.class))) instanceof LoginActivity);
	}

	@Test
	public void signInWithRememberMeThenStartSignsInAgain() throws Exception {
		LoginActivity login = Stub.open(new Intent(app, LoginActivity.class));
		type(login, R.id.login_id_input, user.id);
		type(login, R.id.login_password_input, user.password);
		// Remember me is set before signing in so that the intro later signs in again without the
		// form.
		login.findViewById(R.id.remember_me_button).performClick();
		login.findViewById(R.id.login_button).performClick();
		assertTrue(Stub.next(login) instanceof MainActivity);
		String token = FirebaseMessaging.getInstance().getToken().getResult();
		// Signing in sends the Firebase token to the server as the user's push key and keeps a
		// copy under "pref_push_token".
		assertEquals(token, user.pushKey);
		JejuPrefs prefs = JejuPrefs.getInstance(app);
		assertEquals(user.id, prefs.getUserId());
		assertEquals(token, prefs.preferences.getString("pref_push_token", null));

		// Clearing the server's push key shows that the automatic sign-in from the intro sends the
		// token again.
		user.pushKey = null;
		assertTrue(Stub.next(Stub.open(new Intent(app, IntroActivity.class))) instanceof MainActivity);
		assertEquals(token, user.pushKey);
	}

	@Test
	public void loginFieldsAndWrongPassword() throws Exception {
		LoginActivity login = Stub.open(new Intent(app, LoginActivity.class));
		View signIn = login.findViewById(R.id.login_button);
		signIn.performClick();
		// The id is checked before the password, so an empty form reports the missing id first.
		assertEquals(app.getString(R.string.error_msg_no_email), dialogText());
		type(login, R.id.login_id_input, user.id);
		signIn.performClick();
		assertEquals(app.getString(R.string.error_msg_no_password), dialogText());

		View clear = login.findViewById(R.id.clear_password_button);
		type(login, R.id.login_password_input, "x");
		// The clear button shows only while the password holds text, and clearing hides it as
		// INVISIBLE, not GONE.
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", login.passwordInput.getText().toString());
		assertEquals(View.INVISIBLE, clear.getVisibility());

		type(login, R.id.login_password_input, "wrong");
		signIn.performClick();
		// A refused sign-in shows the server's message and starts no screen.
		Stub.await(() -> "The id or the password is wrong.".equals(dialogText()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void ssoLinkChecksVersionThenOpensLogin() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("selrimex://sso?token=abc")).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
		assertEquals(SSOLoginActivity.class.getName(), name);
		assertTrue(Stub.next(Stub.open(link.setClassName(app, name))) instanceof LoginActivity);
	}

	@Test
	public void mainMenuOpensEachScreen() throws Exception {
		Stub.signIn(app);
		MainActivity main = Stub.open(new Intent(app, MainActivity.class));
		// Buttons and screens pair by index, so both arrays must keep the same order and length.
		int[] buttons = { R.id.btn_search, R.id.btn_carrel, R.id.btn_idcard, R.id.btn_my_book, R.id.btn_push,
				R.id.btn_my_seat, R.id.btn_room, R.id.btn_setting };
		Class<?>[] screens = { BookSearchActivity.class, CarrelGroupSelectActivity.class, IdCard.class,
				BookLoanHistoryActivity.class, MessageActivity.class, MySeatActivity.class, NormalRoomActivity.class,
				SettingActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// Lets half a second of posted main-looper work run before each click.
			idle(500);
			main.findViewById(buttons[i]).performClick();
			Activity screen = Stub.next(main);
			assertEquals(screens[i], screen.getClass());
			// The room screen is opened with libGB set to "A".
			if (screen instanceof NormalRoomActivity)
				assertEquals("A", screen.getIntent().getStringExtra("libGB"));
		}
	}

	@Test
	public void secondBackPressWithinOneAndAHalfSecondsCloses() throws Exception {
		MainActivity main = Stub.open(new Intent(app, MainActivity.class));
		main.onBackPressed();
		assertEquals(app.getString(R.string.MSG_APP_FINISH), ShadowToast.getTextOfLatestToast());
		// 1600 ms exceeds the 1.5 s window, so the next press only shows the toast again and
		// starts a new window; the third press falls inside it and closes.
		Thread.sleep(1600); // the app measures on the wall clock
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void notificationsOffAskForPermission() throws Exception {
		// With notifications disabled, opening the main menu asks for POST_NOTIFICATIONS.
		shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
		MainActivity main = Stub.open(new Intent(app, MainActivity.class));
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
	}
}
