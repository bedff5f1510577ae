// Stand-in data of the library's server (see StubServer): one preferred seat of a user, as
// /mySelSeat.php lists it and /insertMySelSeat.php adds or removes it. StubData.preferredSeats
// keeps each user's list; the settings, reading-room and push endpoints all use it.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PreferredSeat {

	/** The most seats a user may keep (the app shows four rows). */
	public static final int MAX = 4;

	/** The reading rooms by number, for the rooms' names in the list. */
	public static final Map<String, String> ROOMS = new LinkedHashMap<>();

	static {
		ROOMS.put("1", "Reading Room 1");
		ROOMS.put("2", "Reading Room 2");
		ROOMS.put("3", "Night Reading Room");
	}

	public final String roomNo;
	public final String roomName;
	public final String seatNo;
	/** "Y" while the seat is free to take. */
	public String useYN = "Y";

	public PreferredSeat(String roomNo, String seatNo) {
		this.roomNo = roomNo;
		this.roomName = ROOMS.get(roomNo);
		this.seatNo = seatNo;
	}

	/** The user's list, made empty on first use. */
	public static List<PreferredSeat> of(StubData data, String userId) {
		return data.preferredSeats.computeIfAbsent(userId, id -> new ArrayList<>());
	}

	static Map<String, List<PreferredSeat>> seed() {
		Map<String, List<PreferredSeat>> seats = new LinkedHashMap<>();
		seats.put("20231234", new ArrayList<>(List.of(new PreferredSeat("1", "12"))));
		return seats;
	}
}
