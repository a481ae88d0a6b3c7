package com.zalvazo.edu.math.middle.total.data;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a tall bitmap scaled to the view's width, through an image matrix.
 */
public class PaintImageView extends ImageView {

    public PaintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fits the shown bitmap to the view's width and shows it from vertical offset y (in bitmap
     * pixels). It must run after layout, when the width is known.
     */
    public void init(int y) {
        float scale = (float) getWidth() / getDrawable().getIntrinsicWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.preTranslate(0, -y);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }
}
