package com.cylalor.acrylicnails;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of the app's screens. onCreate sets the subclass's content view before the subclass looks
 * up its views, and shows Up in the action bar for detail screens and screens whose parent is
 * reachable; Up finishes the screen.
 */
public abstract class AndromoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses set their layout here, so their views exist as soon as super.onCreate returns
        // to them.
        setContentView();
        ActionBar actionBar = getActionBar();
        // The toolbar flag alone is not enough: Up shows only when getActionBar returns a bar, as
        // with a theme that has one.
        if (isToolbarEnabled() && actionBar != null && (isDetailActivity() || isParentReachable())) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen instead of starting a parent, so the screen below it on the back
        // stack comes back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Tells whether a screen is reached from a parent screen: true when the screen's class is
     * listed in its parent class names.
     */
    public static class ActivityHelper {
        /**
         * The mode argument is not read. An empty parent list gives false.
         */
        public boolean isParentReachable(AndromoActivity activity, String mode) {
            return Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
        }
    }
}
