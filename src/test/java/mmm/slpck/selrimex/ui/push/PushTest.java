/*
 * Robolectric tests of the message list, push notifications and the preferred-seat push, each
 * against its own stub server. Each test starts the server and signs in itself, because several
 * use the returned server or user to seed or read the stub's data. rows() reads what the message
 * list shows and texts() builds the expected texts from the server's stored messages, so the two
 * can be compared in order. The notification test follows the whole path from the posted
 * notification's intent through the intro screen and the main menu to the messages.
 */
package mmm.slpck.selrimex.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.prefs.JejuPrefs;
import dialog.ConfirmDialog;
import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.main.IntroActivity;
import mmm.slpck.selrimex.ui.main.MainActivity;
import mmm.slpck.selrimex.ui.message.MessageActivity;
import mmm.slpck.selrimex.ui.room.SeatTicketingActivity;
import stubserver.PushData;
import stubserver.PushEndpoints;
import stubserver.StubData;
import stubserver.StubServer;
import testsupport.Stub;
import util.Log2;

/** Issue 14: messages by category, a push message and its notification, the preferred-seat push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The application context used for intents, preferences and the notification service.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** The message texts that the list's rows show. */
	private static List<String> rows(MessageActivity activity) {
		ListView list = activity.findViewById(R.id.list);
		// The list's adapter is unwrapped from the header and footer wrapper, so only message rows
		// are counted; the cast holds only while the list has a header or footer view.
		Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.msg_text)).getText().toString());
		return texts;
	}

	/**
	 * Gives the user's stored message texts in the server's order, all of them when category is
	 * null, otherwise only those whose category matches exactly.
	 */
	private static List<String> texts(StubServer server, String userId, String category) {
		List<String> texts = new ArrayList<>();
		for (PushData.Message message : server.data.push.messages.get(userId))
			if (category == null || message.category.equals(category))
				texts.add(message.text);
		return texts;
	}

	@Test
	public void messagesAreListedByCategory() throws Exception {
		StubServer server = Stub.start(context);
		StubData.User user = Stub.signIn(context);
		MainActivity main = Stub.open(new Intent(context, MainActivity.class));
		main.findViewById(R.id.btn_push).performClick();
		MessageActivity messages = Stub.next(main);
		Stub.await(() -> !rows(messages).isEmpty());
		// With no category picked, the list shows all the user's messages in the server's order.
		assertEquals(texts(server, user.id, null), rows(messages));

		messages.findViewById(R.id.btn_click).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
		// Picking entry 4 of the category dialog retitles the screen to Notices.
		assertEquals("Notices", ((TextView) messages.findViewById(R.id.title)).getText().toString());
		// The rows are awaited until they equal the "N" messages, so the reload is finished before
		// counting them.
		Stub.await(() -> rows(messages).equals(texts(server, user.id, "N")));
		assertEquals(2, rows(messages).size());
	}

	@Test
	public void emptyCategoryClearsThePreviousRows() throws Exception {
		StubServer server = Stub.start(context);
		StubData.User user = Stub.signIn(context);
		// The user's "S" messages are removed before the screen opens, so the category picked
		// below has none.
		server.data.push.messages.get(user.id).removeIf(message -> message.category.equals("S"));
		MessageActivity messages = Stub.open(new Intent(context, MessageActivity.class));
		Stub.await(() -> !rows(messages).isEmpty());
		messages.findViewById(R.id.btn_click).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// An empty reply must clear the rows the first load showed, not leave them standing.
		Stub.await(() -> rows(messages).isEmpty());
		assertEquals("Study", ((TextView) messages.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void pushNotificationOpensTheMessages() throws Exception {
		StubServer server = Stub.start(context);
		StubData.User user = Stub.signIn(context);
		// Auto-login with the stored encrypted password lets the intro screen sign in again when
		// the notification is opened.
		JejuPrefs.getInstance(context).setAutoLogin(true);
		JejuPrefs.getInstance(context).saveString("pref_user_pwd", Log2.encrypt(user.password, user.key));
		// The stub's push endpoint delivers the message, which posts the notification checked
		// below.
		PushEndpoints.send(server, user.id, "N", "Your reserved book is ready.");

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Library notice", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your reserved book is ready.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The notification's saved intent opens a screen that starts the intro screen and finishes
		// itself.
		Activity dummy = Stub.open(shadowOf(notification.contentIntent).getSavedIntent());
		IntroActivity intro = Stub.next(dummy);
		assertTrue(dummy.isFinishing());
		// The message category travels to the intro screen as the "pushGB" extra.
		assertEquals("N", intro.getIntent().getStringExtra("pushGB"));
		// A one-element array holds the started intent, because the lambda can only assign to an
		// element, not to a local variable.
		Intent[] started = new Intent[1];
		Stub.await(() -> (started[0] = shadowOf(intro).getNextStartedActivity()) != null);
		// The main menu is built from the intent the intro started, and it goes straight on to the
		// messages.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
		MessageActivity messages = Stub.next(main.get());
		Stub.await(() -> !rows(messages).isEmpty());
		// The pushed message is the first row.
		assertEquals("Your reserved book is ready.", rows(messages).get(0));

		// Back from the messages, the menu stays.
		main.pause().resume();
		// Resuming the menu after the messages must not start them a second time.
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void pickedPreferredSeatOpensItsRoomMap() throws Exception {
		Stub.start(context);
		Stub.signIn(context);
		PushPreferSeatActivity push = Stub.open(new Intent(context, PushPreferSeatActivity.class));
		// The seat list is shown as an AlertDialog once the user's preferred seats have loaded.
		Stub.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("Reading Room 1 Seat 12 (free)", ((TextView) items.getAdapter().getView(0, null, items)).getText().toString());
		assertEquals("Reading Room 2 Seat 5 (taken)", ((TextView) items.getAdapter().getView(1, null, items)).getText().toString());
		// The taken seat's row cannot be picked.
		assertFalse(items.getAdapter().isEnabled(1));

		// Picking the free seat opens the room map for it and finishes the push screen.
		items.performItemClick(null, 0, 0);
		SeatTicketingActivity map = Stub.next(push);
		assertTrue(push.isFinishing());
		assertTrue(shadowOf(map.webView).getLastLoadedUrl().contains("/mobile/PAN/xml_seat_map.php?param_room_no=1&"));
	}

	@Test
	public void refusedOrEmptyReplies() throws Exception {
		Stub.start(context);
		Stub.signIn(context);
		// An id the stub does not know makes the message request fail.
		JejuPrefs.getInstance(context).saveString("pref_user_id", "19990000");
		MessageActivity messages = Stub.open(new Intent(context, MessageActivity.class));
		Stub.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		assertEquals("The messages could not be loaded.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		// After the failure, the list shows no rows.
		assertTrue(rows(messages).isEmpty());

		// This user has no preferred seats, so the screen finishes without showing a seat list.
		JejuPrefs.getInstance(context).saveString("pref_user_id", "20225678");
		PushPreferSeatActivity none = Stub.open(new Intent(context, PushPreferSeatActivity.class));
		Stub.await(none::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

		// The unknown id again, now for the preferred-seat request, which the server refuses.
		JejuPrefs.getInstance(context).saveString("pref_user_id", "19990000");
		PushPreferSeatActivity refused = Stub.open(new Intent(context, PushPreferSeatActivity.class));
		Stub.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("Unknown user.", ((TextView) alert.findViewById(R.id.dialog_message)).getText().toString());
		alert.findViewById(R.id.dialog_button_positive).performClick();
		// Confirming the refusal closes the push screen.
		assertTrue(refused.isFinishing());
	}
}
