// Stand-in endpoints of the library's server (see StubServer): group study rooms (with a picture of
// each) and carrels, their floors, their schedules of half-hour slots, and their reservations
// (state in RoomData).
package stubserver;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.reply;
import static stubserver.StubServer.tag;

final class RoomEndpoints {

	static final String PHOTO_URL = "https://mobileid.example/mobile/MAN/roomPhoto.php?roomNo=";

	static void register(StubServer server) {
		server.on("/studyRoomList.php", p -> {
			StringBuilder items = new StringBuilder();
			for (RoomData.Room room : rooms(server, RoomData.STUDY_ROOM, p.get("roomGB"), null))
				items.append("<item>").append(tag("photoUrl", PHOTO_URL + room.no)).append(tag("roomName", room.no))
						.append(tag("seatCnt", room.seats)).append(tag("mainTitle", "Room " + room.no + " (" + room.seats + " seats)"))
						.append(tag("minCnt", room.minMembers)).append("</item>");
			return reply("0", "", items.toString());
		});
		server.on("/roomPhoto.php", p -> {
			RoomData.Room room = server.data.rooms.find(RoomData.STUDY_ROOM, p.get("roomNo"));
			if (room == null)
				throw new IllegalArgumentException("no photo of room " + p.get("roomNo"));
			return CardEndpoints.picture(room.photoColor());
		});
		server.on("/xml_Study_Room_List.php", p -> floors(server, RoomData.STUDY_ROOM));
		server.on("/carrelListNew.php", p -> floors(server, RoomData.CARREL));
		server.on("/xml_Study_Room_Map.php", p -> map(server, rooms(server, RoomData.STUDY_ROOM, p.get("roomGB"), p.get("seatCnt")), p.get("reserveDate")));
		server.on("/carrelMapNew.php", p -> map(server, rooms(server, RoomData.CARREL, p.get("roomGB"), null), p.get("reserveDate")));
		server.on("/xml_Study_Room_Reserve_Key.php", p -> {
			StubData.User user = server.data.users.get(LoginEndpoints.decodeId(p.get("real_id")));
			if (user == null)
				return reply("1", "Unknown user.", "");
			String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			server.data.rooms.reserveKeys.put(user.id, key);
			return reply("0", "", tag("sec_key", key));
		});
		server.on("/xml_Study_Room_Reserve.php", p -> {
			String key = server.data.rooms.reserveKeys.remove(p.get("reserveID"));
			String ids = key == null ? null : LoginEndpoints.decrypt(p.get("userID"), key);
			String names = key == null ? null : LoginEndpoints.decrypt(p.get("userName"), key);
			if (ids == null || names == null)
				return reply("1", "The reservation key is not valid. Please try again.", "");
			RoomData.Room room = server.data.rooms.find(RoomData.STUDY_ROOM, p.get("roomNo"));
			String[] idList = ids.isEmpty() ? new String[0] : ids.split("\\|");
			String[] nameList = names.isEmpty() ? new String[0] : names.split("\\|");
			if (room != null && idList.length < room.minMembers)
				return reply("1", "Room " + room.no + " needs at least " + room.minMembers + " members.", "");
			if (nameList.length != idList.length)
				return reply("1", "Please enter the name of every member.", "");
			String[][] members = new String[idList.length][];
			for (int i = 0; i < idList.length; i++)
				members[i] = new String[] {idList[i], nameList[i]};
			return booked(server, server.data.rooms.book(room, p.get("reserveDate"), p.get("startTime"), p.get("useTime"), members), "Room ");
		});
		// The booker as reserveID; the ids entered on the form as userID.
		server.on("/reserveCarrelNew.php", p -> {
			StubData.User user = server.data.users.get(p.get("reserveID"));
			if (user == null)
				return reply("1", "Unknown user.", "");
			if (p.get("userID") == null || p.get("userID").isEmpty())
				return reply("1", "Please enter your ID.", "");
			String name = p.get("userName");
			if (name == null || name.isEmpty())
				return reply("1", "Please enter your name.", "");
			RoomData.Room room = server.data.rooms.find(RoomData.CARREL, p.get("roomNo"));
			return booked(server, server.data.rooms.book(room, p.get("reserveDate"), p.get("startTime"), p.get("useTime"),
					new String[][] {{user.id, name}}), "Carrel ");
		});
	}

	/** The reply to a booking; a booking goes to each member's reservations that my seat lists. */
	private static String booked(StubServer server, String refused, String what) {
		if (refused != null)
			return reply("1", refused, "");
		RoomData data = server.data.rooms;
		RoomData.Reservation r = data.reservations.get(data.reservations.size() - 1);
		for (RoomData.Reservation member : data.reservations)
			if (member.reserveNo.equals(r.reserveNo)) {
				SeatsData.Reservation mine = server.data.seats.add(member.userId, RoomData.CARREL.equals(member.type) ? SeatsData.CARREL : SeatsData.STUDY_ROOM,
						member.roomName, "", LocalDate.parse(member.date, RoomData.DAY), member.startTime, member.endTime, SeatsData.RESERVED);
				mine.reserveNo = member.reserveNo;
				mine.roomName = member.roomName;
				mine.location = member.location;
				mine.main = member.booker;
			}
		return reply("0", what + r.roomName + " is reserved on " + r.date + " from " + r.startTime + " to " + r.endTime + ".", "");
	}

	/** The rooms of a type on a floor (all floors if null), with that many seats if given. */
	private static List<RoomData.Room> rooms(StubServer server, String type, String floor, String seats) {
		List<RoomData.Room> found = new ArrayList<>();
		for (RoomData.Room room : server.data.rooms.rooms)
			if (room.type.equals(type) && (floor == null || room.floor.equals(floor))
					&& (seats == null || seats.isEmpty() || String.valueOf(room.seats).equals(seats)))
				found.add(room);
		return found;
	}

	/** One item for each floor and room size, listing its rooms. */
	private static String floors(StubServer server, String type) {
		Map<String, List<RoomData.Room>> groups = new LinkedHashMap<>();
		for (RoomData.Room room : rooms(server, type, null, null))
			groups.computeIfAbsent(room.floor + " " + room.seats, k -> new ArrayList<>()).add(room);
		StringBuilder items = new StringBuilder();
		for (List<RoomData.Room> group : groups.values()) {
			RoomData.Room first = group.get(0);
			StringBuilder nos = new StringBuilder();
			for (RoomData.Room room : group)
				nos.append(nos.length() == 0 ? "" : ", ").append(room.no);
			String sub = type.equals(RoomData.CARREL) ? group.size() + " carrels: " + nos
					: first.seats + " seats, at least " + first.minMembers + " members: " + nos;
			items.append("<item>").append(tag("roomGB", first.floor)).append(tag("mainTitle", first.floorTitle))
					.append(tag("subTitle", sub)).append(tag("seatCnt", first.seats)).append(tag("minCnt", first.minMembers)).append("</item>");
		}
		return reply("0", "", items.toString());
	}

	/** The week from today, the rooms' numbers, and for each half hour each room's state (0 free, 10 reserved). */
	private static String map(StubServer server, List<RoomData.Room> rooms, String date) {
		if (rooms.isEmpty())
			return reply("1", "There are no rooms here.", "");
		LocalDate today = LocalDate.now();
		StringBuilder body = new StringBuilder();
		int selected = 0;
		for (int i = 0; i < 7; i++) {
			LocalDate day = today.plusDays(i);
			if (day.format(RoomData.DAY).equals(date))
				selected = i;
			body.append("<days>").append(tag("weekday", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)))
					.append(tag("date", day.format(RoomData.DAY))).append("</days>");
		}
		StringBuilder nos = new StringBuilder();
		for (RoomData.Room room : rooms)
			nos.append(nos.length() == 0 ? "" : ",").append(room.no);
		body.append(tag("selectDay", selected)).append(tag("roomName", nos));
		for (int minute = RoomData.OPEN; minute < RoomData.CLOSE; minute += RoomData.SLOT) {
			body.append("<time_list>").append(tag("timePeriod", String.format("%02d%02d", minute / 60, minute % 60)));
			for (RoomData.Room room : rooms)
				body.append("<time_info>").append(tag("time_room_no", room.no))
						.append(tag("time_status", server.data.rooms.taken(room, date, minute) ? "10" : "0")).append("</time_info>");
			body.append("</time_list>");
		}
		return reply("0", "", body.toString());
	}
}
