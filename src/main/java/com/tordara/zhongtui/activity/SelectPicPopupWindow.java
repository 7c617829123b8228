/*
 * Lets the user choose a new avatar from the camera or from a JPEG picker, crops it to a square
 * and uploads it. photoAction starts the camera (request 1) or the picker (request 2).
 * onActivityResult scales each result with 1024 by 1024 bounds, rotates it by the angle
 * MyImageUtils reads from the file and passes it to startPhotoZoom, which starts the crop action
 * (request 3). When the crop returns, updateHeadImg uploads the result with the saved access token
 * and hands the parsed user back to the caller with result code 1. The camera, the re-saved bitmap
 * and the cropper all use the same temp.jpg, and any step that doesn't return RESULT_OK closes the
 * window.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbImageUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.entity.GetUserResponse;
import com.tordara.zhongtui.http.MyURL;
import com.tordara.zhongtui.utils.MyImageUtils;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像设置
 */
public class SelectPicPopupWindow extends BaseActivity {

	@AbIocView(id = R.id.pop_layout)
	private LinearLayout pop_layout;
	/**
	 * All three buttons call photoAction, which picks the action from the view id.
	 */
	@AbIocView(click = "photoAction", id = R.id.btn_take_photo)
	private TextView btn_take_photo;
	@AbIocView(click = "photoAction", id = R.id.btn_pick_photo)
	private TextView btn_pick_photo;
	@AbIocView(click = "photoAction", id = R.id.btn_cancel)
	private TextView btn_cancel;
	private File file;
	/**
	 * Holds the scaled and rotated image between onActivityResult and startPhotoZoom, and is
	 * replaced on each pick.
	 */
	private Bitmap bitmap;
	private String imgpath;
	/**
	 * Shared HTTP client, used only by updateHeadImg.
	 */
	private AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
	/**
	 * Set from the upload response and sent back to the caller as the "user" extra.
	 */
	private GetUserResponse user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window to full screen, so touches that miss the buttons reach
		// onTouchEvent.
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.select_pic_popup_window);
	}

	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch that no button consumes closes the popup, and returning true marks the event
		// as handled.
		finish();

		return true;
	}

	/**
	 * 单击事件
	 * 
	 * @param v
	 */
	public void photoAction(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo: {
			// With EXTRA_OUTPUT the camera writes the full image to temp.jpg instead of returning
			// a thumbnail, and case 1 in onActivityResult reads it from there.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.btn_pick_photo: {
			// Request 2 asks for openable JPEG content, and its result arrives as a content Uri in
			// data.
			Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			getImage.addCategory(Intent.CATEGORY_OPENABLE);
			getImage.setType("image/jpeg");
			startActivityForResult(getImage, 2);
			break;
		}
		case R.id.btn_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result, such as cancelling the camera, picker or cropper, closes the popup with
		// a toast.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Case 1 reads temp.jpg from the camera. If the file is missing, nothing happens
				// and the popup stays open.
				file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				if (file.exists()) {
					imgpath = Environment.getExternalStorageDirectory() + "/temp.jpg";
					bitmap = AbImageUtil.getScaleBitmap(new File(imgpath), 1024, 1024);
					bitmap = MyImageUtils.rotateBitmapByDegree(bitmap, MyImageUtils.getBitmapDegree(imgpath));
					startPhotoZoom(bitmap);
				}

				break;

			case 2:

				if (data != null) {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Turns the content Uri into a file path through the DATA column. A null
					// cursor or a missing column gives index -1, which leaves imgpath null.
					Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
					int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// An empty result, where moveToFirst is false, also gives a null path, so the
					// null-bitmap branch below crops the Uri directly.
					imgpath = actual_image_column_index >= 0 && actualimagecursor.moveToFirst() ? actualimagecursor.getString(actual_image_column_index) : null;
					bitmap = imgpath == null ? null : AbImageUtil.getScaleBitmap(new File(imgpath), 1024, 1024);
					if (bitmap == null) {
						// 没有可读文件路径的图片(文档、云端): 直接裁剪原图
						startPhotoZoom(uri);
						break;
					}
					bitmap = MyImageUtils.rotateBitmapByDegree(bitmap, MyImageUtils.getBitmapDegree(imgpath));
					startPhotoZoom(bitmap);
				}

				break;
			case 3:
				// Case 3 ignores data and uploads temp.jpg, because the cropper was told to write
				// its output there.
				updateHeadImg(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
				break;
			default:
				break;
			}
		}else {
			finish();
			toast("未选取图片");
		}
	}

	/**
	 * 裁剪处理后的图片: 写入 temp.jpg 再裁剪, 不在相册里留下副本
	 */
	private void startPhotoZoom(Bitmap bitmap) {
		// Overwrites temp.jpg, so the crop reads its input from the same path it later writes its
		// output to.
		File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		try (FileOutputStream out = new FileOutputStream(temp)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			// If the write fails, the popup closes and no crop is started.
			finish();
			toast("图片保存失败");
			return;
		}
		startPhotoZoom(Uri.fromFile(temp));
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// The crop result returns under request code 3, which sends it to the upload.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true设置是在预览图中可以对图片裁剪 ，不设为true则不行
		intent.putExtra("crop", "true");
		// aspectX(宽高的比例)aspectY是宽高的比例这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// The output is 1024 by 1024, matching aspect 1:1. With return-data false the image comes
		// back only through the EXTRA_OUTPUT file, not in the result Intent.
		intent.putExtra("outputX", 1024);
		intent.putExtra("outputY", 1024);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}

	private void updateHeadImg(File file) {
		AbRequestParams params = new AbRequestParams();
		params.put("access_token", SharedPreferenceUtil.getToken(this));
		// The cropped file goes as the avatar field, alongside the stored access token.
		params.put("avatar", file);
		// Allows 20000 ms, which is 20 seconds, for the upload.
		abHttpUtil.setTimeout(20000);
		abHttpUtil.post(MyURL.UPLOAD_AVATAR, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				toast(content);
				user = (GetUserResponse) AbJsonUtil.fromJson(content, GetUserResponse.class);
				// A non-empty error field means the server rejected the upload. Otherwise the
				// returned user goes back to the caller with result code 1.
				if (!AbStrUtil.isEmpty(user.getError())) {
					toast(user.getError());
				} else {
					toast("上传头像成功");
					Intent intent = new Intent(SelectPicPopupWindow.this, UserInfoActivity.class);
					intent.putExtra("user", user);
					setResult(1, intent);
					finish();
				}
			}

			@Override
			public void onStart() {
				// The progress dialog can't be cancelled, so the popup stays blocked until
				// onFinish removes it.
				AbDialogUtil.showProgressDialog(SelectPicPopupWindow.this, 0, "加载中...").setCancelable(false);
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(SelectPicPopupWindow.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				toast(content);
			}
		});
	}
}
