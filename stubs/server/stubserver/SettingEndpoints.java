// Stand-in endpoints of the library's server (see StubServer): push settings, help pages and
// their pictures, and preferred seats.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.reply;
import static stubserver.StubServer.tag;

final class SettingEndpoints {

	/** The most preferred seats a user may keep (the app shows four rows). */
	static final int MAX_PREFERRED = 4;

	static final String HELP_IMAGE_URL = "https://mobileid.campus.example/mobile/MAN/helpImage.php?no=";

	static void register(StubServer server) {
		server.on("/pushSettingList.php", p -> {
			if (!server.data.users.containsKey(p.get("userID")))
				return reply("1", "Unknown user.", "");
			StringBuilder items = new StringBuilder();
			for (Map.Entry<String, String> setting : server.data.cardSettings.pushSettings(p.get("userID")).entrySet())
				items.append("<item>").append(tag("pushID", setting.getKey()))
						.append(tag("pushName", CardSettingData.PUSH_KINDS.get(setting.getKey())))
						.append(tag("pushUse", setting.getValue())).append("</item>");
			return reply("0", "", "<list>" + items + "</list>");
		});
		server.on("/pushSetting.php", p -> {
			if (!server.data.users.containsKey(p.get("userID")))
				return reply("1", "Unknown user.", "");
			// pushID names the kinds that are on, such as "P002|P001"; the others are off.
			List<String> on = Arrays.asList(p.getOrDefault("pushID", "").split("\\|"));
			server.data.cardSettings.pushSettings(p.get("userID")).replaceAll((kind, use) -> on.contains(kind) ? "Y" : "N");
			return reply("0", "", "");
		});
		server.on("/help.php", p -> {
			StringBuilder items = new StringBuilder();
			List<CardSettingData.HelpPage> pages = server.data.cardSettings.helpPages;
			for (int i = 0; i < pages.size(); i++)
				if (pages.get(i).gb.equals(p.get("helpGB")))
					items.append("<item>").append(tag("helpName", pages.get(i).name)).append(tag("imgURL", HELP_IMAGE_URL + i)).append("</item>");
			return reply("0", "", "<list>" + items + "</list>");
		});
		server.on("/helpImage.php", p -> CardEndpoints.picture(server.data.cardSettings.helpPages.get(Integer.parseInt(p.get("no"))).color));
		server.on("/insertMySelSeat.php", p -> {
			if (!server.data.users.containsKey(p.get("userID")))
				return reply("1", "Unknown user.", "");
			List<SeatsData.Preferred> seats = server.data.seats.preferred.computeIfAbsent(p.get("userID"), id -> new ArrayList<>());
			SeatsData.Preferred saved = seats.stream().filter(seat -> seat.roomNo.equals(p.get("roomNo")) && seat.seatNo.equals(p.get("seatNo")))
					.findFirst().orElse(null);
			if ("D".equals(p.get("crud"))) {
				if (saved == null)
					return reply("1", "This seat is not among your preferred seats.", "");
				seats.remove(saved);
				return reply("0", "", "");
			}
			if (!server.data.seats.rooms.containsKey(p.get("roomNo")))
				return reply("1", "There is no such reading room.", "");
			if (saved != null)
				return reply("1", "This seat is already among your preferred seats.", "");
			if (seats.size() >= MAX_PREFERRED)
				return reply("1", "You can keep up to " + MAX_PREFERRED + " preferred seats.", "");
			seats.add(new SeatsData.Preferred(p.get("roomNo"), p.get("seatNo")));
			return reply("0", "", "");
		});
	}
}
