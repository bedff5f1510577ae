/*
 * Tests the memo boards against the test server's memo data, signed in as one user before each
 * test: the board menu, the notice board with search and keyboard handling, lost and found tabs,
 * group creation and opening, and writing and deleting memos. Tests change server.memos and
 * server.groups directly to set up what the server will answer. The list helpers unwrap
 * HeaderViewListAdapter, so rows and row count only memo or group items, while performItemClick
 * positions still count the header.
 */
package mmm.slpck.selrimex.ui.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.memo.MemoListFragment;
import app.prefs.JejuPrefs;
import dialog.InputDialog;
import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.search.ReviewWriteActivity;
import stubserver.MemoData;
import testsupport.Stub;

import static testsupport.Stub.text;

@RunWith(RobolectricTestRunner.class)
public class MemoBoardTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The server's memo data; adding or removing entries here changes what the next request
	 * returns.
	 */
	private MemoData server;

	@Before
	public void setUp() throws Exception {
		server = Stub.start(context).data.memo;
		Stub.signIn(context);
	}

	@Test
	public void menuShowsBoardsAndOpensEach() throws Exception {
		// Adds a lost and found ("L") memo dated today at 11:00, so that board shows the icon for
		// a memo of today.
		server.add("L", 0, "20225678", "Found a key.", server.today + " 11:00");
		MemoBoardActivity menu = Stub.open(new Intent(context, MemoBoardActivity.class));
		ListView list = menu.findViewById(R.id.listview_board);
		// The notice board and lost and found hold a memo of today, the group memos none.
		Stub.await(() -> row(list, 0).findViewById(R.id.board_icon).getVisibility() == View.VISIBLE);
		assertEquals("Lost and found", text(row(list, 1), R.id.board_title));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.board_icon).getVisibility());
		assertEquals("Group memos", text(row(list, 2), R.id.board_title));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.board_icon).getVisibility());
		list.performItemClick(null, 1, 0);
		assertEquals(LostBoardActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 2, 0);
		assertEquals(GroupBoardActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 0, 0);
		// Only the notice board is opened for real, to check the title it receives; the other two
		// are checked by the class they start.
		NormalBoardActivity notices = Stub.next(menu);
		assertEquals("Notice board", notices.title);
	}

	@Test
	public void noticesListSearchAndKeyboard() throws Exception {
		NormalBoardActivity board = openBoard(null);
		ListView list = listOf(board.listFragment);
		// The notice board starts with two memos on the server.
		Stub.await(() -> rows(list) == 2);
		assertEquals("Please keep reading room 2 quiet.", text(row(list, 0), R.id.memo_content_text));
		// The info line joins author and date and time with " · ".
		assertEquals("Kim Minji · " + server.today + " 10:30", text(row(list, 0), R.id.memo_info_text));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.memo_delete_button).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.memo_delete_button).getVisibility());

		board.searchEdit.setText("Saturday");
		board.findViewById(R.id.btn_search).performClick();
		// The search for "Saturday" leaves one memo, the one beginning "The library".
		Stub.await(() -> rows(list) == 1 && text(row(list, 0), R.id.memo_content_text).startsWith("The library"));
		board.searchEdit.setText("piano");
		board.findViewById(R.id.btn_search).performClick();
		// With no match, the empty text names the query.
		Stub.await(() -> text(board.listFragment.getView(), R.id.empty_text).equals("No memo contains piano."));
		assertEquals(0, rows(list));

		// The write button makes room for the keyboard while it shows.
		View root = board.findViewById(R.id.layout_root);
		// Visible IME insets hide the write button, and empty insets show it again.
		ViewCompat.dispatchApplyWindowInsets(root, new WindowInsetsCompat.Builder().setVisible(WindowInsetsCompat.Type.ime(), true).build());
		assertEquals(View.GONE, board.findViewById(R.id.btn_write).getVisibility());
		ViewCompat.dispatchApplyWindowInsets(root, new WindowInsetsCompat.Builder().build());
		assertEquals(View.VISIBLE, board.findViewById(R.id.btn_write).getVisibility());
	}

	@Test
	public void failedSearchShowsItsOwnEmptyText() throws Exception {
		NormalBoardActivity board = openBoard(null);
		board.searchEdit.setText("piano");
		board.findViewById(R.id.btn_search).performClick();
		Stub.await(() -> "No memo contains piano.".equals(text(board.listFragment.getView(), R.id.empty_text)));
		// After a successful empty search the server is made unreachable; the failed search still
		// sets the empty text to the new query.
		JejuPrefs.getInstance(context).saveString("pref_server_base", "http://127.0.0.1:1");
		board.searchEdit.setText("chess");
		board.findViewById(R.id.btn_search).performClick();
		Stub.alert();
		assertEquals("No memo contains chess.", text(board.listFragment.getView(), R.id.empty_text));
	}

	@Test
	public void lostAndFoundTabs() throws Exception {
		LostBoardActivity board = Stub.open(new Intent(context, LostBoardActivity.class));
		TabLayout tabs = board.tabLayout;
		assertEquals("Found", tabs.getTabAt(0).getText().toString());
		assertEquals("Lost", tabs.getTabAt(1).getText().toString());
		ListView found = listOf((MemoListFragment) board.pagerAdapter.getItem(0));
		Stub.await(() -> rows(found) == 1);
		assertEquals("Found a black umbrella at the 2nd floor desk.", text(row(found, 0), R.id.memo_content_text));
		ListView lost = listOf((MemoListFragment) board.pagerAdapter.getItem(1));
		// The Lost tab's list stays empty until its tab is selected, then it loads its own memo.
		assertEquals(0, rows(lost));
		tabs.getTabAt(1).select();
		Stub.await(() -> rows(lost) == 1);
		assertEquals("Lost a blue card holder near the entrance.", text(row(lost, 0), R.id.memo_content_text));
	}

	@Test
	public void groupsListCreateAndOpen() throws Exception {
		GroupBoardActivity groups = Stub.open(new Intent(context, GroupBoardActivity.class));
		ListView list = groups.findViewById(R.id.listview_board);
		Stub.await(() -> rows(list) == 2);

		// A name of spaces only is refused like an empty name.
		createGroup(groups, "  ");
		Stub.await(() -> "Please enter a name for the group.".equals(dialogText(R.id.dialog_message)));
		createGroup(groups, "Chess club");
		// A new group is listed first and stored first on the server, under user id 20231234.
		Stub.await(() -> rows(list) == 3);
		assertEquals("Chess club", text(row(list, 0), R.id.board_title));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.board_icon).getVisibility()); // one's own group
		assertEquals("20231234", server.groups.get(0).userId);

		list.performItemClick(null, 0, 0); // the header holds no group: nothing opens
		assertNull(shadowOf(groups).getNextStartedActivity());
		// With Chess club now at row 0, position 2 is row 1.
		list.performItemClick(null, 2, 0); // the header comes first: the second group
		NormalBoardActivity board = Stub.next(groups);
		assertEquals("Algorithm study", board.title);
		ListView memos = listOf(board.listFragment);
		Stub.await(() -> rows(memos) == 1);
		assertEquals("We meet in room 301 at 7 pm.", text(row(memos, 0), R.id.memo_content_text));
	}

	@Test
	public void tapOnTheGroupHeaderMakesAGroup() throws Exception {
		GroupBoardActivity groups = Stub.open(new Intent(context, GroupBoardActivity.class));
		ListView list = groups.findViewById(R.id.listview_board);
		Stub.await(() -> rows(list) == 2);
		// A tap at the header's top-left corner, as a finger touches the list.
		long now = SystemClock.uptimeMillis();
		// A down and an up at (2, 2), inside the header, open the same InputDialog as the group
		// button.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, 2, 0));
		Stub.await(() -> ShadowDialog.getLatestDialog() instanceof InputDialog);
	}

	@Test
	public void writeAndDeleteOnNoticeBoard() throws Exception {
		writeAndDelete(openBoard(null), "N");
	}

	@Test
	public void writeAndDeleteInGroup() throws Exception {
		// A memo written in a group is stored with an empty board type, unlike "N" on the notice
		// board.
		writeAndDelete(openBoard("1"), "");
	}

	@Test
	public void refusedDeleteKeepsTheList() throws Exception {
		NormalBoardActivity board = openBoard(null);
		ListView list = listOf(board.listFragment);
		Stub.await(() -> rows(list) == 2);
		// The server then refuses the delete; the error dialog shows and the list keeps both rows.
		server.memos.removeIf(memo -> memo.contents.startsWith("Please keep")); // deleted meanwhile elsewhere
		row(list, 0).findViewById(R.id.memo_delete_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		Stub.await(() -> "The network is not available. Please try again.".equals(dialogText(R.id.dialog_message)));
		assertEquals(2, rows(list));
	}

	private void writeAndDelete(NormalBoardActivity board, String type) throws Exception {
		ListView list = listOf(board.listFragment);
		Stub.await(() -> rows(list) > 0);
		int before = rows(list);
		board.findViewById(R.id.btn_write).performClick();
		// Peeked rather than taken, so the intent can be handed back with the result later, while
		// Stub.next consumes it to open the write screen.
		Intent writeIntent = shadowOf(board).peekNextStartedActivity();
		ReviewWriteActivity write = Stub.next(board);
		write.findViewById(R.id.write_submit_button).performClick();
		// Submitting with no text is refused before anything is sent.
		assertEquals("Please enter the text.", dialogText(R.id.dialog_message));
		((EditText) write.findViewById(R.id.write_content_edit)).setText("Bring your ID card.");
		write.findViewById(R.id.write_submit_button).performClick();
		Stub.await(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		// The server keeps the newest memo at index 0.
		assertEquals(type, server.memos.get(0).board);

		// Handing RESULT_OK back to the board makes it reload, with the new memo on top.
		shadowOf(board).receiveResult(writeIntent, shadowOf(write).getResultCode(), null);
		Stub.await(() -> rows(list) == before + 1);
		assertEquals("Bring your ID card.", text(row(list, 0), R.id.memo_content_text));

		row(list, 0).findViewById(R.id.memo_delete_button).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Delete this memo?", dialogText(R.id.dialog_message));
		confirm.findViewById(R.id.dialog_button_positive).performClick();
		Stub.await(() -> rows(list) == before);
		assertTrue(server.memos.stream().noneMatch(memo -> memo.contents.equals("Bring your ID card.")));
	}

	/** Opens the notice board, or the group of groupSeq, as the menu and the group list do. */
	private NormalBoardActivity openBoard(String groupSeq) throws Exception {
		// The notice board uses memo type "N"; a group uses "G" with its id in key_group_id.
		Intent intent = new Intent(context, NormalBoardActivity.class)
				.putExtra("key_memo_type", groupSeq == null ? "N" : "G").putExtra("key_title", "Board");
		if (groupSeq != null)
			intent.putExtra("key_group_id", groupSeq);
		return Stub.open(intent);
	}

	private void createGroup(GroupBoardActivity groups, String name) {
		groups.findViewById(R.id.btn_group).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.input_dialog_edit)).setText(name);
		input.findViewById(R.id.input_dialog_positive).performClick();
	}

	private static ListView listOf(MemoListFragment fragment) {
		return fragment.getView().findViewById(R.id.list_view);
	}

	private static ListAdapter items(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Unwraps the header wrapper so counts and positions cover items only; a list without
		// headers is used as is.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int rows(ListView list) {
		return items(list).getCount();
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row from the adapter for that position, so it works even for rows not
		// laid out on screen.
		return items(list).getView(position, null, list);
	}

	private static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Reads from the dialog's decor view, and gives null while no dialog is showing.
		return dialog == null || !dialog.isShowing() ? null : text(dialog.getWindow().getDecorView(), id);
	}
}
