/*
 * Serializable user profile with identity, contact and login fields, all strings except the
 * privilege list. Most fields have a getter and setter. is_complete_video can only be read, while
 * openid, password and privilege can only be written.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

	private String birthday;
	private String chi_name;
	private String city;
	private String country;
	private String headimgurl;
	private String image;
	/**
	 * is_complete_video has no setter, so it keeps whatever reflection or deserialization stored.
	 */
	private String is_complete_video;
	private String login_type;
	private String mobile;
	private String nickname;
	private String province;
	private String sex;
	/**
	 * token is an ordinary field with a setter. Replacing it changes only this instance.
	 */
	private String token;
	private String unionid;
	private String username;
	/**
	 * openid, password and privilege are not transient, so default Java serialization writes them
	 * out with the rest of the object.
	 */
	private String openid;
	private String password;
	private List<String> privilege;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getChi_name() {
		return chi_name;
	}

	public void setChi_name(String chi_name) {
		this.chi_name = chi_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIs_complete_video() {
		return is_complete_video;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Stores the list reference itself. Later changes to the caller's list are visible through
	 * this object.
	 */
	public void setPrivilege(List<String> privilege) {
		this.privilege = privilege;
	}

}
