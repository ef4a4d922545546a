package com.brabelor.lazylist;

import android.content.Context;

/**
 * Image loader for lazily loaded lists; VideosListActivity keeps one for its screen.
 */
public class ImageLoader1 {

	Context context;

	public ImageLoader1(Context context) {
		this.context = context;
	}
}
