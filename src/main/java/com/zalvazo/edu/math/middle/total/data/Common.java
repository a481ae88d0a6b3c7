/*
 * Static helpers shared across the app: they load images into ImageViews from assets, drawable
 * resources or files, make subsampled thumbnails, apply a bundled typeface to a view tree, compute
 * and format time spans, and create folders. setImages and setBitmap both use the ImageView's tag
 * to record the path already shown and skip the work when it matches. Before a new bitmap goes in,
 * they recycle the old one through RecycleImageView. Asset reads go through getAssetFileDescripor,
 * which depends on the mutable DEBUG flag. mTypeface is loaded once and then reused by every
 * setFontView call.
 */
package com.zalvazo.edu.math.middle.total.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class Common {
	/**
	 * Besides the logging in DataBaseHelper2, this flag decides whether getAssetFileDescripor
	 * opens assets at all. With it false, asset images and thumbnails come back empty.
	 */
	public static boolean DEBUG = true;
	public static String DBFILENAME = "math_middle_data_20200220_1.sqlite";

    public static final String key1 = "YOUR_LICENSE_KEY_PART_1";
    public static final String key2 = "YOUR_LICENSE_KEY_PART_2";
    public static final String key3 = "YOUR_LICENSE_KEY_PART_3";
    public static final String key4 = "YOUR_LICENSE_KEY_PART_4";
    public static final String key5 = "YOUR_LICENSE_KEY_PART_5";
    public static final String key6 = "YOUR_LICENSE_KEY_PART_6";
    public static final String key7 = "YOUR_LICENSE_KEY_PART_7";
    public static final String key8 = "YOUR_LICENSE_KEY_PART_8";
    public static final String key9 = "YOUR_LICENSE_KEY_PART_9";
    public static final String key10 = "YOUR_LICENSE_KEY_PART_10";
    public static final String key11 = "YOUR_LICENSE_KEY_PART_11";

    /**
     * Loaded lazily from the asset font2.otf on the first setFontView call and kept for all later
     * calls.
     */
    public static Typeface mTypeface;

    /**
     * pathType picks the source: 0 reads an asset, 1 looks up a drawable resource by file name,
     * and any other value decodes ImgPath as a file path.
     */
    public static void setImages(Context context, ImageView Img, String ImgPath, int pathType) {
        try {

            // The cast needs the view's tag to be null or a String, which is what setImages and
            // setBitmap store.
            String tagStr = (String)Img.getTag();
            Bitmap bm = null;

            // The literal text "null" counts as no image. The tag is cleared too, so a later call
            // with a real path is not skipped.
            if(ImgPath == null || ImgPath.equals("null")) {
                Img.setTag(null);
                Img.setImageBitmap(null);
                return;
            }

            // When the tag already equals ImgPath, nothing is decoded and the current image stays.
            if(tagStr == null || !tagStr.equals(ImgPath) ) {
                if(pathType == 0) {
                    AssetFileDescriptor afd = getAssetFileDescripor(context, ImgPath);
                    if(afd != null) {
                        Drawable dr = Drawable.createFromStream(afd.createInputStream(), null);
                        afd.close();
                        // The cast relies on the asset decoding as a bitmap image.
                        bm = ((BitmapDrawable) dr).getBitmap();
                        // Bitmap.DENSITY_NONE stops the bitmap from being scaled for
                        // screen density when it is drawn.
                        bm.setDensity(Bitmap.DENSITY_NONE);
                    }
                } else if (pathType == 1) {
                    // Only the extension is dropped to form the resource name, e.g.
                    // "icon_star.png" becomes "icon_star".
                    String resName = ImgPath.replace(".png", "");
                    resName = resName.replace(".jpg", "");

                    Resources resources = context.getResources();
                    final int resourceId = resources.getIdentifier(resName, "drawable", context.getPackageName());
                    bm = BitmapFactory.decodeResource(context.getResources(), resourceId);
                } else {
                    bm = BitmapFactory.decodeFile(ImgPath);
                    if(bm != null)
                        bm.setDensity(Bitmap.DENSITY_NONE);
                }
                // If decoding gives no bitmap, the tag and image stay as they were, so the same
                // path is tried again on the next call.
                if (bm != null) {
                    Img.setTag(ImgPath);
                    // The old bitmap is recycled before the new one is set, so the view never
                    // draws a bitmap that is already recycled.
                    RecycleImageView(Img);
                    Img.setImageBitmap(bm);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like setImages, but the caller supplies a bitmap that is already decoded. A null bitmap or a
     * tag equal to ImgPath leaves the view unchanged.
     */
    public static void setBitmap(ImageView Img, String ImgPath, Bitmap _bitmap) {

        String tagStr = (String)Img.getTag();

        if(tagStr == null || !tagStr.equals(ImgPath) ) {
            if (_bitmap != null) {
                Img.setTag(ImgPath);
                RecycleImageView(Img);
                Img.setImageBitmap(_bitmap);
            }
        }
    }

    public static Bitmap MakeThumb(Context context, String ImgPath) {
        try {

            Bitmap bm = null;
            AssetFileDescriptor afd = getAssetFileDescripor(context, ImgPath);
            if(afd != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Android rounds the sample factor down to a power of two, so 6 acts as 4: a
                // 1200x900 asset decodes to about 300x225.
                options.inSampleSize = 6;
                bm = BitmapFactory.decodeStream(afd.createInputStream(), null, options);
                afd.close();
                if(bm != null)
                    bm.setDensity(Bitmap.DENSITY_NONE);
            }

            // Null comes back when the asset can't be opened or decoded, including whenever DEBUG
            // is false.
            if (bm != null) {
               return bm;
           }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }


    /**
     * Applies mTypeface to every TextView under view, walking the whole tree by recursion.
     */
    public static void setFontView(Context context, View view) {
        if(mTypeface == null) {
            mTypeface = Typeface.createFromAsset(context.getAssets(),"font2.otf");
        }

        // The locale's display language name is lowercased and matched by substring; for example
        // "english" contains "en". Any other language leaves fonts untouched.
        String country = context.getResources().getConfiguration().locale.getDisplayLanguage().toLowerCase();
        if (country.contains("한국") || country.contains("KOR") || country.contains("Kor")|| country.contains("kor")
                || country.contains("en")|| country.contains("eng") || country.contains("English")
                || country.contains("us") || country.contains("usa")) {
            if (view != null) {
                if (view instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) view;

                    for (int i = 0; i < vg.getChildCount(); i++) {
                        View tView = vg.getChildAt(i);
                        if (tView instanceof TextView) {
                            ((TextView) tView).setTypeface(mTypeface);
                        }
                        // The recursion runs on every child; children that are not ViewGroups
                        // simply return after the language check.
                        setFontView(context, tView);
                    }
                }
            }
        }
    }

	/**
	 * After this call, the view's bitmap can't be drawn, so callers must set a new image right
	 * away, as setImages and setBitmap do.
	 */
	public static void RecycleImageView(ImageView v) {

		Drawable d = v.getDrawable();
		if(d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable)d).getBitmap();
			if(b != null)
				b.recycle();
		}
	}

    /**
     * Seconds from f to t, truncated toward zero and negative when t is earlier; 90,500 ms apart
     * gives 90.
     */
    public static long operation(Calendar f, Calendar t){
        long f_milliSec;
        long t_milliSec;
        long operation;

        f_milliSec = f.getTimeInMillis();
        t_milliSec = t.getTimeInMillis();

        operation = (t_milliSec - f_milliSec);

        return operation / 1000;
    }

    /**
     * The same as the Calendar overload, but it takes millisecond timestamps directly.
     */
    public static long operation(long f, long t){
        long operation;

        operation = (t - f);

        return operation / 1000;
    }

    /**
     * Formats the span t - f in milliseconds as a day count followed by HH:MM:SS.
     */
    public static String operationString(long f, long t){
        long operation;

        operation = (t - f);

        // Example: 90,061,000 ms gives day 1, then 01 hour, 01 minute and 01 second from the
        // remainders, so the clock part reads 01:01:01.
        long day = operation / (24 * 60 * 60 * 1000);

        String timetext = "";
        if(day > 0) {
            // The fixed suffix comes after the day count, with a space before the clock part.
            timetext = day + "?\ufffd\ufffd ";
        } else {
            timetext = "0?\ufffd\ufffd ";
        }
        // Each step keeps only the remainder below the unit just taken. A negative span keeps
        // every field at zero or below, so it prints as 0 days and 00:00:00.
        operation = operation % (24 * 60 * 60 * 1000);
        long hour = operation / (60 * 60 * 1000);
        if(hour > 0) {
            timetext += String.format("%02d:", hour);
            operation = operation % (60 * 60 * 1000);
        } else {
            timetext += "00:";
            operation = operation % (60 * 60 * 1000);
        }
        long min = operation / (60 * 1000);
        if(min > 0) {
            timetext += String.format("%02d:", min);
            operation = operation % (60 * 1000);
        } else {
            timetext += "00:";
            operation = operation % (60 * 1000);
        }
        // Milliseconds left under one second are dropped.
        long second = operation / 1000;
        if(second > 0) {
            timetext += String.format("%02d", second);
            operation = operation % (1000);
        } else {
            timetext += "00";
            operation = operation % (1000);
        }

        return timetext;
    }

	public static void DefaultCheck(Context context) {
        // Makes a thumb folder inside the app's external Pictures directory.
        String forder_path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/thumb/";
        File dirPath = new File(forder_path);
        if (!dirPath.exists()) {
            // mkdir creates only the last folder, and its result is ignored.
            dirPath.mkdir();
            Log.d("test", "make dir " + dirPath.getPath());
        }
    }

    /**
     * Creates one folder at path if missing; the parent must already exist, since mkdir does not
     * create parents.
     */
    public static void ForderCheck(String path) {
        File dirPath = new File(path);
        if (!dirPath.exists()) {
            dirPath.mkdir();
            Log.d("test", "make dir " + dirPath.getPath());
        }
    }

    /**
     * Opens an asset as a file descriptor. The caller must close it, as setImages and MakeThumb
     * do.
     */
    public static AssetFileDescriptor getAssetFileDescripor(Context context, String ImgPath) {

        if (Common.DEBUG) {
            AssetManager am = context.getAssets();
            try {
                // openFd works only for assets stored uncompressed in the APK; a compressed one
                // throws, and the catch below handles it.
                return am.openFd(ImgPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The package lookup does not change the result: every path past the asset attempt returns
        // null.
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
