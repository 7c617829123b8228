/*
 * Shows the profile held in a GetUserResponse passed in under "user", and opens screens that edit
 * parts of it. init fills every view from that object and switches the layout on utype: 4 shows
 * the nickname, the ID row and the edit icons and hides the channel rows, while any other value
 * shows the real name and hides those icons. Edit screens are started for a result, and
 * onActivityResult takes a fresh "user" from the returned intent. That makes user shared state,
 * which every tap handler reads.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbFileUtil;
import com.ab.util.AbImageUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.customview.Rounded_Image_View.RoundedImageView;
import com.tordara.zhongtui.entity.GetUserResponse;
import com.tordara.zhongtui.utils.SharedPreferenceUtil;

import java.io.File;

public class UserInfoActivity extends BaseActivity {

	/**
	 * Each click attribute names the public method, taking a View, that handles taps on that view.
	 */
	@AbIocView(id = R.id.back, click = "goBack")
	private LinearLayout back;
	@AbIocView(id = R.id.uploadImg,click = "uploadImg")
	private RelativeLayout uploadImg;
	@AbIocView(id = R.id.rLayout_updatePwd,click = "goUpdatePwd")
	private RelativeLayout rLayout_updatePwd;
	@AbIocView(id = R.id.rLayout_resume,click = "goResume")
	private RelativeLayout rLayout_resume;
	@AbIocView(id = R.id.rLayout_channel, click = "goChannel")
	private RelativeLayout rLayout_channel;
	@AbIocView(id = R.id.rLayout_channelMer)
	private LinearLayout rLayout_channelMer;
	@AbIocView(id = R.id.rLayout_recom, click = "goRecommand")
	private RelativeLayout rLayout_recom;
	@AbIocView(id = R.id.rLayout_district, click = "goDistrict")
	private RelativeLayout rLayout_district;
	@AbIocView(id = R.id.tv_name)
	private TextView tv_name;
	@AbIocView(id = R.id.tv_name2)
	private TextView tv_name2;
	@AbIocView(id = R.id.tv_id)
	private TextView tv_id;
	@AbIocView(id = R.id.tv_phoneNum)
	private TextView tv_phoneNum;
	@AbIocView(id = R.id.tv_email)
	private TextView tv_email;
	@AbIocView(id = R.id.tv_channelCount)
	private TextView tv_channelCount;
	@AbIocView(id = R.id.tv_recommendCount)
	private TextView tv_recommendCount;
	@AbIocView(id=R.id.tv_company_name)
	private TextView tv_company_name;
	@AbIocView(id=R.id.tv_unit)
	private TextView tv_unit;
	@AbIocView(id=R.id.tv_department)
	private TextView tv_department;
	@AbIocView(id=R.id.tv_district)
	private TextView tv_district;
	@AbIocView(id=R.id.tv_resume)
	private TextView tv_resume;
	@AbIocView(id=R.id.rel_name, click="goUpdateNickName")
	private RelativeLayout rel_name;
	@AbIocView(id=R.id.rel_department, click="goUpdateDepartment")
	private RelativeLayout rel_department;
	@AbIocView(id=R.id.rel_unit, click="goUpdateUnit")
	private RelativeLayout rel_unit;
	@AbIocView(id=R.id.head_img,click="goImageDetail")
	private RoundedImageView head_img;
	@AbIocView(id=R.id.icon_name)
	private ImageView icon_name;
	@AbIocView(id=R.id.lin_id)
	private LinearLayout lin_id;
	@AbIocView(id=R.id.tv_department_icon)
	private ImageView tv_department_icon;
	@AbIocView(id=R.id.tv_unit_icon)
	private ImageView tv_unit_icon;
	private Bitmap bitmap;
	/**
	 * init and the tap handlers use this without a null check, so onCreate and onActivityResult
	 * both set it from an intent extra.
	 */
	private GetUserResponse user;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		user = (GetUserResponse) getIntent().getSerializableExtra("user");
		init();
	}

	public void uploadImg(View view){
		Intent i = new Intent(UserInfoActivity.this,SelectPicPopupWindow.class);
		// A result code of 1 from any screen is handled in onActivityResult as a new avatar, read
		// from temp.jpg.
		startActivityForResult(i, 1);  
	}
	
	public void goUpdatePwd(View view){
		intentAct(UpdatePwdActivity.class);
	}
	
	public void goChannel(View view){
		intentAct(ChannelActivity.class);
	}

	public void goRecommand(View view){
		// A count of zero only shows a toast. Otherwise the stored UID, not user.getId(), is
		// passed to RecommedActivity.
		if(user.getRecommendCount()==0){
			toast("没有推荐人");
		}else{
			Intent intent = new Intent(this,RecommedActivity.class);
			intent.putExtra("uid", SharedPreferenceUtil.getUID(this));
			startActivity(intent);
		}
	}
	
	public void goDistrict(View view){
		Intent intent = new Intent(this,DistrictActivity.class);
		startActivityForResult(intent, 2);
	}
	
	public void goResume(View view){
		Intent intent = new Intent(this,ResumeActivity.class);
		intent.putExtra("resume", tv_resume.getText().toString());
		startActivityForResult(intent, 3);
	}
	
	public void goUpdateNickName(View view){
		// Nickname, department and unit can be edited only when utype is 4. For other values the
		// tap does nothing, which matches init hiding their edit icons.
		if(user.getUtype()==4){
			Intent intent = new Intent(this,UpdateNameActivity.class);
			startActivityForResult(intent, 4);
		}
	}
	
	public void goUpdateDepartment(View view){
		if(user.getUtype()==4){
			Intent intent = new Intent(this,UpdateDepartmentActivity.class);
			startActivityForResult(intent, 5);
		}
	}
	
	public void goUpdateUnit(View view){
		if(user.getUtype()==4){
			Intent intent = new Intent(this,UpdateUnitActivity.class);
			startActivityForResult(intent, 6);
		}
	}
	
	public void goImageDetail(View view){
		// Nothing opens without a small photo URL. The detail screen gets the big photo URL plus
		// the tapped view's screen position and size, and overridePendingTransition(0, 0) turns
		// off the default window animation.
		if(!AbStrUtil.isEmpty(user.getAvatar().getPhotoSmall())){
			final Intent intent = new Intent(this, SpaceImageDetailActivity.class);
			intent.putExtra("images", user.getAvatar().getPhotoBig());
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			intent.putExtra("locationX", location[0]);
			intent.putExtra("locationY", location[1]);
			intent.putExtra("width", view.getWidth());
			intent.putExtra("height", view.getHeight());
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}
	
	private void init() {
		// For utype 2, the name row shows uname, and the ID row and three edit icons are hidden.
		// For utype 4 it shows the nickname, with a hint when that is empty, and the two channel
		// rows are hidden instead.
		if(user.getUtype()!=4){
			tv_name.setText("姓名");
			tv_name2.setText(user.getUname());
			icon_name.setVisibility(View.GONE);
			lin_id.setVisibility(View.GONE);
			tv_department_icon.setVisibility(View.GONE);
			tv_unit_icon.setVisibility(View.GONE);
		}else{
			tv_name.setText("昵称");
			tv_name2.setHint("在商户中显示的昵称,点击添加");
			tv_name2.setText(user.getNickname());
			lin_id.setVisibility(View.VISIBLE);
			rLayout_channelMer.setVisibility(View.GONE);
			rLayout_channel.setVisibility(View.GONE);
		}
		AbImageLoader abImageLoader = AbImageLoader.getInstance(this);
		// Without a small photo URL, the bundled default avatar is shown.
		if(!AbStrUtil.isEmpty(user.getAvatar().getPhotoSmall())){
			abImageLoader.display(head_img,user.getAvatar().getPhotoSmall());
		}else{
			head_img.setImageResource(R.drawable.morentouxiang_012x);
		}
		// Numbers are joined with "" so that setText gets a String and not an int, which it would
		// treat as a resource ID.
		tv_id.setText(""+user.getId());
		tv_phoneNum.setText(user.getTel());
		tv_email.setText(user.getEmail());
		if(user.getCompany()!=null){
			tv_company_name.setText(user.getCompany().getCname());
		}
		tv_channelCount.setText(""+user.getChannelCount());
		tv_recommendCount.setText(""+user.getRecommendCount());
		// Department and position are shown joined only when both are present; otherwise the
		// earlier text stays.
		if(user.getDepartment()!=null&&user.getPosition()!=null){
			tv_department.setText(user.getDepartment()+user.getPosition());
		}
		tv_unit.setText(user.getUnit());
		tv_district.setText(user.getDistrict());
		tv_resume.setText(user.getResume());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch depends on the result code alone. Code 1 swaps in the avatar from temp.jpg
		// and takes the new user without rerunning init. Any code above 1, such as 6, rereads user
		// and redraws everything. Codes of 0 or below, which include RESULT_CANCELED and
		// RESULT_OK, change nothing.
		if(resultCode == 1){
			bitmap = AbImageUtil.getBitmap(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
			user = (GetUserResponse) data.getSerializableExtra("user");
			head_img.setImageBitmap(bitmap);
			AbFileUtil.clearDownloadFile();
		}
		if(resultCode>1){
			user = (GetUserResponse) data.getSerializableExtra("user");
			init();
		}
		
	}
	
	public void goBack(View v) {
		finish();
	}

	
}
