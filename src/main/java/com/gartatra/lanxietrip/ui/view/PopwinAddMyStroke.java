/*
 * Empty PopupWindow subclass; it adds nothing to the base class.
 */
package com.gartatra.lanxietrip.ui.view;

import android.widget.PopupWindow;

public class PopwinAddMyStroke extends PopupWindow {
}
