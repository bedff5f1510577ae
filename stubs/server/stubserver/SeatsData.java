// Stand-in data of the library's server (see StubServer): the reading rooms and who holds which
// seat, each user's preferred seats, and each user's reservations (reading-room seat, group study
// room, carrel) with their times, current and past, as SeatsEndpoints answers them. The group-room
// and carrel endpoints add their bookings to reservations (see add).
package stubserver;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SeatsData {

	/** The kinds of reservation, as /mySeatHist.php's roomGB names them (the my-seat history tabs). */
	public static final String SEAT = "R", CARREL = "G", STUDY_ROOM = "C";
	/** The states of a reservation, as the my-seat cards and history rows test them. */
	public static final String RESERVED = "5", IN_USE = "7", CANCELLED = "8", RETURNED = "9";
	/** Hours of a reading-room seat from check-in, hours each extension adds, extensions allowed. */
	public static final int SEAT_HOURS = 4, EXTEND_HOURS = 2, MAX_EXTENSIONS = 3;

	public static final class Room {
		public final String libGb, no, name, location;
		public final int seats;
		/** The room's beacon as BeaconScanActivity sums one up: uuid, major, minor. */
		public final String beacon;
		/** Seat number to the id of whoever holds it. */
		public final Map<String, String> holders = new LinkedHashMap<>();

		public Room(String libGb, String no, String name, String location, int seats, String beacon) {
			this.libGb = libGb;
			this.no = no;
			this.name = name;
			this.location = location;
			this.seats = seats;
			this.beacon = beacon;
		}
	}

	public static final class Preferred {
		public final String roomNo, seatNo;

		public Preferred(String roomNo, String seatNo) {
			this.roomNo = roomNo;
			this.seatNo = seatNo;
		}
	}

	/** One booking of a user: a reading-room seat, a group study room or a carrel. */
	public static final class Reservation {
		public String type, reserveNo, roomNo, roomName, seatNo = "", location;
		/** yyyy-MM-dd and HH:mm. */
		public String date, start, end;
		public String status;
		/** Whether this user made the booking (mainChk "Y") rather than being a member of it. */
		public boolean main = true;
		public String password = "";
		/** A reading-room seat: extensions so far, and while RESERVED the time to check in by. */
		public int extensions;
		public String checkInBy = "";

		public boolean current() {
			return RESERVED.equals(status) || IN_USE.equals(status);
		}

		public String statusName() {
			switch (status) {
				case RESERVED: return "Reserved";
				case IN_USE: return "In use";
				case CANCELLED: return "Cancelled";
				default: return "Returned";
			}
		}
	}

	public final Map<String, Room> rooms = new LinkedHashMap<>();
	public final Map<String, List<Preferred>> preferred = new LinkedHashMap<>();
	/** Each user's reservations, oldest first. */
	public final Map<String, List<Reservation>> reservations = new LinkedHashMap<>();
	private int nextReserveNo = 1001;

	public SeatsData() {
		String uuid = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
		addRoom(new Room("S", "1", "Reading Room 1", "Main Library 2F", 60, uuid + "11"), 42, "12");
		addRoom(new Room("S", "2", "Reading Room 2", "Main Library 3F", 40, uuid + "12"), 40, null);
		addRoom(new Room("S", "3", "Night Reading Room", "Main Library 1F", 30, uuid + "13"), 5, null);
		addRoom(new Room("D", "9", "DICA Plaza", "DICA Building 1F", 20, uuid + "19"), 3, null);

		String kim = "20231234";
		preferred.put(kim, new ArrayList<>(List.of(new Preferred("1", "12"), new Preferred("2", "5"))));
		LocalDate today = LocalDate.now();
		add(kim, SEAT, "3", "4", today.minusDays(2), "18:05", "22:30", RETURNED);
		add(kim, SEAT, "1", "21", today.minusDays(1), "09:12", "13:40", RETURNED);
		add(kim, STUDY_ROOM, "B", "", today.minusDays(7), "13:00", "15:00", RETURNED).roomName = "Group Study Room B";
		Reservation room = add(kim, STUDY_ROOM, "A", "", today.plusDays(1), "14:00", "16:00", RESERVED);
		room.roomName = "Group Study Room A";
		room.location = "Main Library 4F";
		room.password = "4821";
		Reservation carrel = add(kim, CARREL, "305", "", today, "09:00", "18:00", IN_USE);
		carrel.roomName = "Carrel 305";
		carrel.location = "Main Library 3F";
	}

	private void addRoom(Room room, int taken, String free) {
		rooms.put(room.no, room);
		for (int seat = 1; room.holders.size() < taken && seat <= room.seats; seat++)
			if (!String.valueOf(seat).equals(free))
				room.holders.put(String.valueOf(seat), "visitor");
	}

	/**
	 * Adds a reservation with the next number for the user. A reading-room seat takes its room's
	 * name and place, and while current it is held in its room; other kinds get their names from
	 * the caller.
	 */
	public Reservation add(String userId, String type, String roomNo, String seatNo, LocalDate date, String start, String end, String status) {
		Reservation r = new Reservation();
		r.type = type;
		r.reserveNo = String.valueOf(nextReserveNo++);
		r.roomNo = roomNo;
		r.seatNo = seatNo;
		r.date = date.toString();
		r.start = start;
		r.end = end;
		r.status = status;
		if (SEAT.equals(type)) {
			Room room = rooms.get(roomNo);
			r.roomName = room.name;
			r.location = room.location;
			if (r.current())
				room.holders.put(seatNo, userId);
		}
		reservationsOf(userId).add(r);
		return r;
	}

	public List<Reservation> reservationsOf(String userId) {
		return reservations.computeIfAbsent(userId, id -> new ArrayList<>());
	}

	/** The user's current reservation of that type and number (any number when reserveNo is null). */
	public Reservation current(String userId, String type, String reserveNo) {
		for (Reservation r : reservationsOf(userId))
			if (r.type.equals(type) && r.current() && (reserveNo == null || r.reserveNo.equals(reserveNo)))
				return r;
		return null;
	}

	public static String now() {
		return LocalTime.now().truncatedTo(ChronoUnit.MINUTES).toString();
	}

	public static String plus(String time, int minutes) {
		return LocalTime.parse(time).plusMinutes(minutes).toString();
	}
}
