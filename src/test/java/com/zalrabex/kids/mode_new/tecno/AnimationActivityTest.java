/*
 * Robolectric tests that open a downloaded cartoon in AnimationActivity and drive its player.
 * tapCartoon goes through the CartoonActivityTest helpers and registers the file with
 * ShadowMediaPlayer, either as a 125 s video or as one that throws; surface fires the surface
 * callbacks by hand; play advances the main looper clock so timed progress updates run. Times
 * shown are whole seconds.
 */
package com.zalrabex.kids.mode_new.tecno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class AnimationActivityTest extends AppTestBase {

	/** From the start: downloads the first cartoon and taps it; the host's part: a 125 s video, or one it cannot open. */
	static CartoonActivity tapCartoon(IOException unreadable) throws Exception {
		CartoonActivity c = CartoonActivityTest.openCartoons();
		DataSource video = DataSource.toDataSource(CartoonActivityTest.download(c).getAbsolutePath());
		if (unreadable == null) {
			// MediaInfo takes the duration in ms, 125000, and a preparation delay of 0.
			ShadowMediaPlayer.addMediaInfo(video, new ShadowMediaPlayer.MediaInfo(125000, 0));
		} else {
			// Opening this file will fail with the given exception.
			ShadowMediaPlayer.addException(video, unreadable);
		}
		CartoonActivityTest.tapItem(c, 0);
		return c;
	}

	/** From the start: downloads the first cartoon, taps it and lets its surface come up. */
	static AnimationActivity openPlayer() throws Exception {
		AnimationActivity a = next(tapCartoon(null), AnimationActivity.class);
		// Before the surface comes up the total time still reads 00:00.
		assertEquals(" 00:00 ", text(a, R.id.animation_time_tv2));
		return surface(a);
	}

	static AnimationActivity surface(AnimationActivity a) {
		// No real surface exists in the test, so surfaceCreated is called on each registered
		// callback to let the activity start the player.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.animation_surfaceView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		idle();
		return a;
	}

	static String text(AnimationActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void play(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void downloadedCartoonPlaysOnTheSurface() throws Exception {
		AnimationActivity a = openPlayer();
		SeekBar bar = a.findViewById(R.id.animation_seekbar);
		assertEquals(125000, bar.getMax());
		assertTrue(bar.isEnabled());
		// 125000 ms is 125 s, shown as 02:05.
		assertEquals(" 02:05 ", text(a, R.id.animation_time_tv2));
		play(3000);
		assertEquals(3000, bar.getProgress());
		assertEquals(" 00:03 ", text(a, R.id.animation_time_tv1));
	}

	@Test
	public void controlsSeekPauseToggleBackAndPhoneCalls() throws Exception {
		AnimationActivity a = openPlayer();
		SeekBar bar = a.findViewById(R.id.animation_seekbar);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
		play(1500);
		// The seek to 60000 ms plus 1500 ms played is 61.5 s, shown as 01:01.
		assertEquals(" 01:01 ", text(a, R.id.animation_time_tv1));
		View button = a.findViewById(R.id.animation_button);
		button.performClick();
		assertEquals(R.drawable.animation_play, shadowOf(button.getBackground()).getCreatedFromResId());
		play(2000);
		// Paused, so 2000 ms later the clock has not moved.
		assertEquals(" 01:01 ", text(a, R.id.animation_time_tv1));
		button.performClick();
		assertEquals(R.drawable.animation_play_press, shadowOf(button.getBackground()).getCreatedFromResId());
		play(1000);
		// Playing again for 1000 ms reaches 62.5 s, shown as 01:02.
		assertEquals(" 01:02 ", text(a, R.id.animation_time_tv1));
		// a ringing phone pauses, the end of the call resumes
		TelephonyManager phone = a.getSystemService(TelephonyManager.class);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		play(2000);
		assertEquals(" 01:02 ", text(a, R.id.animation_time_tv1));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		play(1000);
		// Back to 63.5 s after the call ends and 1000 ms pass.
		assertEquals(" 01:03 ", text(a, R.id.animation_time_tv1));
		// a tap on the video shows, another hides the controls and back
		View controls = a.findViewById(R.id.animation_relativeLayout), back = a.findViewById(R.id.animation_back);
		// The controls start hidden.
		assertEquals(View.GONE, controls.getVisibility());
		a.findViewById(R.id.animation_surfaceView).performClick();
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		a.findViewById(R.id.animation_surfaceView).performClick();
		assertEquals(View.GONE, controls.getVisibility());
		assertEquals(View.GONE, back.getVisibility());
		back.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aCallEndingWhileThePlayerIsAwayKeepsItPausedAndClosingItLetsGoOfThePhone() throws Exception {
		// A controller is built from the started intent so the test can step the activity through
		// pause, stop, restart and destroy.
		ActivityController<AnimationActivity> c = Robolectric.buildActivity(AnimationActivity.class, shadowOf(tapCartoon(null)).getNextStartedActivity()).setup();
		AnimationActivity a = surface(c.get());
		// The private mediaPlayer field is fetched by reflection to check its playing state.
		MediaPlayer player = (MediaPlayer) PaintingToolActivityTest.field(a, "mediaPlayer");
		play(2000);
		c.pause().stop();
		TelephonyManager phone = a.getSystemService(TelephonyManager.class);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// The idle call state arrives while stopped and does not restart playback.
		assertFalse(player.isPlaying());
		c.restart().resume();
		// Resuming the activity starts playback again.
		assertTrue(player.isPlaying());
		c.pause().stop().destroy();
		// Destroying the activity unregisters its phone state listener.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void aVideoThatCannotBeOpenedSaysSo() throws Exception {
		// The exception registered for the file makes opening it fail, which shows the file_error
		// toast.
		AnimationActivity a = surface(next(tapCartoon(new IOException("unsupported format")), AnimationActivity.class));
		assertTrue(ShadowToast.showedToast(a.getString(R.string.file_error)));
	}
}
