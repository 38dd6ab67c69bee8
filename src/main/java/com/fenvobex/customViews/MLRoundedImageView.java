/*
 * Clips the image drawn by onDraw to a circle centred in the view, with a diameter equal to the
 * view's shorter side. For example, a 100x60 view gets radius 30 at (50, 30).
 */
package com.fenvobex.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture clipped to a circle.
 */
public class MLRoundedImageView extends ImageView {

	private final Path clip = new Path();

	public MLRoundedImageView(Context context) {
		super(context);
	}

	public MLRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MLRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on each draw so size changes take effect; reusing one Path avoids allocating one
		// per frame.
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore bracket the clip, so it does not remain on the canvas after this view
		// is drawn.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
