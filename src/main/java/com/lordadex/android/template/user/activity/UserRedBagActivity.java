/*
 * Shows the user's red bag coupons in three tabs backed by RedBagFragment pages, plus a field for
 * redeeming an exchange code and a help dialog. Redeeming sends the code through ApiClient, and
 * the result comes back as a BeanUserExchangeCoupon EventBus event. A success shows a toast and
 * reloads the first tab. The activity stays registered from onCreate to onDestroy, so results are
 * handled even while it is in the background.
 */
package com.lordadex.android.template.user.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanUserExchangeCoupon;
import com.lordadex.android.template.user.fragment.RedBagFragment;
import com.google.android.material.tabs.TabLayout;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a reference to the first tab's fragment so a successful exchange can refresh it directly.
 */
public class UserRedBagActivity extends ApActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RedBagPagerAdapter pagerAdapter;
    private TextView exchangeButton;
    private EditText exchangeCodeInput;
    private CommonDialog helpDialog;
    private RedBagFragment redBagFragment;

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Builds the dialog on the first call and reuses it after that. The rule text is a formatted
     * string resource filled with HTML font and break tags, then rendered by Html.fromHtml.
     */
    private void showHelpDialog() {
        if (null == helpDialog) {
            helpDialog = new CommonDialog.CommonDialogBuilder()
                    .setContext(context).setTitle(R.string.user_coupon_help_text)
                    .setTitleGravity(Gravity.CENTER).setMessage(Html.fromHtml(context.getString(R.string.redbag_rule, "<font color ='#333333'>",
                    "<br>", "<br>", "<br>", "<br>", "<br>", "<br><br></font><font color = '#999999' size ='14'>", "</font>")))
                    .setMessageGravity(Gravity.LEFT).setButtonText(R.string.bindwechat_tip_cancel).setCancelable(true).setCanceledOnTouchOutside(true).build();
            helpDialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int actionType, int tag, Dialog dialog) {
                    helpDialog.dismiss();
                }
            });
        }
        helpDialog.show();
    }

    /**
     * The order of fragments in the list fixes the tab order and must match the three entries of
     * pageTitles.
     */
    private void initView() {
        tabLayout = (TabLayout) findView(R.id.tabs);
        viewPager = (ViewPager) findView(R.id.viewPager);

        List<Fragment> list = new ArrayList<Fragment>();
        // The three fragments differ only by the arguments 1, 2 and 3. Only the first is stored,
        // because it is the one refreshed after an exchange.
        redBagFragment = RedBagFragment.newInstance(1);
        list.add(redBagFragment);
        list.add(RedBagFragment.newInstance(2));
        list.add(RedBagFragment.newInstance(3));
        pagerAdapter = new RedBagPagerAdapter(getSupportFragmentManager(), list);
        this.viewPager.setAdapter(pagerAdapter);

        tabLayout.setTabTextColors(getResources().getColor(R.color.base_color_BC5),
                getResources().getColor(R.color.base_color_BC1));
        // setupWithViewPager already links tabs and pages. The next three calls add the same
        // syncing again through explicit listeners.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        findViewById(R.id.backBtn).setOnClickListener(v -> onBackClick(v));

        exchangeButton = (TextView) findViewById(R.id.exchageBtnTV);
        exchangeCodeInput = (EditText) findViewById(R.id.inputExchangeCodeET);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed before the check, so a code of spaces only gets the hint toast,
                // and a code typed with spaces around it, such as "  AB12 ", is sent as "AB12".
                if (TextUtils.isEmpty(exchangeCodeInput.getText().toString().trim())) {
                    ToastUtils.showToast(context, context.getString(R.string.user_coupon_exchange_code_hint));
                } else {
                    String exCode = exchangeCodeInput.getText().toString().trim();
                    exchangeCoupon(exCode);
                }
            }
        });

        findViewById(R.id.helpRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
            }
        });
    }

    /**
     * Sends the code under the key exCode. Nothing is returned here; the response arrives in
     * onEvent.
     */
    public void exchangeCoupon(String exCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("exCode", exCode);
        ApiClient.getInstance().exchangeCoupon(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_redbag);
        // Registration happens before initView, so the exchange button cannot send a request
        // before the subscriber exists.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A success toast prefers the server's text and falls back to the built-in message. A failure
     * shows desc only when it is not empty, so a failure with an empty desc gives no feedback.
     */
    public void onEvent(BeanUserExchangeCoupon dataBean) {
        if (dataBean == null) {
            return;
        }
        if (dataBean.isSuccessCode()) {
            String tips = context.getString(R.string.user_sign_ex_coupon_suc);
            if (null != dataBean.data && !TextUtils.isEmpty(dataBean.data.text)) {
                tips = dataBean.data.text;
            }
            ToastUtils.showSuccessToast(context, tips);

            // Only the first tab is reloaded; the other two tabs keep their current contents.
            redBagFragment.loadCoupons();
        } else if (!TextUtils.isEmpty(dataBean.desc)) {
            ToastUtils.showToast(context, dataBean.desc);
        }
    }

    /**
     * Serves the fixed list of fragments as pages, and keeps them alive and bound to those exact
     * instances.
     */
    static class RedBagPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        /**
         * Indexed directly by getPageTitle, so it needs at least as many entries as there are
         * fragments.
         */
        String[] pageTitles = {"未使用", "已使用", "已过期"};
        private FragmentManager fragmentManager = null;

        public RedBagPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments == null) {
                return null;
            }
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            if (fragments == null) {
                return 0;
            }
            return this.fragments.size();
        }

        /**
         * 用来页面标题
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        /**
         * Overridden with an empty body, so a page that leaves the pager's window is not detached
         * and keeps its view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        /**
         * The superclass may return a fragment it found again in the FragmentManager by tag, for
         * example after state restore. When that fragment is not the instance in the list, it is
         * removed and the list's instance is added under the same tag, so the stored
         * redBagFragment is the one on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String tag = fragment.getTag();

            if (!fragment.equals(this.fragments.get(position))) {
                FragmentTransaction ft = this.fragmentManager.beginTransaction();
                ft.remove(fragment);
                fragment = this.fragments.get(position);
                ft.add(container.getId(), fragment, tag);
                ft.attach(fragment);
                ft.commit();

            }
            return fragment;
        }
    }
}
