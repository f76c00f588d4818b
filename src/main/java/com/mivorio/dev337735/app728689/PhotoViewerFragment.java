/*
 * Builds one viewer page from its arguments. newInstance puts the path, title, caption and caption
 * visibility in the Bundle and hands over the cache directly, and onCreateView reads them back.
 * The photo comes from PhotoCache: on a miss the view's tag holds the path so that the
 * ImageLoadTask may set the photo later, and on a hit the tag is cleared. Caption visibility lives
 * in the arguments, so setCaptions works whether or not the views exist. onDestroyView nulls the
 * view fields to mark that they are gone.
 */
package com.mivorio.dev337735.app728689;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * A page of the photo viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    /**
     * Kept in the arguments, so the state survives with the fragment's own saved state.
     */
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    PhotoView photoView;
    private View captionBox;
    private PhotoCache photoCache;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, PhotoCache photoCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.photoCache = photoCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        photoView = view.findViewById(R.id.photo);
        captionBox = view.findViewById(R.id.caption_box);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        // Runs only after captionBox has been found, because showCaptions changes that view, and
        // the first state is applied without a fade.
        showCaptions(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        // a long-press opens the viewer's context menu
        registerForContextMenu(photoView);

        // a fragment restored by its FragmentManager comes without the store
        if (photoCache == null) {
            photoCache = PhotoCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // The tag must be set before the lookup: on a miss, the task compares it with the path
        // when its decode ends.
        photoView.setTag(path);
        BitmapDrawable drawable = photoCache.getDrawable(path, new ImageLoadTask(photoView, path));
        if (drawable != null) {
            photoView.setImageDrawable(drawable);
            // With the tag cleared, no task's path matches this view any more, so none can replace
            // the photo already shown.
            photoView.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the views set to null, setCaptions only records the state until a new view is
        // created.
        photoView = null;
        captionBox = null;
    }

    /**
     * Shows or hides the title and caption. Called before the views exist, the state is held
     * until they do.
     */
    public void setCaptions(boolean visible, boolean animate) {
        // The state is written first so that a view created later starts in it, even when no view
        // exists now.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionBox != null) {
            showCaptions(visible, animate);
        }
    }

    private void showCaptions(boolean visible, boolean animate) {
        // INVISIBLE rather than GONE, so that the fade-out still plays
        captionBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // A 300 ms fade, posted to the box's message queue rather than started here, so it
            // runs after the visibility change is handled.
            fade.setDuration(300);
            captionBox.post(new DelayedAnimation(captionBox, fade));
        }
    }
}
