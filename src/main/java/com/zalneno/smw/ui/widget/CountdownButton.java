/*
 * A Button that, after start, counts down 100 seconds one second at a time, staying unclickable
 * and showing the remaining seconds. When the count ends, it shows a retry label and becomes
 * clickable again.
 */
package com.zalneno.smw.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带数字改变的倒计时按钮
 */
@SuppressLint("AppCompatCustomView")
public class CountdownButton extends Button{

    /**
     * 1000 * 100 gives 100000 ms in total, with a tick every 1000 ms. One timer serves the button
     * for its whole life.
     */
    private MyCountDownTimer myCountDownTimer = new MyCountDownTimer(1000 * 100, 1000);

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //倒数计时器
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture,
                                long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            CountdownButton.this.setText("重新获取验证码");
            CountdownButton.this.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled inside each tick rather than in start. Integer division
            // floors the remaining time, so 4500 ms left shows "4s".
            CountdownButton.this.setClickable(false);
            CountdownButton.this.setText(millisUntilFinished / 1000 + "s");
        }
    }

    public void start() {
        myCountDownTimer.start();
    }
}
