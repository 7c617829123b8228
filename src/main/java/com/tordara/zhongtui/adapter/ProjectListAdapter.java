/*
 * Shows either projects or update events in cell_project rows. The type given to the constructor
 * picks the list: 0 reads the ProjectObj list and 1 reads the EventObj list. getCount caps that
 * list at maxNum, and getItem and getView index into the same list. Project rows hide the date,
 * while event rows show a formatted creation time.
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
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.entity.EventObj;
import com.tordara.zhongtui.entity.ProjectObj;
import com.tordara.zhongtui.utils.MyDateUtils;

import java.util.List;

public class ProjectListAdapter extends BaseAdapter {
	private Context mContext;
	private AbImageLoader imageLoader;
	private List<ProjectObj> mList;
	private List<EventObj> eList;
	private int type,maxNum;

	public ProjectListAdapter(Context context,List<ProjectObj> list,List<EventObj> elist,int type,int max) {
		this.mContext = context;
		this.mList = list;
		this.eList = elist;
		this.type = type;
		this.maxNum = max;
		imageLoader = AbImageLoader.getInstance(context);
	}

	public int getCount() {
		int count=0;
		switch (type){
			case 0:
				// Example: with maxNum 3, five projects give 3 rows and two projects give 2. A
				// type other than 0 or 1 yields 0 rows.
				if (mList.size()>maxNum){
					count=maxNum;//全部项目最多展示maxNum个
				}else{
					count=mList.size();
				}
				break;
			case 1:
				if (eList.size()>maxNum){
					count=maxNum;//更新最多展示maxNum个
				}else{
					count=eList.size();
				}
				break;
		}
		return count;
	}

	public Object getItem(int position) {
		// Any type except 1 falls back to the project list, which matches the type 0 branch of
		// getCount.
		return type == 1 ? eList.get(position) : mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_project, parent, false);
			holder = new ViewHolder();
			holder.name = convertView.findViewById(R.id.name);
			holder.head_img = convertView.findViewById(R.id.head_img);
			holder.date = convertView.findViewById(R.id.date);
			holder.content = convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (type){
			case 0://全部项目
				holder.name.setText(mList.get(position).getIname());
				// INVISIBLE rather than GONE keeps the image's space, so the text does not shift
				// sideways on rows without a picture.
				if (mList.get(position).getImgUrl().isEmpty()){
					holder.head_img.setVisibility(View.INVISIBLE);
				}else{
					holder.head_img.setVisibility(View.VISIBLE);
					imageLoader.display(holder.head_img, mList.get(position).getImgUrl());
				}
				holder.date.setVisibility(View.GONE);
				holder.content.setText(mList.get(position).getSummary());
				break;
			case 1://更新
				holder.name.setText(eList.get(position).getTitle());
				if (eList.get(position).getThumb()==null){
					holder.head_img.setVisibility(View.INVISIBLE);
				}else{
					holder.head_img.setVisibility(View.VISIBLE);
					imageLoader.display(holder.head_img, eList.get(position).getThumb().getPhotoMiddle());
				}
				holder.content.setText(eList.get(position).getSummary());
				// Event times are seconds; multiplying by 1000L gives milliseconds in long
				// arithmetic before formatting.
				holder.date.setText(MyDateUtils.getStringByFormat(eList.get(position).getCreateTime()*1000L,"yyyy年MM月dd日 HH:mm:ss"));
				break;
		}

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		ImageView head_img;
		TextView content;
		TextView date;
	}
}
