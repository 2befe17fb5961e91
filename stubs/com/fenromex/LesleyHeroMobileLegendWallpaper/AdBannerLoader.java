/*
 * Stand-in for the ad network's banner loader, which is not rebuilt here: it loads no ad and
 * leaves the screen's ad layout empty.
 */
package com.fenromex.LesleyHeroMobileLegendWallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {

    public static void load(Activity activity, LinearLayout adLayout) {
    }
}
