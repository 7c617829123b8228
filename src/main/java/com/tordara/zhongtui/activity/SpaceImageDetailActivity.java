/*
 * Shows one image, whose address comes in the "images" extra, filling the screen. Tapping the
 * image closes the screen.
 */
package com.tordara.zhongtui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;

/**
 * 查看大图 (extra images = 图片地址), 点击关闭
 */
public class SpaceImageDetailActivity extends BaseActivity {

	@AbIocView(id = R.id.image, click = "close")
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_image_detail);
		AbImageLoader.getInstance(this).display(image, getIntent().getStringExtra("images"));
	}

	public void close(View view) {
		finish();
		// Calling this with 0, 0 right after finish turns off the closing transition animation.
		overridePendingTransition(0, 0);
	}
}
