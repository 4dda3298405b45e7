/*
 * Drives the SMS code countdown on a plain TextView, using the clock of Robolectric's main looper.
 * Starting the timer disables the view and shows the remaining seconds, and each simulated second
 * lowers the number. At the end the view shows the resend text, is enabled again and the
 * listener's onFinish runs.
 */
package com.dranerel.commonbusinesslib.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * 获取验证码按钮的60秒倒计时
 */
@RunWith(RobolectricTestRunner.class)
public class CodeTimerTest {

    @Test
    public void buttonCountsDownThenCanBePressedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        TextView button = new TextView(context);
        // A one-element array lets the anonymous listener record that onFinish ran.
        final boolean[] finished = {false};
        // 60000 ms in total with a 1000 ms tick gives 60 seconds on display, counting down by one.
        SmsCountDownTimer timer = new SmsCountDownTimer(context, button, 60000, 1000);
        timer.setListener(new SmsCountDownTimer.CountDownListener() {
            @Override
            public void onTick(long time) {
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });

        timer.start();
        // idle runs only the work that is due now, so the first text still shows the full 60.
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getString(R.string.utils_sms_code_countdown, 60), button.getText().toString());
        assertFalse(button.isEnabled());

        // 10 simulated seconds are 10 ticks, so 60 - 10 = 50 remain and the view stays disabled.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(context.getString(R.string.utils_sms_code_countdown, 50), button.getText().toString());
        assertFalse(button.isEnabled());

        // Another 50 s makes 60 s in all, past the last tick, so the finish step has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals(context.getString(R.string.utils_sms_code_resend), button.getText().toString());
        assertTrue(button.isEnabled());
        assertTrue(finished[0]);
    }
}
