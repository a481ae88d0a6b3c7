package com.zalvazo.edu.math.middle.total;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Splash screen that opens NewMath_Main after 2 seconds.
 */
public class NewMath_Intro extends Activity {
    Handler hd;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_intro);
        hd = new Handler(){
            public void handleMessage(Message msg) {
                // Calling finish first drops the intro from the back stack, so Back from the main
                // screen does not return here.
                finish();
                Intent moveMain = new Intent(NewMath_Intro.this, NewMath_Main.class);
                startActivity(moveMain);
                super.handleMessage(msg);
            }
        };
        hd.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Leaving the splash before the 2 seconds are up drops the pending message, so the main screen
     * does not open after the user has left.
     */
    @Override
    protected void onDestroy() {
        hd.removeMessages(0);
        super.onDestroy();
    }
}
