/*
 * Callback that passes the chosen city's code string to its listener.
 */
package com.gartatra.lanxietrip.listener;

public interface SelectCityListener {
	public void selectCity(String citycode);
}
