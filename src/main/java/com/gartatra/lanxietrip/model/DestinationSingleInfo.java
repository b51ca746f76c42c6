/*
 * Read-only Serializable pair of an address and a link_key.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class DestinationSingleInfo implements Serializable {

	private String address;
	private String link_key;

	public String getAddress() {
		return address;
	}

	public String getLink_key() {
		return link_key;
	}

}
