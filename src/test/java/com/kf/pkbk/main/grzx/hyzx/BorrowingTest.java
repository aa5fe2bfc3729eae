/*
 * Covers the member's books reached from HyzxActivity: the shelf WdjsjActivity and its order
 * TjddActivity, the favourites, the order history with each order's books, and the member's
 * reviews. centre logs in and taps one entry, and next picks up the screen that entry started.
 * rows flattens the list of any of these screens into one comparable string, and yes confirms the
 * latest dialog and returns its title. Tests that move a book check both the screen it left and
 * the screen that opens next.
 */
package com.kf.pkbk.main.grzx.hyzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.grzx.HyzxActivity;
import com.kf.pkbk.main.hbsj.HbxqActivity;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The member's books: borrowing shelf and order, favourites, order history and reviews. */
public class BorrowingTest extends BackendCase {

	@Test
	public void theShelfIsOrderedAndTheOrderShowsInTheHistory() {
		HyzxActivity hyzx = centre(R.id.wdjsj);
		// Stopping the shared queue holds every request the shelf sends until the queue is started
		// again.
		MyApplication.requestQueue.stop(); // the plan and the shelf are not in yet
		// The shelf is built straight from the intent the centre started, so it is created while
		// the requests are held.
		WdjsjActivity shelf = Robolectric.buildActivity(WdjsjActivity.class, shadowOf(hyzx).getNextStartedActivity()).setup().get();
		shelf.findViewById(R.id.next).performClick();
		assertNull("before the plan and the shelf are in, 下一步 does nothing", shadowOf(shelf).getNextStartedActivity());
		MyApplication.requestQueue.start();
		// Restarting the queue and settling delivers the held responses. Only then does 下一步 react.
		settle();
		assertEquals("[小熊去上学|在库|ISBN:9787500000028]", rows(shelf));
		shelf.findViewById(R.id.next).performClick();
		// The shelf holds one book, fewer than the plan allows per order, so a confirm dialog
		// comes before the order screen.
		assertEquals("本次订单未达本次借阅本数，是否确认下单？", yes());

		TjddActivity order = next(shelf, TjddActivity.class);
		assertEquals("张丽", text(order, R.id.editText1));
		assertEquals("13800000021", text(order, R.id.editText2));
		// Address option 1 is the second address, and weekday option 4 is 星期五.
		pick(order, R.id.button2, 1);
		pick(order, R.id.button3, 4);
		assertEquals("地址二", text(order, R.id.button2));
		assertEquals("星期五", text(order, R.id.button3));
		order.findViewById(R.id.queding).performClick();
		settle();
		String toast = ShadowToast.getTextOfLatestToast();
		// Only the start of the toast and the remaining count are fixed. Its middle varies.
		assertTrue(toast, toast.startsWith("下单成功") && toast.endsWith("本计划还可借阅2次"));

		LsjydActivity history = next(order, LsjydActivity.class);
		// Three orders: the two already in the history plus the new one. The new order comes
		// first, with a 15-digit number, status 等待配送, a yyyy-MM-dd date and its single book.
		assertEquals(3, list(history).getAdapter().getCount());
		assertTrue(rows(history), rows(history).matches("\\[\\d{15}\\|等待配送\\|\\d{4}-\\d\\d-\\d\\d\\|小熊去上学, .*"));
		assertTrue(shelf.isFinishing());
	}

	@Test
	public void aShelfBookIsMovedToTheFavourites() {
		HyzxActivity hyzx = centre(R.id.wdjsj);
		WdjsjActivity shelf = next(hyzx, WdjsjActivity.class);
		tapRow(list(shelf), 0);
		assertEquals("收藏", yes());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Moving the only shelf book empties the list and makes 下一步 INVISIBLE.
		assertEquals("[]", rows(shelf));
		assertEquals(View.INVISIBLE, shelf.findViewById(R.id.next).getVisibility());
		WdscjActivity favourites = next(shelf, WdscjActivity.class);
		// The moved book is appended after the two favourites already there.
		assertEquals("[春天的种子|在库|ISBN:9787500000042, 生气的小火龙|在库|ISBN:9787500000080, 小熊去上学|在库|ISBN:9787500000028]",
				rows(favourites));
	}

	@Test
	public void favouritesAreDeletedOrMovedToTheShelf() {
		HyzxActivity hyzx = centre(R.id.wdscj);
		WdscjActivity favourites = next(hyzx, WdscjActivity.class);
		assertEquals(2, list(favourites).getAdapter().getCount());
		// A long tap offers deletion, while a plain tap, further down, offers moving the book to
		// the shelf.
		longTapRow(list(favourites), 0);
		assertEquals("删除", yes());
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertEquals("[生气的小火龙|在库|ISBN:9787500000080]", rows(favourites));

		tapRow(list(favourites), 0);
		assertEquals("借阅", yes());
		assertEquals("已放入借书架", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", rows(favourites));
		WdjsjActivity shelf = next(favourites, WdjsjActivity.class);
		// The shelf lists its own book first and the moved one after it.
		assertEquals("[小熊去上学|在库|ISBN:9787500000028, 生气的小火龙|在库|ISBN:9787500000080]", rows(shelf));
		longTapRow(list(shelf), 0);
		assertEquals("删除", yes());
		assertEquals("已从借书架删除", ShadowToast.getTextOfLatestToast());
		assertEquals("[生气的小火龙|在库|ISBN:9787500000080]", rows(shelf));
	}

	@Test
	public void anOrderOfTheHistoryListsItsBooksAndOpensOne() {
		HyzxActivity hyzx = centre(R.id.lsjyd);
		LsjydActivity history = next(hyzx, LsjydActivity.class);
		assertEquals(2, list(history).getAdapter().getCount());
		// Two orders, one being delivered and one returned. Row 1 is the returned order, whose
		// books are opened next.
		assertTrue(rows(history), rows(history).matches("\\[\\d+\\|正在配送\\|[-\\d]+\\|我的好朋友阿布, \\d+\\|已经归还\\|[-\\d]+\\|小熊的月亮\\]"));
		tapRow(list(history), 1);
		LsjydxqActivity books = next(history, LsjydxqActivity.class);
		assertEquals("[小熊的月亮, 小熊过生日]", rows(books));
		tapRow(list(books), 1);
		HbxqActivity detail = next(books, HbxqActivity.class);
		assertEquals("小熊过生日", text(detail, R.id.hbname));
	}

	@Test
	public void myReviewsListTheReviewedBooksAndOpenOne() {
		HyzxActivity hyzx = centre(R.id.wdsp);
		WdspActivity reviews = next(hyzx, WdspActivity.class);
		assertEquals(1, list(reviews).getAdapter().getCount());
		assertTrue(rows(reviews), rows(reviews).startsWith("[小熊的月亮|user: huiyuan|"));
		assertTrue(rows(reviews), rows(reviews).endsWith("|内容 : 孩子每天睡前都要读一遍，很喜欢小熊。]"));
		tapRow(list(reviews), 0);
		HbxqActivity detail = next(reviews, HbxqActivity.class);
		assertEquals("小熊的月亮", text(detail, R.id.hbname));
	}

	/** Logs in the member, opens 会员中心 and taps the entry given. */
	private static HyzxActivity centre(int entry) {
		HyzxActivity hyzx = memberCentre(login("huiyuan", "member123"));
		hyzx.findViewById(entry).performClick();
		return hyzx;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView1);
	}

	/** The texts of each row of the screen's list, '|' between the non-empty ones. */
	private static String rows(Activity a) {
		ListView lv = list(a);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build each row view afresh, so no on-screen
			// layout of the list is needed.
			View v = lv.getAdapter().getView(i, null, lv);
			StringBuilder row = new StringBuilder();
			for (int id : new int[] {R.id.tvname, R.id.tvzuozhe, R.id.date, R.id.tvneirong}) {
				TextView t = (TextView) v.findViewById(id);
				// Ids absent from a row's layout and empty texts are both skipped, so one helper
				// serves shelf, history and review rows. An empty list gives "[]".
				if (t != null && t.getText().length() > 0) row.append(row.length() > 0 ? "|" : "").append(t.getText());
			}
			rows.add(row.toString());
		}
		return rows.toString();
	}

	/** Confirms the dialog just shown and returns its title. */
	private static String yes() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button is clicked and settled first. The title is then read from the same
		// dialog object.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		return shadowOf(dialog).getTitle().toString();
	}
}
