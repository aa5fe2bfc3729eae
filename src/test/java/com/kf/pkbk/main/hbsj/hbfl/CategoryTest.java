/*
 * Follows 绘本分类 from the catalogue: the list of properties, one property's values, and the
 * catalogue filtered by a value shown under a header. The test checks that the filter holds across
 * a tab switch, which reloads only page one of the filtered books. It also checks that closing the
 * header brings back the full catalogue with its paging.
 */
package com.kf.pkbk.main.hbsj.hbfl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;

import org.junit.Test;

/** 绘本分类: a property, one of its values, and the book tab filtered by it. */
public class CategoryTest extends BackendCase {

	@Test
	public void aValueOfAPropertyFiltersTheBooksUnderAHeaderThatClosesBackToAll() {
		MainActivity main = login("huiyuan", "member123");
		main.findViewById(R.id.hbfl).performClick();
		HbflActivity hbfl = next(main, HbflActivity.class);
		ListView props = (ListView) hbfl.findViewById(R.id.listView1);
		assertEquals("[年龄, 主题, 大奖, 大师, 出版社, 英文, 双语, 系列, 所有]", titles(props).toString());
		// Row 8 is 所有, whose picture must be the suoyou drawable.
		View row = props.getAdapter().getView(8, null, props);
		assertEquals(R.drawable.suoyou, shadowOf(((ImageView) row.findViewById(R.id.picture)).getDrawable()).getCreatedFromResId());

		tapRow(props, 0);
		HbflaaActivity values = next(hbfl, HbflaaActivity.class);
		assertEquals("年龄", text(values, R.id.textView1));
		assertEquals("[0-3岁, 3-6岁, 6岁以上]", titles((ListView) values.findViewById(R.id.listView1)).toString());

		tapRow((ListView) values.findViewById(R.id.listView1), 0);
		// Picking a value returns to a new main screen, so main is reassigned.
		main = next(values, MainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout2).getVisibility());
		assertEquals("0-3岁", text(main, R.id.yincangtv2));
		ListView lv = (ListView) main.findViewById(R.id.hbsj_lv);
		assertEquals("[你好，大海 Hello Sea, 冬天的雪人, 小熊过生日]", titles(lv).toString());
		// With 3 matches there is no second page to load.
		scrollToEnd(lv); // no second page
		assertEquals(3, lv.getAdapter().getCount());
		// Switching to tab_hshs and back reloads the filtered list from page one, still 3 books.
		main.findViewById(R.id.tab_hshs).performClick();
		settle();
		main.findViewById(R.id.tab_hbsj).performClick();
		settle();
		lv = (ListView) main.findViewById(R.id.hbsj_lv);
		assertEquals(3, lv.getAdapter().getCount()); // page 1 again

		// yincangiv1 closes the header and drops the filter: page one has 15 books, and scrolling
		// adds the 16th, 小熊的月亮.
		main.findViewById(R.id.yincangiv1).performClick();
		settle();
		assertEquals(View.GONE, main.findViewById(R.id.linearLayout2).getVisibility());
		assertEquals(15, lv.getAdapter().getCount());
		scrollToEnd(lv); // page 2 of all the books
		assertEquals(16, lv.getAdapter().getCount());
		assertEquals("小熊的月亮", titles(lv).get(15));
	}
}
