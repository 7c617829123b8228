/*
 * Shows a one-to-one chat with the contact whose id arrives in the "userId" extra, and sends typed
 * text to that contact through EMChatManager. The messages list is fetched once in onCreate, and
 * the inner adapter reads it directly. So refresh only tells the list to redraw and scrolls to the
 * last row; it runs on every resume and after each send. Tapping a row that carries a file body
 * points that body's local path into the cache directory, then opens ShowNormalFileActivity with
 * the body.
 */
package com.tordara.zhongtui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.app.BaseActivity;
import com.tordara.zhongtui.im.utils.HXPreferenceUtils;
import com.tordara.zhongtui.im.utils.UserUtils;

import java.io.File;
import java.util.List;

/**
 * 聊天页面, opened with extra "userId" (the contact's id).
 */
public class ChatActivity extends BaseActivity {

	@AbIocView(click = "goBack", id = R.id.back)
	private LinearLayout back;
	@AbIocView(id = R.id.chat_title)
	private TextView chat_title;
	@AbIocView(id = R.id.chat_list)
	private ListView chat_list;
	@AbIocView(id = R.id.et_sendmessage)
	private EditText et_sendmessage;
	@AbIocView(click = "send", id = R.id.btn_send)
	private Button btn_send;

	/**
	 * Contact id from the intent. It is used both as the conversation key and to tell the
	 * contact's messages apart from the user's own.
	 */
	private String userId;
	/**
	 * Assigned in onCreate before the adapter is attached, because MessageAdapter.getCount reads
	 * messages.size() and would fail while this is still null.
	 */
	private List<EMMessage> messages;
	private MessageAdapter adapter = new MessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		userId = getIntent().getStringExtra("userId");
		chat_title.setText(UserUtils.getUserInfo(userId).getNick());
		messages = EMChatManager.getInstance().getConversation(userId);
		chat_list.setAdapter(adapter);
		chat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileMessageBody body = messages.get(position).getFileBody();
				// Text messages have no file body, so taps on their rows do nothing.
				if (body != null) {
					// 下载到本地缓存, 文件名同远程文件
					body.setLocalUrl(new File(getCacheDir(), new File(body.getRemoteUrl()).getName()).getPath());
					Intent intent = new Intent(ChatActivity.this, ShowNormalFileActivity.class);
					intent.putExtra("msgbody", body);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	public void goBack(View view) {
		finish();
	}

	public void send(View view) {
		String text = et_sendmessage.getText().toString();
		// Blank or whitespace-only input is dropped without sending. Non-blank text is sent
		// untrimmed, exactly as typed.
		if (text.trim().length() == 0) {
			return;
		}
		EMChatManager.getInstance().sendMessage(userId, text);
		// The field is cleared only after the text has been handed to sendMessage. Then refresh
		// redraws the list and scrolls to the end.
		et_sendmessage.setText("");
		refresh();
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		chat_list.setSelection(adapter.getCount() - 1);
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a view is inflated only when none is offered. Gravity, nick
			// and content are all set again below, so nothing from an earlier row stays visible.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.chat_row, parent, false);
			}
			EMMessage message = messages.get(position);
			// 对方的消息来自userId, 其余是自己发的
			boolean mine = !userId.equals(message.getFrom());
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			((TextView) convertView.findViewById(R.id.chat_nick)).setText(mine
					? HXPreferenceUtils.getInstance().getCurrentUserNick() : UserUtils.getUserInfo(userId).getNick());
			// A message with a file body shows "[文件]" followed by the file name; any other message
			// shows its text.
			FileMessageBody body = message.getFileBody();
			((TextView) convertView.findViewById(R.id.chat_content)).setText(body != null
					? "[文件] " + body.getFileName() : message.getText());
			return convertView;
		}
	}
}
