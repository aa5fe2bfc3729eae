package com.kf.pkbk.main.grzx.hyzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.grzx.HyzxActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 积分商城: the prizes, one prize, and exchanges paid with the member's points. */
public class PointsMallTest extends BackendCase {

	@Test
	public void anExchangeTakesItsPointsAndOneBeyondThemIsRefused() {
		MainActivity main = login("huiyuan", "member123");
		main.findViewById(R.id.tab_grzx).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.hyzx).performClick();
		HyzxActivity hyzx = next(main, HyzxActivity.class);
		hyzx.findViewById(R.id.jfsc).performClick();
		JfscActivity mall = next(hyzx, JfscActivity.class);
		ListView lv = (ListView) mall.findViewById(R.id.listView1);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("故事播放机", text(lv.getAdapter().getView(0, null, lv), R.id.tvname));
		assertEquals("800", text(lv.getAdapter().getView(0, null, lv), R.id.tvzuozhe));

		DhxxActivity form = exchange(mall, "5");
		form.findViewById(R.id.duihuan).performClick();
		settle();
		assertEquals("兑换成功，扣除300积分，剩余200积分", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		form = exchange(mall, "4");
		form.findViewById(R.id.duihuan).performClick();
		settle();
		assertEquals("积分不足：需要300积分，您有200积分", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	/** Opens 儿童帆布书包 (300 points) and its exchange form, filled for one piece; checks the stock shown. */
	private static DhxxActivity exchange(JfscActivity mall, String stock) {
		ListView lv = (ListView) mall.findViewById(R.id.listView1);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		SpxqActivity prize = next(mall, SpxqActivity.class);
		assertEquals("儿童帆布书包", text(prize, R.id.textView2));
		assertEquals("需积分：  300", text(prize, R.id.textView3));
		assertEquals("可装下8本绘本的帆布书包。", text(prize, R.id.textView6).trim());
		prize.findViewById(R.id.duihuan).performClick();
		DhxxActivity form = next(prize, DhxxActivity.class);
		assertEquals("300", text(form, R.id.sxjf));
		assertEquals(stock, text(form, R.id.sy));
		((EditText) form.findViewById(R.id.dhsl)).setText("1");
		((EditText) form.findViewById(R.id.lxr)).setText("张丽");
		((EditText) form.findViewById(R.id.editText1)).setText("13800000021");
		((EditText) form.findViewById(R.id.dizhi)).setText("安慧里三区5号楼101");
		return form;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
