/*
 * Checks 个人中心 for three seeded accounts. After login the tab shows exactly one of the entries
 * wsgly, hyzx and hyxx, with the others gone, and the settings icon shezhip shows the drawable
 * matching that account. Tapping the shown entry opens its screen.
 */
package com.kf.pkbk.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.kf.pkbk.BackendCase;
import com.kf.pkbk.R;
import com.kf.pkbk.main.MainActivity;
import com.kf.pkbk.main.grzx.HyxxActivity;
import com.kf.pkbk.main.grzx.HyzxActivity;
import com.kf.pkbk.main.grzx.SzActivity;
import com.kf.pkbk.main.grzx.WsglyActivity;

import org.junit.Test;

/** 个人中心: the entry and the settings icon follow the stored usertype, and each entry opens its screen. */
public class PersonalCentreTest extends BackendCase {

	@Test
	public void aStationAdminGetsTheAdministratorEntry() {
		centre("zhanzhang", "admin123", R.id.wsgly, R.drawable.shezhi3, WsglyActivity.class);
	}

	@Test
	public void aRegisteredUserGetsTheMemberInformationEntry() {
		centre("xinyonghu", "user123", R.id.hyxx, R.drawable.shezhi1, HyxxActivity.class);
	}

	@Test
	public void aMemberGetsTheMemberCentreAndTheSettings() {
		// The member account also opens the settings screen from sz.
		MainActivity main = centre("huiyuan", "member123", R.id.hyzx, R.drawable.shezhi2, HyzxActivity.class);
		main.findViewById(R.id.sz).performClick();
		next(main, SzActivity.class);
	}

	private MainActivity centre(String username, String password, int entry, int icon, Class<? extends Activity> screen) {
		MainActivity main = login(username, password);
		main.findViewById(R.id.tab_grzx).performClick();
		// Settles after opening the tab, so anything it requested is answered before visibility is
		// checked.
		settle();
		for (int id : new int[] {R.id.wsgly, R.id.hyzx, R.id.hyxx}) {
			// Only the expected entry may be VISIBLE; the other two must be GONE, not merely
			// INVISIBLE.
			assertEquals(id == entry ? View.VISIBLE : View.GONE, main.findViewById(id).getVisibility());
		}
		assertEquals(icon, shadowOf(((ImageView) main.findViewById(R.id.shezhip)).getDrawable()).getCreatedFromResId());
		main.findViewById(entry).performClick();
		next(main, screen);
		return main;
	}
}
