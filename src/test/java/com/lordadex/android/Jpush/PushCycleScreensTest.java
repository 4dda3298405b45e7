package com.lordadex.android.Jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lordadex.android.Jpush.receiver.FakeApPushReceiver;
import com.lordadex.android.template.TemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 点开推送：打开的是主页面（TemplateActivity按推送数据再打开对应的页面）
 */
@RunWith(RobolectricTestRunner.class)
public class PushCycleScreensTest {

    @Test
    public void openedPushGoesToTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        new FakeApPushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":2,\"orderNo\":\"T20240512001\"}"));

        Intent sent = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(sent, 0);
        assertEquals(TemplateActivity.class.getName(), target.activityInfo.name);
    }
}
