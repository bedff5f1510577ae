// Stand-in endpoints of the library's server (see StubServer): reading-room seats (status, the seat
// map page, taking a seat, preferred seats) and my seat (current seat, study room and carrel,
// check-in by beacon, extend, return, cancel, history), answered from SeatsData.
package stubserver;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static stubserver.SeatsData.*;
import static stubserver.StubServer.escape;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.tag;

final class SeatsEndpoints {

	static void register(StubServer server) {
		server.on("/xml_seat_status_list_new.php", p -> {
			StringBuilder items = new StringBuilder();
			for (Room room : seats(server).rooms.values()) {
				if (!"A".equals(p.get("libGB")) && !room.libGb.equals(p.get("libGB")))
					continue;
				int used = room.holders.size();
				items.append("<item>").append(tag("room_no", room.no)).append(tag("room_name", room.name))
						.append(tag("total_seat", room.seats)).append(tag("use_seat", used))
						.append(tag("remain_seat", room.seats - used)).append(tag("use_rate", used * 100 / room.seats)).append("</item>");
			}
			return reply("0", "", "<items>" + items + "</items>");
		});
		server.on("/mySelSeat.php", p -> {
			if (!server.data.users.containsKey(p.get("userID")))
				return reply("1", "Unknown user.", "");
			StringBuilder items = new StringBuilder();
			for (Preferred seat : seats(server).preferred.getOrDefault(p.get("userID"), List.of())) {
				Room room = seats(server).rooms.get(seat.roomNo);
				items.append("<item>").append(tag("roomNo", room.no)).append(tag("roomName", room.name)).append(tag("seatNo", seat.seatNo))
						.append(tag("useYN", room.holders.containsKey(seat.seatNo) ? "N" : "Y")).append("</item>");
			}
			return reply("0", "", "<items>" + items + "</items>");
		});
		// The seat map page that the WebViews show (a plain HTML page): a free seat calls the page's
		// bridge with what the screen's bridge reads, SeatTicketingActivity (searchGB S) the seat,
		// room and seat number, PreferSeatTicketingActivity (W) the user (unused there), room and seat.
		server.on("/xml_seat_map.php", p -> {
			Room room = seats(server).rooms.get(p.get("param_room_no"));
			if (room == null)
				return "<html><body><p>There is no such reading room.</p></body></html>";
			StringBuilder list = new StringBuilder();
			for (int seat = 1; seat <= room.seats; seat++) {
				String no = String.valueOf(seat), first = "W".equals(p.get("searchGB")) ? "" : no;
				list.append(room.holders.containsKey(no) ? "<li>Seat " + no + " (taken)</li>"
						: "<li><button onclick=\"mobile.setSeat('" + first + "', '" + room.no + "', '" + no + "')\">Seat " + no + "</button></li>");
			}
			return "<html><body><h1>" + escape(room.name) + "</h1><ul>" + list + "</ul></body></html>";
		});
		server.on("/setSeatNew.php", p -> {
			SeatsData data = seats(server);
			String user = p.get("userID"), seatNo = p.get("seatNo");
			Room room = data.rooms.get(p.get("roomNo"));
			Reservation held = data.current(user, SEAT, null);
			if (held != null)
				return reply("1", "You already hold seat " + held.seatNo + " in " + held.roomName + ".", "");
			if (room == null || seatNo == null || !seatNo.matches("\\d+") || Integer.parseInt(seatNo) < 1 || Integer.parseInt(seatNo) > room.seats)
				return reply("1", "There is no such seat.", "");
			if (room.holders.containsKey(seatNo))
				return reply("1", "Seat " + seatNo + " in " + room.name + " is taken. Please choose another seat.", "");
			String now = now();
			// useTime, when given, is the usage time in minutes.
			String useTime = p.get("useTime");
			if (useTime != null && !useTime.matches("[1-9]\\d*"))
				return reply("1", "Please select a usage time.", "");
			Reservation seat = data.add(user, SEAT, room.no, seatNo, LocalDate.now(), now,
					plus(now, useTime == null ? SEAT_HOURS * 60 : Integer.parseInt(useTime)), RESERVED);
			seat.checkInBy = plus(now, 20);
			return reply("0", "Seat " + seatNo + " in " + room.name + " is yours. Check in by " + seat.checkInBy + ".", "");
		});
		server.on("/mySeatStatus.php", p -> {
			String user = p.get("userID");
			StringBuilder body = new StringBuilder();
			for (Reservation r : seats(server).reservationsOf(user)) {
				if (!r.current())
					continue;
				if (SEAT.equals(r.type)) {
					int left = (int) Math.max(0, Duration.between(LocalTime.now(), LocalTime.parse(r.end)).toMinutes());
					body.append("<library>").append(tag("libDataEmpty", "N")).append(tag("roomNo", r.roomNo)).append(tag("roomNm", r.roomName))
							.append(tag("seatNo", r.seatNo)).append(tag("startTm", r.start)).append(tag("endTm", r.end))
							.append(tag("remTm", String.format("%d:%02d", left / 60, left % 60))).append(tag("contCnt", r.extensions + "/" + MAX_EXTENSIONS))
							.append(tag("inLimitTm", "")).append(tag("outYn", "N")).append(tag("status", r.status))
							.append(tag("resrveYn", RESERVED.equals(r.status) ? "Y" : "N")).append(tag("reserveTm", r.checkInBy))
							.append(tag("issuGB", "M")).append(tag("location", r.location))
							.append(tag("contYN", r.extensions < MAX_EXTENSIONS ? "Y" : "N")).append("</library>");
				} else {
					String container = STUDY_ROOM.equals(r.type) ? "studyRoom" : "carrel", t = STUDY_ROOM.equals(r.type) ? "sRoom" : "cRoom";
					body.append("<").append(container).append(">").append(tag(t + "DataEmpty", "N")).append(tag(t + "ReserveNo", r.reserveNo))
							.append(tag(t + "MainChkj", r.main ? "Y" : "N")).append(tag(t + "Nm", r.roomName))
							.append(STUDY_ROOM.equals(r.type) ? tag("sRoomPwd", r.password) : "").append(tag(t + "Loc", r.location))
							.append(tag(t + "UseDt", r.date)).append(tag(t + "UseStm", r.start)).append(tag(t + "UseEtm", r.end))
							.append(tag(t + "Stat", r.status)).append(tag(t + "StatNm", r.statusName())).append("</").append(container).append(">");
				}
			}
			for (String[] empty : new String[][] {{"library", "libDataEmpty"}, {"studyRoom", "sRoomDataEmpty"}, {"carrel", "cRoomDataEmpty"}})
				if (body.indexOf("<" + empty[0] + ">") < 0)
					body.append("<").append(empty[0]).append(">").append(tag(empty[1], "Y")).append("</").append(empty[0]).append(">");
			return reply("0", "", body.toString());
		});
		server.on("/chkBeacon.php", p -> {
			Reservation seat = seats(server).current(p.get("userID"), SEAT, null);
			if (seat == null)
				return reply("1", "You hold no reading-room seat.", "");
			Room room = seats(server).rooms.get(seat.roomNo);
			if (!Arrays.asList(String.valueOf(p.get("beacon_id")).split("\\|")).contains(room.beacon))
				return reply("1", "No beacon of " + room.name + " was found. Please check in inside the room.", "");
			return reply("0", "", "");
		});
		server.on("/confirmSeat.php", p -> {
			Reservation seat = seats(server).current(p.get("userID"), SEAT, null);
			if (seat == null || !RESERVED.equals(seat.status))
				return reply("1", "There is no seat to check in.", "");
			seat.status = IN_USE;
			seat.start = now();
			seat.end = plus(seat.start, SEAT_HOURS * 60);
			return reply("0", "Checked in at seat " + seat.seatNo + " in " + seat.roomName + " until " + seat.end + ".", "");
		});
		server.on("/xml_mySeat_cont.php", p -> {
			Reservation seat = heldSeat(server, p.get("real_id"), p.get("room_no"), p.get("seat_no"));
			if (seat == null || !IN_USE.equals(seat.status))
				return reply("1", "Only a seat in use can be extended.", "");
			if (seat.extensions >= MAX_EXTENSIONS)
				return reply("1", "The seat has been extended " + MAX_EXTENSIONS + " times already.", "");
			seat.extensions++;
			seat.end = plus(seat.end, EXTEND_HOURS * 60);
			return reply("0", "Extended until " + seat.end + ".", "");
		});
		server.on("/xml_mySeat_return.php", p -> {
			Reservation seat = heldSeat(server, p.get("real_id"), p.get("room_no"), p.get("seat_no"));
			if (seat == null)
				return reply("1", "You hold no such seat.", "");
			seats(server).rooms.get(seat.roomNo).holders.remove(seat.seatNo);
			seat.status = IN_USE.equals(seat.status) ? RETURNED : CANCELLED;
			seat.end = now();
			return reply("0", "Seat " + seat.seatNo + " in " + seat.roomName + " is free again.", "");
		});
		server.on("/xml_Study_Room_Cancel.php", p -> end(server, p.get("userID"), STUDY_ROOM, p.get("reserveNo"), RESERVED, CANCELLED));
		server.on("/xml_Study_Room_Return.php", p -> end(server, p.get("userID"), STUDY_ROOM, p.get("reserveNo"), IN_USE, RETURNED));
		server.on("/cancelCarrelNew.php", p -> end(server, p.get("userID"), CARREL, p.get("reserveNo"), RESERVED, CANCELLED));
		server.on("/returnCarrel.php", p -> end(server, p.get("userID"), CARREL, p.get("reserveNo"), IN_USE, RETURNED));
		server.on("/mySeatHist.php", p -> {
			List<Reservation> all = new ArrayList<>();
			for (Reservation r : seats(server).reservationsOf(p.get("userID")))
				if (r.type.equals(p.get("roomGB")))
					all.add(r);
			Collections.reverse(all);
			int rows = Integer.parseInt(p.get("rows")), from = (Integer.parseInt(p.get("page")) - 1) * rows;
			StringBuilder items = new StringBuilder();
			for (Reservation r : all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size())))
				items.append("<item>").append(tag("useDt", r.date)).append(tag("roomGb", r.type)).append(tag("roomNm", r.roomName))
						.append(tag("seatNo", r.seatNo)).append(tag("startTm", r.start)).append(tag("endTm", r.end))
						.append(tag("sRoomStat", r.status)).append(tag("sRoomStatNm", r.statusName()))
						.append(tag("sRoomMainChkj", r.main ? "Y" : "N")).append(tag("sRoomRerveNoj", r.reserveNo)).append("</item>");
			return reply("0", "", tag("totCnt", all.size()) + tag("page", p.get("page")) + "<items>" + items + "</items>");
		});
	}

	private static SeatsData seats(StubServer server) {
		return server.data.seats;
	}

	private static Reservation heldSeat(StubServer server, String user, String roomNo, String seatNo) {
		Reservation seat = seats(server).current(user, SEAT, null);
		return seat != null && seat.roomNo.equals(roomNo) && seat.seatNo.equals(seatNo) ? seat : null;
	}

	/** Cancels (from RESERVED) or returns (from IN_USE) the user's study room or carrel. */
	private static String end(StubServer server, String user, String type, String reserveNo, String from, String to) {
		Reservation r = seats(server).current(user, type, reserveNo);
		if (r == null || !r.status.equals(from) || (CANCELLED.equals(to) && !r.main))
			return reply("1", r == null ? "There is no such reservation." : "This reservation cannot be " + (CANCELLED.equals(to) ? "cancelled" : "returned") + " now.", "");
		r.status = to;
		if (RETURNED.equals(to))
			r.end = now();
		// A cancelled room or carrel booking frees its slots in the schedules.
		if (CANCELLED.equals(to))
			for (RoomData.Reservation booked : server.data.rooms.reservations)
				if (booked.reserveNo.equals(reserveNo) && booked.userId.equals(user))
					server.data.rooms.reservations.stream().filter(other -> other.reserveNo.equals(reserveNo)).forEach(other -> other.status = "cancelled");
		return reply("0", r.roomName + (CANCELLED.equals(to) ? " is cancelled." : " is returned."), "");
	}
}
