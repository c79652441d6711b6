/*
 * Network image view drawn through a circular clip.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形的网络图片（头像）
 */
public class WidgetCircleImageView extends NetworkImageView {

	private final Path clip = new Path();

	public WidgetCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is reset each frame, so circles from earlier sizes do not pile up.
		clip.reset();
		// The radius is half the shorter side. For a 120x80 view, the center is (60, 40) and the
		// radius is 40.
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// The clip is set before the parent draws, so only the image inside the circle is painted.
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
