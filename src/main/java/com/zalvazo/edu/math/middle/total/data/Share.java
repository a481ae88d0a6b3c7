package com.zalvazo.edu.math.middle.total.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvazo.edu.math.middle.total.R;

/**
 * Store page and share links for this app and its sibling apps.
 */
public class Share {

    /**
     * Opens the store page of packageName.
     */
    public static void market(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * Opens this app's own store page.
     */
    public static void market(Context context) {
        market(context, context.getPackageName());
    }

    /**
     * Sends the app's name and its store link as text, through the chooser.
     */
    public static void share(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "공유하기"));
    }
}
