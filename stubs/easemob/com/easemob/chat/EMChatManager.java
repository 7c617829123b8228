// Stand-in for the Easemob IM SDK's EMChatManager: login without a server, conversations kept in memory,
// file download over plain HTTP.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, List<EMMessage>> conversations = new HashMap<String, List<EMMessage>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Any non-empty pair is accepted; the callback runs on the calling thread. */
	public void login(String userName, String password, EMCallBack callback) {
		if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
			callback.onError(-1, "用户名或密码为空");
			return;
		}
		currentUser = userName;
		callback.onSuccess();
	}

	public void logout() {
		currentUser = null;
		conversations.clear();
	}

	/** The messages exchanged with a user, oldest first; the list is live. */
	public List<EMMessage> getConversation(String userName) {
		List<EMMessage> list = conversations.get(userName);
		if (list == null) {
			list = new ArrayList<EMMessage>();
			conversations.put(userName, list);
		}
		return list;
	}

	/** Sends a text message to a user: it is stored in the conversation with that user. */
	public EMMessage sendMessage(String to, String text) {
		EMMessage message = new EMMessage(currentUser, to, text, null);
		getConversation(to).add(message);
		return message;
	}

	/** A message from the other side arrives: it lands in the conversation with its sender. */
	public void receiveMessage(EMMessage message) {
		getConversation(message.getFrom()).add(message);
	}

	/** Downloads remoteUrl into localPath on a background thread, sending the given headers. */
	public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
			final EMCallBack callback) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
					if (headers != null) {
						for (Map.Entry<String, String> e : headers.entrySet()) {
							conn.setRequestProperty(e.getKey(), e.getValue());
						}
					}
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						conn.disconnect();
						callback.onError(code, "HTTP " + code);
						return;
					}
					long total = conn.getContentLength();
					File file = new File(localPath);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							callback.onProgress((int) (done * 100 / total), null);
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					callback.onSuccess();
				} catch (Exception e) {
					callback.onError(-1, e.toString());
				}
			}
		}.start();
	}
}
