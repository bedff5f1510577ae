/*
 * Robolectric tests of the reading room screens, run against the stub server. The setup opens the
 * room list from the main menu and waits for it to load. Tests then either open a room's seat map,
 * a WebView whose page calls back into the screen through a JavaScript bridge named "mobile", or
 * use the preferred-seat buttons. Seat ownership is checked in the stub's SeatsData after each
 * confirmation dialog is answered. The helpers read list rows and the latest dialog's message.
 */
package mmm.slpck.selrimex.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.selrimex.ui.myseat.MySeatActivity;
import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.main.MainActivity;
import stubserver.SeatsData;
import testsupport.Stub;

import static testsupport.Stub.text;

/** Issue 5: the reading rooms from the main menu: status, seat map, taking a seat, preferred seats. */
@RunWith(RobolectricTestRunner.class)
public class ReadingRoomTest {

	/**
	 * The stub server's seat data, so tests can seed holders and check who holds which seat.
	 */
	private SeatsData seats;
	/**
	 * The room list screen, reached from the main menu in the setup.
	 */
	private NormalRoomActivity rooms;

	@Before
	public void openFromMenu() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		seats = Stub.start(context).data.seats;
		Stub.signIn(context);
		MainActivity main = Stub.open(new Intent(context, MainActivity.class));
		main.findViewById(R.id.btn_room).performClick();
		rooms = Stub.next(main);
		// The test waits until all four rows have loaded and the second preferred-seat button is
		// shown, so that both the list and the buttons are ready.
		Stub.await(() -> rooms.adapter.getCount() == 4 && rooms.seatButtons.get(1).getVisibility() == View.VISIBLE);
	}

	@Test
	public void listsRoomsAndPreferredSeats() {
		// Room 1 has 42 of 60 seats taken, which shows as 18 free; a room with no free seats shows
		// "Full".
		assertEquals("[Reading Room 1, 42, /60, 18 free]", row(0));
		assertEquals("[Reading Room 2, 40, /40, Full]", row(1));
		assertEquals("Reading Room 1\nSeat 12", rooms.seatButtons.get(0).getText().toString());
		assertTrue(rooms.seatButtons.get(0).isEnabled());
		assertFalse(rooms.seatButtons.get(1).isEnabled());
		// Only the first two preferred-seat slots are in use; the third is hidden, not removed.
		assertEquals(View.INVISIBLE, rooms.seatButtons.get(2).getVisibility());
	}

	@Test
	public void takesSeatOnRoomsMapThenOpensMySeat() throws Exception {
		SeatTicketingActivity map = openMap();
		// The map URL carries the room number and searchGB=S.
		assertEquals(Stub.server.baseUrl() + "/mobile/PAN/xml_seat_map.php?param_room_no=1&deviceGB=A&val=mobile&searchGB=S",
				shadowOf((WebView) map.webView).getLastLoadedUrl());
		// the page's first free seat through the screen's bridge; the 42 taken seats call nothing
		List<String[]> free = Stub.seatCalls(Stub.page(shadowOf(map.webView).getLastLoadedUrl()));
		// The page offers one seat call per free seat, matching the 18 free seats in the room's
		// row.
		assertEquals(18, free.size());
		// The call runs on the bridge thread, as the WebView would make it, so the screen must
		// hand its work over to the UI.
		Stub.onBridgeThread(() -> bridge(map).setSeat(free.get(0)[0], free.get(0)[1], free.get(0)[2]));
		answer("Take seat 12 (12)?");
		Stub.await(() -> message().startsWith("Seat 12 in Reading Room 1 is yours."));
		// The stub now records the signed-in user's ID as the holder of seat 12 in room 1.
		assertEquals("20231234", seats.rooms.get("1").holders.get("12"));
		// the alert's OK closes the map with RESULT_OK, and the room list opens my seat
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(map.isFinishing());
		// Feeds the map's result code back to the room list, which then starts the my-seat screen.
		shadowOf(rooms).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), null);
		assertEquals(MySeatActivity.class.getName(), shadowOf(rooms).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void takesPreferredSeat() throws Exception {
		rooms.seatButtons.get(0).performClick();
		answer("Take seat 12 in Reading Room 1?");
		Stub.await(() -> message().startsWith("Seat 12 in Reading Room 1 is yours."));
		assertEquals("12", seats.current("20231234", SeatsData.SEAT, null).seatNo);
	}

	@Test
	public void refusedSeatsShowServersMessage() throws Exception {
		// Seat 12 is given to another holder before the preferred-seat button is pressed.
		seats.rooms.get("1").holders.put("12", "visitor");
		rooms.seatButtons.get(0).performClick();
		answer("Take seat 12 in Reading Room 1?");
		// After the refusal the list reloads, and room 1's count rises from 42 to 43.
		Stub.await(() -> message().equals("Seat 12 in Reading Room 1 is taken. Please choose another seat.")
				&& row(0).contains("43"));

		// Seeds a seat the user already holds in room 3 for 9:00–13:00 today, so any new seat is
		// refused.
		seats.add("20231234", SeatsData.SEAT, "3", "4", LocalDate.now(), "09:00", "13:00", SeatsData.IN_USE);
		SeatTicketingActivity map = openMap();
		// Called directly on the test thread, unlike the bridge-thread call in the earlier test.
		bridge(map).setSeat("13", "1", "13");
		answer("Take seat 13 (13)?");
		Stub.await(() -> message().equals("You already hold seat 4 in Night Reading Room."));
		Stub.onBridgeThread(() -> bridge(map).setSeatFail());
		assertEquals(map.getString(2131689504), message());
	}

	@Test
	public void reserveConfirmTakesTheSeatForTheChosenTime() throws Exception {
		// Opens the reservation confirmation straight from an intent carrying the room, seat and
		// titles.
		SeatReserveConfirmActivity confirm = Stub.open(new Intent(rooms, SeatReserveConfirmActivity.class).putExtra("roomNo", "1")
				.putExtra("seatNo", "12").putExtra("titleRoomNo", "Reading Room 1").putExtra("titleDate", "2024-03-04 09:00:00"));
		confirm.findViewById(R.id.carrel_reserve_time3).performClick();
		confirm.findViewById(2131230870).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		Stub.await(() -> message().startsWith("Seat 12 in Reading Room 1 is yours."));
		SeatsData.Reservation seat = seats.current("20231234", SeatsData.SEAT, null);
		// Choosing the third time option books 120 minutes, so the seat's end is its start plus
		// 120 minutes.
		assertEquals(SeatsData.plus(seat.start, 120), seat.end);
	}

	/**
	 * Joins a row's title, current count, maximum and remaining texts into one bracketed string
	 * for a single comparison.
	 */
	private String row(int position) {
		ListView list = rooms.findViewById(R.id.roomlist_list_view);
		View row = rooms.adapter.getView(position, null, list);
		return "[" + text(row, R.id.textview_title) + ", " + text(row, R.id.textview_current_count) + ", "
				+ text(row, R.id.textview_max_count) + ", " + text(row, R.id.textview_remain) + "]";
	}

	private SeatTicketingActivity openMap() throws Exception {
		ListView list = rooms.findViewById(R.id.roomlist_list_view);
		list.performItemClick(null, 0, 0);
		return Stub.next(rooms);
	}

	private static SeatTicketingActivity.SeatBridge bridge(SeatTicketingActivity map) {
		// The bridge object is the one the screen registered on its WebView under the name
		// "mobile".
		return (SeatTicketingActivity.SeatBridge) shadowOf(map.webView).getJavascriptInterface("mobile");
	}

	/** Checks the confirmation's question and takes its first button. */
	private static void answer(String question) {
		assertEquals(question, message());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
	}

	private static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns an empty string while no dialog exists, so await conditions can poll before one
		// appears.
		return dialog == null ? "" : text(dialog.getWindow().getDecorView(), R.id.dialog_message);
	}
}
