package com.zalvazo.edu.math.middle.total.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lets a destroyed screen's bitmaps be freed: drops what its views still hold.
 */
public class ViewUnbindHelper {

    /**
     * Clears the callbacks of the view's background and image, drops the image, and does the same
     * for every child of a ViewGroup.
     */
    public static void unbindReferences(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            if (iv.getDrawable() != null) {
                iv.getDrawable().setCallback(null);
            }
            iv.setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                unbindReferences(vg.getChildAt(i));
            }
        }
    }
}
