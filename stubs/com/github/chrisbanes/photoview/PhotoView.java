package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView (com.github.chrisbanes), which no registry here serves: an ImageView that
 * shows the photo; pinch zoom is not rebuilt.
 */
public class PhotoView extends ImageView {
  /**
   * Only the attribute constructor exists here, while the library's PhotoView also has
   * PhotoView(Context) and a style constructor.
   */
  public PhotoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
