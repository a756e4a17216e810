/*
 * Tests the city list's letter index in two parts: touches on the alphabet bar reach its listener
 * as letters, and the section indexer converts between section numbers and row positions. The
 * indexer is given each section's row count, and it lays the sections out one after another.
 */
package com.zalneno.smw.ui.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city list's letter index: the bar reports the touched letter, the indexer maps letters to rows. */
@RunWith(RobolectricTestRunner.class)
public class CityIndexTest {

	@Test
	public void touchReportsTheLetterUnderTheFinger() {
		AlphabetScrollBar bar = new AlphabetScrollBar(RuntimeEnvironment.getApplication());
		List<String> letters = new ArrayList<>();
		bar.setListener(letters::add);
		// A fixed 40×270 size makes the cell height exact, so the touch coordinates below land on
		// known letters.
		bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 40, 270);
		long now = SystemClock.uptimeMillis();
		// 27 cells of 10px: "#", "A", "B", ... so y=25 is "B" and y=265 is "Z"
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 25, 0));
		// The listener collects letters in the order they are reported. The move yields only Z,
		// because one move event reports only the letter under its end point.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 265, 0));
		assertEquals(List.of("B", "Z"), letters);
	}

	@Test
	public void sectionsMapToTheirFirstRowAndBack() {
		// Counts 2, 0 and 3 put A on rows 0–1, give B no rows (it would start at row 2), and put D
		// on rows 2–4, five rows in all. Row 2 therefore maps to D, which is section 2, not to the
		// empty B. Row 5 lies past the end, so it gives -1.
		NewSectionIndexer indexer = new NewSectionIndexer(new String[] {"A", "B", "D"}, new int[] {2, 0, 3});
		assertEquals(0, indexer.getPositionForSection(0));
		assertEquals(2, indexer.getPositionForSection(2));
		assertEquals(0, indexer.getSectionForPosition(1));
		assertEquals(2, indexer.getSectionForPosition(2));
		assertEquals(2, indexer.getSectionForPosition(4));
		assertEquals(-1, indexer.getSectionForPosition(5));
	}
}
