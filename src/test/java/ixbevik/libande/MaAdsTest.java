/*
 * Robolectric check that addAdmobView builds a banner for the given unit, loads it once and adds
 * it to the layout, placed only by the two static rule params.
 */
package ixbevik.libande;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaAdsTest {

	@After
	public void resetPlace() {
		// The params are static, and AndAppHelperEssentialTest expects the default bottom-centre
		// banner, so the defaults go back after this test.
		MaAds.adsParam1 = RelativeLayout.ALIGN_PARENT_BOTTOM;
		MaAds.adsParam2 = RelativeLayout.CENTER_HORIZONTAL;
	}

	@Test
	public void addsALoadedBannerWhereTheParamsPutIt() {
		AndAppHelperEssential a = Robolectric.buildActivity(AndAppHelperEssentialTest.Caller.class).setup().get();
		RelativeLayout layout = new RelativeLayout(a);
		MaAds.adsParam1 = RelativeLayout.ALIGN_PARENT_TOP;
		MaAds.adsParam2 = RelativeLayout.ALIGN_PARENT_RIGHT;
		AdView banner = new MaAds().addAdmobView(a, layout, "banner-unit");
		assertSame(banner, layout.getChildAt(0));
		assertEquals("banner-unit", banner.adUnitId);
		assertEquals(1, banner.loadCount);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(321, lp.width);
		assertEquals(51, lp.height);
		assertNotEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertNotEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
		// The default rules are absent, so the params replace them rather than add to them.
		assertEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(0, lp.getRule(RelativeLayout.CENTER_HORIZONTAL));
	}
}
