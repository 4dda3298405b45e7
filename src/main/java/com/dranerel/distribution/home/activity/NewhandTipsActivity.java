/*
 * Shows a fixed five-page swipeable guide of images, plus a back button that finishes the
 * activity. setupGuide builds one ImageView per drawable, hands them to GuideAdapter and attaches
 * the adapter to the pager. The adapter keeps every page view for the activity's life and only
 * adds it to or removes it from the pager container when ViewPager asks.
 */
package com.dranerel.distribution.home.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.distribution.R;
import com.dranerel.lib.base.utils.LogUtil;

import java.util.ArrayList;

/**
 * 我的-新手指南
 */
public class NewhandTipsActivity extends ApActivity implements View.OnClickListener {
    private RelativeLayout backButton;
    private ViewPager guidePager;
    private GuideAdapter adapter;

    private void setupGuide() {
        adapter = new GuideAdapter();
        // Pages appear in the order of this array.
        int[] guideIcons = new int[]{R.drawable.img_tk_guide1, R.drawable.img_tk_guide2,
                R.drawable.img_tk_guide3, R.drawable.img_tk_guide4,
                R.drawable.img_tk_guide5};

        ArrayList<ImageView> imageViews = new ArrayList<>();
        for (int i = 0, size = guideIcons.length; i < size; i++) {
            ImageView page = new ImageView(context);
            page.setImageResource(guideIcons[i]);
            imageViews.add(page);
            LogUtil.i("guide_tag", "getInstance num：" + imageViews.size());
        }

        // Pages are added before setAdapter, so the pager sees the full count at its first layout.
        adapter.addPages(imageViews);
        guidePager.setAdapter(adapter);
        guidePager.setCurrentItem(0);
        guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initView() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        guidePager = (ViewPager) findViewById(R.id.guideVP);
        setupGuide();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_my_guide_activity);
        initView();
    }

    class GuideAdapter extends PagerAdapter {
        private ArrayList<ImageView> pages = new ArrayList<>();

        /**
         * A null list is ignored. Pages are appended, not replaced, so repeated calls grow the
         * pager.
         */
        public void addPages(ArrayList<ImageView> pages) {
            if (null == pages) {
                return;
            }

            this.pages.addAll(pages);
            notifyDataSetChanged();
        }

        public View getPageView(int index) {
            // ArrayList.get throws IndexOutOfBoundsException for an index outside 0..count-1.
            return this.pages.get(index) != null ? this.pages.get(index) : null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pages so instantiateItem can add it again.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches a view to its key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cached view is reused as-is, so each page is built once.
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }
    }

}
