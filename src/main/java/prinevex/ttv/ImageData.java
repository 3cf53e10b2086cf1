/*
 * Loads page N from the assets N.json and N.png, returning the decoded image and keeping the
 * parsed JSON array in shared static state. If either asset fails to open, the exception
 * propagates and coords keeps the previous page's array, starting as an empty array.
 */
package prinevex.ttv;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.json.JSONArray;

public class ImageData {
	private static JSONArray coords = new JSONArray();

	public static JSONArray getCoords() { return coords; }

	public static Bitmap load(AssetManager assets, int page) throws Exception {
		try (InputStream json = assets.open(page + ".json"); InputStream png = assets.open(page + ".png")) {
			Bitmap image = BitmapFactory.decodeStream(png);
			coords = new JSONArray(new String(json.readAllBytes()));
			return image;
		}
	}
}
