/*
 * Drives the 选择分站 flow of the book tab against the backend. Each test logs in, opens the province
 * picker from the main screen, and then walks from the province list to the station list to one
 * station's book list. It asserts on list rows, on toasts and on which screens are finishing. Each
 * screen is reached by a click in the screen before it and then taken through next, so the steps
 * must run in the order a user would tap them. The type helper is the shared way to search: it
 * fills editText1 and presses button1 on whichever screen it is given.
 */
package com.kf.pkbk.main.hbsj.xzfz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.hbsj.HbxqActivity;
import com.kf.pkbk.main.hbsj.hbfl.HbflActivity;
import com.kf.pkbk.main.hbsj.hbfl.HbflaaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 选择分站 on the book tab: province, station, that station's books. */
public class StationTest extends BackendCase {

	/**
	 * Both settle calls matter. The first lets whatever the text change starts run before the
	 * click. The second lets the search finish before the caller asserts on rows or toasts.
	 */
	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.editText1)).setText(text);
		settle();
		a.findViewById(R.id.button1).performClick();
		settle();
	}

	@Test
	public void aStationsBooksPageSearchOpenTheirDetailAndSwitchGoesBackToTheBookTab() {
		MainActivity main = login("shhuiyuan", "member123");
		main.findViewById(R.id.xzfz).performClick();
		XzfzActivity provinces = next(main, XzfzActivity.class);
		assertEquals("[北京, 上海]", titles((ListView) provinces.findViewById(R.id.listView1)).toString());
		type(provinces, "北");
		assertEquals("[北京]", titles((ListView) provinces.findViewById(R.id.listView1)).toString());

		tapRow((ListView) provinces.findViewById(R.id.listView1), 0);
		FzxzActivity stations = next(provinces, FzxzActivity.class);
		assertEquals("[北京亚运村分站]", titles((ListView) stations.findViewById(R.id.listView1)).toString());

		tapRow((ListView) stations.findViewById(R.id.listView1), 0);
		FzActivity books = next(stations, FzActivity.class);
		assertEquals("北京亚运村分站", text(books, R.id.textView1));
		ListView lv = (ListView) books.findViewById(R.id.fz_lv);
		// Fifteen rows are one page, the size the backend's book search uses when no pagesize is
		// sent. The sixteenth book appears only after scrolling to the end loads page 2.
		assertEquals(15, lv.getAdapter().getCount());
		scrollToEnd(lv);
		assertEquals("小熊的月亮", titles(lv).get(15));
		// Tapping a row opens HbxqActivity for that book while books stays in use, so the searches
		// below run on the same list.
		tapRow(lv, 1);
		assertEquals("奶奶的菜园", text(next(books, HbxqActivity.class), R.id.hbname));
		type(books, "小熊");
		assertEquals("[小熊过生日, 小熊去上学, 小熊的月亮]", titles(lv).toString());
		type(books, "恐龙");
		// A search with no match shows the toast and also empties the list, so the count falls to
		// 0.
		assertEquals("抱歉，没有查到相关内容！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getCount());
		((EditText) books.findViewById(R.id.editText1)).setText("");
		settle();
		assertEquals(15, lv.getAdapter().getCount());
		type(books, "小熊");
		scrollToEnd(lv); // page 2 of the search, which is empty
		// Loading the empty second page of a search must leave the three hits as they were.
		assertEquals("[小熊过生日, 小熊去上学, 小熊的月亮]", titles(lv).toString());

		// qiehuan finishes all four screens of the chain, main included, and starts a new
		// MainActivity, which is why main is taken again.
		books.findViewById(R.id.qiehuan).performClick();
		assertTrue(books.isFinishing() && stations.isFinishing() && provinces.isFinishing() && main.isFinishing());
		main = next(books, MainActivity.class);
		assertEquals(6, ((ListView) main.findViewById(R.id.hbsj_lv)).getAdapter().getCount());
	}

	@Test
	public void theStationSearchesAndTheirMessages() {
		MainActivity main = login("huiyuan", "member123");
		main.findViewById(R.id.xzfz).performClick();
		XzfzActivity provinces = next(main, XzfzActivity.class);
		// An empty box is refused with a toast.
		type(provinces, "");
		assertEquals("请输入省份或城市！", ShadowToast.getTextOfLatestToast());
		type(provinces, "广州");
		assertEquals("没有搜到相关位置", ShadowToast.getTextOfLatestToast());
		// Clearing the box brings both provinces back, so row 1 is 上海 when it is tapped.
		type(provinces, "");
		tapRow((ListView) provinces.findViewById(R.id.listView1), 1);
		FzxzActivity stations = next(provinces, FzxzActivity.class);
		type(stations, "浦东");
		assertEquals("[上海浦东分站]", titles((ListView) stations.findViewById(R.id.listView1)).toString());
		// 亚运村 belongs to the 北京 station, so failing to find it under 上海 shows that the station
		// search stays within the picked province.
		type(stations, "亚运村");
		assertEquals("没有相关分站！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickingAStationKeepsToThePickedProvinceWhenTheBoxIsClearedOrSearched() {
		// as 完善资料 opens it once 上海 is picked
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), FzxzActivity.class).putExtra("in", 111).putExtra("s_id", 2);
		FzxzActivity stations = Robolectric.buildActivity(FzxzActivity.class, pick).setup().get();
		// Lets the station list for the province given in s_id load before it is read.
		settle();
		ListView lv = (ListView) stations.findViewById(R.id.listView1);
		assertEquals("[上海浦东分站]", titles(lv).toString());
		set(stations, R.id.editText1, "浦");
		set(stations, R.id.editText1, "");
		settle();
		assertEquals("[上海浦东分站]", titles(lv).toString());
		type(stations, "亚运");
		assertEquals("没有相关分站！", ShadowToast.getTextOfLatestToast());
		// Unlike the book search, a failed station search keeps the rows it had.
		assertEquals("[上海浦东分站]", titles(lv).toString());
	}

	@Test
	public void categoriesFromAStationFilterThatStationsBooks() {
		MainActivity main = login("shhuiyuan", "member123");
		main.findViewById(R.id.xzfz).performClick();
		XzfzActivity provinces = next(main, XzfzActivity.class);
		tapRow((ListView) provinces.findViewById(R.id.listView1), 0);
		FzxzActivity stations = next(provinces, FzxzActivity.class);
		tapRow((ListView) stations.findViewById(R.id.listView1), 0);
		FzActivity books = next(stations, FzActivity.class);
		// hbfl opens the category picker from the station's book list. The value picked there
		// leads to a new MainActivity that is filtered by it.
		books.findViewById(R.id.hbfl).performClick();
		HbflActivity hbfl = next(books, HbflActivity.class);
		tapRow((ListView) hbfl.findViewById(R.id.listView1), 0);
		HbflaaActivity values = next(hbfl, HbflaaActivity.class);
		tapRow((ListView) values.findViewById(R.id.listView1), 0);
		main = next(values, MainActivity.class);
		assertEquals("0-3岁", text(main, R.id.yincangtv2));
		// Only the three books of this station that carry the picked value are listed.
		assertEquals("[你好，大海 Hello Sea, 冬天的雪人, 小熊过生日]", titles((ListView) main.findViewById(R.id.hbsj_lv)).toString());
	}

	@Test
	public void theHeadStationButtonListsEveryStationsBooks() {
		MainActivity main = login("huiyuan", "member123");
		main.findViewById(R.id.xzfz).performClick();
		XzfzActivity provinces = next(main, XzfzActivity.class);
		// button2 lists the books of all stations: main and the picker finish, and a new
		// MainActivity opens.
		provinces.findViewById(R.id.button2).performClick();
		assertTrue(main.isFinishing() && provinces.isFinishing());
		main = next(provinces, MainActivity.class);
		assertEquals("数星星的孩子", titles((ListView) main.findViewById(R.id.hbsj_lv)).get(0));
	}
}
