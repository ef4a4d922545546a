/*
 * Callback for taps on slide-menu entries, given a type and a position.
 */
package com.brabelor.helper;

public interface MenuClickListener {
	void onSlideMenuClicked(String type, int position);
}
