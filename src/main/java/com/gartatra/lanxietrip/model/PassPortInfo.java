/*
 * Serializable, fully mutable pair of name and passport strings. Setters store the values as
 * given, with no validation.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class PassPortInfo implements Serializable {

	private String name;
	private String passport;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

}
