/*
 * Runs the activity under Robolectric with native graphics, sends synthetic touches through
 * dispatchTouchEvent and checks the result by rendering the view into a bitmap and reading single
 * pixels. PAGES holds the expected colour of pages 0 to 2 at the sampled points.
 */
package prinevex.ttv;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TTVTest {
	static final int[] PAGES = {0xFF1E3A8A, 0xFF166534, 0xFF991B1B};
	TTV ttv;
	ContentView view;

	@Before
	public void start() {
		ttv = Robolectric.buildActivity(TTV.class).setup().get();
		view = (ContentView) ((ViewGroup) ttv.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Each x,y pair becomes one pointer, with ids 0 and 1, so at most two pointers are supported.
	 * Event times, meta state, device, edge flags, source and flags are all 0.
	 */
	void touch(int action, float... xy) {
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < c.length; i++) {
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		ttv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, c.length, new int[] {0, 1}, c, 0, 1, 1, 0, 0, 0, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * The first finger stays at (100,400) while the second moves along y = 400. With
	 * pinch(150,250) the gap grows from 50 to 150 pixels, and with pinch(250,110) it shrinks from
	 * 150 to 10.
	 */
	void pinch(float from, float to) {
		touch(MotionEvent.ACTION_DOWN, 100, 400);
		touch(MotionEvent.ACTION_POINTER_2_DOWN, 100, 400, from, 400);
		touch(MotionEvent.ACTION_MOVE, 100, 400, from, 400);
		touch(MotionEvent.ACTION_MOVE, 100, 400, to, 400);
		touch(MotionEvent.ACTION_POINTER_2_UP, 100, 400, to, 400);
		touch(MotionEvent.ACTION_MOVE, 100, 400);
		touch(MotionEvent.ACTION_UP, 100, 400);
	}

	/**
	 * Draws the entire view into a fresh bitmap, so each call reflects the current state.
	 */
	int pixel(int x, int y) {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	@Test
	public void opensOnPageZero() {
		assertEquals(PAGES[0], pixel(300, 20));
	}

	@Test
	public void tapsWalkTheBook() {
		tap(220, 300);
		tap(300, 20);
		// Page 9 fails to load, so page 0 must still be shown.
		ttv.changePage(9, 1, 0);
		assertEquals(PAGES[0], pixel(300, 20));
		// Three taps at (80,100) must step through pages 1 and 2 and then wrap back to 0.
		for (int page : new int[] {1, 2, 0}) {
			tap(80, 100);
			assertEquals(PAGES[page], pixel(300, 20));
		}
	}

	@Test
	public void pinchZoomsAndDragMovesZoomedPage() {
		pinch(150, 250);
		assertTrue(view.getZoomFactor() > ContentView.MIN_ZOOM);
		tap(80, 100);
		// Under zoom, the tap at (80,100) must not change the page.
		assertEquals(PAGES[0], pixel(10, 200));
		touch(MotionEvent.ACTION_DOWN, 10, 100);
		touch(MotionEvent.ACTION_MOVE, 310, 100);
		touch(MotionEvent.ACTION_UP, 310, 100);
		// A 300-pixel drag to the right must shift the zoomed page away from the sampled pixel.
		assertNotEquals(PAGES[0], pixel(10, 200));
		pinch(250, 110);
		// The delta of 0 requires the zoom to land exactly on MIN_ZOOM.
		assertEquals(ContentView.MIN_ZOOM, view.getZoomFactor(), 0f);
		assertEquals(PAGES[0], pixel(10, 200));
	}

	@Test
	public void pressMarksHotspot() {
		touch(MotionEvent.ACTION_DOWN, 220, 300);
		// While pressed, the marker must cover the sampled point, and it must disappear once
		// released.
		assertNotEquals(PAGES[0], pixel(170, 250));
		touch(MotionEvent.ACTION_UP, 220, 300);
		assertEquals(PAGES[0], pixel(170, 250));
	}
}
