package com.zalvazo.edu.math.middle.total;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad network (banner in ll_banner, a medium view for dialogs): it loads and
 * shows no ad. GetMediumView gives null, which its callers check for.
 */
public class AdViewUtil {

    public AdViewUtil(Context context) {
    }

    public void initAdView(View banner, Activity activity, Activity listener) {
    }

    public void initMediumView(Activity activity) {
    }

    public View GetMediumView(Activity activity) {
        return null;
    }

    public void DestroyAdView() {
    }
}
