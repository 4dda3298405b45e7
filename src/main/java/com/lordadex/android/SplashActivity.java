/*
 * Acts as the launch screen. It shows either swipeable guide pages or a loading image, then routes
 * by stored terms consent to TemplateActivity or ServiceTermsConfirmActivity. The guide appears on
 * first install or when the installed version code exceeds the saved one. A version bump also
 * clears terms consent, so the user must agree again. The guide is left by the skip button, a tap
 * on the last page, or a left swipe on the last page; each of these clears the first-access flag.
 * Without the guide, a 1000 ms timer navigates. initView must run before initData, because
 * initData reads the pager visibility that initView sets.
 */
package com.lordadex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jiguang.api.utils.JCollectionAuth;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.lib.base.activity.BaseActivity;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.template.TemplateActivity;

public class SplashActivity extends BaseActivity {

    public static final String ENTER_ACTION = "enterAction";
    private static final int SPLASH_DELAY_MS = 1000;
    private static final String CHANNEL_HUAWEI = "ANDhuawei";
    private static final String CHANNEL_BAIDU = "ANDbaidu";
    private static final String CHANNEL_360 = "AND360";
    private static final String CHANNEL_TENCENT = "ANDtencent";

    private ImageView loadingImage;

    private ViewPager viewPager;

    private boolean firstAccess; // 是否首次安装

    private int[] guideImages = {
            R.mipmap.ic_home_guild1,
            R.mipmap.ic_home_guild2,
            R.mipmap.ic_home_guild3,
            R.mipmap.ic_home_guild4
    };

    int currentPage;

    View skipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // finish() only marks the activity to close, so the setup below still runs. jumpToNext
        // checks the same flag and navigates nowhere in that case.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        // Read before initView, which uses it to choose between the guide and the loading image.
        firstAccess = AppInfoUtil.isFirstAccess();
        initView();
        initData();
    }

    private void initData() {
        // The visibility check covers an upgrade where firstAccess is false. For example, with
        // saved version 5 and installed version 6, initView shows the pager, and no timer is
        // posted.
        if (firstAccess || viewPager.getVisibility() == View.VISIBLE) {
            // 首次启动时展示引导页
        } else {
            // Users without the guide wait SPLASH_DELAY_MS (1000 ms) and then navigate; users shown
            // the guide pages stay there until they skip, tap or swipe.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("mess", "6");
                    jumpToNext();
                }
            }, SPLASH_DELAY_MS);
        }
    }

    private void initView() {
        LogUtil.i("mess", "1");
        loadingImage = (ImageView) findViewById(R.id.loadingIV);
        loadingImage.setVisibility(View.GONE);
        skipView = findViewById(R.id.tv_skip);

        LogUtil.i("mess", "flagFirstAccess:" + firstAccess);
        // Version code of the installed app, compared against the one saved on the previous guide
        // display.
        int serviceVersion = AppInfoUtils.getVersionCode(this);

        // 是否有版本更新
        boolean flagFirstAccess = serviceVersion > AppInfoUtil.getSavedVersionCode();

        // A version upgrade resets consent, so jumpToNext will route to
        // ServiceTermsConfirmActivity until the user agrees again.
        if(flagFirstAccess){
            AppInfoUtil.setTermsAgreed(false);
        }
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        skipView.setOnClickListener(view -> onSkipClicked(view));
        // The skip button is hidden by default and shown only together with the guide.
        skipView.setVisibility(View.INVISIBLE);
        if (firstAccess || flagFirstAccess) {
            LogUtil.i("mess", "3");
            skipView.setVisibility(View.VISIBLE);
            // The new version is saved as soon as the guide appears, so the upgrade alone won't
            // show it again. On a fresh install, firstAccess stays true until the user leaves the
            // guide.
            AppInfoUtil.setSavedVersionCode(serviceVersion);
            loadingImage.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new GuideAdapter(this));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Kept for the touch listener, which only reacts on the last page.
                    currentPage = i;
                    LogUtil.i("mess", "4");

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // Detects a leftward swipe on the last page, which the pager cannot page past.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                float startX;
                float startY;
                float endX;
                float endY;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = motionEvent.getX();
                            startY = motionEvent.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            endX = motionEvent.getX();
                            endY = motionEvent.getY();

                            int screenWidth = AppInfoUtils.getScreenWidth(SplashActivity.this);
                            if (currentPage == guideImages.length - 1) {
                                // The threshold is a sixth of the screen width, using integer
                                // division. On a 1080 px wide screen, a left swipe of at least 180
                                // px on page index 3 leaves the guide.
                                if (startX - endX > 0 && startX - endX >= screenWidth / 6) {
                                    {
                                        AppInfoUtil.setFirstAccess(false);
                                        jumpToNext();
                                    }
                                }
                            }
                            break;
                    }
                    // Returning false lets the ViewPager still handle the touch for normal paging.
                    return false;
                }
            });
        }else{
            LogUtil.i("mess", "2");
            // Without the guide only the loading image shows, and initData's timer moves on.
            loadingImage.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies one full-screen ImageView per entry of guideImages. Each view is created on demand
     * and removed when the pager destroys it.
     */
    public class GuideAdapter extends PagerAdapter {

        private Context context;

        public GuideAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(context);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(guideImages[position]);

            // Only the last page reacts to a tap, leaving the guide the same way the skip button
            // does.
            if (position == guideImages.length - 1) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("mess", "9");
                        AppInfoUtil.setFirstAccess(false);
                        jumpToNext();
                    }
                });
            }
            container.addView(image);
            return image;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == o;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from the timer, the skip button, the last-page tap and the last-page swipe. It sets
     * JPush collection authorisation to match the stored consent, starts the next screen, and
     * finishes so Back does not return to the splash.
     */
    private void jumpToNext(){
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            return;
        }
        LogUtil.i("mess", "8");
        if (AppInfoUtil.isTermsAgreed()) {
            JCollectionAuth.setAuth(this, true);
            startActivity(new Intent(this, TemplateActivity.class));
        } else {
            // Collection stays disabled until ServiceTermsConfirmActivity records agreement and
            // enables it.
            JCollectionAuth.setAuth(this, false);
            startActivity(new Intent(this, ServiceTermsConfirmActivity.class));
        }
        finish();
    }

    /**
     * Does the same as tapping the last guide page: clears the first-access flag and navigates.
     */
    private void onSkipClicked(View view) {
        LogUtil.i("mess", "9");
        AppInfoUtil.setFirstAccess(false);
        jumpToNext();
    }
}
