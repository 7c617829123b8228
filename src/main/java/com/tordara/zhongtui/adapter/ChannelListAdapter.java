/*
 * Binds a list of GetUserResponse records to cell_channel rows. getView fills each row with the
 * user's name, a creation-date header, colours chosen by channel status, the small avatar and a
 * recommend count. The header appears only where a row's day differs from the row above it. Each
 * bind also writes the row's name and avatar into the stored User for that id through UserUtils.
 */
package com.tordara.zhongtui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbStrUtil;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.customview.Rounded_Image_View.RoundedImageView;
import com.tordara.zhongtui.entity.GetUserResponse;
import com.tordara.zhongtui.im.domain.User;
import com.tordara.zhongtui.im.utils.UserUtils;
import com.tordara.zhongtui.utils.MyDateUtils;

import java.util.List;

public class ChannelListAdapter extends BaseAdapter {
	private Context mContext;
	private AbImageLoader imageLoader;
	private List<GetUserResponse> mList;
	/**
	 * Scratch values used only inside getView; nothing in them carries over between calls.
	 */
	private String dateHeader,previousDateHeader;

	public ChannelListAdapter(Context context,List<GetUserResponse> list) {
		this.mContext = context;
		this.mList = list;
		imageLoader = AbImageLoader.getInstance(context);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_channel, parent, false);
			holder = new ViewHolder();
			holder.name = convertView.findViewById(R.id.name);
			holder.date = convertView.findViewById(R.id.date);
			holder.head_img = convertView.findViewById(R.id.head_img);
			holder.textView2 = convertView.findViewById(R.id.textView2);
			holder.textView1 = convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mList.get(position).getUname());
        // Creation time is in seconds, and the 1000L factor turns it into milliseconds using long
        // arithmetic. The prefix is part of the string, so two rows match only when their
        // formatted days are equal.
        dateHeader=MyDateUtils.getStringByFormat(mList.get(position).getCreateTime()*1000L, "创建日期:yyyy/MM/dd");
		if (position==0){
			holder.date.setText(dateHeader);
			holder.date.setVisibility(View.VISIBLE);
		}else{
            previousDateHeader=MyDateUtils.getStringByFormat(mList.get(position-1).getCreateTime()*1000L, "创建日期:yyyy/MM/dd");
			// Example: two neighbouring rows created a few hours apart on the same day format to
			// the same string, so the lower row hides its header.
			if (dateHeader.equals(previousDateHeader)){
				holder.date.setVisibility(View.GONE);
			}else {
				holder.date.setText(dateHeader);
				holder.date.setVisibility(View.VISIBLE);
			}
		}
		// Each branch sets all three colours, because a recycled row keeps the colours of the
		// record it showed before.
		if (mList.get(position).getChannelStatus()==1){
			holder.name.setTextColor(Color.BLACK);
			holder.textView1.setTextColor(Color.parseColor("#3B60B1"));
			holder.textView2.setTextColor(Color.BLACK);
		}else {
			holder.name.setTextColor(Color.GRAY);
			holder.textView1.setTextColor(Color.GRAY);
			holder.textView2.setTextColor(Color.GRAY);
		}
		if (!AbStrUtil.isEmpty(mList.get(position).getAvatar().getPhotoSmall())){
			imageLoader.display(holder.head_img, mList.get(position).getAvatar().getPhotoSmall());
		}else {
			holder.head_img.setImageResource(R.drawable.morentouxiang_012x);
		}

		holder.textView2.setText(mList.get(position).getRecommendCount()+"人");

		// Each time the row is bound, the stored User for this id gets the record's middle photo
		// and name.
		User user = UserUtils.getUserInfo(mList.get(position).getId()+"");
		user.setAvatar(mList.get(position).getAvatar().getPhotoMiddle());
		user.setNick(mList.get(position).getUname());
		UserUtils.saveUserInfo(user);

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		RoundedImageView head_img;
		TextView date;
		TextView textView1,textView2;
	}
}
