// Working replacement of AndBase's AbAlertDialogFragment (com.ab.fragment) for this app: the DialogFragment
// behind AbDialogUtil's alert and progress dialogs.
package com.ab.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class AbAlertDialogFragment extends DialogFragment {

	/** 确认/取消按钮的回调 */
	public interface AbDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}

	private String title;
	private String message;
	private View content;
	private AbDialogOnClickListener listener;
	private boolean progress;

	/** 建一个对话框: progress 为 true 时是进度框, 否则是提示框 (有 listener 时带确认/取消按钮) */
	public static AbAlertDialogFragment newInstance(boolean progress, String title, String message,
			View content, AbDialogOnClickListener listener) {
		AbAlertDialogFragment f = new AbAlertDialogFragment();
		f.progress = progress;
		f.title = title;
		f.message = message;
		f.content = content;
		f.listener = listener;
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (progress) {
			ProgressDialog d = new ProgressDialog(getActivity());
			d.setIndeterminate(true);
			d.setMessage(message);
			return d;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		if (title != null) b.setTitle(title);
		if (message != null) b.setMessage(message);
		if (content != null) {
			if (content.getParent() != null) ((ViewGroup) content.getParent()).removeView(content);
			b.setView(content);
		}
		if (listener != null) {
			b.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onPositiveClick();
				}
			});
			b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onNegativeClick();
				}
			});
		}
		return b.create();
	}
}
