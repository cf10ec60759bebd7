/*
 * Renders a drawable resource recoloured to a chosen colour, with a text label centred on it, and
 * caches each result in a static map keyed by every input. On a cache miss, FromResource
 * reconfigures the shared static paints and decodes the resource. It then paints into a layer on a
 * new bitmap: first the image and the label in black, then a colour fill added on top, then a mask
 * taken from the original image so that only its opaque shape remains. Later equal requests return
 * the same Bitmap instance, so callers share it.
 */
package com.minodex.cata.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.minodex.cata.utilities.DisplayConverter;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "WeakerAccess", "unused"})
public class ColorizedBitmapFactory {
	// Draws the source image and the label. Its colour, bold setting and text size are set again
	// on every cache miss, so the state carries over between calls.
	private static Paint _imagePaint;

	// Fills the layer with the replacement colour using an additive blend, so black pixels take on
	// that colour.
	private static Paint _colorizePaint;
	// Blends the source image with DST_IN, which keeps the layer only where the image has alpha.
	private static Paint _maskPaint;

	// Holds rendered bitmaps by hash key. Nothing in the class removes entries, so each distinct
	// request stays for the life of the process.
	private static Map<String, Bitmap> _colorizedBitmapStore;

	static {
		_colorizedBitmapStore = new HashMap<>();
		_imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		_colorizePaint = new Paint();
		_maskPaint = new Paint();
	}

	// The parts are joined by a separator that no number holds, so requests that differ in any part,
	// text size included, never share a key.
	private static String hash(int resID, String label, int textSize, int color, Point textOffset) {
		return String.valueOf(resID) + "|" + label + "|" + String.valueOf(color) + "|" + String.valueOf(textSize) + "|" + String.valueOf(textOffset.x) + "|" + String.valueOf(textOffset.y);
	}

	public static Bitmap FromResource(Context context, int resID, String label, int textSize, int replacementColor, Point textOffset) {
		Bitmap returnBitmap;
		// label and textOffset must not be null: hash reads the offset's fields and getTextBounds
		// reads the label's length.
		String bitmapHash = hash(resID, label, textSize, replacementColor, textOffset);

		if (_colorizedBitmapStore.containsKey(bitmapHash)) {
			returnBitmap = _colorizedBitmapStore.get(bitmapHash);
		} else {
			_imagePaint.setColor(Color.BLACK);
			_imagePaint.setFakeBoldText(true);
			_imagePaint.setTextSize(DisplayConverter.convertToSP(context.getResources().getDisplayMetrics(), textSize));

			_colorizePaint.setColor(replacementColor);
			try {
				_colorizePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
			} catch (NoSuchFieldError e) {
				_colorizePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
			}

			_maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resID);

			Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmOverlay);

			// Drawing into an alpha layer lets the DST_IN step mask only this layer's content
			// before restore composites it into bmOverlay.
			canvas.saveLayer(0, 0, bitmap.getWidth(), bitmap.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

			canvas.drawBitmap(bitmap, 0, 0, _imagePaint);
			Rect textBounds = new Rect();
			_imagePaint.getTextBounds(label, 0, label.length(), textBounds);
			// Centring example: a 40x40 image and text bounds left 1, right 21, top -10, bottom 0
			// give centre (11, -5), so the text starts at (9, 25).
			Point textPosition = new Point((bitmap.getWidth() / 2) - textBounds.centerX(), (bitmap.getHeight() / 2) - textBounds.centerY());
			textPosition.x += DisplayConverter.convertToSP(context.getResources().getDisplayMetrics(), textOffset.x);
			textPosition.y += DisplayConverter.convertToSP(context.getResources().getDisplayMetrics(), textOffset.y);

			canvas.drawText(label, textPosition.x, textPosition.y, _imagePaint);

			// With ADD, black plus the colour gives the colour, while lighter parts of the image
			// move toward white.
			canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), _colorizePaint);

			// Any text that falls outside the image's opaque pixels is cut away here.
			canvas.drawBitmap(bitmap, 0, 0, _maskPaint);

			canvas.restore();

			returnBitmap = bmOverlay;

			_colorizedBitmapStore.put(bitmapHash, bmOverlay);
		}
		return returnBitmap;
	}
}
