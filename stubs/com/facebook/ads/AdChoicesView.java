/*
 * Stand-in for the com.facebook.ads ad SDK that the category screen names: it never serves an ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
