// Stand-in for the Easemob IM SDK's EMMessage: a text message (text) or a file message (fileBody).
package com.easemob.chat;

public class EMMessage {
	private String from;
	private String to;
	private String text;
	private FileMessageBody fileBody;

	public EMMessage(String from, String to, String text, FileMessageBody fileBody) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.fileBody = fileBody;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public FileMessageBody getFileBody() {
		return fileBody;
	}
}
