/*
 * Shows a single coupon page chosen by an intent extra: the offline coupon list, the app coupon
 * list, or a web page for to-home coupons. onCreate picks the page type, builds exactly one
 * fragment for it, sets the title text and puts the fragment in a one-page pager. The
 * exchange-code bar sends a code through ApiClient. onEvent handles BeanUserExchangeCoupon results
 * only between onResume and onPause, while the activity is registered with the event bus. On
 * success, onEvent refreshes whichever list fragment exists. Lifecycle calls are forwarded to the
 * fragment so it can treat itself as visible or hidden.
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
import com.dranerel.commonbusinesslib.base.fragment.WebBean;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanUserExchangeCoupon;
import com.lordadex.android.template.order.view.AFuWebFragment;
import com.lordadex.android.template.user.fragment.AppCouponView;
import com.lordadex.android.template.user.fragment.OfflineCouponView;
import com.lordadex.android.template.user.widget.NoScrollViewPager;

import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的优惠券
 */
public class UserCouponSingleActivity extends ApActivity implements CommonDialog.DialogButtonListener {
    /**
     * Intent extra keys, also reused as argument keys for the fragment that is created.
     */
    public static final String extraActionKey = "EXTRA_ACTION";
    private static final String extraParamsKey = "EXTRA_PARAMS";
    private Toolbar toolbar;
    private NoScrollViewPager viewPager;
    private TextView titleView;
    private SingleCouponPagerAdapter adapter;
    private CommonDialog helpDialog;
    private EditText exchangeCodeInput;
    private TextView exchangeButton;
    private String title;
    /**
     * Holds one of the TYPE_ constants below and picks the page in onCreate.
     */
    private int couponType;
    private View exchangeLayout;

    private boolean fromPay;
    private String extraParams;
    private static final String fromPayKey = "FROM_PAY";
    public static final String extraTypeKey = "EXTRA_TYPE_COUPON";
    /**
     * At most one of these three fragment fields is non-null, depending on couponType; the web
     * type leaves both list fields null.
     */
    private AppCouponView appCouponView;
    private OfflineCouponView offlineCouponView;
    /**
     * Always holds exactly one fragment after onCreate, because every branch of the switch adds
     * one.
     */
    private ArrayList<ApFragment> fragments = new ArrayList<ApFragment>();
    private ApFragment afuFragment;
    /**
     * Values for the EXTRA_TYPE_COUPON extra. A missing extra reads as TYPE_OFFLINE, and any
     * unknown value is treated the same way.
     */
    public static final int TYPE_OFFLINE = 0;
    public static final int TYPE_APP = 1;
    public static final int TYPE_AFU_HOME = 2;

    /**
     * Activates the fragment at currentItem and pauses the rest. With a single page, currentItem 0
     * simply resumes that page.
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
     * Assigns viewPager and selects page 0. Must run before the adapter is set in onCreate, which
     * dereferences viewPager.
     */
    private void resetViewPager() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * Builds the rules dialog lazily on the first tap and reuses it on later taps.
     */
    private void showHelpDialog() {
        if (helpDialog == null) {
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder();
            // The format placeholders of the rules string are filled with HTML fragments and
            // rendered with Html.fromHtml. Content gravity 3 is the numeric value of Gravity.LEFT.
            helpDialog = builder.setContext(context).setTitle(R.string.user_coupon_help_text).setTitleGravity(Gravity.CENTER)
                    .setContent(Html.fromHtml(context.getString(R.string.user_coupons_use_rule1,
                            "<font color ='#333333'>", "<br>", "<br>", "<br>", "<br>", "<br>",
                            "<br>", "<br><br></font><font color = '#999999' size ='14'>", "</font>")))
                    .setContentGravity(3).setNegativeText(R.string.bindwechat_tip_cancel).setCancelable(Boolean.TRUE).setCanceledOnTouchOutside(true).build();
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
                // Empty or whitespace-only input only shows the hint toast. Valid input is trimmed
                // before sending.
                if (TextUtils.isEmpty(exchangeCodeInput.getText().toString().trim())) {
                    ToastUtils.show(context, context.getString(R.string.user_coupon_exchange_code_hint));
                    return;
                }
                String code = exchangeCodeInput.getText().toString().trim();
                exchangeCoupon(code);
            }
        });
        // The exchange bar is always shown here, whatever couponType is.
        exchangeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the code under "exCode" and returns nothing. Results are handled in onEvent.
     */
    public void exchangeCoupon(String code) {
        Map<String,Object> params = new HashMap<>();
        params.put("exCode", code);
        ApiClient.getInstance().exchangeCoupon(params);
    }

    /**
     * Any dialog button simply dismisses the help dialog.
     */
    @Override
    public void onButtonClick(int which, int position, Dialog dialog) {
        helpDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.user_coupon_single_activity);
        Intent intent = getIntent();
        // Defaults to TYPE_OFFLINE when the extra is absent.
        couponType = intent.getIntExtra(extraTypeKey, TYPE_OFFLINE);
        fromPay = intent.getBooleanExtra(fromPayKey, false);
        extraParams = intent.getStringExtra(extraParamsKey);
        // For example, an extra value of 2 sets the to-home title and creates a web fragment for
        // AppConstants.URL_AFU_TOHOME_COUPON. A value of 7 falls to the default branch and shows
        // the offline list.
        switch (couponType) {
            case TYPE_OFFLINE:
            default:
                // unknown types fall back to the offline coupon list
                title = context.getString(R.string.text_coupon_offline);
                Bundle bundle2 = new Bundle();
                // The offline list receives only the fromPay flag.
                bundle2.putBoolean(fromPayKey, fromPay);
                offlineCouponView = new OfflineCouponView();
                offlineCouponView.setArguments(bundle2);
                fragments.add(offlineCouponView);
                break;
            case TYPE_APP:
                title = context.getString(R.string.text_coupon_app);
                Bundle bundle1 = new Bundle();
                // The app list receives the raw EXTRA_PARAMS string and the fromPay flag.
                bundle1.putString(extraParamsKey, extraParams);
                bundle1.putBoolean(fromPayKey, fromPay);
                appCouponView = new AppCouponView();
                appCouponView.setArguments(bundle1);
                fragments.add(appCouponView);
                break;
            case TYPE_AFU_HOME:
                title = getString(R.string.text_coupon_toHome);
                WebBean webBean = new WebBean();
                // Asks the web fragment not to draw its own title bar; the title is shown by this
                // activity's titleTV.
                webBean.setShowTitleBar(false);
                webBean.setUrl(AppConstants.URL_AFU_TOHOME_COUPON);
                afuFragment = AFuWebFragment.newInstance(webBean);
                fragments.add(afuFragment);
                break;
        }
        titleView = (TextView)findViewById(R.id.titleTV);
        titleView.setText(title);
        // Must precede setAdapter, since it is what assigns viewPager.
        resetViewPager();
        adapter = new SingleCouponPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        initView();
    }

    /**
     * Null events are ignored. On success, a toast shows the server text or the default text. On
     * failure, desc is shown only when non-empty.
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

                // only the view matching the coupon type exists
                if (appCouponView != null) {
                    appCouponView.refreshFirstPage();
                }
                if (offlineCouponView != null) {
                    offlineCouponView.refreshCoupons();
                }
            } else if (!TextUtils.isEmpty(upDate.desc)) {
                ToastUtils.show(context, upDate.desc);
            }
        }
    }

    /**
     * The back key returns result code 100 with an empty intent, then finishes; other keys only
     * reach the superclass.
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
     * Stops exchange-result delivery while paused, forwards onPause to the fragment, and marks the
     * current page inactive.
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
     * Re-registers for results. Once the adapter has a page, it forwards onResume and reactivates
     * the current page.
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

    /**
     * Pages are fragment root views. Each fragment is added to the manager without a container and
     * its view is attached to the pager manually.
     */
    class SingleCouponPagerAdapter extends PagerAdapter {
        private ArrayList<ApFragment> fragments = new ArrayList<>();
        private FragmentManager fragmentManager;

        /**
         * Stores the activity's list by reference rather than copying it.
         */
        SingleCouponPagerAdapter(FragmentManager fragmentManager, ArrayList<ApFragment> fragments) {
            this.fragments = fragments;
            this.fragmentManager = fragmentManager;
        }

        /**
         * Ignores null; otherwise appends the fragments and makes the pager rebuild.
         */
        public void addFragments(ArrayList<ApFragment> fragments) {
            if (fragments == null) {
                return;
            }
            this.fragments.addAll(fragments);
            notifyDataSetChanged();
        }

        /**
         * Detaches only the view and keeps the fragment added, so it can be reattached without a
         * new transaction.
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
         * executePendingTransactions runs the add immediately, so getView is already populated on
         * the next lines. Out-of-range positions yield null.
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
                // Re-adding a view that already has a parent would throw IllegalStateException, so
                // the view is attached only when detached.
                if (itemFragment.getView().getParent() == null) {
                    container.addView(itemFragment.getView());
                }
                return itemFragment.getView();
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces all pages to be rebuilt on every notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views returned by instantiateItem, so reference equality identifies
            // them.
            return view == object;
        }
    }
}
