// Stand-in endpoints of the library's server (see StubServer): the memo boards, their memos and
// the memo groups, writing and deleting memos, and the notice board page (MemoData).
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.escape;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.tag;

final class MemoEndpoints {

	static void register(StubServer server) {
		server.on("/memoMain.php", p -> {
			MemoData data = server.data.memo;
			StringBuilder items = new StringBuilder();
			// The memo menu's rows by group id: the notices, lost and found (boards L and F), the groups.
			for (String board : new String[] {"N", "F", "G"}) {
				boolean fresh = false;
				for (MemoData.Memo memo : data.memos)
					fresh |= (board.equals("G") ? memo.group != 0 : board.equals("F") ? !"N".equals(memo.board) && memo.group == 0
							: board.equals(memo.board)) && memo.date.startsWith(data.today);
				items.append("<item>").append(tag("groupId", board)).append(tag("memoGB", board.equals("F") ? "L" : board))
						.append(tag("newYN", fresh ? "Y" : "N")).append("</item>");
			}
			return reply("0", "", "<list>" + items + "</list>");
		});
		server.on("/memoList.php", p -> memoPage(server, p, p.get("memoGB"), 0));
		// The notice board page that NoticeActivity shows, /bbs/list/1 (a plain HTML page): the
		// notices (board N), newest first.
		server.on("/1", p -> {
			StringBuilder list = new StringBuilder();
			for (MemoData.Memo memo : server.data.memo.memos)
				if ("N".equals(memo.board))
					list.append("<li>").append(escape(memo.contents)).append(" (").append(memo.date).append(")</li>");
			return "<html><body><h1>Notices</h1><ul>" + list + "</ul></body></html>";
		});
		server.on("/groupMemoContentList.php", p -> {
			MemoData.Group group = server.data.memo.group(p.get("groupMemoSeq"));
			return group == null ? reply("1", "No such group.", "") : memoPage(server, p, "", group.seq);
		});
		server.on("/groupMemoList.php", p -> {
			List<MemoData.Group> groups = server.data.memo.groups;
			StringBuilder items = new StringBuilder();
			for (MemoData.Group group : page(groups, p))
				items.append("<item>").append(tag("groupMemoSeq", group.seq)).append(tag("groupMemoName", group.name))
						.append(tag("delYN", group.userId.equals(p.get("userID")) ? "Y" : "N")).append("</item>");
			return reply("0", "", tag("totCnt", groups.size()) + "<list>" + items + "</list>");
		});
		server.on("/groupCreateMemo.php", p -> {
			String name = p.getOrDefault("groupMemoName", "").trim();
			if (!server.data.users.containsKey(p.get("userID")))
				return reply("1", "Unknown user.", "");
			if (name.isEmpty())
				return reply("1", "Please enter a name for the group.", "");
			for (MemoData.Group group : server.data.memo.groups)
				if (group.name.equalsIgnoreCase(name))
					return reply("1", "A group of that name already exists.", "");
			server.data.memo.groups.add(0, new MemoData.Group(server.data.memo.nextSeq++, name, p.get("userID")));
			return reply("0", "", "");
		});
		server.on("/regMemo.php", p -> write(server, p, p.get("memoGB"), 0));
		server.on("/regGroupMemo.php", p -> {
			MemoData.Group group = server.data.memo.group(p.get("groupMemoSeq"));
			return group == null ? reply("1", "No such group.", "") : write(server, p, "", group.seq);
		});
		server.on("/delMemo.php", p -> delete(server, p, p.get("memoGB"), 0));
		server.on("/delGroupMemo.php", p -> {
			MemoData.Group group = server.data.memo.group(p.get("groupMemoSeq"));
			return group == null ? reply("1", "No such group.", "") : delete(server, p, "", group.seq);
		});
	}

	/** One page of the memos of a board (group 0) or of a group, filtered by keyword. */
	private static String memoPage(StubServer server, Map<String, String> p, String board, int group) {
		List<MemoData.Memo> found = new ArrayList<>();
		String keyword = p.getOrDefault("keyword", "");
		for (MemoData.Memo memo : server.data.memo.memos)
			if (memo.board.equals(board) && memo.group == group && memo.contents.contains(keyword))
				found.add(memo);
		StringBuilder items = new StringBuilder();
		for (MemoData.Memo memo : page(found, p)) {
			StubData.User user = server.data.users.get(memo.userId);
			items.append("<item>").append(tag("seqID", memo.seq)).append(tag("contents", memo.contents))
					.append(tag("userID", memo.userId)).append(tag("userName", user == null ? "" : user.name))
					.append(tag("memoDt", memo.date)).append("</item>");
		}
		return reply("0", "", tag("totCnt", found.size()) + tag("page", p.get("page")) + "<list>" + items + "</list>");
	}

	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int rows = Integer.parseInt(p.getOrDefault("rows", "100"));
		int from = Math.min(all.size(), (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * rows);
		return all.subList(from, Math.min(all.size(), from + rows));
	}

	private static String write(StubServer server, Map<String, String> p, String board, int group) {
		String contents = p.getOrDefault("contents", "").trim();
		if (!server.data.users.containsKey(p.get("userID")))
			return reply("1", "Unknown user.", "");
		if (contents.isEmpty())
			return reply("1", "Please enter the text.", "");
		if (group == 0 && !List.of("N", "L", "F").contains(String.valueOf(board)))
			return reply("1", "No such board.", "");
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		server.data.memo.add(board, group, p.get("userID"), contents, now);
		return reply("0", "", "");
	}

	private static String delete(StubServer server, Map<String, String> p, String board, int group) {
		for (MemoData.Memo memo : server.data.memo.memos)
			if (String.valueOf(memo.seq).equals(p.get("seqID")) && memo.board.equals(board) && memo.group == group) {
				if (!memo.userId.equals(p.get("userID")))
					return reply("1", "Only its writer can delete this memo.", "");
				server.data.memo.memos.remove(memo);
				return reply("0", "", "");
			}
		return reply("1", "This memo no longer exists.", "");
	}
}
