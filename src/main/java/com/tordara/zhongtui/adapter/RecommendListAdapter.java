/*
 * Renders recommendation records into cell_recommend rows. Each bind reads one GetRecommendsObj
 * for the customer name, the first linked item's name, three status badges, the creation time and
 * the recommending user's small avatar. It also fills a text line that prefers the latest feedback
 * over the record's own comment. The unread marker shows only when a latest feedback exists and is
 * unread. Each view is set on every branch of its check, so recycled rows keep nothing from
 * another record.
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
import com.tordara.zhongtui.customview.CircleImageView;
import com.tordara.zhongtui.entity.GetRecommendsObj;
import com.tordara.zhongtui.utils.MyDateUtils;

import java.util.List;

/**
 * @ClassName: RecommendListAdapter
 * @Description: 推荐人列表
 */
public class RecommendListAdapter extends BaseAdapter {
	private List<GetRecommendsObj> mList;
	private Context mContext;
	private AbImageLoader imageLoader;

	
	public RecommendListAdapter(Context context, 
			List<GetRecommendsObj> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cell_recommend, parent, false);
			 holder = new ViewHolder();
             holder.tv_name = convertView.findViewById(R.id.tv_name);
	         holder.tv_project=convertView.findViewById(R.id.tv_project);
	         holder.tv_transaction=convertView.findViewById(R.id.tv_transaction);
	         holder.tv_yuyue=convertView.findViewById(R.id.tv_yuyue);
	         holder.tv_chongfu=convertView.findViewById(R.id.tv_chongfu);
	         holder.tv_date=convertView.findViewById(R.id.tv_date);
	         holder.tv_text=convertView.findViewById(R.id.tv_text);
	         holder.head_img=convertView.findViewById(R.id.head_img);
	         holder.imageView2=convertView.findViewById(R.id.imageView2);
			convertView.setTag(holder);
		} else {
		   holder = (ViewHolder) convertView.getTag();
		}
		
			holder.tv_name.setText(mList.get(position).getCustomer().getCname());
			
			// Only the first item is shown. An empty item list hides the project label rather than
			// leaving old text in it.
			if (mList.get(position).getItems().size()==0) {
				holder.tv_project.setVisibility(View.GONE);
			}else {
				holder.tv_project.setVisibility(View.VISIBLE);
				holder.tv_project.setText(mList.get(position).getItems().get(0).getIname());
			}

		// Three separate badges: order status 1, type 2 and the repeat flag each control one
		// label, so a row can show any combination of them.
		if (mList.get(position).getOrderStatus()==1) {
			holder.tv_transaction.setVisibility(View.VISIBLE);
		}else {
			holder.tv_transaction.setVisibility(View.GONE);
		}
		if (mList.get(position).getType()==2) {
			holder.tv_yuyue.setVisibility(View.VISIBLE);
		}else {
			holder.tv_yuyue.setVisibility(View.GONE);
		}
		if (mList.get(position).isRepeat()) {
			holder.tv_chongfu.setVisibility(View.VISIBLE);
		}else {
			holder.tv_chongfu.setVisibility(View.GONE);
		}
			// The seconds timestamp first becomes a full date-time string, which
			// formatDateStr2Desc then receives along with the shorter pattern.
			holder.tv_date.setText(MyDateUtils.formatDateStr2Desc(MyDateUtils.getStringByFormat(mList.get(position).getCreateTime()*1000L, "yyyy-MM-dd HH:mm:ss"),"yyyy/MM/dd HH:mm"));
		// The avatar comes from the recommending user, not the customer. An empty small-photo URL
		// falls back to the default drawable.
		if (!AbStrUtil.isEmpty(mList.get(position).getUser().getAvatar().getPhotoSmall())){
			imageLoader.display(holder.head_img, mList.get(position).getUser().getAvatar().getPhotoSmall());
		}else {
			holder.head_img.setImageResource(R.drawable.morentouxiang_012x);
		}

		String feedbackComment;
		String contentStr;
		// If a feedback exists and its content is non-empty, the row shows 反馈 plus that content.
		// With no feedback, or a feedback with empty content, it shows 備注 plus the record's
		// comment.
		if (mList.get(position).getLastFeedback()!=null){
			if (!mList.get(position).getLastFeedback().isRead()){
				holder.imageView2.setVisibility(View.VISIBLE);
			}else{
				holder.imageView2.setVisibility(View.GONE);
			}
			feedbackComment = mList.get(position).getLastFeedback().getContent();
			contentStr = mList.get(position).getComment();
			if (AbStrUtil.isEmpty(feedbackComment)){
				holder.tv_text.setText("备注:"+contentStr);
			}else{
				holder.tv_text.setText("反馈:"+feedbackComment);
			}
		}else {
			holder.imageView2.setVisibility(View.GONE);
			contentStr=mList.get(position).getComment();
			holder.tv_text.setText("备注:"+contentStr);
		}

		return convertView;
	}
	
    static class ViewHolder {  
    	
    	public TextView tv_name;
        public TextView tv_project;
        public TextView tv_transaction;
        public TextView tv_yuyue;
        public TextView tv_chongfu;
        public TextView tv_date;
        public TextView tv_text;
        public CircleImageView head_img;
        public ImageView imageView2;
  }

}
