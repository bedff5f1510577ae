// Stand-in data of the library's server (see StubServer): the memo boards, the memo groups and
// their memos, each with its author.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public final class MemoData {

	public static final class Memo {
		public final int seq;
		/** The board: N notices, L found, F lost; "" for a group memo. */
		public final String board;
		/** The group's seq for a group memo, else 0. */
		public final int group;
		public final String userId;
		public final String contents;
		/** yyyy-MM-dd HH:mm */
		public final String date;

		public Memo(int seq, String board, int group, String userId, String contents, String date) {
			this.seq = seq;
			this.board = board;
			this.group = group;
			this.userId = userId;
			this.contents = contents;
			this.date = date;
		}
	}

	public static final class Group {
		public final int seq;
		public final String name;
		public final String userId;

		public Group(int seq, String name, String userId) {
			this.seq = seq;
			this.name = name;
			this.userId = userId;
		}
	}

	/** Newest first. */
	public final List<Memo> memos = new ArrayList<>();
	public final List<Group> groups = new ArrayList<>();
	public int nextSeq = 1;
	public final String today = LocalDate.now().toString();

	public MemoData() {
		String older = LocalDate.now().minusDays(3).toString();
		groups.add(new Group(nextSeq++, "Algorithm study", "20225678"));
		groups.add(new Group(nextSeq++, "Exam prep 3F", "20231234"));
		add("N", 0, "20225678", "The library closes at 6 pm on Saturday.", older + " 09:00");
		add("N", 0, "20231234", "Please keep reading room 2 quiet.", today + " 10:30");
		add("L", 0, "20225678", "Found a black umbrella at the 2nd floor desk.", older + " 14:10");
		add("F", 0, "20231234", "Lost a blue card holder near the entrance.", older + " 16:45");
		add("", 1, "20225678", "We meet in room 301 at 7 pm.", older + " 18:00");
	}

	public Memo add(String board, int group, String userId, String contents, String date) {
		Memo memo = new Memo(nextSeq++, board, group, userId, contents, date);
		memos.add(0, memo);
		return memo;
	}

	public Group group(String seq) {
		for (Group group : groups)
			if (String.valueOf(group.seq).equals(seq))
				return group;
		return null;
	}
}
