/*
 * Shows the user's coupons in two segmented tabs (app coupons, then offline coupons) over a paging
 * view, lets the user redeem an exchange code, and shows a usage-rules dialog. onCreate reads the
 * intent extras, passes them as arguments to the two coupon fragments, builds the tab strip, and
 * then attaches the adapter and the button handlers. The exchange request goes out through
 * ApiClient, and results are handled in onEvent. onEvent receives events only between onResume and
 * onPause, because that is when the activity is registered with the event bus. Tab selection,
 * resume and pause all call the fragments' onResumeView/onPauseView so that only the visible page
 * is treated as active.
 */
package com.lordadex.android.template.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanUserExchangeCoupon;
import com.lordadex.android.template.user.fragment.AppCouponView;
import com.lordadex.android.template.user.fragment.OfflineCouponView;
import com.lordadex.android.template.user.widget.NoScrollViewPager;
import com.lordadex.android.template.user.widget.OnSegmentTabSelectListener;
import com.lordadex.android.template.user.widget.SegmentTabLayout;

import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的优惠券
 */
public class UserCouponMainActivity extends ApActivity implements CommonDialog.DialogButtonListener {
    /**
     * Intent extra keys; the same keys are reused as fragment argument keys so the fragments can
     * read the values the activity received.
     */
    public static final String extraActionKey = "EXTRA_ACTION";
    private static final String extraParamsKey = "EXTRA_PARAMS";
    private static final String extraCouponsKey = "EXTRA_COUPONS";
    private Toolbar toolbar;
    private NoScrollViewPager viewPager;
    private SegmentTabLayout tabLayout;
    private MainCouponPagerAdapter adapter;
    private CommonDialog helpDialog;
    private EditText exchangeCodeInput;
    private TextView exchangeButton;

    private View exchangeLayout;
    private String[] tabTitles;
    private boolean fromPay;
    private String extraParams;
    private String extraCoupons;
    private String presellId;
    private static final String fromPayKey = "FROM_PAY";
    private AppCouponView appCouponView;
    private OfflineCouponView offlineCouponView;
    /**
     * This list is shared with the adapter by reference, and each index equals its tab position: 0
     * holds the app coupon fragment and 1 holds the offline one.
     */
    private ArrayList<ApFragment> fragments = new ArrayList<ApFragment>();

    /**
     * Marks exactly one page active. For example, currentItem 1 with two fragments calls
     * onPauseView on fragment 0 and onResumeView on fragment 1.
     */
    private void resumeCurrentPage(int currentItem) {
        for (int i = 0; i < fragments.size(); i++) {
            if (i == currentItem) {
                LogUtil.log(" mViews ," + i + "  onResumeView");
                fragments.get(i).onResumeView();
            } else {
                fragments.get(i).onPauseView();
            }
        }
    }

    /**
     * Must run after setContentView and before viewPager.setAdapter in onCreate, because it
     * assigns viewPager. tabTitles must already be filled.
     */
    private void initTabs() {

        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        tabLayout = (SegmentTabLayout) findViewById(R.id.segment_titile);
        tabLayout.setTabData(tabTitles);
        tabLayout.setOnTabSelectListener(new OnSegmentTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
                resumeCurrentPage(position);
                // With two fragments, the exchange-code bar is hidden on tab 1 (offline) and shown
                // on tab 0. exchangeLayout is assigned later in initView, but this listener only
                // fires on a user tap, which comes after onCreate.
                exchangeLayout.setVisibility(position == fragments.size() - 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * The dialog is built once on the first tap and reused afterwards; later taps only show it
     * again.
     */
    private void showHelpDialog() {
        if (helpDialog == null) {
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder();
            // The string resource's format placeholders are filled with HTML fragments, and
            // Html.fromHtml turns the result into styled text. The content gravity value 3 is the
            // numeric value of Gravity.LEFT.
            helpDialog = builder.setContext(context).setTitle(R.string.user_coupon_help_text).setTitleGravity(Gravity.CENTER)
                    .setContent(Html.fromHtml(context.getString(R.string.user_coupons_use_rule1,
                            "<font color ='#333333'>",
                            "<br>", "<br>", "<br>", "<br>", "<br>", "<br>",
                            "<br><br></font><font color = '#999999' size ='14'>", "</font>"))).setContentGravity(3)
                    .setNegativeText(R.string.bindwechat_tip_cancel).setCancelable(Boolean.TRUE).setCanceledOnTouchOutside(true).build();
            // Dialog button clicks come back to this activity's onButtonClick.
            helpDialog.setDialogButtonListener(this);
        }
        helpDialog.show();
    }

    private void initView() {
        exchangeLayout = findViewById(R.id.exchageRL);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.helpRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
            }
        });
        exchangeButton = (TextView) findViewById(R.id.exchageBtnTV);
        exchangeCodeInput = (EditText) findViewById(R.id.inputExchangeCodeET);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows the hint toast and sends nothing. Otherwise
                // the trimmed text is sent, so " AB12 " is sent as "AB12".
                if (TextUtils.isEmpty(exchangeCodeInput.getText().toString().trim())) {
                    ToastUtils.show(context, context.getString(R.string.user_coupon_exchange_code_hint));
                    return;
                }
                String code = exchangeCodeInput.getText().toString().trim();
                exchangeCoupon(code);
            }
        });
    }

    /**
     * Sends the code under the key "exCode" and returns nothing. The only result handling in this
     * class is onEvent, which receives BeanUserExchangeCoupon objects.
     */
    public void exchangeCoupon(String code) {
        Map<String,Object> params = new HashMap<>();
        params.put("exCode", code);
        ApiClient.getInstance().exchangeCoupon(params);
    }

    /**
     * Any button, whatever its which or position, just closes the help dialog.
     */
    @Override
    public void onButtonClick(int which, int position, Dialog dialog) {
        helpDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.user_coupon_main_activity);
        // The title order must match the order in which fragments are added below.
        tabTitles = new String[]{context.getString(R.string.text_coupon_app), context.getString(R.string.text_coupon_offline)};
        fromPay = getIntent().getBooleanExtra(fromPayKey, false);
        extraParams = getIntent().getStringExtra(extraParamsKey);
        extraCoupons = getIntent().getStringExtra(extraCouponsKey);
        presellId = getIntent().getStringExtra("presellId");

        // The app tab receives every extra, including presellId; the offline tab receives only the
        // fromPay flag.
        Bundle bundle1 = new Bundle();
        bundle1.putString(extraParamsKey, extraParams);
        bundle1.putString(extraCouponsKey, extraCoupons);
        bundle1.putBoolean(fromPayKey, fromPay);
        bundle1.putString("presellId", presellId);
        appCouponView = new AppCouponView();
        appCouponView.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putBoolean(fromPayKey, fromPay);
        offlineCouponView = new OfflineCouponView();
        offlineCouponView.setArguments(bundle2);

        // Called before the adapter is set because it assigns viewPager, which is used two lines
        // below.
        initTabs();

        // The add order fixes page positions: app is 0 and offline is 1.
        fragments.add(appCouponView);
        fragments.add(offlineCouponView);
        adapter = new MainCouponPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        initView();
    }

    /**
     * A null event is ignored. On success, a toast shows the server text, or the default message
     * when data or its text is empty, and then both lists reload. On failure, the server's desc is
     * shown only when it is non-empty; otherwise nothing is shown.
     */
    public void onEvent(BeanUserExchangeCoupon upDate) {
        if (upDate != null) {
            if (upDate.isSuccessCode()) {
                String string = null;
                if (upDate.data != null && !TextUtils.isEmpty(upDate.data.text)) {
                    string = upDate.data.text;
                } else {
                    string = context.getString(R.string.user_sign_ex_coupon_suc);
                }
                ToastUtils.showSuccess(context, string);

                appCouponView.refreshFirstPage();
                offlineCouponView.refreshCoupons();
            } else if (!TextUtils.isEmpty(upDate.desc)) {
                ToastUtils.show(context, upDate.desc);
            }
        }
    }

    /**
     * Back sets result code 100 with an empty intent before finishing; other keys go straight to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(100, new Intent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each page is a fragment's root view, not a fragment handled by a fragment adapter. Fragments
     * are added to the manager without a container, and their views are then attached to the pager
     * by hand.
     */
    class MainCouponPagerAdapter extends PagerAdapter {
        private ArrayList<ApFragment> fragments = new ArrayList<>();
        private FragmentManager fragmentManager;

        /**
         * Keeps the caller's list itself, so the activity and the adapter see the same entries.
         */
        MainCouponPagerAdapter(FragmentManager fragmentManager, ArrayList<ApFragment> fragments) {
            this.fragments = fragments;
            this.fragmentManager = fragmentManager;
        }

        /**
         * A null argument is ignored. Otherwise the fragments are appended and the pager is told
         * to rebuild.
         */
        public void addFragments(ArrayList<ApFragment> fragments) {
            if (fragments == null) {
                return;
            }
            this.fragments.addAll(fragments);
            notifyDataSetChanged();
        }

        /**
         * Only detaches the view. The fragment stays added, so instantiateItem later reattaches
         * the same view without a new transaction.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (fragments.size() > 0 && position < fragments.size()) {
                container.removeView(fragments.get(position).getView());
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Adds the fragment on first use. executePendingTransactions runs the commit immediately
         * so the fragment's view exists before getView is read. An out-of-range position returns
         * null.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (fragments.size() > 0 && position < fragments.size()) {
                ApFragment itemFragment = fragments.get(position);
                if (!itemFragment.isAdded()) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(itemFragment, itemFragment.getClass().getSimpleName());
                    fragmentTransaction.commit();
                    fragmentManager.executePendingTransactions();
                }
                // A view that already has a parent cannot be added again (Android throws
                // IllegalStateException), so it is attached only when it is detached.
                if (itemFragment.getView().getParent() == null) {
                    container.addView(itemFragment.getView());
                }
                return itemFragment.getView();
            }
            return null;
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of keeping
         * existing ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * instantiateItem returns the page view itself, so an identity check is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Unregistering here means exchange results that arrive while paused are not delivered. Every
     * fragment gets onPause, then the current page also gets onPauseView.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBusUtils.unregister(this);
        if (null != viewPager) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).onPause();
            }
            fragments.get(viewPager.getCurrentItem()).onPauseView();
        }
    }

    /**
     * Registers for exchange results again. The guard skips the fragment calls until the adapter
     * has pages; otherwise every fragment gets onResume and the current page is reactivated.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBusUtils.register(this);
        if (null != viewPager && adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).onResume();
            }
            resumeCurrentPage(viewPager.getCurrentItem());
        }
    }
}
