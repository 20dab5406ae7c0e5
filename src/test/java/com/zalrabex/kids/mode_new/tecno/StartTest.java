/*
 * Checks that the test runtime boots BaseApplication, which has set the player SDK to the ad
 * client id, and that the started main activity shows each of the six listed views.
 */
package com.zalrabex.kids.mode_new.tecno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.youku.player.YoukuPlayerConfig;
import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

	@Test
	public void appStartsAndMainScreenShowsTilesAndButtons() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
		assertEquals(BaseApplication.CLIENT_ID_WITH_AD, YoukuPlayerConfig.getClientId());
		MyMainActivity main = start();
		for (int id : new int[] { R.id.iv_see, R.id.iv_say, R.id.iv_play, R.id.iv_listen, R.id.mian_day, R.id.main_about }) {
			// isShown also needs every ancestor to be visible, not just the view itself.
			assertTrue(main.findViewById(id).isShown());
		}
	}
}
