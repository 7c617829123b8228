/*
 * Changes RoundedImageView's clip outline to a circle. It overrides only shape, so the parent's
 * onDraw clips the image with the path built here.
 */
package com.tordara.zhongtui.customview;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import com.tordara.zhongtui.customview.Rounded_Image_View.RoundedImageView;

/**
 * 圆形图片: an ImageView that draws its image clipped to a circle.
 */
public class CircleImageView extends RoundedImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void shape(Path p, int w, int h) {
		// The circle is centred in the view with a radius of half the shorter side. A 200 x 100
		// view gets radius 50, centred at (100, 50).
		p.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}
}
