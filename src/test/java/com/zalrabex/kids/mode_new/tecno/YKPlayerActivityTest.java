/*
 * Drives the player activity under Robolectric along several paths: a cartoon opened from the list
 * with the project's small controller; quality, replay, reload and control-bar timeout; the cloud
 * demo controller that stays locked until video info arrives; and a missing video id. A final test
 * lays out the controller builder's view alone. Small static helpers open the activity, rotate it
 * in place, click views, read labels and imitate a finished seek drag. The tests chain them in the
 * order a user would act.
 */
package com.zalrabex.kids.mode_new.tecno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.player.base.PlayerControllorBuilder;
import com.youku.player.base.YoukuPlayerView;
import com.youku.player.ui.interf.IPlayerInfoCallback;
import com.zalrabex.kids.mode_new.tecno.widget.YKPlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class YKPlayerActivityTest extends AppTestBase {
	/**
	 * Toast text the demo controller shows for play, pause and current while no video info has
	 * been received; it is checked both before and after a failed info callback.
	 */
	static final String NO_INFO = "请先获取到视频信息！";

	static ActivityController<YKPlayerActivity> open(Intent intent) {
		// setup() takes the activity through create, start, resume and visible; idle() follows so
		// callers assert on the settled state.
		ActivityController<YKPlayerActivity> player = Robolectric.buildActivity(YKPlayerActivity.class, intent).setup();
		idle();
		return player;
	}

	/** Turns the screen as Android would: the manifest lets the activity handle the change. */
	static void rotate(ActivityController<YKPlayerActivity> player, String qualifier) {
		// The qualifier changes the configuration first; configurationChange then delivers it to
		// the existing activity, so held view references stay valid.
		RuntimeEnvironment.setQualifiers(qualifier);
		player.configurationChange();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(YKPlayerActivity p, int id) {
		p.findViewById(id).performClick();
	}

	/** Seeks the way a finished drag on the bar does. */
	static void seek(SeekBar bar, int ms) {
		// Progress is in milliseconds here; the stop-tracking callback is what a real drag ends
		// with, so the listener's seek path runs on the set progress.
		bar.setProgress(ms);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void youkuCartoonPlaysWithTheProjectsController() throws Exception {
		// the host's part: a device with an accelerometer, which the orientation listeners use
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		CartoonActivity c = CartoonActivityTest.openCartoons();
		CartoonActivityTest.tapItem(c, 1);
		// Tapping item 1 makes CartoonActivity start the player; the intent it started is replayed
		// through open().
		ActivityController<YKPlayerActivity> player = open(shadowOf(c).getNextStartedActivity());
		YKPlayerActivity p = player.get();
		YoukuPlayerView view = p.findViewById(R.id.full_holder);
		assertTrue(view.isPlaying());
		// The small player is 16:9 of the screen width in integer pixels: 320 px wide gives 9 *
		// 320 / 16 = 180 px high.
		assertEquals(9 * p.getResources().getDisplayMetrics().widthPixels / 16, view.getLayoutParams().height);
		assertEquals("10:00", text(view, R.id.plugin_small_time_right));
		assertFalse(view.findViewById(R.id.loading_view).isShown());
		// play/pause goes through the activity's listener; the icon follows the state it returns
		ImageView playPause = view.findViewById(R.id.plugin_small_play_control_btn);
		playPause.performClick();
		assertFalse(view.isPlaying());
		// The resource the icon was created from shows the state: paused shows the play icon,
		// playing shows the pause icon.
		assertEquals(R.drawable.plugin_small_play_control_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
		playPause.performClick();
		assertTrue(view.isPlaying());
		assertEquals(R.drawable.plugin_small_play_control_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
		// full screen turns to landscape, back returns to the small player
		view.findViewById(R.id.plugin_small_fullscreen_btn).performClick();
		// The button only requests landscape; the layout changes after the rotation below, when
		// the height becomes MATCH_PARENT.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
		rotate(player, "land");
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
		// Back in full screen is consumed (true), requests portrait and does not finish; the back
		// at the end, in portrait, finishes the activity.
		assertTrue(p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
		rotate(player, "port");
		assertEquals(9 * p.getResources().getDisplayMetrics().widthPixels / 16, view.getLayoutParams().height);
		assertFalse(p.isFinishing());
		// seeking on the bar seeks the player
		seek(view.findViewById(R.id.plugin_small_seekbar), 125000);
		// 125000 ms is 125 s, shown as 02:05.
		assertEquals(125000, view.getCurrentPosition());
		assertEquals("02:05", text(view, R.id.plugin_small_time_left));
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(p.isFinishing());
		// the orientation listener that the turn enabled stops with the activity
		SensorManager sensors = p.getSystemService(SensorManager.class);
		// A listener is still registered at this point; pause, stop and destroy in that order must
		// remove it.
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		player.pause().stop().destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void qualityReplayLoadingAndTheBarsTimeout() {
		YKPlayerActivity p = open(new Intent(RuntimeEnvironment.getApplication(), YKPlayerActivity.class)
				.putExtra("vid", "XNDAxMTExMjIy").putExtra("platform", "youku")).get();
		YoukuPlayerView view = p.findViewById(R.id.full_holder);
		click(p, R.id.chaoqing);
		// Only the first quality gives a toast; the reset makes the zero count below cover just
		// the other two clicks.
		assertEquals("不支持此清晰度", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(p, R.id.biaoqing);
		click(p, R.id.gaoqing);
		assertEquals(0, ShadowToast.shownToastCount());
		// replay stops and releases, and plays again 2 s later
		seek(view.findViewById(R.id.plugin_small_seekbar), 30000);
		click(p, R.id.chongxin);
		assertFalse(view.isPlaying());
		assertEquals(0, view.getCurrentPosition());
		// The 1990 + 10 ms split pins the restart to the 2000 ms mark: not playing just before,
		// playing at it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
		assertFalse(view.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertTrue(view.isPlaying());
		// a seek after the end reloads: onLoading shows the loading view until the video is back
		SeekBar bar = view.findViewById(R.id.plugin_small_seekbar);
		// Seeking to the bar's max reaches the end; after idle, playback has stopped, so the next
		// seek must reload.
		seek(bar, bar.getMax());
		idle();
		assertFalse(view.isPlaying());
		seek(bar, 60000);
		// The loading view is up right after the seek and gone once the reload has run on idle.
		assertTrue(view.findViewById(R.id.loading_view).isShown());
		idle();
		assertFalse(view.findViewById(R.id.loading_view).isShown());
		assertTrue(view.isPlaying());
		// a tap on the video shows the bar, which hides itself 5 s later
		View bottom = view.findViewById(R.id.plugin_small_bottom_layout);
		view.performClick();
		view.performClick();
		assertEquals(View.VISIBLE, bottom.getVisibility());
		// As with the replay, 4990 + 10 ms pins the hide to 5000 ms after the taps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4990));
		assertEquals(View.VISIBLE, bottom.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals(View.GONE, bottom.getVisibility());
	}

	@Test
	public void cloudDemoControllerWaitsForTheVideoInfo() throws Exception {
		ActivityController<YKPlayerActivity> player = open(new Intent(RuntimeEnvironment.getApplication(), YKPlayerActivity.class)
				.putExtra("vid", "XMTIzNDU2Nzg5MA").putExtra("platform", "cloud").putExtra("islocal", true).putExtra("totalSec", 3725));
		YKPlayerActivity p = player.get();
		YoukuPlayerView view = p.findViewById(R.id.full_holder);
		assertTrue(p.findViewById(R.id.demoController).isShown());
		assertFalse(view.isPlaying());
		for (int id : new int[] { R.id.play, R.id.pause, R.id.current }) {
			// Each button gets a fresh toast state, so a toast left from an earlier click cannot
			// pass the assert.
			ShadowToast.reset();
			click(p, id);
			assertEquals(NO_INFO, ShadowToast.getTextOfLatestToast());
		}
		assertFalse(view.isPlaying());
		SeekBar demoSeek = p.findViewById(R.id.seekbar);
		seek(demoSeek, 1000);
		// A drag before playback is refused with a toast and leaves the position at 0.
		assertEquals("正片没有播放，不能拖动~", ShadowToast.getTextOfLatestToast());
		assertEquals(0, view.getCurrentPosition());
		// info that the player failed to get leaves the controls locked
		((IPlayerInfoCallback) PaintingToolActivityTest.field(view, "playerInfoCallback")).onVideoInfoGetted(false, null);
		click(p, R.id.play);
		assertEquals(NO_INFO, ShadowToast.getTextOfLatestToast());
		assertFalse(view.isPlaying());
		click(p, R.id.prepareInfo);
		// prepareInfo asks for the info; idle lets the answer arrive before the success toast is
		// checked.
		idle();
		assertEquals("视频信息获取成功！", ShadowToast.getTextOfLatestToast());
		// 3725 s, the totalSec extra, is 62 min 5 s, so the label reads 62:05 and the bar's max is
		// 3725000 ms.
		assertEquals("62:05", text(view, R.id.plugin_small_time_right));
		assertEquals(3725000, demoSeek.getMax());
		click(p, R.id.pause);
		assertFalse(view.isPlaying());
		click(p, R.id.play);
		assertTrue(view.isPlaying());
		seek(demoSeek, 125000);
		click(p, R.id.current);
		// current writes the player position to current_time: after the 125000 ms seek it reads
		// 02:05.
		assertEquals("02:05", text(p.getWindow().getDecorView(), R.id.current_time));
		click(p, R.id.size);
		// size toggles by orientation: first landscape, then, once rotated to land, back to
		// portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
		rotate(player, "land");
		click(p, R.id.size);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
	}

	@Test
	public void aVideoWithoutIdShowsTheErrorWithoutTheControlBar() {
		YoukuPlayerView view = open(new Intent(RuntimeEnvironment.getApplication(), YKPlayerActivity.class)
				.putExtra("vid", "").putExtra("platform", "youku")).get().findViewById(R.id.full_holder);
		// An empty vid shows the error view and keeps the control bar gone.
		assertTrue(view.findViewById(R.id.error_view).isShown());
		assertEquals(View.GONE, view.findViewById(R.id.plugin_small_bottom_layout).getVisibility());
	}

	@Test
	public void builderMakesTheLoadingErrorAndBottomViews() {
		// The builder's layout is made without an activity; its views are found by the numeric ids
		// the builder gives them.
		RelativeLayout layout = new PlayerControllorBuilder().getView(RuntimeEnvironment.getApplication());
		// Three children: one visible by default, one gone, and the bottom bar holding two image
		// buttons, a seek bar and two time labels starting at 00:00.
		assertEquals(3, layout.getChildCount());
		assertEquals(View.VISIBLE, layout.findViewById(0x6F080009).getVisibility());
		assertEquals(View.GONE, layout.findViewById(0x6F08000A).getVisibility());
		View bottom = layout.findViewById(0x6F08000B);
		assertTrue(bottom.findViewById(0x6F08000C) instanceof ImageView);
		assertTrue(bottom.findViewById(0x6F08000D) instanceof ImageView);
		assertTrue(bottom.findViewById(0x6F080012) instanceof SeekBar);
		assertEquals("00:00", text(bottom, 0x6F080010));
		assertEquals("00:00", text(bottom, 0x6F080011));
		// An exact 800 x 120 measure and layout give real bounds: the seek area must sit between
		// the two image buttons, the bar must get width, and the bottom bar must end at the
		// layout's bottom edge without filling it.
		layout.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 800, 120);
		View seek = bottom.findViewById(0x6F08000E);
		assertTrue(seek.getLeft() >= bottom.findViewById(0x6F08000C).getRight() && seek.getRight() <= bottom.findViewById(0x6F08000D).getLeft());
		assertTrue(bottom.findViewById(0x6F080012).getWidth() > 0);
		assertEquals(120, bottom.getBottom());
		assertTrue(bottom.getTop() > 0);
	}
}
