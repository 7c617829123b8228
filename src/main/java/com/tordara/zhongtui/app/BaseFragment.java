package com.tordara.zhongtui.app;

import android.content.Intent;
import android.widget.Toast;

import com.ab.fragment.AbFragment;

public class BaseFragment extends AbFragment {
	/** Toast对象 */
	private Toast toast = null;
	
	/**
	 * 短暂显示Toast提示(来自String).
	 * @param text
	 */
	public void toast(String text) {
		// Null or empty text, or a fragment no longer on screen, shows nothing.
		if (text!=null&&!text.equals("")&&getActivity()!=null) {
			// One Toast is reused, so a new message replaces the one on screen instead of queueing
			// behind it.
			if (toast == null) {
				toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
			}else {
	        	toast.setText(text);
	        }
			toast.show();
		}
		
	}
	
	/**
	 * 跳转
	 * @param clas 被跳转的类名
	 */
	protected void intentAct(Class<?> clas){
		Intent it=new Intent(getActivity(),clas);
		startActivity(it);
	}
}
