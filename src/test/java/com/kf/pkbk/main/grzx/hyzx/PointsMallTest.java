/*
 * Exchanges the same prize twice with the member's points: the first exchange is paid, and the
 * second is refused for lack of points. exchange opens prize row 1 from the mall list, checks its
 * details and the stock shown on DhxxActivity, and fills the form for one piece. The two calls
 * differ only in the stock they expect.
 */
package com.kf.pkbk.main.grzx.hyzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.grzx.HyzxActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 积分商城: the prizes, one prize, and exchanges paid with the member's points. */
public class PointsMallTest extends BackendCase {

	@Test
	public void anExchangeTakesItsPointsAndOneBeyondThemIsRefused() {
		HyzxActivity hyzx = memberCentre(login("huiyuan", "member123"));
		hyzx.findViewById(R.id.jfsc).performClick();
		JfscActivity mall = next(hyzx, JfscActivity.class);
		ListView lv = (ListView) mall.findViewById(R.id.listView1);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("故事播放机", text(lv.getAdapter().getView(0, null, lv), R.id.tvname));
		assertEquals("800", text(lv.getAdapter().getView(0, null, lv), R.id.tvzuozhe));

		// The stock shows 5 before the first exchange. After one piece is taken, the second form
		// shows 4.
		DhxxActivity form = exchange(mall, "5");
		form.findViewById(R.id.duihuan).performClick();
		// A dialog covers the form while the request is out. Settling delivers the answer, which
		// closes the dialog.
		assertTrue("the exchange is covered until it is answered", ShadowDialog.getLatestDialog().isShowing());
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The member starts with 500 points, and 500 − 300 leaves 200.
		assertEquals("兑换成功，扣除300积分，剩余200积分", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		form = exchange(mall, "4");
		form.findViewById(R.id.duihuan).performClick();
		settle();
		// 200 is below the 300 needed, so the exchange is refused and the form stays open.
		assertEquals("积分不足：需要300积分，您有200积分", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	/** Opens 儿童帆布书包 (300 points) and its exchange form, filled for one piece; checks the stock shown. */
	private static DhxxActivity exchange(JfscActivity mall, String stock) {
		ListView lv = (ListView) mall.findViewById(R.id.listView1);
		tapRow(lv, 1);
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
}
