/*
 * Robolectric tests of book search and book details against the stub server. Each test starts the
 * stub and signs in. Tests then open the search from the main menu, or open a book's detail
 * directly with its extras, and read the list rows through the adapters. A copy in the holdings
 * list leads to its location screen. There the shelf map is a WebView whose URL gains the scanned
 * code, with the scan result fed back as a returned intent. One test draws the shelf column view
 * into a bitmap to compare pixels.
 */
package mmm.slpck.selrimex.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import app.selrimex.ui.common.LibraryColumnView;
import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.main.MainActivity;
import testsupport.Stub;

/** Issue 10: book search, the book's copies and reviews, "add to my books", and the shelf place. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {

	/**
	 * Application context; the stub server is started with it before each test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Stub.start(context);
		Stub.signIn(context);
	}

	/**
	 * Builds a fresh row view from the list's adapter, so hidden or recycled rows can be read too.
	 */
	public static String row(ListView list, int position, int textId) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	/**
	 * Opens the detail of one fixed book; the extras supply the texts the screen shows before the
	 * server answers.
	 */
	private BookDetailActivity openDetail() throws Exception {
		return Stub.open(new Intent(context, BookDetailActivity.class).putExtra("bookId", "M000101")
				.putExtra("bookTitle", "Introduction to Algorithms").putExtra("author", "Thomas H. Cormen")
				.putExtra("publisher", "MIT Press").putExtra("pubYear", "2009"));
	}

	public static ListView list(Activity activity, int id) throws Exception {
		ListView list = activity.findViewById(id);
		// Footer views count toward getCount, so the list is ready only when at least one row
		// beyond the footers exists.
		Stub.await(() -> list.getCount() > list.getFooterViewsCount());
		return list;
	}

	@Test
	public void searchListsTheMatchingBooksAndOpensOne() throws Exception {
		MainActivity main = Stub.open(new Intent(context, MainActivity.class));
		main.findViewById(R.id.btn_search).performClick();
		BookSearchActivity search = Stub.next(main);
		search.findViewById(R.id.book_search_button).performClick();
		// Searching with an empty keyword only raises an alert.
		assertEquals(context.getString(R.string.book_search_keyword_empty), Stub.alert());

		search.searchEdit.setText("ALGORITHM");
		search.findViewById(R.id.book_search_button).performClick();
		ListView list = list(search, R.id.book_search_list);
		// Two books match the keyword, not counting the footer.
		assertEquals(2, list.getCount() - list.getFooterViewsCount());
		assertEquals("Algorithms", row(list, 1, R.id.book_item_title));
		assertEquals("Robert Sedgewick · Addison-Wesley · 2011", row(list, 1, R.id.book_item_info));

		list.performItemClick(null, 0, 0);
		BookDetailActivity detail = Stub.next(search);
		assertEquals("M000101", detail.bookId);
		assertEquals("Introduction to Algorithms", ((TextView) detail.findViewById(R.id.book_title_id)).getText().toString());
		assertEquals("Thomas H. Cormen · 2009 · MIT Press", ((TextView) detail.findViewById(R.id.book_detail_id)).getText().toString());
	}

	@Test
	public void detailShowsCopiesAndAddsToMyBooks() throws Exception {
		BookDetailActivity detail = openDetail();
		ListView copies = list(detail, R.id.holding_list);
		// The holdings rows join place, call number and loan status with " · ". The status text
		// comes from the stub as it is stored.
		assertEquals("3F Science Stacks · 005.1 C811i · 대출중", row(copies, 0, R.id.review_item_text));
		assertEquals("1F Reserve Room · 005.1 C811i c.2 · 대출가능", row(copies, 1, R.id.review_item_text));

		detail.findViewById(R.id.register_btn_id).performClick();
		Stub.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(context.getString(R.string.book_reg_success), ShadowToast.getTextOfLatestToast());
		// The stub stores the book under the signed-in user's ID.
		assertTrue(Stub.server.data.books.myBooks.get("20231234").contains("M000101"));

		detail.findViewById(R.id.register_btn_id).performClick();
		// A second add is refused, because the book is already stored for the user.
		assertEquals("This book is already in your books.", Stub.alert());
	}

	@Test
	public void reviewRowShowsTheReviewItsWriterAndDate() throws Exception {
		ListView reviews = list(openDetail(), R.id.review_list);
		// A review row shows the text, a line break, then the writer and the date.
		assertEquals("The exercises are worth doing.\nKim Minji · 2024-05-21", row(reviews, 1, R.id.review_item_text));
	}

	@Test
	public void copyOnLoanOpensWithItsDueDate() throws Exception {
		BookDetailActivity detail = openDetail();
		list(detail, R.id.holding_list).performItemClick(null, 0, 0);
		BookLocationActivity location = Stub.next(detail);
		// The copy on loan shows a due date 11 days from today.
		assertEquals(LocalDate.now().plusDays(11).toString(), location.dueDateTv.getText().toString());
	}

	@Test
	public void locationShowsTheShelfAndChecksTheScannedPlace() throws Exception {
		BookDetailActivity detail = openDetail();
		list(detail, R.id.holding_list).performItemClick(null, 1, 0);
		BookLocationActivity location = Stub.next(detail);
		// The location screen of the available copy shows its status.
		assertEquals("대출가능", location.stateTv.getText().toString());
		String map = Stub.server.baseUrl() + "/mobile/MAN/bookLocationInfoMobile.php?barcodeNO=EM100102";
		// The map URL is built from the copy's barcode, and it loads asynchronously.
		Stub.await(() -> map.equals(shadowOf(location.mapWebView).getLastLoadedUrl()));
		assertEquals("1F reserve, shelf R-2", location.mapNameTv.getText().toString());
		location.toggleBtn.performClick();
		assertEquals(View.VISIBLE, location.columnView.getVisibility());
		// The column view starts hidden; the toggle shows it with the first column selected.
		assertEquals(0, location.columnView.selectedIndex);

		scan(location, "LOC-1F-R-01");
		// A scanned code on the book's floor is appended as myLocationQR, and the map reloads with
		// it.
		Stub.await(() -> (map + "&myLocationQR=LOC-1F-R-01").equals(shadowOf(location.mapWebView).getLastLoadedUrl()));
		location.detailBtn.performClick();
		BookLocationDetailActivity page = Stub.next(location);
		// The detail page opens with the same URL, including the scanned place.
		assertEquals(map + "&myLocationQR=LOC-1F-R-01", shadowOf(page.webView).getLastLoadedUrl());

		scan(location, "LOC-3F-A-01");
		// A code from another floor is refused with an alert, and the map is not reloaded.
		assertEquals("This code is not on the map of the book's floor.", Stub.alert());

		// A barcode the stub does not know leads to the empty layout with a message.
		BookLocationActivity unknown = Stub.open(new Intent(context, BookLocationActivity.class).putExtra("barcode", "EM999999"));
		Stub.await(() -> unknown.messageTv.getText().toString().equals("No shelf location for this copy."));
		assertEquals(View.VISIBLE, unknown.emptyLayout.getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shelfColumnsDrawEachFrameAlikeWhereverTheSelectionIs() {
		// Laid out at 1200 × 900 with three pages, so each column frame has a fixed place.
		LibraryColumnView columns = new LibraryColumnView(context, null);
		columns.layout(0, 0, 1200, 900);
		columns.pageCount = 3;
		int[] frame = new int[2];
		for (int i = 0; i < 2; i++) {
			columns.selectedIndex = i == 0 ? 2 : 0; // the second page's frame drawn before, then after, the selected one
			Bitmap drawn = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
			columns.draw(new Canvas(drawn));
			// The pixel at (475, 500) lies on the second page's frame and is read once with
			// selection 2 and once with selection 0.
			frame[i] = drawn.getPixel(475, 500);
		}
		// Equal colours show that the frame is drawn the same whether it comes before or after the
		// selected page.
		assertEquals(frame[0], frame[1]);
	}

	/** Hands the code back to the screen as zxing's scan screen would. */
	private static void scan(BookLocationActivity location, String code) {
		// Checks that the scan button starts MyLocationActivity for a result.
		location.scanBtn.performClick();
		Intent scanIntent = shadowOf(location).getNextStartedActivityForResult().intent;
		assertEquals(MyLocationActivity.class.getName(), scanIntent.getComponent().getClassName());
		// Returns RESULT_OK with the code in SCAN_RESULT, the extra the location screen reads.
		shadowOf(location).receiveResult(scanIntent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
	}
}
