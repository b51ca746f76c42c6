/*
 * Serializable read-only user record with location, headimgurl, nickname, openid, unionid, sex and
 * a privilege list.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;
import java.util.List;

public class WXUserInfo implements Serializable {

	private String city;
	private String country;
	/**
	 * Starts as an empty string, not null, so getErrcode returns non-null unless a deserializer
	 * stores null.
	 */
	private String errcode = "";
	private String headimgurl;
	private String nickname;
	private String openid;
	private List<String> privilege;
	private String province;
	private String sex;
	private String unionid;

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getErrcode() {
		return errcode;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOpenid() {
		return openid;
	}

	/**
	 * Returns the stored list itself; it may be null.
	 */
	public List<String> getPrivilege() {
		return privilege;
	}

	public String getProvince() {
		return province;
	}

	public String getSex() {
		return sex;
	}

	public String getUnionid() {
		return unionid;
	}

}
