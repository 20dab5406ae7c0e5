/*
 * Robolectric tests of the song screen: listing, downloading and playing songs, the album icon,
 * name cutting by language, moving on when a song ends, listening-time reports, phone calls and
 * the lifecycle. Songs become playable through download(), which waits for each file and registers
 * it with the shadow player as 30 s long, so advancing the main looper 31 s ends a song. The
 * assert helpers read the player from a private field and the play state from row backgrounds and
 * view animations. Report counts come from the test server.
 */
package com.zalrabex.kids.mode_new.tecno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.util.Constants;
import com.zalrabex.kids.mode_new.tecno.util.FileUtils;
import com.zalrabex.kids.mode_new.tecno.util.PfUtil;
import com.zalrabex.kids.mode_new.tecno.widget.SongProgressBar;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SongActivityTest extends AppTestBase {

	/** The host's part: a player called in a wrong state reports an error as Android's does, where the shadow would crash. */
	@Before
	public void playersAnswerAsOnADevice() {
		ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	/**
	 * Opens the song section from iv_listen for age 9, then waits until the list's adapter is set.
	 */
	static SongActivity songs() throws Exception {
		SongActivity songs = openSection(R.id.iv_listen, 9, SongActivity.class);
		ListView list = songs.findViewById(R.id.lv_song);
		waitFor(() -> list.getAdapter() != null);
		return songs;
	}

	/** After the one opened from the start, another song screen with its list shown. */
	static ActivityController<SongActivity> secondScreen() throws Exception {
		// The first screen is opened the usual way. The second is built directly, so a test can
		// drive its lifecycle through the returned controller.
		songs();
		ActivityController<SongActivity> c = Robolectric.buildActivity(SongActivity.class).setup();
		ListView list = c.get().findViewById(R.id.lv_song);
		waitFor(() -> list.getAdapter() != null);
		return c;
	}

	/**
	 * Builds a fresh view for row i without reuse, so it reflects the adapter's current state.
	 */
	static View row(SongActivity songs, int i) {
		ListView list = songs.findViewById(R.id.lv_song);
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps each song to download it; the host's part: each file registered as a 30 s sound. */
	static void download(SongActivity songs, int... rows) throws Exception {
		// All rows are tapped before any wait, so every download is started first. A song counts
		// as downloaded when song_311_<row+1>.mp3 exists and its row hides the download button.
		for (int i : rows) {
			((ListView) songs.findViewById(R.id.lv_song)).performItemClick(null, i, i);
		}
		for (int i : rows) {
			String path = AppManagerUtil.getSavePath() + "song_311_" + (i + 1) + ".mp3";
			waitFor(() -> new File(path).exists() && row(songs, i).findViewById(R.id.item_painting_btn).getVisibility() == View.INVISIBLE);
			// Registering a duration once the file exists lets the shadow player open it. The
			// 30000 ms is what the 31 s idleFor steps rely on to reach a song's end.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(30000, 0));
		}
	}

	static MediaPlayer player(SongActivity songs) throws Exception {
		return (MediaPlayer) PaintingToolActivityTest.field(songs, "player");
	}

	/**
	 * Playing means all of these hold: the player runs row i's file, the name label shows the
	 * given name, row i has the playing background, and both the disc and the icon animate.
	 */
	static void assertPlaying(SongActivity songs, int i, String name) throws Exception {
		assertTrue(player(songs).isPlaying());
		assertTrue(songs.dataSource.endsWith("song_311_" + (i + 1) + ".mp3"));
		assertEquals(name, ((TextView) songs.findViewById(R.id.tv_currentsongname)).getText().toString());
		assertEquals(R.drawable.playing, shadowOf(row(songs, i).getBackground()).getCreatedFromResId());
		assertNotNull(songs.findViewById(R.id.iv_piandi).getAnimation());
		assertNotNull(songs.findViewById(R.id.rl_songicon).getAnimation());
	}

	/**
	 * Paused means the player is stopped and both animations are cleared.
	 */
	static void assertPaused(SongActivity songs) throws Exception {
		assertFalse(player(songs).isPlaying());
		assertNull(songs.findViewById(R.id.iv_piandi).getAnimation());
		assertNull(songs.findViewById(R.id.rl_songicon).getAnimation());
	}

	/**
	 * Counts the test server's reports that carry the given appId and isNew=0, the kind the
	 * listening-time checks look for.
	 */
	static long useReports(String appId) {
		return server.reports().stream().filter(r -> r.contains("appId=" + appId + "&") && r.contains("&isNew=0&")).count();
	}

	@Test
	public void songsAreListedDownloadedAndPlayedFromTheStart() throws Exception {
		SongActivity songs = songs();
		// There are three songs. The first shows its time as 2'19", and a long name is cut to 16
		// characters plus "...".
		assertEquals(3, ((ListView) songs.findViewById(R.id.lv_song)).getCount());
		assertEquals("Happy Together", text(row(songs, 0), R.id.tv_songname));
		assertEquals("2'19\"", text(row(songs, 0), R.id.tv_songtime));
		assertEquals("The Wheels on th...", text(row(songs, 1), R.id.tv_songname));
		View icon = songs.findViewById(R.id.rl_songicon);
		// The album icon arrives after setup; it must be decoded from cover_songs_311.png, and
		// that file must also be saved in the save path.
		waitFor(() -> icon.getBackground() instanceof BitmapDrawable);
		assertTrue(shadowOf(((BitmapDrawable) icon.getBackground()).getBitmap()).getDescription().contains("cover_songs_311.png"));
		assertTrue(new File(AppManagerUtil.getSavePath() + "cover_songs_311.png").exists());

		// A hand-sent progress broadcast of 75 for song 3 must reach the progress bar in the
		// list's third child view.
		songs.sendBroadcast(new Intent("download_action").putExtra("download_packname", "song_311_3.mp3")
				.putExtra("download_state", 2).putExtra("download_progress", 75));
		idle();
		SongProgressBar bar = ((ListView) songs.findViewById(R.id.lv_song)).getChildAt(2).findViewById(R.id.pb_itemprogress);
		assertEquals(75, bar.getProgress());
		// the edge at 75 % stands halfway up the left side of the 3/10 band
		assertShadeEdge(bar, bar.getWidth() * 0.15f);
		// Drawing with a max of 0 must complete without throwing.
		bar.setMax(0);
		draw(bar);
		download(songs, 0);
		assertTrue(ShadowToast.showedToast(songs.getString(R.string.paint_downing) + "Happy Together"));
		// Downloading row 0 must send a report with appId 31101 and isNew=1; a tap on the
		// downloaded row then plays it.
		waitFor(() -> server.reports().stream().anyMatch(r -> r.contains("appId=31101&") && r.contains("&isNew=1&")));
		((ListView) songs.findViewById(R.id.lv_song)).performItemClick(null, 0, 0);
		assertPlaying(songs, 0, "Happy Together");
	}

	@Test
	public void theAlbumIconIsKeptForTheNextVisit() throws Exception {
		SongActivity songs = songs();
		waitFor(() -> songs.findViewById(R.id.rl_songicon).getBackground() instanceof BitmapDrawable);
		File kept = new File(AppManagerUtil.getSavePath() + "cover_songs_311.png");
		// The file's modification time is set to a known value. After a second screen opens, the
		// icon must show at once and that time must be unchanged, so the kept file was not written
		// again.
		kept.setLastModified(1000000);
		SongActivity again = Robolectric.buildActivity(SongActivity.class).setup().get();
		assertTrue(again.findViewById(R.id.rl_songicon).getBackground() instanceof BitmapDrawable);
		Thread.sleep(500);
		idle();
		assertEquals(1000000, kept.lastModified());
	}

	@Test
	public void chineseNamesAreCutAfterNineCharacters() throws Exception {
		PfUtil.put(Constants.SETTING, Constants.LANGUAGE, "zh");
		SongActivity songs = songs();
		// With the language "zh", names are cut to nine characters plus "...", where 16 are kept
		// otherwise.
		assertEquals("Happy Tog...", text(row(songs, 0), R.id.tv_songname));
		assertEquals("If You Ar...", text(row(songs, 2), R.id.tv_songname));
	}

	@Test
	public void playPauseAndTheNextSongWhenOneEnds() throws Exception {
		SongActivity songs = songs();
		download(songs, 0, 1, 2);
		// Play with no song chosen starts row 0; pause clears both animations, and play then
		// resumes.
		songs.findViewById(R.id.bt_bofang).performClick();
		assertPlaying(songs, 0, "Happy Together");
		songs.findViewById(R.id.bt_zanting).performClick();
		assertPaused(songs);
		songs.findViewById(R.id.bt_bofang).performClick();
		assertTrue(player(songs).isPlaying());
		assertNotNull(songs.findViewById(R.id.iv_piandi).getAnimation());

		// Advancing 31 s passes a song's 30 s end, which starts the next row, and after the last
		// row, row 0 plays again. The current-name label keeps 19 characters plus "...".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertPlaying(songs, 1, "The Wheels on the B...");
		((ListView) songs.findViewById(R.id.lv_song)).performItemClick(null, 2, 2);
		assertPlaying(songs, 2, "If You Are Happy");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertPlaying(songs, 0, "Happy Together");
	}

	@Test
	public void listeningTimeIsReportedOnceWhenStoppedAfterFiveSeconds() throws Exception {
		// a name kept from an app launched on another screen is not timed here
		PfUtil.put(Constants.SETTING, "app_pakename", "com.kidsapps.language.train");
		SongActivity songs = songs();
		// The sequence is: a pause with nothing playing, a brief play of row 0, then about six
		// seconds of row 1 followed by a short replay. Only the long listen is reported, once,
		// with runTime 6 or 7, and no report carries appId=null.
		songs.findViewById(R.id.bt_zanting).performClick();
		download(songs, 0, 1);
		ListView list = songs.findViewById(R.id.lv_song);
		list.performItemClick(null, 0, 0);
		songs.findViewById(R.id.bt_zanting).performClick();
		list.performItemClick(null, 1, 1);
		Thread.sleep(6000);
		songs.findViewById(R.id.bt_zanting).performClick();
		songs.findViewById(R.id.bt_bofang).performClick();
		songs.findViewById(R.id.bt_zanting).performClick();
		// After the first report arrives, a 300 ms wait leaves time for a duplicate to appear
		// before counting.
		waitFor(() -> useReports("31102") > 0);
		Thread.sleep(300);
		assertEquals(1, useReports("31102"));
		assertTrue(server.reports().stream().anyMatch(r -> r.contains("appId=31102&") && r.matches(".*runTime=[67]&.*")));
		assertEquals(0, useReports("31101"));
		assertFalse(server.reports().stream().anyMatch(r -> r.contains("appId=null&")));
	}

	@Test
	public void aRingingPhonePausesTheSongAndTheEndOfTheCallResumesIt() throws Exception {
		SongActivity songs = songs();
		download(songs, 0);
		((ListView) songs.findViewById(R.id.lv_song)).performItemClick(null, 0, 0);
		TelephonyManager phone = songs.getSystemService(TelephonyManager.class);
		// Ringing pauses the playing song, and the idle state after the call resumes it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertPaused(songs);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertPlaying(songs, 0, "Happy Together");
		// a call while the song is paused by hand leaves it paused
		songs.findViewById(R.id.bt_zanting).performClick();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertPaused(songs);
	}

	@Test
	public void comingBackKeepsTheListAndAClosedScreenLetsGoOfThePhoneAndTheReceiver() throws Exception {
		ActivityController<SongActivity> c = secondScreen();
		SongActivity songs = c.get();
		ListView list = songs.findViewById(R.id.lv_song);
		download(songs, 0, 2);
		list.performItemClick(null, 2, 2);
		// a call that ends while the screen is away does not play in the background
		c.pause().stop();
		TelephonyManager phone = songs.getSystemService(TelephonyManager.class);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertPaused(songs);
		// On return the list is reloaded, so the test waits for a new adapter before pressing
		// play. When that song ends 31 s later, row 0 plays.
		Object before = list.getAdapter();
		c.restart().resume();
		waitFor(() -> list.getAdapter() != before);
		songs.findViewById(R.id.bt_bofang).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertPlaying(songs, 0, "Happy Together");
		// Destroying the screen must remove the phone listener and unregister the download
		// receiver held in its AppReceiver field.
		c.pause().stop().destroy();
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("download_action"))
				.contains(PaintingToolActivityTest.field(songs, "AppReceiver")));
	}

	@Test
	public void playAfterComingBackWithNothingPlayedStartsTheFirstSong() throws Exception {
		ActivityController<SongActivity> c = secondScreen();
		SongActivity songs = c.get();
		ListView list = songs.findViewById(R.id.lv_song);
		download(songs, 0);
		Object before = list.getAdapter();
		// After a stop and restart with nothing played, play must start row 0 on the reloaded
		// list.
		c.pause().stop().restart().resume();
		waitFor(() -> list.getAdapter() != before);
		songs.findViewById(R.id.bt_bofang).performClick();
		assertPlaying(songs, 0, "Happy Together");
	}

	@Test
	public void playWithoutASongListDoesNothing() throws Exception {
		songs();
		offline();
		// Deletes, while offline, the cached list the first screen left; the delete must succeed,
		// which proves the cache existed. The new screen then has nothing to load and shows the
		// loading-failure toast.
		assertTrue(new File(FileUtils.getJsonCacheFilePath("" + (Integer.valueOf(SongActivity.getCategory()) + 2000), 9)).delete());
		SongActivity again = Robolectric.buildActivity(SongActivity.class).setup().get();
		String msg = again.getString(R.string.loading_page_result);
		waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
		// With no song list, play must leave the player stopped.
		again.findViewById(R.id.bt_bofang).performClick();
		assertFalse(player(again).isPlaying());
	}

	@Test
	public void theFirstSongWithoutItsFileIsDownloadedAndOneThatCannotBeOpenedSaysSo() throws Exception {
		SongActivity songs = songs();
		// controlPlay on a row with no file first downloads it and shows its name. Once the file
		// exists, an IOException registered for it makes the next play show file_error and leaves
		// the screen paused.
		songs.controlPlay();
		assertTrue(ShadowToast.showedToast(songs.getString(R.string.paint_downing) + "Happy Together"));
		assertEquals("Happy Together", ((TextView) songs.findViewById(R.id.tv_currentsongname)).getText().toString());
		String path = AppManagerUtil.getSavePath() + "song_311_1.mp3";
		waitFor(() -> new File(path).exists() && row(songs, 0).findViewById(R.id.item_painting_btn).getVisibility() == View.INVISIBLE);
		ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unsupported format"));
		songs.findViewById(R.id.bt_bofang).performClick();
		assertTrue(ShadowToast.showedToast(songs.getString(R.string.file_error)));
		assertPaused(songs);
	}
}
