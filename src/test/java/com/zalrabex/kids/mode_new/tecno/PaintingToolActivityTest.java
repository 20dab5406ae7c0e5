/*
 * Robolectric tests of the two reading screens: the picture book, whose pages pair a background
 * and a scene image with a sound, and the comic, whose pages are single images turned by buttons
 * or swipes. Each test first downloads and opens a book through PaintingActivityTest, then
 * registers the book's sounds with the shadow media player before the reading screen is built.
 * Page state is read back as image file names through image(), and the play state from the
 * screen's private player through field(). The scene timer is tested with real sleeps, and the end
 * of a sound by idling the main looper.
 */
package com.zalrabex.kids.mode_new.tecno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PaintingToolActivityTest extends AppTestBase {

	/**
	 * Returns the name of the file that a BitmapDrawable's bitmap was decoded from, using
	 * Robolectric's record of the path; any other kind of drawable fails the cast.
	 */
	static String image(Drawable d) {
		return new File(shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromPath()).getName();
	}

	/**
	 * Reads a field declared on the object's own class by reflection, private ones included;
	 * inherited fields are not found.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The host's part: the book's sounds, each 20 s long. */
	static String registerSounds() {
		// Registers p1.mp3 to p3.mp3 of the unpacked book as 20000 ms long with no preparation
		// delay, since the shadow player can only open a source it has media info or an exception
		// for.
		String dir = AppManagerUtil.getSavePath() + "/book/Picture Book One/";
		for (int i = 1; i <= 3; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir + "p" + i + ".mp3").getAbsolutePath()),
					new ShadowMediaPlayer.MediaInfo(20000, 0));
		}
		return dir;
	}

	static PaintingToolActivity pictureBook() throws Exception {
		// The sounds must be registered before next(...) builds the reading screen, because that
		// screen starts playing as soon as it opens.
		PaintingActivity books = PaintingActivityTest.openFirstBook(4, "book_young_1.zip");
		registerSounds();
		return next(books, PaintingToolActivity.class);
	}

	static void assertPage(PaintingToolActivity book, String background, String scene) {
		assertEquals(background, image(((ImageView) book.findViewById(R.id.painting_bg)).getDrawable()));
		assertEquals(scene, image(((ImageView) book.findViewById(R.id.painting_imageView1)).getDrawable()));
	}

	/**
	 * Reads the screen's private field mp as the player whose state the tests check.
	 */
	static boolean playing(PaintingToolActivity book) throws Exception {
		return ((MediaPlayer) field(book, "mp")).isPlaying();
	}

	@Test
	public void pictureBookPlaysPageByPageUntilTheLastSoundEnds() throws Exception {
		PaintingToolActivity book = pictureBook();
		// The zip is unpacked under book/Picture Book One/, so its first text file must exist.
		assertTrue(new File(AppManagerUtil.getSavePath() + "/book/Picture Book One/1.txt").exists());
		assertPage(book, "bg1.png", "s1a.png");
		assertTrue(playing(book));
		// Each page opens on its first scene and swaps to the second after a real-time delay; a
		// 1700 ms sleep followed by idle() lets page 1 swap.
		Thread.sleep(1700);
		idle();
		assertPage(book, "bg1.png", "s1b.png");

		book.findViewById(R.id.painting_tool_bottom).performClick();
		assertPage(book, "bg2.png", "s2a.png");
		assertTrue(playing(book));
		// turned before page 2's scene swap: its swap does not reach page 3
		Thread.sleep(1000);
		book.findViewById(R.id.painting_tool_bottom).performClick();
		// Page 2 has been open about 1800 ms at this check but page 3 only 800 ms, so page 3 must
		// still show s3a.
		Thread.sleep(800);
		idle();
		assertPage(book, "bg3.png", "s3a.png");
		// Advancing the main looper 21 s lets the last page's 20 s sound end, which ends the book
		// with the playover toast and closes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals(book.getString(R.string.paint_playover), ShadowToast.getTextOfLatestToast());
		assertTrue(book.isFinishing());
	}

	@Test
	public void previousPlayPauseBarAndNextOnTheLastPage() throws Exception {
		PaintingToolActivity book = pictureBook();
		View play = book.findViewById(R.id.painting_tool_play);
		// Next followed by previous must land on page 1 again, showing its first scene.
		book.findViewById(R.id.painting_tool_bottom).performClick();
		book.findViewById(R.id.painting_tool_top).performClick();
		assertPage(book, "bg1.png", "s1a.png");
		// Play toggles: the first press pauses and shows the play image, and the second resumes
		// and shows the stop image.
		play.performClick();
		assertFalse(playing(book));
		assertEquals(R.drawable.painting_tool_play, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		assertTrue(playing(book));
		assertEquals(R.drawable.painting_tool_stop, shadowOf(play.getBackground()).getCreatedFromResId());

		View bar = book.findViewById(R.id.painting_tool_ll), back = book.findViewById(R.id.painting_tool_back);
		// Each tap on the background toggles the tool bar and the back button together.
		book.findViewById(R.id.painting_bg).performClick();
		assertTrue(bar.getVisibility() == View.VISIBLE && back.getVisibility() == View.VISIBLE);
		book.findViewById(R.id.painting_bg).performClick();
		assertTrue(bar.getVisibility() == View.GONE && back.getVisibility() == View.GONE);

		// From page 1, two presses reach page 3, and a third press past the last page ends the
		// book the same way the last sound ending does.
		for (int i = 0; i < 3; i++) {
			book.findViewById(R.id.painting_tool_bottom).performClick();
		}
		assertEquals(book.getString(R.string.paint_playover), ShadowToast.getTextOfLatestToast());
		assertTrue(book.isFinishing());
	}

	@Test
	public void aCallEndingWhileTheBookIsAwayKeepsItPausedAndClosingItStopsItsTimerAndListener() throws Exception {
		PaintingActivity books = PaintingActivityTest.openFirstBook(4, "book_young_1.zip");
		registerSounds();
		// The reading screen is built from the intent the list started, so the test can drive its
		// lifecycle through the controller.
		ActivityController<PaintingToolActivity> c = Robolectric.buildActivity(PaintingToolActivity.class, shadowOf(books).getNextStartedActivity()).setup();
		PaintingToolActivity book = c.get();
		c.pause().stop();
		TelephonyManager phone = book.getSystemService(TelephonyManager.class);
		// A call that rings and ends while the screen is stopped must not restart the sound; only
		// the return to the foreground resumes it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertFalse(playing(book));
		c.restart().resume();
		assertTrue(playing(book));
		book.findViewById(R.id.painting_tool_bottom).performClick();
		book.findViewById(R.id.painting_tool_back).performClick();
		// After turning to page 2, pressing back and destroying the screen, a 1700 ms wait shows
		// page 2's scene swap never happens. The phone listener must also be removed.
		c.pause().stop().destroy();
		Thread.sleep(1700);
		idle();
		assertPage(book, "bg2.png", "s2a.png");
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void aBookSoundOrComicTextThatCannotBeReadSaysSo() throws Exception {
		PaintingActivity books = PaintingActivityTest.openFirstBook(4, "book_young_1.zip");
		// EMULATE makes calls in a wrong player state report an error as on a device instead of
		// throwing. p1.mp3 is then made to fail with an IOException, which the screen must report
		// with the file_error toast.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		registerSounds();
		ShadowMediaPlayer.addException(DataSource.toDataSource(new File(AppManagerUtil.getSavePath() + "/book/Picture Book One/p1.mp3").getAbsolutePath()),
				new IOException("unsupported format"));
		PaintingToolActivity book = next(books, PaintingToolActivity.class);
		assertTrue(ShadowToast.showedToast(book.getString(R.string.file_error)));

		books = PaintingActivityTest.openFirstBook(9, "book_old_1.zip");
		// The zip is replaced after the tap that opened the comic but before next(...) builds its
		// screen, so the screen finds one entry of plain text, shows file_error and closes.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(AppManagerUtil.getSavePath() + "book_old_1.zip"))) {
			zip.putNextEntry(new ZipEntry("1.txt"));
			zip.write("not a comic".getBytes());
		}
		PaintingToolActivitys comic = next(books, PaintingToolActivitys.class);
		assertEquals(comic.getString(R.string.file_error), ShadowToast.getTextOfLatestToast());
		assertTrue(comic.isFinishing());
	}

	/**
	 * At age 9 the first book is a comic, and it opens in PaintingToolActivitys.
	 */
	static PaintingToolActivitys comic() throws Exception {
		return next(PaintingActivityTest.openFirstBook(9, "book_old_1.zip"), PaintingToolActivitys.class);
	}

	/**
	 * A comic page is the background of painting_bg, not its image.
	 */
	static String page(PaintingToolActivitys comic) {
		return image(comic.findViewById(R.id.painting_bg).getBackground());
	}

	@Test
	public void comicTurnsPagesWithItsButtons() throws Exception {
		// The comic has three pages, c1 to c3. Top on the first page and bottom on the last only
		// show a toast and keep the page.
		PaintingToolActivitys comic = comic();
		assertTrue(new File(AppManagerUtil.getSavePath() + "/book/Comic One/1.txt").exists());
		assertEquals("c1.png", page(comic));
		comic.findViewById(R.id.painting_tool_top).performClick();
		assertEquals(comic.getString(R.string.paint_first), ShadowToast.getTextOfLatestToast());
		assertEquals("c1.png", page(comic));
		comic.findViewById(R.id.painting_tool_bottom).performClick();
		assertEquals("c2.png", page(comic));
		comic.findViewById(R.id.painting_tool_bottom).performClick();
		comic.findViewById(R.id.painting_tool_bottom).performClick();
		assertEquals(comic.getString(R.string.paint_last), ShadowToast.getTextOfLatestToast());
		assertEquals("c3.png", page(comic));
		comic.findViewById(R.id.painting_tool_top).performClick();
		assertEquals("c2.png", page(comic));
	}

	/**
	 * Sends a down, a move and an up at height 200 over 20 ms. A drag to the right, from 50 to
	 * 250, turns back, and a drag to the left turns forward.
	 */
	static void swipe(PaintingToolActivitys comic, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		comic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		comic.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		comic.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void comicFlingsTurnPagesAndATapTogglesBack() throws Exception {
		PaintingToolActivitys comic = comic();
		swipe(comic, 50, 250);
		assertEquals(comic.getString(R.string.paint_first), ShadowToast.getTextOfLatestToast());
		swipe(comic, 250, 50);
		assertEquals("c2.png", page(comic));
		swipe(comic, 250, 50);
		swipe(comic, 250, 50);
		assertEquals(comic.getString(R.string.paint_last), ShadowToast.getTextOfLatestToast());
		assertEquals("c3.png", page(comic));
		swipe(comic, 50, 250);
		assertEquals("c2.png", page(comic));

		View back = comic.findViewById(R.id.painting_tool_back);
		assertEquals(View.VISIBLE, back.getVisibility());
		// A tap on the window toggles the back button; the second tap comes 500 ms of clock time
		// later and shows it again.
		tap(comic.getWindow().getDecorView(), 150, 150);
		assertEquals(View.GONE, back.getVisibility());
		SystemClock.sleep(500);
		tap(comic.getWindow().getDecorView(), 150, 150);
		assertEquals(View.VISIBLE, back.getVisibility());
	}
}
