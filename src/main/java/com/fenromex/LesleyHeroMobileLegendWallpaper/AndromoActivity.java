package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens. The screens look their views up right after super.onCreate, so the
 * content view is set here. Where the top-level screens of getParentClassNamesArray() are
 * reachable, the options menu lists the others by their labels.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens call findViewById right after super.onCreate returns, so this call has to stay
        // inside onCreate and come after the superclass's.
        setContentView();
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Called when ads are loaded after the screen started; screens extend it.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isParentReachable()) {
            String[] classNames = getParentClassNamesArray();
            // The menu item's id and order are the index into the parent array, and
            // onOptionsItemSelected reads that index back. The current screen's own entry is
            // skipped, which leaves a gap in the ids.
            for (int i = 0; i < classNames.length; i++) {
                if (classNames[i].equals(getClass().getName())) {
                    continue;
                }
                // A class name that resolves to no activity gets no menu entry.
                ResolveInfo info = getPackageManager().resolveActivity(new Intent().setClassName(this, classNames[i]), 0);
                if (info != null) {
                    menu.add(Menu.NONE, i, i, info.loadLabel(getPackageManager()));
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String[] classNames = getParentClassNamesArray();
        int index = item.getItemId();
        // Ids outside the array's range, such as the platform's own items, fall through to the
        // superclass.
        if (isParentReachable() && index >= 0 && index < classNames.length) {
            Navigator.launch(this, new Intent().setClassName(this, classNames[index]));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether the top-level screens can be reached from an activity: they can when its
     * parent list names a screen other than its own.
     */
    public static class NavigationHelper {

        /**
         * The style argument is not read. An empty parent list gives false.
         */
        public boolean isReachable(AndromoActivity activity, String style) {
            for (String className : activity.getParentClassNamesArray()) {
                if (!className.equals(activity.getClass().getName())) {
                    return true;
                }
            }
            return false;
        }
    }
}
