/*
 * Mutable holder for one chat message. It stores the text, the sid, the type, the time, the
 * reference number and the left flag, and has getters for the text, the sid and the type.
 */
package com.zalvaria.wnotify;

public class ChatMessage {
	public String comment;
	public String sid;
	public String msgtype;
	public String time;
	public String refno;
	public boolean left;

	public ChatMessage(boolean left, String comment, String sid, String time,
			String refno, String msgtype) {
		super();
		this.left = left;
		this.comment = comment;
		this.sid = sid;
		this.time = time;
		this.refno = refno;
		this.msgtype = msgtype;
	}

	public String getComment() {
		return this.comment;
	}

	public String getSid() {
		return this.sid;
	}

	public String getMsgType() {
		return this.msgtype;
	}

}
