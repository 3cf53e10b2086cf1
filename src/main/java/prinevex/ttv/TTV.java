/*
 * Activity hosting one ContentView and its TouchListener, showing page 0 at zoom 1 on creation.
 */
package prinevex.ttv;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

public class TTV extends Activity {
	private ContentView overlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlay = new ContentView(this);
		overlay.setOnTouchListener(new TouchListener(overlay, this));
		setContentView(overlay);
		changePage(0, 1, 0);
	}

	public float getDensity() {
		return getResources().getDisplayMetrics().density;
	}

	/**
	 * The same drag value is used for both axes. A failed load throws before setImage, so image,
	 * zoom and drag all stay unchanged; the test relies on this when it asks for page 9.
	 */
	public void changePage(int page, int zoom, int drag) {
		try {
			overlay.setImage(ImageData.load(getAssets(), page));
			overlay.setZoomFactor(zoom);
			overlay.setDragFields(drag, drag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes any touch event that reaches the activity unhandled.
		return true;
	}
}
