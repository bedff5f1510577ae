// Stand-in data of the library's server (see StubServer): the catalogue with its copies, shelf
// places and reviews, each user's own book list, loans and monthly study time (BookEndpoints).
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BookData {

	/** The copy's state as the library's system names it; the app compares the first one. */
	public static final String AVAILABLE = "대출가능", ON_LOAN = "대출중";

	public static final class Book {
		/** The id is kind + no; the search reply carries them as two attributes. */
		public final String kind, no, title, author, publisher, year;
		public final List<Copy> copies = new ArrayList<>();
		public final List<Review> reviews = new ArrayList<>();

		Book(String kind, String no, String title, String author, String publisher, String year) {
			this.kind = kind;
			this.no = no;
			this.title = title;
			this.author = author;
			this.publisher = publisher;
			this.year = year;
		}

		public String id() {
			return kind + no;
		}
	}

	/** One copy: its barcode (also written on its NFC tag), where it stands and its shelf map. */
	public static final class Copy {
		public final Book book;
		public final String barcode, place, callNo, mapName, shelfInfo;
		public final int columns, column;

		Copy(Book book, String barcode, String place, String callNo, String mapName, String shelfInfo, int columns, int column) {
			this.book = book;
			this.barcode = barcode;
			this.place = place;
			this.callNo = callNo;
			this.mapName = mapName;
			this.shelfInfo = shelfInfo;
			this.columns = columns;
			this.column = column;
		}
	}

	public static final class Review {
		public final String userId, text, date;

		public Review(String userId, String text, String date) {
			this.userId = userId;
			this.text = text;
			this.date = date;
		}
	}

	public static final class Loan {
		public final String userId;
		public final Copy copy;
		public final LocalDate loanDate, dueDate;
		/** Null while the book is out. */
		public LocalDate returnDate;

		Loan(String userId, Copy copy, LocalDate loanDate, LocalDate returnDate) {
			this.userId = userId;
			this.copy = copy;
			this.loanDate = loanDate;
			this.dueDate = loanDate.plusDays(14);
			this.returnDate = returnDate;
		}
	}

	public final Map<String, Book> catalogue = new LinkedHashMap<>();
	public final List<Loan> loans = new ArrayList<>();
	/** The ids of the books each user added to "my books", by user id. */
	public final Map<String, Set<String>> myBooks = new LinkedHashMap<>();
	/** The location QR codes posted on each shelf map, by map name. */
	public final Map<String, Set<String>> locationCodes = new LinkedHashMap<>();
	/** Study time per month ("yyyy-MM" -> seconds), by user id. */
	public final Map<String, Map<String, Integer>> studySeconds = new LinkedHashMap<>();
	/** Today's study time in seconds, by user id. */
	public final Map<String, Integer> todaySeconds = new LinkedHashMap<>();

	public BookData() {
		Book clrs = add("M", "000101", "Introduction to Algorithms", "Thomas H. Cormen", "MIT Press", "2009");
		Copy clrs1 = copy(clrs, "EM100101", "3F Science Stacks", "005.1 C811i", "3F-A", "3F stacks, shelf A-12", 6, 3);
		copy(clrs, "EM100102", "1F Reserve Room", "005.1 C811i c.2", "1F-R", "1F reserve, shelf R-2", 3, 1);
		Book sedgewick = add("M", "000102", "Algorithms", "Robert Sedgewick", "Addison-Wesley", "2011");
		Copy sedgewick1 = copy(sedgewick, "EM100201", "3F Science Stacks", "005.1 S448a", "3F-A", "3F stacks, shelf A-13", 6, 4);
		Book pragmatic = add("M", "000103", "The Pragmatic Programmer", "Andrew Hunt", "Addison-Wesley", "1999");
		Copy pragmatic1 = copy(pragmatic, "EM100301", "3F Science Stacks", "005.1 H939p", "3F-A", "3F stacks, shelf A-15", 6, 6);
		Book hawking = add("M", "000104", "A Brief History of Time", "Stephen Hawking", "Bantam", "1988");
		Copy hawking1 = copy(hawking, "EM100401", "2F Humanities Stacks", "523.1 H392b", "2F-B", "2F stacks, shelf B-3", 4, 2);
		Book clean = add("M", "000105", "Clean Code", "Robert C. Martin", "Prentice Hall", "2008");
		copy(clean, "EM100501", "3F Science Stacks", "005.1 M379c", "3F-A", "3F stacks, shelf A-14", 6, 5);

		clrs.reviews.add(new Review("20225678", "Dense, but it covers everything.", "2024-03-05"));
		clrs.reviews.add(new Review("20231234", "The exercises are worth doing.", "2024-05-21"));
		locationCodes.put("3F-A", new LinkedHashSet<>(List.of("LOC-3F-A-01", "LOC-3F-A-02")));
		locationCodes.put("2F-B", new LinkedHashSet<>(List.of("LOC-2F-B-01")));
		locationCodes.put("1F-R", new LinkedHashSet<>(List.of("LOC-1F-R-01")));

		LocalDate today = LocalDate.now();
		loans.add(new Loan("20231234", pragmatic1, today.minusDays(5), null));
		loans.add(new Loan("20231234", hawking1, today.minusDays(14), today));
		loans.add(new Loan("20231234", sedgewick1, today.minusYears(1).minusDays(14), today.minusYears(1)));
		loans.add(new Loan("20225678", clrs1, today.minusDays(3), null));
		myBooks.put("20231234", new LinkedHashSet<>(List.of(clean.id())));

		// Twelve months of study time up to this month: 10h 5min more each month, this month 12:30:00.
		Map<String, Integer> study = new LinkedHashMap<>();
		for (int i = 11; i >= 0; i--)
			study.put(today.minusMonths(i).toString().substring(0, 7), i == 0 ? 45000 : (12 - i) * 36300);
		studySeconds.put("20231234", study);
		todaySeconds.put("20231234", 8100);
	}

	private Book add(String kind, String no, String title, String author, String publisher, String year) {
		Book book = new Book(kind, no, title, author, publisher, year);
		catalogue.put(book.id(), book);
		return book;
	}

	private static Copy copy(Book book, String barcode, String place, String callNo, String mapName, String shelfInfo, int columns, int column) {
		Copy copy = new Copy(book, barcode, place, callNo, mapName, shelfInfo, columns, column);
		book.copies.add(copy);
		return copy;
	}

	public Copy copy(String barcode) {
		for (Book book : catalogue.values())
			for (Copy copy : book.copies)
				if (copy.barcode.equals(barcode))
					return copy;
		return null;
	}

	/** The loan of the copy that is still out, or null. */
	public Loan openLoan(Copy copy) {
		for (Loan loan : loans)
			if (loan.copy == copy && loan.returnDate == null)
				return loan;
		return null;
	}
}
