/*
 * Holds a contact string and an ordered list of ask and answer messages, each an Item tagged with
 * one of the two type constants.
 */
package com.gartatra.lanxietrip.model;

import java.util.ArrayList;
import java.util.List;

public class FeedbackInfo {

	public static final int ITEM_TYPE_ASK = 0;
	public static final int ITEM_TYPE_ANSWER = 1;

	private String contacts;
	private List<Item> list;

	public FeedbackInfo() {
		super();
		// The list is made here so addMessage works at once; after setList(null), later addMessage
		// calls would throw.
		list = new ArrayList<FeedbackInfo.Item>();
	}

	/**
	 * Appends in call order; type is not checked against ITEM_TYPE_ASK or ITEM_TYPE_ANSWER.
	 */
	public void addMessage(int type, String date, String message) {
		Item item = new Item();
		item.type = type;
		item.date = date;
		item.message = message;
		list.add(item);
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public List<Item> getList() {
		return list;
	}

	public void setList(List<Item> list) {
		this.list = list;
	}

	public class Item {
		public int type;
		public String date;
		public String message;

		@Override
		public String toString() {
			return "Item [type=" + type + ", date=" + date + ", message=" + message + "]";
		}
	}

	@Override
	public String toString() {
		return "FeedbackInfo [contacts=" + contacts + ", list=" + list + "]";
	}

}
