// Stand-in for the Easemob IM SDK's EMChat: nothing to set up, the chat is kept in memory by EMChatManager.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
	}

	public void setDebugMode(boolean debug) {
	}
}
