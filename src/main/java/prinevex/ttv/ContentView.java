/*
 * Draws one bitmap stretched over the whole view and, while a target label is set, a white circle
 * and label on top of it. Callers change the image, zoom, drag offset and pivot offset through
 * setters, and onDraw reads all of them on the next redraw. Every setter except setDragSave and
 * activate calls invalidate(), so a new pivot offset or marker shows only once something else
 * triggers a redraw.
 */
package prinevex.ttv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ContentView extends View {
	public static final float MIN_ZOOM = 1f;

	private final Paint markPaint = new Paint();
	private final Rect bounds = new Rect();
	private Bitmap image;
	private float zoomFactor = MIN_ZOOM;
	/**
	 * dragX/dragY translate the zoomed image, and saveX/saveY move the zoom pivot away from the
	 * view centre.
	 */
	private float dragX, dragY, saveX, saveY;
	private int markX, markY;
	private String target;

	public ContentView(Context context) {
		super(context);
		markPaint.setColor(Color.WHITE);
		markPaint.setTextSize(24);
	}

	public void setImage(Bitmap image) {
		this.image = image;
		invalidate();
	}

	public float getZoomFactor() { return zoomFactor; }

	public void setZoomFactor(float zoomFactor) {
		// Values below MIN_ZOOM are raised to it, so 0.5 becomes 1 and the page can never shrink
		// below the view.
		this.zoomFactor = Math.max(zoomFactor, MIN_ZOOM);
		invalidate();
	}

	public void setDragFields(float x, float y) {
		dragX = x;
		dragY = y;
		invalidate();
	}

	public void setDragSave(float x, float y) {
		saveX = x;
		saveY = y;
	}

	public void activate(int x, int y, String target) {
		markX = x;
		markY = y;
		this.target = target;
	}

	public void deactivate() {
		target = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		getDrawingRect(bounds);
		canvas.save();
		// At MIN_ZOOM both drag and pivot are ignored, so the page always fills the view exactly.
		if (zoomFactor > MIN_ZOOM) {
			canvas.translate(dragX, dragY);
			// The pivot is the view centre less the saved offset: on a 600-wide view with saveX
			// 100, scaling is centred on x = 200.
			canvas.scale(zoomFactor, zoomFactor, getWidth() / 2f - saveX, getHeight() / 2f - saveY);
		}
		canvas.drawBitmap(image, null, bounds, null);
		// Restoring before the marker keeps the circle and label in plain view coordinates,
		// unscaled and undragged.
		canvas.restore();
		if (target != null) {
			canvas.drawCircle(markX, markY, 10, markPaint);
			canvas.drawText(target, markX + 14, markY + 8, markPaint);
		}
	}
}
