/*
 * Robolectric tests that drive the group study room screens against the stub server. Each test
 * starts the stub and signs in. It then walks from the main menu, or from a screen opened
 * directly, through the floor list, the half-hourly schedule and the reservation form. The helpers
 * schedule() and formOf301At9() hold that shared navigation. book() reopens one form intent for
 * each attempt, so reservations the server stored on an earlier attempt still count on later ones.
 * Outcomes are read from dialog texts and from the stub server's data.
 */
package mmm.slpck.selrimex.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.JejuPrefs;
import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.main.MainActivity;
import stubserver.RoomData;
import testsupport.Stub;

import static testsupport.Stub.text;

/** Issue 7: group study rooms from the main menu's carrel button: floors, schedule, reserve. */
@RunWith(RobolectricTestRunner.class)
public class GroupRoomTest {

	/**
	 * Application context, reassigned before each test and used to build every intent.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The stub server is started before signing in, and the sign-in goes through it.
		Stub.start(context);
		Stub.signIn(context);
	}

	/** Main menu, carrel button, group study: the floors; the schedule of the first (4 seats). */
	private GroupScheduleActivity schedule() throws Exception {
		// Stub.next returns the activity that the given one started, so each step is reached by a
		// real click rather than opened by hand.
		MainActivity main = Stub.open(new Intent(context, MainActivity.class));
		main.findViewById(R.id.btn_carrel).performClick();
		CarrelGroupSelectActivity groups = Stub.next(main);
		((ListView) groups.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		GroupPickFloorActivity floors = Stub.next(groups);
		// The floor list loads asynchronously, so the test waits for both floors before reading
		// the first row.
		Stub.await(() -> floors.floorAdapter.getCount() == 2);
		assertEquals("4 seats, at least 2 members: 301, 302, 303", text(floors.floorAdapter.getView(0, null, floors.floorListView), R.id.r_content));
		floors.floorListView.performItemClick(null, 0, 0);
		GroupScheduleActivity schedule = Stub.next(floors);
		// 26 rows are half hours from 9:00 (row 0). 26 × 30 minutes is 13 hours, so the last row
		// starts at 21:30.
		Stub.await(() -> schedule.adapter.getCount() == 26);
		return schedule;
	}

	/** The slot button of room column col in the row of that half hour (0 = 9:00). */
	private static TextView slot(GroupScheduleActivity schedule, int row, int col) {
		// A fresh row view is built for each call. Its tag is the RowViewHolder, whose seatViews
		// are in room-column order, so col 0 is the first room number of the schedule.
		View view = schedule.adapter.getView(row, null, (ListView) schedule.findViewById(R.id.roomlist_list_view));
		return ((SeatMapAdapter.RowViewHolder) view.getTag()).seatViews.get(col).findViewById(R.id.seat_action_button);
	}

	@Test
	public void roomListOfAFloor() throws Exception {
		// Opens the room list straight from an intent carrying the floor, without passing through
		// the menu.
		GroupRoomActivity rooms = Stub.open(new Intent(context, GroupRoomActivity.class).putExtra("groupFloor", "3F"));
		Stub.await(() -> rooms.adapter.getCount() == 5);
		// Position 3 is the fourth room of the floor.
		assertEquals("Room 304 (6 seats)", text(rooms.adapter.getView(3, null, null), R.id.r_title));
		((ListView) rooms.findViewById(R.id.roomlist_list_view)).performItemClick(null, 3, 0);
		GroupScheduleActivity schedule = Stub.next(rooms);
		Stub.await(() -> schedule.adapter.getCount() == 26);
		// The schedule opened from the room at position 3 has columns for 304 and 305.
		assertEquals(java.util.Arrays.asList("304", "305"), schedule.roomNumbers);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void infoIconShowsTheRoomsPicture() throws Exception {
		GroupRoomActivity rooms = Stub.open(new Intent(context, GroupRoomActivity.class).putExtra("groupFloor", "3F"));
		Stub.await(() -> rooms.adapter.getCount() == 5);
		rooms.adapter.getView(3, null, null).findViewById(R.id.room_group_room_item_description).performClick();
		// The dialog's title is read through its decor view, because the title sits in the
		// dialog's own layout.
		assertEquals("Room 304", text(rooms.alertDialog.getWindow().getDecorView(), R.id.dialog_title));
		ImageView picture = rooms.alertDialog.findViewById(R.id.dialog_image);
		Stub.await(() -> picture.getDrawable() instanceof BitmapDrawable);
		// The stub's photo colour has no alpha, so OR with 0xFF000000 makes it opaque before
		// comparing it to the decoded bitmap's top-left pixel. NATIVE graphics mode makes the
		// pixel real.
		assertEquals(0xFF000000 | Stub.server.data.rooms.find(RoomData.STUDY_ROOM, "304").photoColor(),
				((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void scheduleShowsTakenSlotsAndPicksATimeRange() throws Exception {
		GroupScheduleActivity schedule = schedule();
		assertEquals(java.util.Arrays.asList("301", "302", "303"), schedule.roomNumbers);
		// Row 8 is 9:00 plus 8 × 30 minutes, which is 13:00. Column 1 is room 302, which the stub
		// holds as reserved then.
		assertEquals("Reserved", slot(schedule, 8, 1).getText().toString());
		assertFalse(slot(schedule, 8, 1).isEnabled());
		// a later half hour that lists no rooms ends the free run of room 301 at 9:00
		schedule.adapter.items.get(1).timeSlots.clear();
		// The 9:00 slot of room 301 is still offered after row 1's slots are cleared.
		assertTrue(slot(schedule, 0, 0).isEnabled());
		// Row 6 is 12:00 in room 302. With 13:00 taken, only one hour fits: 12:00 + 1h30 would end
		// at 13:30, past the reservation.
		slot(schedule, 6, 1).performClick();
		GroupReserveActivity reserve = Stub.next(schedule);
		assertFalse(reserve.findViewById(R.id.buttonTime1h30).isEnabled());
		// Pressing reserve before any duration is chosen only raises an alert.
		reserve.findViewById(R.id.buttonReserve).performClick();
		assertEquals("Please select a time.", Stub.alert());
		reserve.findViewById(R.id.buttonTime1).performClick();
		// After choosing one hour, the selection button ends with the room and the range 12:00 ~
		// 13:00.
		assertTrue(text(reserve.getWindow().getDecorView(), R.id.buttonTimeSelect).endsWith("302 12:00 ~ 13:00"));
	}

	@Test
	public void reserveEncryptsTheMembersAndRefusesWrongOnes() throws Exception {
		// The same form intent is reused for every attempt below.
		Intent intent = formOf301At9();
		// With null, no second member is filled in, so only the signed-in user counts toward the
		// two members room 301 needs.
		assertEquals("Room 301 needs at least 2 members.", book(intent, null, null));
		// An ID with a blank name is refused before anything is booked.
		assertEquals("Please enter the name of every member.", book(intent, "20225678", ""));
		assertTrue(book(intent, "20225678", "Lee Jun").startsWith("Room 301 is reserved on"));
		// The newest stored reservation is the one for the second member, with the one-hour range
		// 9:00–10:00.
		RoomData.Reservation member = Stub.server.data.rooms.reservations.get(Stub.server.data.rooms.reservations.size() - 1);
		assertEquals("20225678 Lee Jun 301 09:00 10:00", member.userId + " " + member.userName + " " + member.roomName + " " + member.startTime + " " + member.endTime);
		// Repeating the same booking is refused, because the previous attempt stored that slot.
		assertEquals("301 is already reserved at that time.", book(intent, "20225678", "Lee Jun"));
	}

	@Test
	public void withoutTheServerTheErrorsShowAndNothingPagesOrStaysBlocked() throws Exception {
		Intent intent = formOf301At9();
		// Redirects the app's server base to port 1 on loopback, so the requests that follow
		// cannot reach the stub.
		JejuPrefs.getInstance(context).saveString("pref_server_base", "http://127.0.0.1:1");
		// the security key's request fails
		assertEquals(context.getString(R.string.alert_system_error), book(intent, "20225678", "Lee Jun"));
		// Opened with no extras while the server is unreachable, the schedule can load nothing.
		GroupScheduleActivity offline = Stub.open(new Intent(context, GroupScheduleActivity.class));
		assertEquals(context.getString(R.string.alert_message_no_group_study_information), Stub.alert());
		// Both paging buttons must be disabled, so the user cannot page through an empty schedule.
		assertFalse(offline.previousButton.isEnabled() || offline.nextButton.isEnabled());
		// a library pick opened with no extras lists the libraries
		assertEquals(View.VISIBLE, Stub.<PickLibraryActivity>open(new Intent(context, PickLibraryActivity.class)).libraryListView.getVisibility());
	}

	/** The intent of the reservation form that the schedule opens for room 301 at 9:00. */
	private Intent formOf301At9() throws Exception {
		// Builds the schedule and taps the 9:00 slot of the first column, room 301.
		GroupScheduleActivity schedule = schedule();
		slot(schedule, 0, 0).performClick();
		GroupReserveActivity form = Stub.next(schedule);
		// The form is closed at once; only its intent is kept, and book() opens it again for each
		// attempt.
		form.finish();
		return form.getIntent();
	}

	/** Opens the form anew, fills the second member, books an hour and returns the server's answer. */
	private String book(Intent intent, String id, String name) throws Exception {
		// Each call opens a new form instance, so no field values carry over from an earlier
		// attempt.
		GroupReserveActivity reserve = Stub.open(intent);
		// A null id leaves the second member empty, so only the signed-in user is on the form.
		if (id != null) {
			((EditText) reserve.idFields.get(1)).setText(id);
			((EditText) reserve.nameFields.get(1)).setText(name);
		}
		// Chooses one hour, then reserves; the reserve click raises a confirmation dialog.
		reserve.findViewById(R.id.buttonTime1).performClick();
		reserve.findViewById(R.id.buttonReserve).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Only the confirmation's positive button sends the request; the server's answer then
		// appears as an alert.
		confirm.findViewById(R.id.dialog_button_positive).performClick();
		String answer = Stub.alert();
		// The form is finished so that the next call starts from a fresh instance.
		reserve.finish();
		return answer;
	}
}
