// Stand-in data of the library's server (see StubServer): what the stub server keeps and changes.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StubData {

	public static final class User {
		public final String id;
		public final String password;
		public final String name;
		/** The key that /xml_user_key.php gives; the app encrypts the password with it. */
		public final String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		public String pushKey;

		public User(String id, String password, String name) {
			this.id = id;
			this.password = password;
			this.name = name;
		}
	}

	/** The app version that the server asks for; an older one is told to update. */
	public String appVersion = "1.0";

	public final Map<String, User> users = new LinkedHashMap<>();

	/** The memo boards, groups and memos (MemoEndpoints). */
	public final MemoData memo = new MemoData();
	/** Group study rooms and carrels, and their reservations (rooms.reservations) (RoomEndpoints). */
	public final RoomData rooms = new RoomData();
	/** Each user's push messages (PushEndpoints). */
	public final PushData push = new PushData();

	/** The catalogue, reviews, my books, loans and study time (BookEndpoints, LoanEndpoints). */
	public final BookData books = new BookData();
	/** ID cards, push settings and help pages. */
	public final CardSettingData cardSettings = new CardSettingData();
	/** Reading rooms, preferred seats and each user's reservations (see SeatsData). */
	public final SeatsData seats = new SeatsData();

	public StubData() {
		addUser(new User("20231234", "library1", "Kim Minji"));
		addUser(new User("20225678", "library2", "Lee Jun"));
	}

	private void addUser(User user) {
		users.put(user.id, user);
	}
}
