/*
 * Stand-in for the MaterialViewPager library (not served by any registry). The app has no
 * MaterialViewPager header to scroll with the page, so registering a scroll view leaves it as it is.
 */
package com.github.florent37.materialviewpager;

import android.app.Activity;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

public class MaterialViewPagerHelper {

    public static void registerScrollView(Activity activity, ObservableScrollView scrollView, ObservableScrollViewCallbacks callbacks) {
    }
}
