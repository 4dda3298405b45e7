/*
 * Drives the start-up screens through Robolectric against the stub backend held by BackendRule.
 * First launch walks the guide and the terms, and a returning user passes the splash to
 * TemplateActivity. An upgrade keeps the guide, a push extra opens a product screen, and an update
 * answer raises UpdateDialog. Each test seeds AppInfoUtil flags first, builds an activity with
 * start and follows the intent it launches with next.
 */
package com.lordadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.dialog.UpdateDialog;
import com.lordadex.android.Jpush.bean.JPushBean;
import com.lordadex.android.template.TemplateActivity;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.product.activity.ProductDetailActivityBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendRule;

/**
 * The start, as Android starts the app: the Application, then SplashActivity. The returning
 * user's test is also the README's run command: it prints the main screen's texts and saves a
 * picture of its window to target/app-window.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Tests script the stub server through this rule (answer, last) and wait on it with await,
     * which polls a condition instead of sleeping.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * setup() runs the activity through create, start, postCreate, resume and visible, so views
     * are inflated and start-up work is posted before the test looks.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call returns the
     * next launch. The assert makes a missing launch fail here rather than as a later null
     * dereference.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void firstStartShowsTheGuideThenTheTerms() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.view_pager).getVisibility());
        // A fresh install has no saved flags, so the guide pager is shown with four pages.
        assertEquals(4, ((ViewPager) splash.findViewById(R.id.view_pager)).getAdapter().getCount());

        splash.findViewById(R.id.tv_skip).performClick();
        assertEquals(ServiceTermsConfirmActivity.class.getName(), next(splash).getComponent().getClassName());
        // Skipping goes to the terms screen and also finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeingToTheTermsReachesTheMainScreenWithItsFourTabs() {
        ServiceTermsConfirmActivity terms = start(ServiceTermsConfirmActivity.class, new Intent());
        // The terms prompt is a DialogFragment; the test takes it as the activity's first fragment
        // and clicks agree inside its dialog's views.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) terms).getSupportFragmentManager().getFragments().get(0);
        dialog.getDialog().findViewById(R.id.tvAgree).performClick();
        // Agreeing records the consent in AppInfoUtil, and the main screen is launched next.
        assertTrue(AppInfoUtil.isTermsAgreed());

        Intent main = next(terms);
        assertEquals(TemplateActivity.class.getName(), main.getComponent().getClassName());
        TemplateActivity template = start(TemplateActivity.class, main);
        assertEquals(4, ((ViewPager) template.findViewById(R.id.bodyView)).getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void returningUserReachesTheMainScreenAfterTheDelay() throws Exception {
        // With first access off, terms agreed and a saved version code of 1, the splash treats the
        // user as returning and hides the guide; the upgrade test saves 0 instead and sees the
        // guide.
        AppInfoUtil.setFirstAccess(false);
        AppInfoUtil.setTermsAgreed(true);
        AppInfoUtil.setSavedVersionCode(1);
        SplashActivity splash = start(SplashActivity.class, new Intent());
        assertEquals(View.GONE, splash.findViewById(R.id.view_pager).getVisibility());
        // advance(900) and then advance(200) bracket the launch: nothing is started at 900, but an
        // intent is waiting by 1100. peek is used because it leaves the queue untouched for next.
        BackendRule.advance(900);
        assertTrue(shadowOf(splash).peekNextStartedActivity() == null);
        BackendRule.advance(200);

        TemplateActivity main = start(TemplateActivity.class, next(splash));
        View window = main.getWindow().getDecorView();
        // Texts are collected only after the home request has reached the server and a further
        // advance lets its answer render.
        backend.await(() -> backend.server.last("app/api/v1/home/main") != null);
        BackendRule.advance(1000);
        StringBuilder texts = new StringBuilder();
        collectTexts(window, texts);
        System.out.println("Main screen texts:" + texts);
        assertTrue(texts.toString().contains(main.getString(R.string.tab_home)));

        // Math.max keeps both sides at least 1, because Bitmap.createBitmap rejects a zero width
        // or height. The NATIVE graphics mode on this test is what makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(picture));
        // The path is relative to the working directory, and each run overwrites the file.
        File file = new File("target/app-window.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen picture: " + file.getAbsolutePath());
    }

    @Test
    public void afterAnUpgradeTheGuideStaysUntilTheUserLeavesIt() {
        AppInfoUtil.setFirstAccess(false);
        AppInfoUtil.setTermsAgreed(true);
        AppInfoUtil.setSavedVersionCode(0);
        SplashActivity splash = start(SplashActivity.class, new Intent());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.view_pager).getVisibility());

        // Even past the returning user's 1100, nothing is started and the splash is not finishing,
        // because the guide stays until the user leaves it.
        BackendRule.advance(1500);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aPushExtraAtStartOpensItsScreen() {
        AppInfoUtil.setTermsAgreed(true);
        // The push bean travels under the extra key the main screen reads at start. Its itemCode
        // reaches the product screen as ITEM_CODE_EXTRA.
        JPushBean push = new JPushBean();
        push.itemCode = "P1001";
        TemplateActivity main = start(TemplateActivity.class,
                new Intent().putExtra("cn.jpush.android.EXTRA", push));

        Intent opened = next(main);
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P1001", opened.getStringExtra(ProductDetailActivityBase.ITEM_CODE_EXTRA));
    }

    @Test
    public void aNewVersionWithStorageGrantedShowsTheUpdateDialog() {
        AppInfoUtil.setTermsAgreed(true);
        // The test's premise is that storage is granted. The scripted checkUpdate answer then has
        // to end in an UpdateDialog, which await polls for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        backend.server.answer("app/api/v1/app/checkUpdate", 200, "{\"code\":0,\"data\":{\"updateSystem\":1,"
                + "\"version\":\"9.9.9\",\"linkUrl\":\"http://127.0.0.1:18080/shop.apk\",\"log\":\"新版本\"}}");
        start(TemplateActivity.class, new Intent());
        backend.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    /**
     * Walks the tree depth-first, skipping whole subtrees that are GONE or INVISIBLE. Each
     * non-empty TextView text, including buttons and other TextView subclasses, is added on its
     * own indented line.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
