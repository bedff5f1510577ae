/*
 * Robolectric tests of the settings screen, help, notices and preferred seats, run against the
 * stub server with NATIVE graphics. settings() starts the stub, signs in, opens the settings from
 * the main menu and waits for its loading dialog to close. Tests then check each change both on
 * the screen and in the stub's data. The preferred-seat tests go through the library pick and the
 * seat map. On the seat map, the page's first free seat is sent through the screen's "mobile"
 * JavaScript bridge on the bridge thread, and results come back as activity results.
 */
package mmm.slpck.selrimex.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.prefs.JejuPrefs;
import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.room.PickLibraryActivity;
import mmm.slpck.selrimex.ui.login.LoginActivity;
import mmm.slpck.selrimex.ui.main.MainActivity;

import stubserver.StubData;
import testsupport.Stub;

/** Issue 13: settings, help, notices and preferred seats, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest {

	/**
	 * Application used to start the stub and build intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The signed-in user, set by settings() or the test, whose ID keys the stub's push settings
	 * and preferred seats.
	 */
	private StubData.User user;

	/** Signs in and opens the settings from the main menu. */
	private SettingActivity settings() throws Exception {
		Stub.start(app);
		user = Stub.signIn(app);
		MainActivity main = Stub.open(new Intent(app, MainActivity.class));
		main.findViewById(R.id.btn_setting).performClick();
		SettingActivity settings = Stub.next(main);
		// The push settings load behind a loading dialog; the test waits for it to close before
		// reading the check boxes.
		Stub.await(() -> !settings.loadingDialog.isShowing());
		return settings;
	}

	@Test
	public void pushSwitchesLoadAndChangeAndSignOutEndsAutoLogin() throws Exception {
		SettingActivity settings = settings();
		// The stub's own map for this user, so later changes show up in it without fetching again.
		Map<String, String> pushes = Stub.server.data.cardSettings.pushSettings(user.id);
		assertTrue(settings.returnSeatCheckBox.isChecked() && !settings.preferSeatCheckBox.isChecked() && !settings.allCheckBox.isChecked());
		settings.findViewById(R.id.normal_notice_check_box_layout).performClick();
		// Each toggle sends a request; the test waits until the stub stores Y and the loading
		// dialog has closed again.
		Stub.await(() -> "Y".equals(pushes.get("P003")) && !settings.loadingDialog.isShowing());
		settings.findViewById(R.id.all_check_box_layout).performClick();
		Stub.await(() -> "Y".equals(pushes.get("P002")) && !settings.loadingDialog.isShowing());
		// After the notice toggle and the all toggle, all three push codes are Y.
		assertEquals("{P001=Y, P002=Y, P003=Y}", pushes.toString());
		assertTrue(settings.preferSeatCheckBox.isChecked() && settings.normalNoticeCheckBox.isChecked());

		// Auto-login is turned on first, so sign-out can be seen to turn it off.
		JejuPrefs.getInstance(app).setAutoLogin(true);
		settings.findViewById(R.id.prefer_seat_cancel_layout).performClick();
		assertEquals(PreferSeatActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// A push key is set, so sign-out can be seen to clear it on the server.
		user.pushKey = "token";
		settings.findViewById(R.id.log_out_layout).performClick();
		assertEquals(LoginActivity.class.getName(), Stub.<Activity>next(settings).getClass().getName());
		assertEquals("", user.pushKey);
		// The default is true, so reading false proves sign-out stored false.
		assertFalse(JejuPrefs.getInstance(app).preferences.getBoolean("pref_auto_login", true));
		assertEquals("", JejuPrefs.getInstance(app).getUserId());
	}

	@Test
	public void refusedPushChangeShowsTheErrorAndPutsTheSwitchBack() throws Exception {
		SettingActivity settings = settings();
		// Removing the user from the stub makes the server refuse the change.
		Stub.server.data.users.remove(user.id);
		settings.findViewById(R.id.prefer_seat_check_box_layout).performClick();
		assertEquals(app.getString(R.string.error_connection), Stub.alert());
		// After the refusal, the switch is put back to its previous unchecked state.
		assertFalse(settings.preferSeatCheckBox.isChecked());
	}

	@Test
	public void helpListsThePagesAndShowsOneWithItsPicture() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.help_layout).performClick();
		HelpActivity help = Stub.next(settings);
		ListView list = help.findViewById(R.id.list_view);
		// Three help pages load asynchronously.
		Stub.await(() -> list.getAdapter().getCount() == 3);
		assertEquals("The mobile ID card", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.help_title)).getText());
		list.performItemClick(null, 1, 1);
		HelpDetailActivity detail = Stub.next(help);
		assertEquals("The mobile ID card", ((TextView) detail.findViewById(R.id.action_bar_title)).getText());
		ImageView picture = (ImageView) ((LinearLayout) detail.findViewById(R.id.image_container)).getChildAt(0);
		Stub.await(() -> picture.getDrawable() instanceof BitmapDrawable);
		// The first pixel of the decoded picture must equal the stub's fixed colour; this needs
		// NATIVE graphics.
		assertEquals(0xFF406020, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void noticesLoadTheBoardPage() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.notice_layout).performClick();
		NoticeActivity notices = Stub.next(settings);
		// The notices screen loads the first board list page from the server base.
		assertEquals(Stub.server.baseUrl() + "/bbs/list/1", shadowOf(notices.webView).getLastLoadedUrl());
		String page = Stub.page(shadowOf(notices.webView).getLastLoadedUrl());
		assertTrue(page.contains("Please keep reading room 2 quiet.") && page.contains("The library closes at 6 pm on Saturday."));
		// A notice about an umbrella is not part of the page.
		assertFalse(page.contains("umbrella"));
	}

	@Test
	public void preferredSeatsListAddAndRemove() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.prefer_seat_edit_layout).performClick();
		PreferSeatActivity seats = Stub.next(settings);
		Stub.await(() -> !seats.loadingDialog.isShowing());
		// Two saved seats fill the first rows; the third is empty.
		assertEquals("Reading Room 1 12 (saved)", label(seats, 0));
		assertEquals("Reading Room 2 5 (saved)", label(seats, 1));
		assertEquals("No seat chosen", label(seats, 2));
		// Tapping the empty row opens the library pick for a result.
		seats.seatRows.get(2).availableIcon.performClick();
		Intent libraries = shadowOf(seats).getNextStartedActivityForResult().intent;
		PickLibraryActivity pickLibrary = Stub.open(libraries);
		shadowOf(pickLibrary.libraryListView).performItemClick(0);
		Intent rooms = shadowOf(pickLibrary).getNextStartedActivityForResult().intent;
		assertEquals(PreferNormalRoomActivity.class.getName(), rooms.getComponent().getClassName());
		// The first library passes libGB "S" to the room list.
		assertEquals("S", rooms.getStringExtra("libGB"));

		// the seat map of room 3, as PreferNormalRoomActivity opens it, where the page picks seat 6
		PreferSeatTicketingActivity map = pick("3");
		assertEquals(Stub.server.baseUrl() + "/mobile/PAN/xml_seat_map.php?param_room_no=3&deviceGB=A&val=mobile&searchGB=W",
				shadowOf(map.webView).getLastLoadedUrl());
		// The map finishes by itself once the pick succeeds.
		Stub.await(map::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		// The result is delivered with the libraries intent, and the preferred-seat list reloads
		// to show the new seat.
		shadowOf(seats).receiveResult(libraries, Activity.RESULT_OK, null);
		Stub.await(() -> label(seats, 2).equals("Night Reading Room 6 (saved)"));

		// Removing the first seat shifts the rows: room 2 moves to row 0 and the last row empties.
		// Three saved seats minus one leaves two in the stub.
		seats.seatRows.get(0).selectedIcon.performClick();
		Stub.await(() -> label(seats, 2).equals("No seat chosen"));
		assertEquals("Reading Room 2 5 (saved)", label(seats, 0));
		assertEquals(2, Stub.server.data.seats.preferred.get(user.id).size());
	}

	@Test
	public void refusedSeatShowsTheServersMessageAndCloses() throws Exception {
		Stub.start(app);
		user = Stub.signIn(app);
		// Room 1's first free seat is already among the user's preferred seats, so the server
		// refuses it.
		PreferSeatTicketingActivity map = pick("1");
		assertEquals("This seat is already among your preferred seats.", Stub.alert());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(map.isFinishing());
		// Closing after the refusal returns RESULT_CANCELED, so the list does not reload.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
		// the page's own failure and message, from its bridge thread
		PreferSeatTicketingActivity other = Stub.open(map.getIntent());
		PreferSeatTicketingActivity.SeatBridge bridge = (PreferSeatTicketingActivity.SeatBridge) shadowOf(other.webView).getJavascriptInterface("mobile");
		Stub.onBridgeThread(bridge::setSeatFail);
		assertEquals(app.getString(R.string.alert_msg_seat_fail), Stub.alert());
		// Text passed to setSeatLearn is shown as it is, in an alert.
		Stub.onBridgeThread(() -> bridge.setSeatLearn("Seats here are for study only."));
		assertEquals("Seats here are for study only.", Stub.alert());
	}

	/** Opens the seat map of a room and picks the first free seat of its page through the screen's bridge. */
	private PreferSeatTicketingActivity pick(String roomNo) throws Exception {
		// room_gb "W" is sent with every pick.
		PreferSeatTicketingActivity map = Stub.open(new Intent(app, PreferSeatTicketingActivity.class)
				.putExtra("room_no", roomNo).putExtra("room_gb", "W"));
		// Takes the arguments of the page's first seat call.
		String[] seat = Stub.seatCalls(Stub.page(shadowOf(map.webView).getLastLoadedUrl())).get(0);
		Stub.onBridgeThread(() -> ((PreferSeatTicketingActivity.SeatBridge) shadowOf(map.webView).getJavascriptInterface("mobile"))
				.setSeat(seat[0], seat[1], seat[2]));
		return map;
	}

	private static String label(PreferSeatActivity seats, int row) {
		return seats.seatRows.get(row).seatLabel.getText().toString();
	}

}
