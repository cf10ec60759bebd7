/*
 * A custom view that shows one bitmap from ColorizedBitmapFactory, built from an image resource, a
 * colour, a label and a label offset. Each setter stores its value and renders again through the
 * factory. The XML constructor reads the same four values from styled attributes and renders once.
 * The view then sizes itself to that bitmap and draws it at its top-left corner.
 */
package com.minodex.cata.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.minodex.cata.R;

public class ColorizedImageView extends View {
	private Paint _imagePaint;
	private Bitmap _image;
	private int _imageResource;
	private int _color;
	private String _text;
	private Point _textOffset;

	/**
	 * Starts with no image resource, so nothing renders until setImage supplies one.
	 */
	public ColorizedImageView(Context context) {
		super(context);
		_color = Color.BLACK;
		_text = "";
		_textOffset = new Point(0, 0);
		init();
	}

	public ColorizedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ColorizedImageView);

		// A missing src attribute leaves the resource at 0, which refreshImage treats as no image.
		_imageResource = arr.getResourceId(R.styleable.ColorizedImageView_android_src, 0);
		_color = arr.getColor(R.styleable.ColorizedImageView_color, Color.BLACK);
		_text = arr.getString(R.styleable.ColorizedImageView_text);
		if (_text == null) {
			_text = "";
		}
		_textOffset = new Point(arr.getInteger(R.styleable.ColorizedImageView_textXOffset, 0), arr.getInteger(R.styleable.ColorizedImageView_textYOffset, 0));
		arr.recycle();

		// refreshImage does not use _imagePaint, so it can run before init creates that paint.
		refreshImage();
		init();
	}

	private void init() {
		_imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		_imagePaint.setColor(Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (_image != null) {
			canvas.drawBitmap(_image, 0, 0, _imagePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The view is exactly as large as the rendered bitmap
		if (_image != null) {
			setMeasuredDimension(_image.getWidth(), _image.getHeight());
		} else {
			setMeasuredDimension(0, 0);
		}
	}

	public void setImage(int imageRes) {
		_imageResource = imageRes;
		refreshImage();
	}

	/**
	 * The label must not be null while an image resource is set, because the factory measures its
	 * length.
	 */
	public void setText(String text) {
		_text = text;
		refreshImage();
	}

	public String getText() {
		return _text;
	}

	public void setColor(int color) {
		_color = color;
		refreshImage();
	}

	public int getColor() {
		return _color;
	}

	/**
	 * Stores the given Point itself, without copying it.
	 */
	public void setTextOffset(Point offset) {
		_textOffset = offset;
		refreshImage();
	}

	public Point getTextOffset() {
		return _textOffset;
	}

	private void refreshImage() {
		if (_imageResource != 0) {
			// getDimension returns pixels, which the cast truncates to an int. Equal inputs return
			// the factory's cached bitmap instead of a new render.
			_image = ColorizedBitmapFactory.FromResource(getContext(), _imageResource, _text, (int) getContext().getResources().getDimension(R.dimen.vehicle_text_size), _color, _textOffset);
		}
	}
}
