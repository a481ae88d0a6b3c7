/*
 * Declares callbacks: the curriculum header list, actions on a ListData item (two of which return
 * a Handler), going back, and a view click.
 */
package com.zalvazo.edu.math.middle.total.data;

import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

public interface MathListener {
    ArrayList<CurriculumHeaderData> getCurriculumList();
    void MoveImageView(ListData list);
    Handler MoveRight(ListData list);
    Handler MoveLeft(ListData list);
    void gotoBack();
    void onClickShowList(View v);
}
