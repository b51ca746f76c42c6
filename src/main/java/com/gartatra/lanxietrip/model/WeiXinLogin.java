/*
 * Serializable read-only pair of access_token and openid. No code here assigns either field.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class WeiXinLogin implements Serializable {

	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}

}
