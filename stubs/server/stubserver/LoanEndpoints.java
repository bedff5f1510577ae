// Stand-in endpoints of the library's server (see StubServer): the user's loans (the open API),
// loan history, "my books", study time and the self-loan machine's lookup, loan and tag data, from BookData.
package stubserver;

import java.time.LocalDate;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.reply;
import static stubserver.StubServer.tag;

final class LoanEndpoints {

	static void register(StubServer server) {
		// The open API's loans: the books the user has out now.
		server.on("/myloan", p -> loans(server, p.get("userID"), null));
		// The loans the user brought back in the year asked for.
		server.on("/GetBookLendHistory.asp", p -> loans(server, p.get("userID"), p.getOrDefault("year", "")));
		server.on("/myBookList.php", p -> {
			Set<String> mine = server.data.books.myBooks.get(p.get("userID"));
			if (!server.data.users.containsKey(p.get("userID")))
				return reply("1", "Unknown user.", "");
			StringBuilder items = new StringBuilder();
			for (String id : mine == null ? Set.<String>of() : mine) {
				BookData.Book book = server.data.books.catalogue.get(id);
				items.append("<item>").append(tag("bookID", book.id())).append(tag("bookTitle", book.title))
						.append(tag("author", book.author)).append(tag("publisher", book.publisher))
						.append(tag("pubYear", book.year)).append(tag("markNo", book.copies.get(0).callNo)).append("</item>");
			}
			return reply("0", "", tag("totCnt", mine == null ? 0 : mine.size()) + tag("page", "1") + items);
		});
		// Study time per month, oldest first, as "hours:minutes:seconds".
		server.on("/myPageStudy.php", p -> {
			Map<String, Integer> months = server.data.books.studySeconds.get(p.get("userID"));
			if (!server.data.users.containsKey(p.get("userID")))
				return reply("1", "Unknown user.", "");
			StringBuilder body = new StringBuilder(tag("totalUseMonth", months == null ? 0 : months.size()));
			for (Map.Entry<String, Integer> month : months == null ? Map.<String, Integer>of().entrySet() : months.entrySet()) {
				int s = month.getValue();
				body.append("<useMonthList>").append(tag("useYear", month.getKey().substring(0, 4)))
						.append(tag("useMonth", Integer.parseInt(month.getKey().substring(5))))
						.append(tag("useTime", time(s))).append("</useMonthList>");
			}
			return reply("0", "", body.toString());
		});
		// Today's study time, in the form of the month times.
		server.on("/todayAct.php", p -> {
			if (!server.data.users.containsKey(p.get("userID")))
				return reply("1", "Unknown user.", "");
			return reply("0", "", tag("studyTm", time(server.data.books.todaySeconds.getOrDefault(p.get("userID"), 0))));
		});
		// The self-loan machine's lookup of the copy whose barcode the book's tag holds; the app
		// reads this reply with Gson, so it is JSON.
		server.on("/GetBookInfo.asp", p -> {
			BookData.Copy copy = server.data.books.copy(p.get("book_id"));
			if (copy == null)
				return "{\"regNo\":\"" + json(p.get("book_id")) + "\",\"lendCheck\":\"N\",\"message\":\"No such book.\"}";
			return "{\"locCode\":\"" + json(copy.mapName) + "\",\"regNo\":\"" + json(copy.barcode) + "\",\"title\":\""
					+ json(copy.book.title) + "\",\"lendCheck\":\"" + (server.data.books.openLoan(copy) == null ? "Y" : "N") + "\"}";
		});
		// The self-loan machine lends the copy to the user when it is on the shelf.
		server.on("/RunCharge.asp", p -> {
			BookData.Copy copy = server.data.books.copy(p.get("regNo"));
			String message;
			if (!server.data.users.containsKey(p.get("userID")))
				message = "Unknown user.";
			else if (copy == null)
				message = "No such book.";
			else if (server.data.books.openLoan(copy) != null)
				message = "This book is already on loan.";
			else {
				BookData.Loan loan = new BookData.Loan(p.get("userID"), copy, LocalDate.now(), null);
				server.data.books.loans.add(loan);
				message = copy.book.title + " is lent to you until " + loan.dueDate + ".";
			}
			return "{\"message\":\"" + json(message) + "\"}";
		});
		// The ISO 15693 command that sets a lent copy's tag to "on loan": Write AFI (27h) with
		// ISO 28560's AFI C2h, so the exit gate lets it pass. Only for the user who has it out.
		server.on("/tagInfo.php", p -> {
			BookData.Copy copy = server.data.books.copy(p.get("regNo"));
			BookData.Loan loan = copy == null ? null : server.data.books.openLoan(copy);
			if (loan == null || !loan.userId.equals(p.get("userID")))
				return reply("1", "The book is not lent to you.", "");
			return reply("0", "", tag("tagSecure", "0227C2"));
		});
	}

	/** The user's open loans (year null) or the loans returned in year, in the open API's tags. */
	private static String loans(StubServer server, String userId, String year) {
		if (!server.data.users.containsKey(userId))
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + tag("message", "Unknown user.") + tag("error_code", "E01") + "</response>";
		StringBuilder items = new StringBuilder();
		int total = 0;
		for (BookData.Loan loan : server.data.books.loans) {
			boolean wanted = year == null ? loan.returnDate == null : loan.returnDate != null && year.equals(String.valueOf(loan.returnDate.getYear()));
			if (!loan.userId.equals(userId) || !wanted)
				continue;
			total++;
			items.append("<item>").append(tag("accession_no", loan.copy.barcode)).append(tag("main_no", loan.copy.book.id()))
					.append(tag("title", loan.copy.book.title)).append(tag("author", loan.copy.book.author))
					.append(tag("loation", loan.copy.place)).append(tag("sub_location", loan.copy.shelfInfo))
					.append(tag("loan_date", loan.loanDate)).append(tag("return_plan_date", loan.dueDate)).append(tag("renew_cnt", 0))
					.append(tag("ctrl_no", loan.copy.book.id())).append(tag("call_no", loan.copy.callNo));
			if (year != null)
				items.append(tag("return_date", loan.returnDate)).append(tag("return_type", "desk"));
			items.append("</item>");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + tag("message", "OK") + tag("total", total) + items + "</response>";
	}

	/** Seconds as "hours:minutes:seconds". */
	private static String time(int s) {
		return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	private static String json(String text) {
		return (text == null ? "" : text).replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
