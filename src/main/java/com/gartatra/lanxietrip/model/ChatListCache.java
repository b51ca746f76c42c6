/*
 * Serializable, mutable record of one chat holding its account, the last message text and lastTime
 * as a long.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

/** Last message of one chat, kept in the message cache file. */
public class ChatListCache implements Serializable {

	private String account;
	private String lastMessage;
	/**
	 * lastTime is 0 until setLastTime is called.
	 */
	private long lastTime;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

}
