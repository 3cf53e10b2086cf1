/*
 * Turns touches on a view into three behaviours: tapping hotspot rectangles read from ImageData,
 * dragging the overlay while it is zoomed, and pinch zooming with two pointers. onTouch keeps a
 * mode (NONE, DRAG, ZOOM) across events, and handleTouch hit-tests hotspots only while the overlay
 * is at minimum zoom. Every event is also passed on to ttv.onTouchEvent.
 */
package prinevex.ttv;

import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouchListener implements View.OnTouchListener {
	private ContentView overlay;
	private TTV ttv;

	public static final int EVENT_DOWN = 0;
	public static final int EVENT_UP = 1;

	/**
	 * Scales raw hotspot coordinates into view pixels; the constructor multiplies both by ttv's
	 * density, so with density 2 the horizontal factor becomes 1.356.
	 */
	public float HORIZONTAL_FACTOR = 0.678f;
	public float VERTICAL_FACTOR = 0.83f;

	private static final int NONE = 0;
	private static final int DRAG = 2;
	private static final int ZOOM = 1;
	
	int mode = NONE;
	
	/**
	 * A value of -999 means no pinch baseline has been taken yet; it is reset when a pointer
	 * lifts.
	 */
	float startDist = -999f;
	
	private float startX = 0f;
	private float startY = 0f;
	
	private float diffX = 0f;
	private float diffY = 0f;
	
	private boolean lastZoomed = false;
	
	public boolean getLastZoomed() { return lastZoomed; }
	
	public TouchListener(ContentView overlay, TTV ttv) {
		this.overlay = overlay;
		this.ttv = ttv;
		
		HORIZONTAL_FACTOR = HORIZONTAL_FACTOR * ttv.getDensity();
		VERTICAL_FACTOR = VERTICAL_FACTOR * ttv.getDensity();
	}
	
	public boolean onTouch(View v, MotionEvent event) {
	    int action = event.getActionMasked();
	    float x = event.getX();
	    float y = event.getY();
	    
	    switch(action) {
			case MotionEvent.ACTION_DOWN:
				handleTouch(EVENT_DOWN, x, y);
				mode = DRAG;
				// Subtracting the previous offset lets a new drag continue from where the last one
				// ended instead of snapping back to zero.
				startX = x - diffX;
    			startY = y - diffY;
				break;
			case MotionEvent.ACTION_UP:	
				handleTouch(EVENT_UP, x, y);
	        	overlay.deactivate();
	        	// After a drag above minimum zoom, one sixth of the offset is handed to
	        	// setDragSave.
	        	if (overlay.getZoomFactor() > ContentView.MIN_ZOOM)
	        		overlay.setDragSave(diffX/6, diffY/6);
				mode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = ZOOM;
				lastZoomed = true;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				startDist = -999f;
				break;
			case MotionEvent.ACTION_MOVE:
	        	if (mode == DRAG) {
	        		// At minimum zoom a moving finger keeps hit-testing hotspots instead of
	        		// panning.
	        		if (overlay.getZoomFactor() == ContentView.MIN_ZOOM)
	        			handleTouch(EVENT_DOWN, x, y);
	        		else {
	        			diffX = x - startX;
	        			diffY = y - startY;
	        			overlay.setDragFields(diffX, diffY);
	        		}
		        } else if (mode == ZOOM) {
		        	float dx = event.getX(0) - event.getX(1);
		        	float dy = event.getY(0) - event.getY(1);
		        	float newDist = FloatMath.sqrt(dx * dx + dy * dy);

		        	// The baseline is divided by the current zoom so the pinch continues from it:
		        	// at zoom 2 with fingers 300 px apart the baseline is 150, so 450 px gives
		        	// zoom 3.
		        	if(startDist == -999f) {
		        		startDist = newDist;
		        		startDist = startDist/overlay.getZoomFactor();
		        	}
		        	overlay.setZoomFactor(newDist/startDist);
	        	} else
	        		handleTouch(EVENT_DOWN, x, y);
	        	break;
		}
	    boolean ret = ttv.onTouchEvent(event);
	    // lastZoomed stays true only while a pinch is in progress.
	    if (mode != ZOOM)
	    	lastZoomed = false;
	    return ret;
	}
	
	
	/**
	 * Edges are inclusive, and every matching rectangle is handled, not just the first. An up
	 * event whose target is not an integer skips that entry; other JSON errors are printed and the
	 * loop goes on.
	 */
	private void handleTouch(int type, float x, float y) {
		if (overlay.getZoomFactor() > ContentView.MIN_ZOOM)
			return;
		JSONArray coords = ImageData.getCoords();
		for (int i = 0; i < coords.length(); i++) {
			JSONObject data;
			try {
				data = coords.getJSONObject(i);
			
				int x1 = (int) (data.getInt("x1") * HORIZONTAL_FACTOR);
				int x2 = (int) (data.getInt("x2") * HORIZONTAL_FACTOR);
				int y1 = (int) (data.getInt("y1") * VERTICAL_FACTOR);
				int y2 = (int) (data.getInt("y2") * VERTICAL_FACTOR);
			
				if (x >= x1 && x <= x2 && y >= y1 && y <= y2) {
					switch (type) {
						case EVENT_DOWN:
							overlay.activate(x1,y1,data.getString("target"));
							break;
						case EVENT_UP:
							try {
								ttv.changePage(data.getInt("target"), 1, 0);
							} catch (JSONException e1) {
								// Skipping here also skips the invalidate for this entry.
								continue;
							}
							break;
					}
					overlay.invalidate();
				}
	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
	}
}
