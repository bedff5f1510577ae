/*
 * Robolectric tests that drive the book-loan, loan-history, my-page study-time and NFC self-loan
 * screens against a stub server that is started, with a user signed in, before each test. Each
 * test opens a screen with Stub.open or follows the one a click started with Stub.next, then reads
 * list rows through the row helpers from BooksTest. Asynchronous loads are waited out with
 * Stub.await on something the finished load sets, such as a label's text or a pending-request
 * counter of zero. The NFC tests hand the reader screen a fake ISO 15693 tag from tag(), whose
 * write commands are collected in a list so the test can check what was written.
 */
package mmm.slpck.selrimex.ui.mypage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.library.loan.StudyTimeFragment;
import app.prefs.JejuPrefs;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.loan.BookLoanActivity;
import mmm.slpck.selrimex.ui.loan.BookNfcActivity;
import mmm.slpck.selrimex.ui.main.MainActivity;
import mmm.slpck.selrimex.ui.search.BookDetailActivity;
import stubserver.BookData;
import testsupport.Stub;

import static mmm.slpck.selrimex.ui.search.BooksTest.list;
import static mmm.slpck.selrimex.ui.search.BooksTest.row;

/** Issue 11: my books and loans, the loan history, my page's study time and the NFC self-loan. */
@RunWith(RobolectricTestRunner.class)
public class LoansTest {

	/**
	 * The application context, shared by setUp and every test for intents, strings and
	 * preferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// The stub server is started and a user signed in before every test, so every screen below
		// loads that user's data.
		Stub.start(context);
		Stub.signIn(context);
	}

	@Test
	public void myBooksListsLoansAndOpensAddedBook() throws Exception {
		MainActivity main = Stub.open(new Intent(context, MainActivity.class));
		main.findViewById(R.id.btn_my_book).performClick();
		BookLoanHistoryActivity mine = Stub.next(main);
		ListView loans = list(mine, R.id.loan_list);
		assertEquals(1, loans.getCount());
		assertEquals("The Pragmatic Programmer", row(loans, 0, R.id.loan_item_title));
		// Dates are taken from today, so the stub's loan must be stored relative to the current
		// day: borrowed five days ago and due nine days ahead, a fourteen-day span.
		LocalDate today = LocalDate.now();
		assertEquals("Borrowed " + today.minusDays(5) + " · due " + today.plusDays(9), row(loans, 0, R.id.loan_item_date));

		ListView books = list(mine, R.id.my_book_list);
		assertEquals("Clean Code", row(books, 0, R.id.book_item_title));
		books.performItemClick(null, 0, 0);
		BookDetailActivity detail = Stub.next(mine);
		assertEquals("M000105", detail.bookId);
	}

	@Test
	public void loanHistoryListsThisYearsReturns() throws Exception {
		LoanHistoryActivity history = Stub.open(new Intent(context, LoanHistoryActivity.class));
		ListView list = list(history, R.id.list);
		// Footer views are not loan rows, so they are taken off the count before comparing with
		// the single returned book.
		assertEquals(1, list.getCount() - list.getFooterViewsCount());
		assertEquals("A Brief History of Time", row(list, 0, R.id.loan_item_title));
		LocalDate today = LocalDate.now();
		// Borrowed fourteen days ago and returned today, which keeps the return inside this year.
		assertEquals("Borrowed " + today.minusDays(14) + " · returned " + today, row(list, 0, R.id.loan_item_date));
	}

	@Test
	public void loanHistoryRowOpensItsBook() throws Exception {
		LoanHistoryActivity history = Stub.open(new Intent(context, LoanHistoryActivity.class));
		list(history, R.id.list).performItemClick(null, 0, 0);
		BookDetailActivity detail = Stub.next(history);
		assertEquals("M000104", detail.bookId);
		assertEquals("A Brief History of Time", Stub.text(detail.getWindow().getDecorView(), R.id.book_title_id));
		assertTrue(Stub.text(detail.getWindow().getDecorView(), R.id.book_detail_id).startsWith("Stephen Hawking"));
	}

	@Test
	public void myBooksShowTheirOwnErrorMessage() throws Exception {
		// Pointing the server base at a local port where no server listens makes the loan request
		// fail, so the screen must show the network error text.
		JejuPrefs.getInstance(context).saveString("pref_server_base", "http://127.0.0.1:1");
		Stub.open(new Intent(context, BookLoanHistoryActivity.class));
		assertEquals(context.getString(R.string.error_network), Stub.alert());
	}

	@Test
	public void myPageShowsStudyTime() throws Exception {
		MyPageActivity page = Stub.open(new Intent(context, MyPageActivity.class));
		// The study-time fragment is expected to be the page's first fragment.
		StudyTimeFragment study = (StudyTimeFragment) page.getSupportFragmentManager().getFragments().get(0);
		// The month label reaching its final text marks the end of the load; asserting on the
		// chart before this would race the request.
		Stub.await(() -> study.monthTimeText.getText().toString().equals("12h 30min"));
		// Twelve entries across the chart's data, one per month.
		assertEquals(12, study.chart.getData().getEntryCount());
		IBarDataSet thisYear = study.chart.getData().getDataSets().get(study.chart.getData().getDataSets().size() - 1);
		// The last data set holds this year, and its last bar is the current month: 12h 30min is
		// 12.5 hours.
		assertEquals(12.5f, thisYear.getEntryForIndex(thisYear.getEntryCount() - 1).getY(), 0.001f);
	}

	@Test
	public void studyTimeOfThreeMonthsStandsUnderThoseMonths() throws Exception {
		// The month keys are copied first, because removing through the key set while iterating it
		// directly would fail.
		List<String> months = new ArrayList<>(Stub.server.data.books.studySeconds.get("20231234").keySet());
		// Removing the first nine keys, in the map's iteration order, from the user's map leaves
		// the later months.
		Stub.server.data.books.studySeconds.get("20231234").keySet().removeAll(months.subList(0, 9));
		MyPageActivity page = Stub.open(new Intent(context, MyPageActivity.class));
		StudyTimeFragment study = (StudyTimeFragment) page.getSupportFragmentManager().getFragments().get(0);
		Stub.await(() -> study.monthTimeText.getText().toString().equals("12h 30min"));
		IBarDataSet thisYear = study.chart.getData().getDataSets().get(study.chart.getData().getDataSets().size() - 1);
		float lastX = thisYear.getEntryForIndex(thisYear.getEntryCount() - 1).getX();
		assertEquals(12.5f, thisYear.getEntryForIndex(thisYear.getEntryCount() - 1).getY(), 0.001f);
		// The x-axis label under the last bar must be the current month's number, so with only a
		// few months left the bars still stand under their own months rather than at the start of
		// the axis.
		assertEquals(String.valueOf(LocalDate.now().getMonthValue()), study.chart.getXAxis().getValueFormatter().getFormattedValue(lastX));
	}

	@Test
	public void myPageShowsTodaysStudyTime() throws Exception {
		MyPageActivity page = Stub.open(new Intent(context, MyPageActivity.class));
		StudyTimeFragment study = (StudyTimeFragment) page.getSupportFragmentManager().getFragments().get(0);
		Stub.await(() -> study.todayTimeText.getText().toString().equals("2h 15min"));
		// Today's time is also saved to preferences as hours, minutes and seconds: 2h 15min
		// becomes 2:15:00.
		assertEquals("2:15:00", JejuPrefs.getInstance(context).preferences.getString("pref_today_study_time", ""));
	}

	@Test
	public void nfcSelfLoanLendsTheBookAndWritesItsTag() throws Exception {
		// The device reports NFC hardware, but the adapter starts disabled, so the reader first
		// warns about the NFC setting.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		BookLoanActivity loan = Stub.open(new Intent(context, BookLoanActivity.class));
		loan.findViewById(R.id.loan_search_button).performClick();
		BookNfcActivity nfc = Stub.next(loan);
		assertEquals(context.getString(R.string.text_nfc_setting_warning), Stub.alert());
		// Confirming the warning closes the reader screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(nfc.isFinishing());

		shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
		loan.findViewById(R.id.loan_search_button).performClick();
		BookNfcActivity reader = Stub.next(loan);
		assertEquals(reader, shadowOf(NfcAdapter.getDefaultAdapter(context)).getEnabledActivity());
		List<byte[]> writes = new ArrayList<>();
		// The tag is handed straight to onNewIntent, as a discovered-tag intent would arrive at
		// the foreground screen.
		reader.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag("EM100102", writes)));
		// Zero pending requests means every server call the tag started has been answered.
		Stub.await(() -> reader.pendingRequests == 0);
		assertEquals(context.getString(R.string.alert_nfc_info), Stub.alert());
		// The server now holds an open loan of that copy for the signed-in user.
		BookData.Loan lent = Stub.server.data.books.openLoan(Stub.server.data.books.copy("EM100102"));
		assertEquals("20231234", lent.userId);
		// The first command written to the tag must be exactly these bytes.
		assertArrayEquals(new byte[] {0x02, 0x27, (byte) 0xC2}, writes.get(0));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		// Dismissing the info alert clears the processing flag, so the next tag is read.
		assertFalse(reader.processing);

		// A copy someone else has out is not lent, and its tag is left as it is.
		reader.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag("EM100101", writes)));
		// Waiting again lets the lookup for the second tag finish before its outcome is checked.
		Stub.await(() -> reader.pendingRequests == 0);
		// The copy stays on loan to the other user.
		assertEquals("20225678", Stub.server.data.books.openLoan(Stub.server.data.books.copy("EM100101")).userId);
		// The write list still holds only the command from the first tag.
		assertEquals(1, writes.size());
		assertNull(ShadowToast.getLatestToast());

		// A lookup whose reply holds no book lets the next tag be read.
		reader.processing = true;
		// The counter is raised so the reply below answers an outstanding request, as one started
		// by a real lookup would.
		reader.pendingRequests++;
		reader.onResponse("/GetBookInfo.asp", "");
		assertFalse(reader.processing);
	}

	@Test
	public void nfcTagFilledIntoTheForegroundDispatchLendsTheBook() throws Exception {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
		// The reader is opened directly, with NFC present and enabled, so it registers its
		// foreground-dispatch PendingIntent.
		BookNfcActivity reader = Stub.open(new Intent(context, BookNfcActivity.class));
		// The NFC service fills the tag into the screen's own PendingIntent, which starts the screen again.
		Intent fillIn = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag("EM100102", new ArrayList<>()));
		// Sending the registered PendingIntent with fillIn merges the tag extra into it and starts
		// the reader again, which Robolectric records as the next started activity.
		shadowOf(NfcAdapter.getDefaultAdapter(context)).getIntent().send(context, 0, fillIn);
		// That recorded intent, now carrying the tag, is passed to the open reader.
		reader.onNewIntent(shadowOf(reader).getNextStartedActivity());
		Stub.await(() -> reader.pendingRequests == 0);
		// The loan goes to the signed-in user just as when the tag intent is delivered directly.
		assertEquals("20231234", Stub.server.data.books.openLoan(Stub.server.data.books.copy("EM100102")).userId);
	}

	/**
	 * An ISO 15693 tag whose blocks 1 and 2 hold the barcode, four characters each after a flags
	 * byte; the commands other than Read Single Block go to writes.
	 */
	private static Tag tag(String barcode, List<byte[]> writes) {
		// A dynamic proxy stands in for the NFC service: transceive is answered from the barcode,
		// and any other call returns true, zero or null by its return type.
		INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class}, (proxy, method, args) -> {
			if (method.getName().equals("transceive")) {
				// The second argument carries the raw command bytes sent to the tag.
				byte[] command = (byte[]) args[1];
				// The block number is read from the command's last byte.
				int block = command[command.length - 1];
				// Any command whose second byte is not 0x20 is recorded as a write and answered
				// with a single zero byte.
				if (command[1] != 0x20) {
					writes.add(command);
					return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[] {0});
				}
				// A read returns a zero flags byte and four barcode characters: for "EM100102",
				// block 1 gives "EM10" and block 2 gives "0102"; only blocks 1 and 2 fall inside
				// an eight-character barcode.
				return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, ("\0" + barcode.substring(block * 4 - 4, block * 4)).getBytes(StandardCharsets.UTF_8));
			}
			// Primitive return types need a non-null default, or unboxing the proxy's result would
			// throw.
			return method.getReturnType() == boolean.class ? true : method.getReturnType() == int.class ? 0 : null;
		});
		// The tag carries a fixed id, the single NFC-V technology with empty extras, and the proxy
		// as its service.
		Tag tag = new Tag(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, new int[] {TagTechnology.NFC_V}, new Bundle[] {new Bundle()}, 1, 0, service);
		// Robolectric's NfcV.connect() only flags the NfcV; the tag keeps the connection as the NFC service would.
		tag.setConnectedTechnology(TagTechnology.NFC_V);
		return tag;
	}
}
