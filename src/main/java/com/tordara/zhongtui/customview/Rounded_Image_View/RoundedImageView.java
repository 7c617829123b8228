package com.tordara.zhongtui.customview.Rounded_Image_View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: an ImageView that draws its image clipped to a rounded rectangle.
 */
public class RoundedImageView extends ImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The clip outline for a view of w x h; subclasses give other shapes. */
	protected void shape(Path p, int w, int h) {
		float r = 10 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, w, h);
		p.addRoundRect(rect, r, r, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		shape(path, getWidth(), getHeight());
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
