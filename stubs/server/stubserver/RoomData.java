// Stand-in data of the library's server (see StubServer): the group study rooms and carrels, their
// half-hour slots from 9:00 to 22:00, and their reservations (read by RoomEndpoints and my seat).
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RoomData {

	public static final String STUDY_ROOM = "study room";
	public static final String CARREL = "carrel";
	public static final int OPEN = 9 * 60, CLOSE = 22 * 60, SLOT = 30;
	public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	/** A group study room or a carrel; floor is the app's roomGB. */
	public static final class Room {
		public final String type;
		public final String floor;
		public final String floorTitle;
		public final String no;
		/** Group rooms: the seats (member rows) and the fewest members that may book it. */
		public final int seats;
		public final int minMembers;

		public Room(String type, String floor, String floorTitle, String no, int seats, int minMembers) {
			this.type = type;
			this.floor = floor;
			this.floorTitle = floorTitle;
			this.no = no;
			this.seats = seats;
			this.minMembers = minMembers;
		}

		/** The colour of the room's picture (RGB, each part below 0x80), spread from its number. */
		public int photoColor() {
			return no.hashCode() * 0x9E3779B1 & 0x7f7f7f;
		}
	}

	/**
	 * One user's reservation of a room: type STUDY_ROOM or CARREL, roomName the room's number,
	 * location its floor, date yyyyMMdd, startTime and endTime "HH:mm". A group booking adds one
	 * for each member under the same reserveNo; booker marks the member who made it. A reservation
	 * whose status is "cancelled" no longer takes its slots.
	 */
	public static final class Reservation {
		public final String reserveNo;
		public final String userId;
		public final String userName;
		public final String type;
		public final String roomName;
		public final String location;
		public final String date;
		public final String startTime;
		public final String endTime;
		public final boolean booker;
		public String status = "reserved";

		public Reservation(String reserveNo, String userId, String userName, Room room, String date, int start, int end, boolean booker) {
			this.reserveNo = reserveNo;
			this.userId = userId;
			this.userName = userName;
			this.type = room.type;
			this.roomName = room.no;
			this.location = room.floorTitle;
			this.date = date;
			this.startTime = String.format("%02d:%02d", start / 60, start % 60);
			this.endTime = String.format("%02d:%02d", end / 60, end % 60);
			this.booker = booker;
		}
	}

	public final List<Room> rooms = new ArrayList<>();
	public final List<Reservation> reservations = new ArrayList<>();
	/** The last key /xml_Study_Room_Reserve_Key.php gave each user, by user id. */
	public final Map<String, String> reserveKeys = new HashMap<>();
	private int lastReserveNo = 1000;

	public RoomData() {
		for (String no : new String[] {"301", "302", "303"})
			rooms.add(new Room(STUDY_ROOM, "3F", "3F group study rooms", no, 4, 2));
		for (String no : new String[] {"304", "305"})
			rooms.add(new Room(STUDY_ROOM, "3F", "3F group study rooms", no, 6, 3));
		for (String no : new String[] {"C201", "C202", "C203", "C204"})
			rooms.add(new Room(CARREL, "C2", "2F carrels", no, 1, 1));
		for (String no : new String[] {"C301", "C302"})
			rooms.add(new Room(CARREL, "C3", "3F carrels", no, 1, 1));
		String today = LocalDate.now().format(DAY);
		book(find(STUDY_ROOM, "302"), today, "1300", "120", new String[][] {{"20225678", "Lee Jun"}});
		book(find(CARREL, "C202"), today, "1000", "120", new String[][] {{"20225678", "Lee Jun"}});
	}

	public Room find(String type, String no) {
		for (Room room : rooms)
			if (room.type.equals(type) && room.no.equals(no))
				return room;
		return null;
	}

	/** Whether a reservation of room holds the half hour that starts at minute on date. */
	public boolean taken(Room room, String date, int minute) {
		for (Reservation r : reservations)
			if (r.type.equals(room.type) && r.roomName.equals(room.no) && r.date.equals(date) && !"cancelled".equals(r.status)
					&& minutes(r.startTime.replace(":", "")) <= minute && minute < minutes(r.endTime.replace(":", "")))
				return true;
		return false;
	}

	/**
	 * Books room on date from start ("HHmm") for useTime minutes for the members (id, name), the
	 * first being the booker. Returns null, or the message why it is refused.
	 */
	public String book(Room room, String date, String start, String useTime, String[][] members) {
		if (room == null)
			return "There is no such room.";
		int from = minutes(start), end;
		try {
			end = from + Integer.parseInt(useTime);
		} catch (NumberFormatException e) {
			return "Please select a usage time.";
		}
		if (from < OPEN || end > CLOSE || end <= from)
			return "Rooms can be used from 9:00 to 22:00.";
		for (int minute = from; minute < end; minute += SLOT)
			if (taken(room, date, minute))
				return room.no + " is already reserved at that time.";
		String reserveNo = String.valueOf(++lastReserveNo);
		for (int i = 0; i < members.length; i++)
			reservations.add(new Reservation(reserveNo, members[i][0], members[i][1], room, date, from, end, i == 0));
		return null;
	}

	/** "0930" as minutes of the day; -1 if it is no time. */
	public static int minutes(String hhmm) {
		try {
			return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2, 4));
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
