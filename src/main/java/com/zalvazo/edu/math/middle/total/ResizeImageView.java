/*
 * An ImageView that hides itself whenever a bitmap is set, then, once layout has run, resizes its
 * own layout and its parent's layout to fill the view's current width while keeping the image's
 * aspect ratio. The scale factor is stored in mul and sent to the Handler, if one has been set,
 * under the key "mul". The view becomes visible again only after the resize.
 */
package com.zalvazo.edu.math.middle.total;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ResizeImageView extends ImageView {

    private static final int WIDTH = 0;
    private static final int HEIGHT = 1;
    float mul;
    Handler handler;

    public ResizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeImageView(Context context) {
        this(context, null);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public float getMul() {
        return mul;
    }

    public void setMul(float mul) {
        this.mul = mul;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Hiding the view keeps the unscaled image off the screen until Resize has applied the new
        // size.
        setVisibility(View.INVISIBLE);
        Resize();
    }

    void Resize() {
        //post 등록으로 ui thread 에서 다 그려지고 실행되게 한다.
        post(new Runnable() {

            @Override
            public void run() {
                try {
                    Drawable d = getDrawable();

                    if (d == null) {
                        return;
                    }

                    int width = getWidth();
                    int height = getHeight();
                    int dwidth = d.getIntrinsicWidth();
                    int dheight = d.getIntrinsicHeight();

                    // The scale comes from the width alone. Example: a view 1080 px wide and a
                    // 720x500 drawable give 1.5, so both layouts become 1080x750.
                    float multiplier = (float) width / dwidth;
                    dwidth = (int) (dwidth * multiplier);
                    dheight = (int) (dheight * multiplier);
                    setMul(multiplier);

                    //imageview의 layout을 resize
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = dwidth;
                    params.height = dheight;
                    setLayoutParams(params);

                    //imageview의 부모 view의 크기를 resize
                    View view = (View) getParent();
                    ViewGroup.LayoutParams p2 = view.getLayoutParams();
                    p2.width = dwidth;
                    p2.height = dheight;
                    view.setLayoutParams(p2);

                    //핸들러로 resize 배율 값을 전달
                    if (handler != null){
                        Message msg = new Message();

                        Bundle bdl = new Bundle();
                        bdl.putFloat("mul", mul);
                        msg.setData(bdl);
                        handler.sendMessage(msg);
                    }

                    setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    return;
                }
            }
        });
    }
}
