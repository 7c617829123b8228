/*
 * Binds LastFeedbackObj items to cell_feedback rows, showing each item's content and creation time
 * as yyyy-MM-dd HH:mm. A ViewHolder kept in each row's tag avoids repeated view lookups.
 */
package com.tordara.zhongtui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordara.zhongtui.R;
import com.tordara.zhongtui.entity.LastFeedbackObj;
import com.tordara.zhongtui.utils.MyDateUtils;

import java.util.List;

/**
 * 推荐详情的反馈列表: 每行是反馈内容和时间
 */
public class FeedBackListAdapter extends BaseAdapter {
	private Context mContext;
	private List<LastFeedbackObj> mList;

	public FeedBackListAdapter(Context context, List<LastFeedbackObj> list) {
		this.mContext = context;
		this.mList = list;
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
		// A row is inflated and its holder built only when there is no view to recycle.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_feedback, parent, false);
			holder = new ViewHolder();
			holder.content = convertView.findViewById(R.id.content);
			holder.date = convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are written on every call, so recycled rows are fully overwritten.
		// Multiplying by the long 1000L below keeps the arithmetic in long, so large second counts
		// do not overflow an int.
		holder.content.setText(mList.get(position).getContent());
		// createTime is in seconds
		holder.date.setText(MyDateUtils.getStringByFormat(mList.get(position).getCreateTime() * 1000L, "yyyy-MM-dd HH:mm"));
		return convertView;
	}

	static class ViewHolder {
		TextView content;
		TextView date;
	}
}
