/*
 * Fixes the start-up order of every screen: the subclass's theme before super.onCreate, then its
 * content, then the Up button. onStart and onStop pair the analytics calls around the screen's
 * visible time. The options menu is built from getActivityClasses(), with titles taken by the same
 * index from the activity_000_titles array. A pick turns the item ID back into a class name, which
 * openSection loads by reflection.
 */
package com.mivorio.dev337735.app728689;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the screen's theme and content, reports the screen to
 * analytics, and offers the app's sections in the options menu.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    /**
     * Menu group of the section items. Each item's ID is its index in getActivityClasses().
     */
    static final int SECTION_GROUP = 1000;

    /**
     * True where the action bar's Up returns to the parent screen named in the manifest.
     */
    protected abstract boolean hasNavigationDrawer();

    /**
     * The app's sections, as class names in this package.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getAnalyticsName();

    protected abstract String getScreenTitle();

    protected abstract boolean isAdsEnabled();

    /**
     * Sets the screen's content view. It runs in onCreate, before the screen looks up its views.
     */
    protected abstract void initContent();

    protected int getThemeResource() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setActivityTitle(int resId) {
        setTitle(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before initContent inflates the layout, so
        // both the window and the views use it.
        setTheme(getThemeResource());
        super.onCreate(savedInstanceState);
        initContent();
        // getSupportActionBar is null when the theme has no action bar, so Up is enabled only
        // where a bar exists.
        if (hasNavigationDrawer() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.onActivityStart(this, getAnalyticsName());
        FlurryHelper.trackPageView(getAnalyticsName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.onActivityStop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] titles = getResources().getStringArray(R.array.activity_000_titles);
        String[] sections = getActivityClasses();
        for (int i = 0; i < sections.length; i++) {
            // The ID is the section's index, which onOptionsItemSelected uses to look the class up
            // again. The titles array is read by the same index, so it needs an entry for every
            // section.
            menu.add(SECTION_GROUP, i, Menu.NONE, titles[i]);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == SECTION_GROUP) {
            openSection(getActivityClasses()[item.getItemId()]);
            return true;
        }
        if (item.getItemId() == android.R.id.home && hasNavigationDrawer()) {
            // The parent comes from the manifest. With CLEAR_TOP, an instance of the parent
            // already in the task is brought forward and the screens above it are closed, and this
            // screen is finished as well.
            Navigator.launch(this, NavUtils.getParentActivityIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a section's screen, or, for Market207684, which is not an Activity, opens the store
     * link.
     */
    private void openSection(String name) {
        try {
            // The name is resolved under getPackageName(), so "Gallery121897" loads that class
            // from the app's package. A class that is neither an Activity nor Market207684 opens
            // nothing.
            Class<?> section = Class.forName(getPackageName() + "." + name);
            if (Activity.class.isAssignableFrom(section)) {
                Navigator.launch(this, new Intent(this, section));
            } else if (section == Market207684.class) {
                new Market207684().runIntent(this);
            }
        } catch (ClassNotFoundException e) {
            // a section this build lacks stays closed
        }
    }

    static class ActivityHelper {
        /**
         * Whether a feature keyed by name, such as the ad network, is on: "none" turns it off.
         */
        boolean isEnabled(Context context, String name) {
            // Null, "" and "none" count as off, and any other value counts as on. The check is
            // case-sensitive, so "None" counts as on.
            return name != null && !name.equals("") && !name.equals("none");
        }
    }
}
