// Working replacement of AndBase's AbDialogUtil (com.ab.util) for this app: shows progress and alert
// dialogs as DialogFragments under one tag, and removes them again.
package com.ab.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.fragment.AbAlertDialogFragment.AbDialogOnClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AbDialogUtil {

	private static final String TAG = "AbDialogUtil.dialog";
	/** 本次主线程消息中刚显示的对话框: 同一消息里的 removeDialog 不移除它们
	 *  (onSuccess 显示结果框, 随后 onFinish 只移除进度框) */
	private static final Set<Fragment> fresh = new HashSet<Fragment>();

	/** 进度框; indeterminateDrawable 不用 */
	public static DialogFragment showProgressDialog(Context context, int indeterminateDrawable, String message) {
		return show(context, AbAlertDialogFragment.newInstance(true, null, message, null, null));
	}

	/** 带标题、内容视图和确认/取消按钮的对话框 */
	public static DialogFragment showAlertDialog(String title, View view, AbDialogOnClickListener listener) {
		return show(view.getContext(), AbAlertDialogFragment.newInstance(false, title, null, view, listener));
	}

	/** 带标题、文字和确认/取消按钮的对话框 */
	public static DialogFragment showAlertDialog(Context context, String title, String message,
			AbDialogOnClickListener listener) {
		return show(context, AbAlertDialogFragment.newInstance(false, title, message, null, listener));
	}

	/** 只有文字的对话框 */
	public static DialogFragment showAlertDialog(Context context, String message) {
		return show(context, AbAlertDialogFragment.newInstance(false, null, message, null, null));
	}

	/** 只有内容视图的对话框 */
	public static DialogFragment showAlertDialog(View view) {
		return show(view.getContext(), AbAlertDialogFragment.newInstance(false, null, null, view, null));
	}

	/** 移除以上方法显示的所有对话框 */
	public static void removeDialog(Context context) {
		FragmentManager fm = manager(context);
		if (fm == null) return;
		for (Fragment f : new ArrayList<Fragment>(fm.getFragments())) {
			if (TAG.equals(f.getTag()) && !fresh.contains(f)) ((DialogFragment) f).dismissAllowingStateLoss();
		}
		fm.executePendingTransactions();
	}

	private static DialogFragment show(Context context, DialogFragment f) {
		FragmentManager fm = manager(context);
		if (fm != null) {
			fm.beginTransaction().add(f, TAG).commitAllowingStateLoss();
			fm.executePendingTransactions();
			fresh.add(f);
			new Handler(Looper.getMainLooper()).post(() -> fresh.remove(f));
		}
		return f;
	}

	/** 从 context 找到 activity 的 FragmentManager; activity 已销毁时为 null */
	private static FragmentManager manager(Context context) {
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (!(context instanceof Activity) || ((Activity) context).isDestroyed()) return null;
		return ((Activity) context).getFragmentManager();
	}
}
