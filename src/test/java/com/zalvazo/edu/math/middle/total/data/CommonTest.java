/*
 * Checks Common's static helpers against real asset files under Robolectric. It covers loading
 * images into an ImageView keyed by the view's tag, replacing and recycling bitmaps, subsampled
 * thumbnails, the count of open file descriptors, asset descriptors under the DEBUG flag, fonts
 * set across nested views by locale, time differences and their text form, and folder creation.
 * The context and ImageView are fresh for each test, but Common's static fields such as DEBUG and
 * mTypeface are shared between tests, so the test that changes DEBUG restores it in a finally
 * block.
 */
package com.zalvazo.edu.math.middle.total.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    Context context = RuntimeEnvironment.getApplication();
    ImageView iv = new ImageView(context);

    Bitmap shown() {
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    @Test
    public void setImagesReadsAssetDrawableAndFile() throws Exception {
        Common.setImages(context, iv, "img/f1_1.png", 0);
        // The tag records the loaded path, and loading the same path again keeps the same
        // drawable, so the tag works as a cache key.
        assertEquals("img/f1_1.png", iv.getTag());
        assertEquals(120, shown().getWidth());
        // DENSITY_NONE means the bitmap is not scaled for screen density, so the width stays the
        // file's 120 pixels.
        assertEquals(Bitmap.DENSITY_NONE, shown().getDensity());
        Drawable first = iv.getDrawable();
        Common.setImages(context, iv, "img/f1_1.png", 0);
        assertSame(first, iv.getDrawable());

        // The last argument picks the source as used here: 0 an asset, 1 a drawable, 2 a file
        // path. Replacing an image recycles the bitmap it replaced.
        Common.setImages(context, iv, "btn_home.png", 1);
        assertEquals("btn_home.png", iv.getTag());
        assertEquals(48, shown().getWidth());
        assertTrue(((BitmapDrawable) first).getBitmap().isRecycled());

        File file = new File(context.getFilesDir(), "copy.png");
        try (InputStream in = context.getAssets().open("img/f2_1.png")) {
            Files.copy(in, file.toPath());
        }
        Common.setImages(context, iv, file.getPath(), 2);
        assertEquals(file.getPath(), iv.getTag());
        assertEquals(80, shown().getHeight());
    }

    @Test
    public void setImagesKeepsTheImageWhenDecodingFailsAndClearsOnNull() {
        Common.setImages(context, iv, "img/f1_1.png", 0);
        Drawable shown = iv.getDrawable();
        // A failed decode leaves both the drawable and the tag as they were.
        Common.setImages(context, iv, "img/missing.png", 0);
        assertSame(shown, iv.getDrawable());
        assertEquals("img/f1_1.png", iv.getTag());

        // The text "null" clears both the image and the tag; a real null path clears the image
        // too.
        Common.setImages(context, iv, "null", 0);
        assertNull(iv.getTag());
        assertNull(shown());
        Common.setImages(context, iv, "img/f1_1.png", 0);
        Common.setImages(context, iv, null, 0);
        assertNull(shown());
    }

    @Test
    public void setBitmapReplacesOnlyForANewPathAndABitmap() {
        Bitmap a = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Common.setBitmap(iv, "a", a);
        // The same path is ignored even with a new bitmap, and a null bitmap is ignored even with
        // a new path; only a new path with a bitmap replaces and recycles the old one.
        Common.setBitmap(iv, "a", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Common.setBitmap(iv, "b", null);
        assertSame(a, shown());
        assertEquals("a", iv.getTag());

        Common.setBitmap(iv, "b", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertEquals(8, shown().getWidth());
        assertTrue(a.isRecycled());
    }

    @Test
    public void makeThumbSubsamplesAnAsset() {
        Bitmap thumb = Common.MakeThumb(context, "img/f1_1.png");
        assertTrue(thumb.getWidth() <= 30);
        // The thumb keeps the 120x80 shape in integer maths, so a width of 30 gives a height of 30
        // * 2 / 3 = 20. A missing asset gives null.
        assertEquals(thumb.getWidth() * 2 / 3, thumb.getHeight());
        assertNull(Common.MakeThumb(context, "img/missing.png"));
    }

    static int openFiles() {
        // /proc/self/fd lists this process's open descriptors, so this works only on a host that
        // has /proc.
        return new File("/proc/self/fd").list().length;
    }

    /** The host's asset manager keeps one file open for each openFd, closed or not. */
    @Test
    public void assetLoadsLeaveNoMoreFilesOpenThanTheHost() throws Exception {
        int open = openFiles();
        for (int i = 0; i < 10; i++) {
            context.getAssets().openFd("img/f1_1.png").close();
        }
        // host is the count the asset manager itself leaves open for 10 openFd calls; each later
        // loop of 10 loads may leave at most that plus 4.
        int host = openFiles() - open;
        open = openFiles();
        for (int i = 0; i < 10; i++) {
            iv.setTag(null);
            Common.setImages(context, iv, "img/f1_1.png", 0);
        }
        assertTrue(openFiles() - open < host + 5);
        open = openFiles();
        for (int i = 0; i < 10; i++) {
            Common.MakeThumb(context, "img/f1_1.png");
        }
        assertTrue(openFiles() - open < host + 5);
    }

    @Test
    public void assetFileDescriptorOnlyWhileDebugging() {
        // 207 is that asset's length in bytes.
        assertEquals(207, Common.getAssetFileDescripor(context, "img/f1_1.png").getLength());
        assertNull(Common.getAssetFileDescripor(context, "img/missing.png"));
        // With DEBUG off, even an existing asset gives null; the finally block restores the shared
        // static flag.
        Common.DEBUG = false;
        try {
            assertNull(Common.getAssetFileDescripor(context, "img/f1_1.png"));
        } finally {
            Common.DEBUG = true;
        }
    }

    LinearLayout nestedTexts() {
        LinearLayout outer = new LinearLayout(context);
        LinearLayout inner = new LinearLayout(context);
        outer.addView(new TextView(context));
        outer.addView(inner);
        inner.addView(new TextView(context));
        return outer;
    }

    @Test
    public void setFontViewReachesNestedTextViews() {
        LinearLayout outer = nestedTexts();
        Common.setFontView(context, outer);
        assertNotNull(Common.mTypeface);
        assertSame(Common.mTypeface, ((TextView) outer.getChildAt(0)).getTypeface());
        assertSame(Common.mTypeface, ((TextView) ((LinearLayout) outer.getChildAt(1)).getChildAt(0)).getTypeface());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void setFontViewLeavesOtherLanguages() {
        LinearLayout outer = nestedTexts();
        Common.setFontView(context, outer);
        // Under a French locale the views keep a typeface other than mTypeface.
        assertNotSame(Common.mTypeface, ((TextView) outer.getChildAt(0)).getTypeface());
    }

    @Test
    public void operationGivesWholeSecondsTowardZero() {
        // (3500 - 1000) / 1000 = 2.5 becomes 2, and the reverse -2.5 becomes -2, so the result is
        // truncated toward zero, not floored.
        assertEquals(2, Common.operation(1000L, 3500L));
        assertEquals(-2, Common.operation(3500L, 1000L));
        Calendar f = Calendar.getInstance();
        Calendar t = (Calendar) f.clone();
        t.add(Calendar.MILLISECOND, 2500);
        assertEquals(2, Common.operation(f, t));
        assertEquals(-2, Common.operation(t, f));
    }

    @Test
    public void operationStringGivesDaysThenFields() {
        // 90061000 ms is 86400000 + 3600000 + 60000 + 1000: one day, then 01:01:01. A negative
        // span gives zero days and zero fields.
        String text = Common.operationString(0, 90061000L);
        assertTrue(text.startsWith("1"));
        assertTrue(text.endsWith(" 01:01:01"));
        assertTrue(Common.operationString(0, 3599000L).endsWith(" 00:59:59"));
        String negative = Common.operationString(90061000L, 0);
        assertTrue(negative.startsWith("0"));
        assertTrue(negative.endsWith(" 00:00:00"));
    }

    @Test
    public void folderChecksMakeOneLevel() {
        Common.DefaultCheck(context);
        assertTrue(new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "thumb").isDirectory());

        File parent = new File(context.getFilesDir(), "a");
        // Only the last directory of a path is made; with its parent missing nothing is created,
        // and once the parent exists the child is made.
        Common.ForderCheck(new File(parent, "b").getPath());
        assertFalse(parent.exists());
        Common.ForderCheck(parent.getPath());
        Common.ForderCheck(new File(parent, "b").getPath());
        assertTrue(new File(parent, "b").isDirectory());
    }
}
