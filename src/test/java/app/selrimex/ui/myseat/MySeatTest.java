/*
 * Robolectric tests of the my-seat screen opened from MainActivity against a stub server. Tests
 * add reservations to the stub's SeatsData or use the ones it starts with, open the screen, then
 * drive its cards and history tabs. Each test checks both the dialog text and the state the stub
 * recorded. Helpers find a card by fragment type, press a button and confirm its dialog, and feed
 * a made-up BLE scan result for check-in. Waits go through Stub.await because the replies arrive
 * asynchronously.
 */
package app.selrimex.ui.myseat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.seat.fragment.BlankRoomFragment;
import app.seat.fragment.ReservationFragment;
import app.seat.fragment.SeatDetailFragment;
import app.seat.fragment.StudyRoomFragment;
import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.main.MainActivity;
import stubserver.SeatsData;
import testsupport.Stub;

/** Issue 6: my seat from the main menu: what the user holds, check-in by beacon, extend, return, cancel, history. */
@RunWith(RobolectricTestRunner.class)
public class MySeatTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private SeatsData seats;
	private MySeatActivity activity;

	@Before
	public void start() throws Exception {
		// A fresh stub per test; seats is its data, edited directly to set up state and read back
		// to see what the server stored.
		seats = Stub.start(context).data.seats;
		// Signs in before any screen opens, since open() starts at MainActivity.
		Stub.signIn(context);
	}

	@Test
	public void showsSeatStudyRoomAndCarrel() throws Exception {
		// The seat card shows the seat added here; the study room and carrel cards come from
		// reservations the stub already holds.
		holdSeat(SeatsData.IN_USE);
		open();
		assertEquals("Reading Room 1 Seat 12", text(card(SeatDetailFragment.class), R.id.tv_seat_room_name, R.id.tv_seat_no));
		assertEquals("Group Study Room A [비밀번호:4821] Reserved", text(card(StudyRoomFragment.class), R.id.tv_room_name, R.id.tv_status));
		assertEquals("Carrel 305 In use", text(card(ReservationFragment.class), R.id.tv_room_name, R.id.tv_status));
	}

	@Test
	public void checksInByBeacon() throws Exception {
		SeatsData.Reservation seat = holdSeat(SeatsData.RESERVED);
		open();
		// BLUETOOTH_CONNECT, which the seat card checks before the beacon check, is declared
		assertTrue(Arrays.asList(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS)
				.requestedPermissions).contains(Manifest.permission.BLUETOOTH_CONNECT));
		// Bluetooth is off and the only beacon seen belongs to room 3 while the seat is in room 1,
		// so a toast comes first and then the not-found message.
		scan("3", true);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("블루투스 비활성화"));
		Stub.await(() -> message().equals("No beacon of Reading Room 1 was found. Please check in inside the room."));
		// With no beacon delivered at all, the failure message differs from the one for a wrong
		// room's beacon.
		scan(null, false);
		Stub.await(() -> message().equals("비콘 연결 실패"));
		// Room 1's beacon completes the check-in, and the stub's reservation turns IN_USE.
		scan("1", false);
		Stub.await(() -> message().startsWith("Checked in at seat 12 in Reading Room 1 until"));
		assertEquals(SeatsData.IN_USE, seat.status);
	}

	@Test
	public void extendsAndReturnsSeat() throws Exception {
		SeatsData.Reservation seat = holdSeat(SeatsData.IN_USE);
		open();
		// Extending adds 120 minutes to the current end, so holdSeat's 13:00 becomes 15:00 as
		// SeatsData.plus computes it.
		String end = SeatsData.plus(seat.end, 120);
		confirm(card(SeatDetailFragment.class), R.id.btn_extend, "Extend your seat time?", "Extended until " + end + ".");
		assertEquals(end, seat.end);
		// With the count at the maximum, the next extend is refused with a message and no new end.
		seat.extensions = SeatsData.MAX_EXTENSIONS;
		confirm(card(SeatDetailFragment.class), R.id.btn_extend, "Extend your seat time?", "The seat has been extended 3 times already.");
		confirm(card(SeatDetailFragment.class), R.id.btn_seat_return, "Return it now?", "Seat 12 in Reading Room 1 is free again.");
		// Returning clears the seat in the stub room's holders map, so seat 12's holder reads
		// null.
		assertEquals(SeatsData.RETURNED + " null", seat.status + " " + seats.rooms.get("1").holders.get("12"));
	}

	@Test
	public void cancelsStudyRoomAndReturnsCarrel() throws Exception {
		open();
		confirm(card(StudyRoomFragment.class), R.id.btn_cancel, "Cancel this study room reservation?", "Group Study Room A is cancelled.");
		// After the cancel the study room card drops out, leaving one card.
		Stub.await(() -> activity.mainAdapter.getCount() == 1);
		confirm(card(ReservationFragment.class), R.id.btn_return, "Return it now?", "Carrel 305 is returned.");
		// With the carrel returned as well, the pager holds only BlankRoomFragment.
		Stub.await(() -> activity.mainAdapter.getItem(0) instanceof BlankRoomFragment);
		assertEquals("You have no seat or reservation now.", ((TextView) ((ViewGroup) card(BlankRoomFragment.class)).getChildAt(0)).getText());
		List<SeatsData.Reservation> held = seats.reservationsOf("20231234");
		assertEquals("89", held.get(3).status + held.get(4).status);
	}

	@Test
	public void historyPagesByTypeAndCancelsFromRow() throws Exception {
		// Adds 130 returned seats. The first page stops at 100 rows, and 132 is reached only after
		// the scroll loads the next page.
		for (int day = 1; day <= 130; day++)
			seats.add("20231234", SeatsData.SEAT, "2", "9", LocalDate.now().minusDays(day), "10:00", "12:00", SeatsData.RETURNED);
		// Dated two days ahead, so this carrel row offers a cancel action in its history tab.
		SeatsData.Reservation carrel = seats.add("20231234", SeatsData.CARREL, "210", "", LocalDate.now().plusDays(2), "10:00", "12:00", SeatsData.RESERVED);
		carrel.roomName = "Carrel 210";
		open();
		SeatHistoryFragment seatTab = (SeatHistoryFragment) activity.tabAdapter.getItem(0);
		Stub.await(() -> seatTab.adapter.items.size() == 100);
		// Scrolling far past the end makes the list fetch its next page.
		seatTab.recyclerView.scrollBy(0, 100000);
		Stub.await(() -> seatTab.adapter.items.size() == 132);

		activity.tabLayout.getTabAt(1).select();
		SeatHistoryFragment carrelTab = (SeatHistoryFragment) activity.tabAdapter.getItem(1);
		// Waits for both the data and the laid-out rows, since a row's button is clicked next.
		Stub.await(() -> carrelTab.adapter.items.size() == 2 && carrelTab.recyclerView.getChildCount() > 0);
		confirm(carrelTab.recyclerView.getChildAt(0), R.id.action_button, "Cancel this reservation?", "Carrel 210 is cancelled.");
		assertEquals(SeatsData.CANCELLED, carrel.status);
	}

	@Test
	public void groupRoomHistoryRowCancelsTheGroupStudyRoom() throws Exception {
		open();
		activity.tabLayout.getTabAt(2).select();
		SeatHistoryFragment groupTab = (SeatHistoryFragment) activity.tabAdapter.getItem(2);
		Stub.await(() -> groupTab.adapter.items.size() == 2 && groupTab.recyclerView.getChildCount() > 0);
		confirm(groupTab.recyclerView.getChildAt(0), R.id.action_button, "Cancel this group study room reservation?", "Group Study Room A is cancelled.");
	}

	private SeatsData.Reservation holdSeat(String status) {
		return seats.add("20231234", SeatsData.SEAT, "1", "12", LocalDate.now(), "09:00", "13:00", status);
	}

	private void open() throws Exception {
		MainActivity main = Stub.open(new Intent(context, MainActivity.class));
		main.findViewById(R.id.btn_my_seat).performClick();
		activity = Stub.next(main);
		// Waits until the first card's view exists, because the tests read views straight after.
		Stub.await(() -> activity.mainAdapter.getCount() > 0 && activity.mainAdapter.getItem(0).getView() != null);
	}

	/** The view of the card of that type, brought into sight. */
	private View card(Class<? extends Fragment> type) throws Exception {
		for (int i = 0; i < activity.mainAdapter.getCount(); i++)
			if (type.isInstance(activity.mainAdapter.getItem(i))) {
				// Selecting the page makes the pager create and show the card, which confirm needs
				// for its isShown check.
				activity.viewPager.setCurrentItem(i);
				Fragment card = activity.mainAdapter.getItem(i);
				Stub.await(() -> card.getView() != null);
				return card.getView();
			}
		throw new AssertionError("no card " + type.getSimpleName());
	}

	/** Takes the card's button, checks the question, confirms it and waits for the server's answer. */
	private void confirm(View card, int button, String question, String answer) throws Exception {
		View view = card.findViewById(button);
		// Fails when the button is hidden in this state, instead of clicking a view the user could
		// not reach.
		assertTrue(view.isShown());
		view.performClick();
		assertEquals(question, message());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		Stub.await(() -> message().equals(answer));
	}

	/** Checks in from the seat card (Bluetooth off at first if asked); the scan sees that room's beacon, or none. */
	private void scan(String room, boolean bluetoothOff) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		// An expected answer of "" ends the wait as soon as the dialog closes, since message()
		// returns "" when no dialog shows.
		confirm(card(SeatDetailFragment.class), R.id.btn_beacon, "Check in at your seat with the beacon nearby?", "");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With Bluetooth off, the clock runs longer before any scan result is delivered.
		shadowOf(adapter).setEnabled(!bluetoothOff);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(bluetoothOff ? 2100 : 1000));
		if (room != null) {
			String beacon = seats.rooms.get(room).beacon;
			// Built from the room's beacon string: its first 36 characters without dashes, then
			// characters 36 and 37 each padded into a field, so the string must have at least 38
			// characters.
			byte[] record = HexFormat.of().parseHex("0201061AFF4C000215" + beacon.substring(0, 36).replace("-", "")
					+ "000" + beacon.charAt(36) + "000" + beacon.charAt(37) + "C5");
			ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), -60, 0);
			// Delivered through the PendingIntent of the app's active scan; get(0) requires that
			// the app has already started a scan.
			shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().get(0).pendingIntent().send(context, 0,
					new Intent().putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, new ArrayList<>(List.of(result))));
		}
		// Lets the app handle the result and the server's reply before the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
	}

	private static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns "" when no dialog is showing, so awaiting "" waits for the dialog to close.
		TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_message);
		return message == null ? "" : message.getText().toString();
	}

	private static String text(View card, int... ids) {
		StringBuilder text = new StringBuilder();
		// Joins the texts with single spaces, so a room name field and a seat field give "Reading
		// Room 1 Seat 12".
		for (int id : ids)
			text.append(text.length() > 0 ? " " : "").append(((TextView) card.findViewById(id)).getText());
		return text.toString();
	}
}
