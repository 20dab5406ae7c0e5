/*
 * Robolectric tests of the book list: downloading a book with one tap and opening it with a
 * second, showing download progress on a cover, warning on back while a download runs, and the
 * empty state offline. PaintingToolActivityTest reuses the static helpers books() and
 * openFirstBook() to reach a downloaded book. These helpers wait on real files in the save path
 * and on row views, which the grid's adapter rebuilds on each getView call.
 */
package com.zalrabex.kids.mode_new.tecno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.dolphinwang.imagecoverflow.CoverFlowView;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.vo.Data;
import com.zalrabex.kids.mode_new.tecno.widget.RoundProgressBar;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PaintingActivityTest extends AppTestBase {

	/**
	 * Builds a fresh row for position i without a view to reuse, so the returned cover reflects
	 * the adapter's current data rather than a stale view.
	 */
	static RoundProgressBar cover(GridView grid, int i) {
		return grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_painting_cover);
	}

	/**
	 * Opens the book section from the iv_say entry for the given age, then waits until the grid's
	 * adapter is set, because the list is not filled during setup.
	 */
	static PaintingActivity books(int age) throws InterruptedException {
		PaintingActivity books = openSection(R.id.iv_say, age, PaintingActivity.class);
		GridView grid = books.findViewById(R.id.painting_girdview);
		waitFor(() -> grid.getAdapter() != null);
		return books;
	}

	/** The first book of the age band downloaded by a tap, then tapped again to open it. */
	static PaintingActivity openFirstBook(int age, String zip) throws InterruptedException {
		PaintingActivity books = books(age);
		GridView grid = books.findViewById(R.id.painting_girdview);
		grid.performItemClick(null, 0, 0);
		File file = new File(AppManagerUtil.getSavePath() + zip);
		// The download counts as finished once the zip exists and the cover's progress shade is
		// hidden; only then does the second tap open the book.
		waitFor(() -> file.exists() && cover(grid, 0).getVisibility() == View.INVISIBLE);
		grid.performItemClick(null, 0, 0);
		return books;
	}

	@Test
	public void aBookIsDownloadedThenOpensAsPictureBookForAYoungChild() throws Exception {
		PaintingActivity books = openFirstBook(4, "book_young_1.zip");
		assertTrue(ShadowToast.showedToast(books.getString(R.string.paint_downing) + "Picture Book One"));
		// The download must send the test server a report with appId 10101 and isNew=1.
		waitFor(() -> server.reports().stream().anyMatch(r -> r.contains("appId=10101&") && r.contains("&isNew=1&")));
		Intent open = shadowOf(books).getNextStartedActivity();
		assertEquals(PaintingToolActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Picture Book One", open.getStringExtra("paintingname"));
		// the downloaded book's row, reused for a book not downloaded, shows its button again
		GridView grid = books.findViewById(R.id.painting_girdview);
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item_painting_btn).getVisibility());
		assertEquals(View.VISIBLE, grid.getAdapter().getView(1, row, grid).findViewById(R.id.item_painting_btn).getVisibility());
	}

	@Test
	public void progressShowsOnTheCoverAndBackDuringADownloadWarns() throws Exception {
		PaintingActivity books = books(4);
		GridView grid = books.findViewById(R.id.painting_girdview);
		// Sends the download broadcast by hand for the first book at progress 40; idle() lets the
		// receiver run before the row is rebuilt.
		books.sendBroadcast(new Intent("download_action").putExtra("download_packname", "book_young_1.zip")
				.putExtra("download_state", 2).putExtra("download_progress", 40));
		idle();
		assertEquals(View.VISIBLE, cover(grid, 0).getVisibility());
		assertEquals(40, cover(grid, 0).getProgress());
		assertEquals("book_young_1.zip", ((Data) grid.getItemAtPosition(0)).getPackageName());
		RoundProgressBar shade = cover(grid, 0);
		// The first path drawn on the shade must use paint color 0x7F000000, and drawing again
		// with a max of 0 must complete without throwing.
		assertEquals(0x7F000000, draw(shade).getDrawnPathPaint(0).getColor());
		shade.setMax(0);
		draw(shade);

		// Tapping book 2 starts a second download, so back shows the warning dialog and the list
		// stays open.
		grid.performItemClick(null, 1, 1);
		books.findViewById(R.id.painting_back).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(books.getString(R.string.paint_warndowning), shadowOf(warning).getMessage().toString());
		assertFalse(books.isFinishing());
		// The second zip must still arrive, which shows the tap did start that download.
		waitFor(() -> new File(AppManagerUtil.getSavePath() + "book_young_2.zip").exists());
	}

	@Test
	public void noAnswerAndNoSavedOneStopsTheProgressBar() throws Exception {
		// The section is reached offline from the child screen's cover flow. With neither an
		// answer nor a saved list, the progress bar must hide, the loading-failure toast must show
		// and the grid must get no adapter.
		birth(4);
		ChildActivity child = ChildActivityTest.open(start(), R.id.iv_say);
		offline();
		tap(child.findViewById(R.id.child_coverflow));
		PaintingActivity books = next(child, PaintingActivity.class);
		View bar = books.findViewById(R.id.painting_progressBar);
		waitFor(() -> bar.getVisibility() == View.GONE);
		assertEquals(books.getString(R.string.loading_page_result), ShadowToast.getTextOfLatestToast());
		assertNull(((GridView) books.findViewById(R.id.painting_girdview)).getAdapter());
	}
}
