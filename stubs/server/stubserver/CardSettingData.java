// Stand-in data of the library's server (see StubServer): each user's ID card and push settings,
// and the help pages (CardEndpoints, SettingEndpoints).
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CardSettingData {

	public static final class Card {
		public String userType;
		public String patName;
		public String deptName;
		/** How long each code is valid, in seconds (count_dn). */
		public int countdown = 30;
		/** The code last handed out, and how many were handed out. */
		public String code;
		public int issued;
		/** The photo's colour (RGB, each part below 0x80). */
		public int photoColor;

		Card(String userType, String patName, String deptName, int photoColor) {
			this.userType = userType;
			this.patName = patName;
			this.deptName = deptName;
			this.photoColor = photoColor;
		}

		/** Hands out a new code, which replaces the last one. */
		String newCode(String userId) {
			issued++;
			return code = userId + "-" + UUID.randomUUID().toString().substring(0, 8);
		}
	}

	public static final class HelpPage {
		public final String gb;
		public final String name;
		/** The picture's colour (RGB, each part below 0x80). */
		public final int color;

		HelpPage(String gb, String name, int color) {
			this.gb = gb;
			this.name = name;
			this.color = color;
		}
	}

	/** The push kinds by id, with their names. */
	public static final Map<String, String> PUSH_KINDS = new LinkedHashMap<>();

	static {
		PUSH_KINDS.put("P001", "Seat return");
		PUSH_KINDS.put("P002", "Preferred seat");
		PUSH_KINDS.put("P003", "Notices");
	}

	public final Map<String, Card> cards = new HashMap<>();
	/** Each user's push settings: push id to "Y" or "N". */
	public final Map<String, Map<String, String>> pushSettings = new HashMap<>();
	public final List<HelpPage> helpPages = new ArrayList<>();

	public CardSettingData() {
		cards.put("20231234", new Card("S", "Undergraduate", "Computer Science", 0x305070));
		cards.put("20225678", new Card("P", "Staff", "Library", 0x503020));
		helpPages.add(new HelpPage("1", "Taking a seat", 0x204060));
		helpPages.add(new HelpPage("1", "The mobile ID card", 0x406020));
		helpPages.add(new HelpPage("1", "Preferred seats", 0x602040));
	}

	/** The user's push settings: at first only the seat return reminder is on. */
	public Map<String, String> pushSettings(String userId) {
		return pushSettings.computeIfAbsent(userId, id -> {
			Map<String, String> settings = new LinkedHashMap<>();
			PUSH_KINDS.keySet().forEach(kind -> settings.put(kind, "P001".equals(kind) ? "Y" : "N"));
			return settings;
		});
	}
}
