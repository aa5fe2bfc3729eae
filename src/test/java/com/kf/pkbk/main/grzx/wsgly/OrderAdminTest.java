/*
 * Drives the order screens of the admin menu as zhanzhang: the order list, an order's detail and
 * book list, status changes, deletion by long press, reorders and the quick-order form with its
 * member picker. rows reads list rows as text, pick chooses popup entries by title, and sent
 * records the bodies of requests on the app's shared Volley queue, so the tests check both what
 * the screens show and what was sent. Each screen comes from a click on the previous one and is
 * taken with next. Plans, members and orders are seeded with post before a screen is opened, so
 * its first load sees them.
 */
package com.kf.pkbk.main.grzx.wsgly;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.grzx.WsglyActivity;
import com.kf.pkbk.util.MyApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** 订单管理 (list, detail, books, status, delete, reorder) and 快速下单, as the Beijing admin. */
public class OrderAdminTest extends BackendCase {

	private WsglyActivity menu;

	@Before
	public void openTheAdminMenu() {
		menu = adminMenu(login("zhanzhang", "admin123"));
	}

	/**
	 * Clicks ddgl each time, giving a fresh list loaded from page one.
	 */
	private DdglActivity orders() {
		menu.findViewById(R.id.ddgl).performClick();
		return next(menu, DdglActivity.class);
	}

	/** Each row as "username status 订单ID：id", as the list shows it. */
	private static List<String> rows(Activity screen) {
		// Builds each row view from the adapter rather than reading the ListView's children, so
		// rows that are off screen are included.
		ListView lv = (ListView) screen.findViewById(R.id.listView1);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			android.view.View row = lv.getAdapter().getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.tvname)).getText() + " " + ((TextView) row.findViewById(R.id.tvzuozhe)).getText()
					+ " " + ((TextView) row.findViewById(R.id.tvneirong)).getText());
		}
		return out;
	}

	/** Opens the popup under the button and picks the entry with that title. */
	private static void pick(Activity screen, int button, String title) {
		// Each item whose title matches is clicked through the popup's listener; if none matches,
		// nothing is clicked and the assertion on the button text fails.
		screen.findViewById(button).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		Menu items = popup.getMenu();
		for (int i = 0; i < items.size(); i++)
			if (items.getItem(i).getTitle().toString().equals(title))
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(items.getItem(i));
		assertEquals(title, text(screen, button));
	}

	/** From now on, the decoded form body of each request the app sends, built again when it is answered. */
	private static List<String> sent() {
		// The list fills as requests finish, so callers read it after the screen's work has
		// settled. Only requests with a body are kept, and a body that cannot be read ends the
		// test through the RuntimeException.
		final List<String> bodies = new ArrayList<String>();
		MyApplication.requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				try {
					if (request.getBody() != null)
						bodies.add(URLDecoder.decode(new String(request.getBody(), "UTF-8"), "UTF-8"));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return bodies;
	}

	/**
	 * As with the member rows, the index follows the list's newest-first order.
	 */
	private static DdxqActivity order(DdglActivity list, int row) {
		tapRow((ListView) list.findViewById(R.id.listView1), row);
		return next(list, DdxqActivity.class);
	}

	@Test
	public void anOrdersDetailAndBooksShowAndAStatusChangeIsKept() {
		DdglActivity list = orders();
		assertEquals(asList("huiyuan 正在配送 订单ID：2", "huiyuan 已经归还 订单ID：1"), rows(list));
		DdxqActivity order = order(list, 0);
		assertEquals(asList("张丽/13800000021/北京/朝阳区/安慧里三区5号楼101", "huiyuan", "朵朵", "自由配送", "月卡借阅计划", "99", "200",
				"请放门卫", "星期三", "正在配送"), asList(text(order, R.id.textView10), text(order, R.id.yhm), text(order, R.id.bbname),
				text(order, R.id.pslx), text(order, R.id.jyjh), text(order, R.id.jyfy), text(order, R.id.sqyj), text(order, R.id.textView14),
				text(order, R.id.button1), text(order, R.id.button3)));

		order.findViewById(R.id.button2).performClick();
		JyqdActivity books = next(order, JyqdActivity.class);
		ListView lv = (ListView) books.findViewById(R.id.listView1);
		assertEquals("我的好朋友阿布", text(lv.getAdapter().getView(0, null, lv), R.id.tvname));
		assertEquals(1, lv.getAdapter().getCount());

		// button3 is the status popup, and queding saves the status chosen there.
		pick(order, R.id.button3, "正在阅读");
		tap(order, R.id.queding);
		assertEquals("订单已更新：正在阅读", ShadowToast.getTextOfLatestToast());
		assertTrue(order.isFinishing());
		// A fresh list from orders shows the new status, so the change was saved and not only
		// shown.
		assertEquals("huiyuan 正在阅读 订单ID：2", rows(orders()).get(0));

		// order 1 has two books (detail ids 1 and 2): confirming it sends both
		List<String> sent = sent();
		tap(order(orders(), 1), R.id.queding);
		String confirm = sent.get(sent.size() - 1);
		// The trailing & in each match keeps f_hid=1 from also matching ids such as 10 or 12.
		assertTrue(confirm, confirm.contains("info[0][f_hid]=1&") && confirm.contains("info[1][f_hid]=2&"));
	}

	@Test
	public void aLongPressDeletesTheOrderAndEveryReloadOfTheOrdersStartsAtPageOne() throws Exception {
		// The eleven orders created below, for books 6 to 16, plus the two seeded ones make 13,
		// more than the 11 that the first page shows.
		post("m=fenzhan&c=mfenadmin&a=public_plan", "action", "add", "biaoshi", "bjyz", "plan[name]", "多次借阅计划", "plan[jiec]", "20",
				"plan[jieb]", "1", "plan[validday]", "30");
		post("m=fenzhan&c=mfenadmin&a=member", "action", "edit", "biaoshi", "bjyz", "userid", "21", "planid", "6");
		for (int book = 6; book <= 16; book++)
			post("m=fenzhan&c=mfenadmin&a=order", "action", "create", "userid", "21", "hbid", "" + book);
		DdglActivity list = orders();
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		// 11 on the first page; the second page adds the last 2, giving 13.
		assertEquals(11, lv.getCount());
		scrollToEnd(lv);
		assertEquals(13, lv.getCount());
		// scrolling on at the end finds no page 3, and the counter stays at the last page shown
		scrollToEnd(lv);
		scrollToEnd(lv);
		assertEquals(13, lv.getCount());
		// Reads the private field index by reflection, so renaming that field breaks this test.
		Field page = DdglActivity.class.getDeclaredField("index");
		page.setAccessible(true);
		assertEquals("the page shown last", 2, page.getInt(list));
		set(list, R.id.editText1, "huiyuan");
		tap(list, R.id.button1);
		// All 13 orders are huiyuan's, so the search shows the same 11 rows, then 13.
		assertEquals(11, lv.getCount());
		scrollToEnd(lv);
		assertEquals("huiyuan 已经归还 订单ID：1", rows(list).get(12));

		// Row 12 is order 1, the oldest.
		longTapRow(lv, 12);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
		// 11 rather than the 12 left shows that the list reloaded from page one after the delete,
		// with order 4 now last.
		assertEquals(11, lv.getCount());
		assertEquals("huiyuan 等待配送 订单ID：4", rows(list).get(10));

		menu.findViewById(R.id.hygl).performClick();
		HyglActivity members = next(menu, HyglActivity.class);
		tapRow((ListView) members.findViewById(R.id.listView1), 0);
		HyxqActivity member = next(members, HyxqActivity.class);
		// dingdan on the member's detail opens an order list for that member; at its end order 2
		// comes last, since order 1 was deleted.
		member.findViewById(R.id.dingdan).performClick();
		DdglActivity his = next(member, DdglActivity.class);
		lv = (ListView) his.findViewById(R.id.listView1);
		scrollToEnd(lv);
		assertEquals(asList("huiyuan 正在配送 订单ID：2"), rows(his).subList(11, lv.getCount()));
		set(his, R.id.editText1, "");
		settle();
		// Emptying the box reloads page one of all orders, 11 rows.
		assertEquals(11, lv.getCount());

		// a search pages on with its own term, not with the whole list
		post("m=fenzhan&c=mfenadmin&a=member", "action", "edit", "biaoshi", "bjyz", "userid", "22", "planid", "2");
		// Four new orders for userid 22 are listed below as orders 15 to 18.
		for (int book = 1; book <= 4; book++)
			post("m=fenzhan&c=mfenadmin&a=order", "action", "create", "userid", "22", "hbid", "" + book);
		set(list, R.id.editText1, "laohuiyuan");
		tap(list, R.id.button1);
		scrollToEnd((ListView) list.findViewById(R.id.listView1));
		assertEquals(asList("laohuiyuan 等待配送 订单ID：18", "laohuiyuan 等待配送 订单ID：17", "laohuiyuan 等待配送 订单ID：16",
				"laohuiyuan 等待配送 订单ID：15"), rows(list));
	}

	@Test
	public void aReorderIsPlacedForTheOrdersMember() {
		// Row 0 is huiyuan's order 2.
		DdxqActivity order = order(orders(), 0);
		order.findViewById(R.id.ksxd).performClick();
		KsxdActivity reorder = next(order, KsxdActivity.class);
		set(reorder, R.id.editText3, "9787500000042");
		tap(reorder, R.id.queding);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("本计划还可借阅2次"));
		// The reorder is placed for huiyuan as order 4 and heads the new list.
		assertEquals("huiyuan 等待配送 订单ID：4", rows(next(reorder, DdglActivity.class)).get(0));
	}

	@Test
	public void theMemberPickerPagesItsSearchNotAllMembers() throws IOException {
		// Sixteen added members bring the picker to 18, and giving laohuiyuan the card BJYZ0222
		// leaves 17 that match BJYZ00.
		for (int i = 30; i < 46; i++)
			post("m=fenzhan&c=mfenadmin&a=member", "action", "add", "biaoshi", "bjyz", "username", "member" + i, "password", "pw");
		post("m=fenzhan&c=mfenadmin&a=member", "action", "edit", "biaoshi", "bjyz", "userid", "22", "cardno", "BJYZ0222");
		menu.findViewById(R.id.ksxd).performClick();
		KsxdActivity form = next(menu, KsxdActivity.class);
		form.findViewById(R.id.editText1).performClick();
		HyssActivity pickMember = next(form, HyssActivity.class);
		ListView lv = (ListView) pickMember.findViewById(R.id.listView1);
		scrollToEnd(lv);
		assertEquals(18, lv.getCount());
		set(pickMember, R.id.editText1, "BJYZ00");
		tap(pickMember, R.id.button1);
		// 15 rows, then 17 after scrolling, with the oldest, huiyuan, at index 16; had the second
		// page ignored the term, scrolling would reach 18.
		assertEquals(15, lv.getCount());
		scrollToEnd(lv);
		assertEquals(17, lv.getCount());
		assertEquals("huiyuan", titles(lv).get(16));
	}

	@Test
	public void aQuickOrderForAPickedMemberIsCheckedPlacedAndListed() {
		menu.findViewById(R.id.ksxd).performClick();
		KsxdActivity form = next(menu, KsxdActivity.class);
		// With no member picked, placing the order is refused.
		tap(form, R.id.queding);
		assertEquals("请选择用户名！", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.editText1).performClick();
		HyssActivity pickMember = next(form, HyssActivity.class);
		assertEquals(2, ((ListView) pickMember.findViewById(R.id.listView1)).getAdapter().getCount());
		set(pickMember, R.id.editText1, "0021");
		tap(pickMember, R.id.button1);
		tapRow((ListView) pickMember.findViewById(R.id.listView1), 0);
		// Picking a member finishes this form and starts a new one with the name filled in, so
		// later steps use the form that next returns.
		assertTrue(form.isFinishing());
		form = next(pickMember, KsxdActivity.class);
		assertEquals("huiyuan", text(form, R.id.editText1));

		// With the entry set to PKBK码, each line of editText3 is checked as its own code, and the
		// result names the books found and the codes not found.
		pick(form, R.id.button5, "PKBK码");
		set(form, R.id.editText3, "PK0004\nPK9999");
		tap(form, R.id.check);
		assertEquals("可借阅：《春天的种子》。未找到：PK9999。", text(form, R.id.textView12));
		set(form, R.id.editText3, "PK0004\nPK0006");
		tap(form, R.id.check);
		assertEquals("可借阅：《春天的种子》、《秋天的落叶》。", text(form, R.id.textView12));
		pick(form, R.id.bt3, "星期五");
		// 地址二 is the address the detail shows later, the one in 海淀区.
		pick(form, R.id.button2, "地址二");
		tap(form, R.id.queding);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("下单成功"));

		DdglActivity list = next(form, DdglActivity.class);
		assertEquals(asList("huiyuan 等待配送 订单ID：4", "huiyuan 正在配送 订单ID：2", "huiyuan 已经归还 订单ID：1"), rows(list));
		DdxqActivity order = order(list, 0);
		assertEquals(asList("张丽/13800000021/北京/海淀区/中关村大街27号", "星期五"), asList(text(order, R.id.textView10), text(order, R.id.button1)));
	}
}
