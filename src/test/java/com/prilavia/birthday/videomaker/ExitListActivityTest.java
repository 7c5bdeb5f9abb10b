/*
 * Drives ExitListActivity under Robolectric with a fixed two-app promo list that setUp installs
 * before any activity is built. One test checks the rows and that tapping a row starts a view
 * intent for AppHelper.rate_url followed by that app's package. The other checks that Exit
 * finishes without starting anything, while Menu starts Startup_Activity and then finishes.
 */
package com.prilavia.birthday.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ad.AppHelper;
import com.github.hiteshsondhi88.libffmpeg.ad.TapToStartActivity.AdData;
import com.prilavia.birthday.videomaker.exit.ExitListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class ExitListActivityTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		// The list is set before the activity is built, so the rows come from these two entries in
		// this order: Party first, then Cake.
		ArrayList<AdData> apps = new ArrayList<AdData>();
		apps.add(app("Party", "com.example.party"));
		apps.add(app("Cake", "com.example.cake"));
		AdData.setArrAdData(apps);
	}

	private static AdData app(String name, String pkg) {
		AdData d = new AdData();
		d.setApp_name(name);
		d.setPackage_name(pkg);
		// The icon is left empty because only the name and package are asserted.
		d.setApp_icon("");
		return d;
	}

	// Exit list job: the fetched apps are listed and a tap opens that app's store page.
	@Test
	public void listsPromoAppsAndTapOpensStorePage() {
		ExitListActivity activity = Robolectric.buildActivity(ExitListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.exit_list);
		// This counts child views rather than adapter items, so it relies on setup() having laid
		// out both rows.
		assertEquals(2, list.getChildCount());
		assertEquals("Party", ((TextView) list.getChildAt(0).findViewById(R.id.grid_text)).getText().toString());
		assertEquals("Cake", ((TextView) list.getChildAt(1).findViewById(R.id.grid_text)).getText().toString());
		// Position 1 is the second row, Cake, so the expected store URI ends with
		// com.example.cake.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(AppHelper.rate_url + "com.example.cake"), store.getData());
	}

	// Exit list job: Exit leaves without starting anything; Menu goes back to the start screen.
	@Test
	public void exitFinishesAndMenuReturnsToStartScreen() {
		ExitListActivity exit = Robolectric.buildActivity(ExitListActivity.class).setup().get();
		exit.findViewById(R.id.exit_btn_exit).performClick();
		assertTrue(exit.isFinishing());
		assertNull(shadowOf(exit).getNextStartedActivity());

		// A second, fresh activity is built so the finishing state from the Exit check does not
		// carry into the Menu check.
		ExitListActivity menu = Robolectric.buildActivity(ExitListActivity.class).setup().get();
		menu.findViewById(R.id.exit_btn_menu).performClick();
		assertEquals(Startup_Activity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}
}
