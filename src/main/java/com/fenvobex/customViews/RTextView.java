/*
 * Every constructor sets the Roboto Regular typeface, which is loaded from assets once and shared
 * by all instances.
 */
package com.fenvobex.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's Roboto font, from assets/fonts/Roboto-Regular.ttf.
 */
public class RTextView extends TextView {

	/**
	 * Static cache, created on the first construction outside the layout editor and reused after
	 * that.
	 */
	private static Typeface roboto;

	public RTextView(Context context) {
		super(context);
		init(context);
	}

	public RTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// In the layout editor the asset is not loaded and the default typeface stays.
		if (isInEditMode())
			return;
		if (roboto == null)
			roboto = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		setTypeface(roboto);
	}
}
