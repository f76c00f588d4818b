/*
 * A ViewPager whose pages are PhotoViewerFragments. It can hand out the PhotoView of the current
 * page, and it ignores the IllegalArgumentException the base pager can throw while intercepting
 * touches.
 */
package com.mivorio.dev337735.app728689;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PhotoViewPager extends ViewPager {

	// Cached image view of the current page
	WeakReference<PhotoView> imageViewRef = null;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Asks the adapter for the fragment at the current item the first time, and caches its view
	 * weakly so a destroyed page isn't held. It returns null if the view doesn't exist yet or has
	 * been collected.
	 */
	public PhotoView getCurrentImageView() {
		if (imageViewRef == null) {
			Object f = getAdapter().instantiateItem(this, getCurrentItem());
			PhotoView img = ((PhotoViewerFragment)f).photoView;
			if (img != null) {
				imageViewRef = new WeakReference<PhotoView>(img);
			}
		}
		PhotoView ret = null;
		if (imageViewRef != null) {
			ret = imageViewRef.get();
		}
		return ret;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		try {
			// When the base pager throws, the touch is not intercepted.
			ret = super.onInterceptTouchEvent(ev);
		}
		catch (IllegalArgumentException e) {
			// Touch errors from the pager are ignored
		}
		return ret;
	}

}
