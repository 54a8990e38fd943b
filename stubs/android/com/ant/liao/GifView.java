/*
 * Stand-in for com.ant.liao.GifView (a GIF renderer): it shows the GIF's picture, still.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A GIF from the app's resources. */
	public void setGifImage(int resId) {
		setImageResource(resId);
	}

	/** A GIF's bytes; null shows nothing. */
	public void setGifImage(byte[] gif) {
		setImageBitmap(gif == null ? null : BitmapFactory.decodeByteArray(gif, 0, gif.length));
	}
}
