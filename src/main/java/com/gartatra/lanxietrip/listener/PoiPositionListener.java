/*
 * Callback that reports a selected point's position and index to its listener.
 */
package com.gartatra.lanxietrip.listener;

public interface PoiPositionListener {
	public void getSelectPoiPosition(int position,int index);
}
