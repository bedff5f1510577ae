// Stand-in endpoints of the library's server (see StubServer): book search and book info (the
// open API), reviews, "my books", shelf places and the shelf map page, from BookData.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static stubserver.StubServer.escape;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.tag;

final class BookEndpoints {

	static void register(StubServer server) {
		// The open API's search: the books whose title, author or publisher holds the keyword.
		server.on("/search", p -> {
			String keyword = p.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
			if (keyword.isEmpty())
				return reply("1", "Enter a keyword.", "");
			List<BookData.Book> found = new ArrayList<>();
			for (BookData.Book book : server.data.books.catalogue.values())
				if ((book.title + "\n" + book.author + "\n" + book.publisher).toLowerCase(Locale.ROOT).contains(keyword))
					found.add(book);
			int rows = Integer.parseInt(p.getOrDefault("rows", "20")), page = Integer.parseInt(p.getOrDefault("page", "1"));
			StringBuilder list = new StringBuilder("<list>");
			for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
				BookData.Book book = found.get(i);
				list.append("<data seq=\"").append(i + 1).append("\" kind=\"").append(book.kind).append("\" no=\"").append(book.no).append("\">")
						.append(tag("DISP01", book.title)).append(tag("DISP02", book.author)).append(tag("DISP03", book.publisher))
						.append(tag("DISP04", book.copies.get(0).callNo)).append(tag("DISP06", book.year)).append("</data>");
			}
			return reply("0", "", tag("count", found.size()) + list + "</list>");
		});
		// The open API's book info: the book and each of its copies.
		server.on("/bookinfo", p -> {
			BookData.Book book = server.data.books.catalogue.get(p.get("bookId"));
			if (book == null)
				return reply("1", "No such book.", "");
			StringBuilder body = new StringBuilder(tag("title", book.title) + tag("author", book.author) + tag("publisher", book.publisher));
			for (BookData.Copy copy : book.copies) {
				BookData.Loan loan = server.data.books.openLoan(copy);
				body.append("<holding>").append(tag("place_name", copy.place))
						.append(tag("book_state", loan == null ? BookData.AVAILABLE : BookData.ON_LOAN))
						.append(tag("return_date", loan == null ? "" : loan.dueDate)).append(tag("call_no", copy.callNo))
						.append(tag("print_accession_no", copy.barcode)).append("</holding>");
			}
			return reply("0", "", body.toString());
		});
		server.on("/bookReviewList.php", p -> {
			BookData.Book book = server.data.books.catalogue.get(p.get("bookID"));
			if (book == null)
				return reply("1", "No such book.", "");
			StringBuilder items = new StringBuilder();
			for (int i = 0; i < book.reviews.size(); i++) {
				BookData.Review review = book.reviews.get(i);
				StubData.User user = server.data.users.get(review.userId);
				items.append("<item>").append(tag("seqID", i + 1)).append(tag("review", review.text))
						.append(tag("userName", user == null ? "" : user.name)).append(tag("userID", review.userId))
						.append(tag("reviewDt", review.date)).append(tag("delYN", "N")).append("</item>");
			}
			return reply("0", "", tag("totCnt", book.reviews.size()) + tag("page", p.getOrDefault("page", "1")) + items);
		});
		server.on("/regBookReview.php", p -> {
			BookData.Book book = server.data.books.catalogue.get(p.get("bookID"));
			if (book == null || !server.data.users.containsKey(p.get("userID")))
				return reply("1", "The review could not be saved.", "");
			book.reviews.add(new BookData.Review(p.get("userID"), p.getOrDefault("review", ""), LocalDate.now().toString()));
			return reply("0", "", "");
		});
		server.on("/regMyBook.php", p -> {
			BookData.Book book = server.data.books.catalogue.get(p.get("bookID"));
			if (book == null || !server.data.users.containsKey(p.get("userID")))
				return reply("1", "No such book.", "");
			Set<String> mine = server.data.books.myBooks.computeIfAbsent(p.get("userID"), id -> new LinkedHashSet<>());
			if (!"I".equals(p.get("crud")) || !mine.add(book.id()))
				return reply("1", "This book is already in your books.", "");
			return reply("0", "", "");
		});
		server.on("/bookLocationInfo.php", p -> {
			BookData.Copy copy = server.data.books.copy(p.get("barcodeNO"));
			if (copy == null)
				return reply("1", "No shelf location for this copy.", "");
			return reply("0", "", "<item>" + tag("totalColumnCnt", copy.columns) + tag("bookColumnNo", copy.column)
					+ tag("columnUseYN", "Y") + tag("mapName", copy.mapName) + tag("bookShelfNo", copy.column)
					+ tag("locationInfo", copy.place) + tag("shelfInfo", copy.shelfInfo) + "</item>");
		});
		// Whether the scanned location code is posted on the map of the book's floor.
		server.on("/bookMyLocationCheck.php", p -> {
			Set<String> codes = server.data.books.locationCodes.get(p.get("mapName"));
			if (codes == null || !codes.contains(p.get("myLocationQR")))
				return reply("1", "This code is not on the map of the book's floor.", "");
			return reply("0", "", "");
		});
		// The shelf map page that the WebViews show (a plain HTML page).
		server.on("/bookLocationInfoMobile.php", p -> {
			BookData.Copy copy = server.data.books.copy(p.get("barcodeNO"));
			String where = copy == null ? "No shelf location for this copy." : copy.shelfInfo + " (map " + copy.mapName + ")";
			String mine = p.containsKey("myLocationQR") ? "<p>You are at " + escape(p.get("myLocationQR")) + ".</p>" : "";
			return "<html><body><h1>Shelf map</h1><p>" + escape(where) + "</p>" + mine + "</body></html>";
		});
		LoanEndpoints.register(server);
	}
}
