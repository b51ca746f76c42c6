/*
 * Serializable row for a chat list: guide account, name and image, an unread count and flag,
 * whether the peer is a guide, and the last message with its time.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class ChatListInfo implements Serializable {

	private String guide_account;
	private String guide_name;
	private String image;
	private int unreadCount;
	private boolean guide;
	/**
	 * lastMessage, lastTime and unreadMsg have setters but no getters, so this class never hands
	 * them back to callers, though serialization still writes them.
	 */
	private String lastMessage;
	private long lastTime;
	private boolean unreadMsg;

	public String getGuide_account() {
		return guide_account;
	}

	public void setGuide_account(String guide_account) {
		this.guide_account = guide_account;
	}

	public String getGuide_name() {
		return guide_name;
	}

	public void setGuide_name(String guide_name) {
		this.guide_name = guide_name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public boolean isGuide() {
		return guide;
	}

	public void setGuide(boolean guide) {
		this.guide = guide;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setUnreadMsg(boolean unreadMsg) {
		this.unreadMsg = unreadMsg;
	}

}
