// Stand-in data of the library's server (see StubServer): each user's push messages, newest
// first.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PushData {

	public static final class Message {
		public final int id;
		/** One of MessageActivity's category codes: S study, C company, G government, N notice. */
		public final String category;
		public final String date;
		public final String text;

		public Message(int id, String category, String date, String text) {
			this.id = id;
			this.category = category;
			this.date = date;
			this.text = text;
		}
	}

	/** The messages of each user id, newest first. */
	public final Map<String, List<Message>> messages = new HashMap<>();
	private int lastId;

	public PushData() {
		add("20231234", "N", "2024-03-02 09:00", "The library opens at 10:00 on Saturday.");
		add("20231234", "S", "2024-03-04 14:30", "Study group sign-up for the spring term is open.");
		add("20231234", "C", "2024-03-05 11:00", "Company info session in the main hall on Friday.");
		add("20231234", "G", "2024-03-06 16:00", "Public service exam guide books have arrived.");
		add("20231234", "N", "2024-03-07 08:30", "Reading room 2 is closed for cleaning today.");
		messages.put("20225678", new ArrayList<>());
	}

	/** Keeps a message for the user as the newest one; the date is now when null. */
	public Message add(String userId, String category, String date, String text) {
		Message message = new Message(++lastId, category,
				date != null ? date : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), text);
		messages.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, message);
		return message;
	}
}
