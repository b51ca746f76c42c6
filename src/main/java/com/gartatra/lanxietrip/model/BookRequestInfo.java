/*
 * Serializable holder of five private strings that declares no methods to read or set them.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class BookRequestInfo  implements Serializable{
	private String iata;
	private String days;
	private String start_date;
	private String end_date;
	private String flight;
}
