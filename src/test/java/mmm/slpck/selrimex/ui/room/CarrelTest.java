/*
 * Robolectric tests of carrel reservation, reached from the main menu through group, floor and
 * schedule screens, against a stub server started with a user signed in before each test.
 * schedule() walks that path to the first floor's schedule and waits until its rows have loaded;
 * slot() reaches into one row's view holder for the button of a given carrel column. book()
 * reopens the reservation form from a saved intent, books two hours and returns the alert the
 * server's answer produced, so a test can book the same slot several times.
 */
package mmm.slpck.selrimex.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.JejuPrefs;
import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.main.MainActivity;
import stubserver.RoomData;
import testsupport.Stub;

import static testsupport.Stub.text;

/** Issue 8: carrels from the main menu's carrel button: floors, schedule, reserve. */
@RunWith(RobolectricTestRunner.class)
public class CarrelTest {

	/**
	 * Set in setUp, before the stub starts, so every test uses the same application context.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Stub.start(context);
		Stub.signIn(context);
	}

	/** Main menu, carrel button, carrels: the floors; the schedule of the first (2F). */
	private CarrelScheduleActivity schedule() throws Exception {
		MainActivity main = Stub.open(new Intent(context, MainActivity.class));
		main.findViewById(R.id.btn_carrel).performClick();
		CarrelGroupSelectActivity groups = Stub.next(main);
		((ListView) groups.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		CarrelPickFloorActivity floors = Stub.next(groups);
		Stub.await(() -> floors.floorAdapter.getCount() == 2);
		assertEquals("3F carrels", text(floors.floorAdapter.getView(1, null, floors.listView), R.id.r_title));
		floors.listView.performItemClick(null, 0, 0);
		CarrelScheduleActivity schedule = Stub.next(floors);
		Stub.await(() -> schedule.roomAdapter.getCount() == 26);
		return schedule;
	}

	/** The slot button of carrel column col in the row of that half hour (0 = 9:00). */
	private static TextView slot(CarrelScheduleActivity schedule, int row, int col) {
		// The row view is built through the adapter, and its holder, kept as the view's tag, gives
		// the seat views by column.
		View view = schedule.roomAdapter.getView(row, null, (ListView) schedule.findViewById(R.id.scheduleList));
		return ((SeatMapAdapter.RowViewHolder) view.getTag()).seatViews.get(col).findViewById(R.id.seat_action_button);
	}

	@Test
	public void scheduleShowsTakenSlotsPagesAndPicksATimeRange() throws Exception {
		CarrelScheduleActivity schedule = schedule();
		// Row 2 is the half hour from 10:00, and carrel column 1 is already taken then.
		assertEquals("Reserved", slot(schedule, 2, 1).getText().toString());
		assertFalse(slot(schedule, 2, 1).isEnabled());
		// Paging forward moves the first carrel column to C204.
		schedule.nextButton.performClick();
		assertEquals("C204", text((View) schedule.cellViews.get(0), R.id.tvRoomRow));
		schedule.prevButton.performClick();
		slot(schedule, 0, 1).performClick();
		CarrelReserveActivity reserve = Stub.next(schedule);
		// From 9:00 in that carrel, 90 minutes would run into the reserved 10:00 slot, so only up
		// to one hour is offered.
		assertFalse(reserve.findViewById(R.id.time_90min).isEnabled());
		reserve.findViewById(R.id.btnDone).performClick();
		// Confirming with no duration picked is refused.
		assertEquals("Please select a usage time.", Stub.alert());
		reserve.findViewById(R.id.time_1hours).performClick();
		// One hour from 9:00 ends at 10:00, just before the reserved slot.
		assertTrue(text(reserve.getWindow().getDecorView(), R.id.room_duration).endsWith("C202 9:00 ~ 10:00"));
	}

	@Test
	public void reserveWithTheStoredNameAndRefuseATakenSlot() throws Exception {
		CarrelScheduleActivity schedule = schedule();
		slot(schedule, 0, 0).performClick();
		CarrelReserveActivity form = Stub.next(schedule);
		// The form's intent is kept and the form closed, so book() can open it again for each
		// attempt.
		Intent intent = form.getIntent();
		form.finish();
		assertTrue(book(intent).startsWith("Carrel C201 is reserved on"));
		// The newest reservation is the last one the server appended.
		RoomData.Reservation booked = Stub.server.data.rooms.reservations.get(Stub.server.data.rooms.reservations.size() - 1);
		// The stored user name is sent, and two hours from 9:00 ends at 11:00.
		assertEquals("20231234 Kim Minji carrel C201 09:00 11:00", booked.userId + " " + booked.userName + " " + booked.type + " "
				+ booked.roomName + " " + booked.startTime + " " + booked.endTime);
		// Booking the same slot again is refused by the server.
		assertEquals("C201 is already reserved at that time.", book(intent));
		// With the stored name blank, the form asks for a name instead of booking.
		JejuPrefs.getInstance(context).saveString("pref_user_name", "");
		assertEquals("Please enter your name.", book(intent));
	}

	/** Opens the form anew, books two hours and returns the server's answer. */
	private String book(Intent intent) throws Exception {
		CarrelReserveActivity reserve = Stub.open(intent);
		reserve.findViewById(R.id.time_2hours).performClick();
		reserve.findViewById(R.id.btnDone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		String answer = Stub.alert();
		reserve.finish();
		return answer;
	}
}
