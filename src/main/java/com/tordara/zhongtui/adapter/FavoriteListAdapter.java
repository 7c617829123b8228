/*
 * Binds a list of FavoriteObj to cell_favorite rows, keeping a ViewHolder in each row's tag. Every
 * row shows the same user name and avatar passed to the constructor; only the title comes from the
 * item at that position.
 */
package com.tordara.zhongtui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbStrUtil;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.entity.FavoriteObj;

import java.util.List;

/**
 * 我的收藏列表: 每行是用户的头像和名字, 以及收藏的标题
 */
public class FavoriteListAdapter extends BaseAdapter {
	private Context mContext;
	private List<FavoriteObj> mList;
	/**
	 * Shared by all rows rather than stored per item; both are set once in the constructor.
	 */
	private String name, headImg;

	public FavoriteListAdapter(Context context, List<FavoriteObj> list, String name, String headImg) {
		this.mContext = context;
		this.mList = list;
		this.name = name;
		this.headImg = headImg;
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
		ViewHolder holder;
		// Child views are looked up only once per inflated row. Recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_favorite, parent, false);
			holder = new ViewHolder();
			holder.head_img = convertView.findViewById(R.id.head_img);
			holder.name = convertView.findViewById(R.id.name);
			holder.title = convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An avatar address that AbStrUtil counts as empty falls back to the default drawable.
		// Both branches set the image, so a recycled row never keeps the previous row's picture.
		if (!AbStrUtil.isEmpty(headImg)) {
			AbImageLoader.getInstance(mContext).display(holder.head_img, headImg);
		} else {
			holder.head_img.setImageResource(R.drawable.morentouxiang_012x);
		}
		holder.name.setText(name);
		holder.title.setText(mList.get(position).getTitle());
		return convertView;
	}

	static class ViewHolder {
		ImageView head_img;
		TextView name;
		TextView title;
	}
}
