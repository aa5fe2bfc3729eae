/*
 * Checks the account-edit screen ZhxgActivity for a member. form reads nine fields into one string
 * joined by bars, so the prefilled values and the saved values are each compared in a single
 * assertion. The test changes two text fields and the popup field, saves, and opens the screen
 * again to see that the change was kept.
 */
package com.kf.pkbk.main.grzx.hyzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.grzx.HyzxActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 账号修改: the member's data, changed and read again. */
public class AccountEditTest extends BackendCase {

	@Test
	public void theMembersDataIsPrefilledAndAChangeIsKept() {
		HyzxActivity hyzx = memberCentre(login("huiyuan", "member123"));
		ZhxgActivity edit = open(hyzx);
		assertEquals("huiyuan|duoduo@mail.example|朵朵|女|2019-05-01|安慧里三区5号楼101|中关村大街27号|张丽|13800000021", form(edit));

		((EditText) edit.findViewById(R.id.editText4)).setText("育慧里2号");
		((EditText) edit.findViewById(R.id.editText6)).setText("张小丽");
		// Option 0 of the button1 popup turns 女 into 男 in the expected string.
		pick(edit, R.id.button1, 0);
		edit.findViewById(R.id.queding).performClick();
		settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());

		assertEquals("huiyuan|duoduo@mail.example|朵朵|男|2019-05-01|育慧里2号|中关村大街27号|张小丽|13800000021", form(open(hyzx)));
	}

	private static ZhxgActivity open(HyzxActivity hyzx) {
		hyzx.findViewById(R.id.zhxg).performClick();
		return next(hyzx, ZhxgActivity.class);
	}

	private static String form(ZhxgActivity a) {
		StringBuilder s = new StringBuilder();
		// Fields are read in on-screen order. The bar goes before every field but the first, so
		// nine fields give eight bars.
		for (int id : new int[] {R.id.textView3, R.id.textView5, R.id.editText1, R.id.button1, R.id.editText2, R.id.editText4,
				R.id.editText5, R.id.editText6, R.id.editText7})
			s.append(s.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
		return s.toString();
	}
}
