/*
 * Builds the user's "my" screen on ApView and fills it with user-center data. The constructor
 * inflates the layout, binds the views and click handlers, and sets up a helper whose start
 * callback asks DistApiManager for user-center data. onCreate registers with EventBusUtils and
 * then starts the helper. The DistBeanUserCenter reply arrives in onEvent, which fills income,
 * coins, nickname, bank-card text and avatar, and copies the bind state and cash type into
 * AppInfoUtil. onClick sends each tapped view to an activity, a web page or a navigator action.
 * cashAccountView reads the stored bind state written by onEvent or logout, and onStop unregisters
 * from the bus.
 */
package com.dranerel.distribution.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.user.activity.AboutActivity;
import com.dranerel.commonbusinesslib.user.activity.UserContactUsActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.distribution.bean.DistBeanUserCenter;
import com.dranerel.distribution.home.activity.NewhandTipsActivity;
import com.dranerel.distribution.home.widget.DistUserCenterHelper;
import com.dranerel.distribution.user.activity.DistBindedBankListActivity;
import com.dranerel.distribution.user.activity.DistBindingBankListActivity;
import com.dranerel.distribution.user.activity.DistCashCommissionActivity;
import com.dranerel.distribution.user.activity.DistDraftActivity;
import com.dranerel.distribution.user.activity.DistMyCoinActivity;
import com.dranerel.distribution.user.activity.DistPersonalHomePageActivity;
import com.dranerel.distribution.user.activity.DistSettingActivity;
import com.dranerel.distribution.user.activity.TemplateDistTreasureBoxActivity;
import com.dranerel.distribution.utils.DistNavigator;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import api.DistApiManager;

import analytics.AnalyticsTracker;

/**
 * 我的
 */
public class DistMyFragment extends ApView implements View.OnClickListener {
    private LinearLayout annualIncomeView, cashAccountView, pointsView, problemsView;
    private RelativeLayout inviteFriendLayout, fillInfoNotifyLayout;
    private View homePageView;
    private TextView annualIncomeTV, bankCardTV, pointTV, draftsTV;
    private TextView aboutTV, contactUsTV, inviteFriendsTV, userNameTV, logoutTV, newhandTipsTV;

    private SimpleDraweeView userAvatar;
    private ImageView settingIcon, closeIcon;
    private TextView treasureboxTV;//宝箱
    /**
     * Compared in onDestroy with the ENTER_FLAG extra of the hosting activity's intent; the stored
     * string is used exactly as written here.
     */
    public final static String RESUME_FROM_BINDING_BANK = "RESUME_FORM_BINDING_BANK";
    /**
     * Intent extra key: read from the host intent in onDestroy, and written when launching the
     * bank binding list and cash commission screens.
     */
    public final static String ENTER_FLAG_KEY = "ENTER_FLAG";
    public final static String FROM_MY_FRAGMENT = "FROM_MY_FRAGMENT";

    /**
     * Extra key passed to the contact-us screen; the value sent with it is the same text as the
     * key.
     */
    private String fromDistKey = "isFromDist";
    /**
     * Bind-state value meaning no bank account is bound. It is written on logout and when the
     * server reports an empty or unbound state; an empty stored state is treated the same way.
     */
    private static final String UNBOUND_FLAG = "UNBOUND";
    /**
     * Holds the last reply whose code counted as success; failed replies leave it unchanged.
     */
    private DistBeanUserCenter userCenterInfo;
    private TextView tipTV;
    private DistUserCenterHelper userCenterHelper;

    public DistMyFragment(Context context) {
        super(context);
        setContentView(R.layout.dist_user_center_activity);
        initViews();
        // The helper gets the host activity. The request is sent only through its start callback,
        // which runs after onCreate calls start(). The reply is not returned here but comes back
        // later through the event bus to onEvent.
        userCenterHelper = new DistUserCenterHelper(getActivity());
        userCenterHelper.setOnStartListener(new DistUserCenterHelper.OnStartListener() {
            @Override
            public void onStart() {
                // Skips the request when no context is held, so the API call is never made without
                // a host.
                if (DistMyFragment.this.context != null) {
                    DistApiManager.getInstance().requestUserCenter();
                }
            }
        });
    }

    private void initViews() {
        //用户头像
        userAvatar = (SimpleDraweeView) findViewById(R.id.userAvatorDV);
        //收入
        annualIncomeView = (LinearLayout) findViewById(R.id.myAnnualIncomeView);
        //账号信息
        cashAccountView = (LinearLayout) findViewById(R.id.cashAccountView);
        //H币
        pointsView = (LinearLayout) findViewById(R.id.myPointsView);
        //帮助
        problemsView = (LinearLayout) findViewById(R.id.haveProblemsView);
        //邀请好友
        inviteFriendLayout = (RelativeLayout) findViewById(R.id.inviteFriendLl);
        //个人主页
        homePageView = findViewById(R.id.homePageTV);

        annualIncomeTV = (TextView) findViewById(R.id.myAnnualIncomeTV);
        bankCardTV = (TextView) findViewById(R.id.bindingOfBankCardsTV);
        pointTV = (TextView) findViewById(R.id.pointTV);
        aboutTV = (TextView) findViewById(R.id.aboutDranerelTV);
        contactUsTV = (TextView) findViewById(R.id.contactUsTV);
        inviteFriendsTV = (TextView) findViewById(R.id.InviteFriendsTV);
        userNameTV = (TextView) findViewById(R.id.userNameTV);
        logoutTV = (TextView) findViewById(R.id.logoutTV);

        settingIcon = (ImageView) findViewById(R.id.iconSettingIV);

        userAvatar.setOnClickListener(this);
        contactUsTV.setOnClickListener(this);
        aboutTV.setOnClickListener(this);
        cashAccountView.setOnClickListener(this);
        pointsView.setOnClickListener(this);
        annualIncomeView.setOnClickListener(this);
        problemsView.setOnClickListener(this);
        logoutTV.setOnClickListener(this);
        inviteFriendLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        homePageView.setOnClickListener(this);
        //宝箱
        treasureboxTV = (TextView) findViewById(R.id.treasureboxView);
        // The treasure box uses its own listener instead of the shared onClick, so it records no
        // analytics event.
        treasureboxTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TemplateDistTreasureBoxActivity.class);
                getActivity().startActivity(intent);
            }
        });

        fillInfoNotifyLayout = (RelativeLayout) findViewById(R.id.fillInfoNotifyTV);
        tipTV = (TextView) findViewById(R.id.tipTV);
        closeIcon = (ImageView) findViewById(R.id.closeIV);
        fillInfoNotifyLayout.setOnClickListener(this);

        draftsTV = (TextView) findViewById(R.id.draftsTV);
        draftsTV.setOnClickListener(this);

        newhandTipsTV = (TextView) findViewById(R.id.NewhandTipsTV);
        newhandTipsTV.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once unregistered, user-center replies posted later no longer reach onEvent or touch the
        // views.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reads the flag from the hosting activity's launch intent, so the bank-card refresh below
        // runs only when that activity was started with the binding-bank flag.
        String flag = getActivity().getIntent().getStringExtra(ENTER_FLAG_KEY);
        if (RESUME_FROM_BINDING_BANK.equals(flag)) {
            String bankInfo = AppInfoUtil.getCashType();
            // Null and empty stored cash type both fall back to the "no bank bound" text.
            if (bankInfo == null || "".equals(bankInfo)) {
                bankCardTV.setText(context.getString(R.string.dist_user_text_no_bind_bank));
            } else {
                bankCardTV.setText(bankInfo);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration must come before start(), because start() triggers the request whose reply
        // is delivered to onEvent; reversing them could lose a fast reply.
        EventBusUtils.register(this);
        userCenterHelper.start();
    }

    @Override
    public void onClick(View view) {
        if (view == aboutTV) {
            Intent intent = new Intent(context, AboutActivity.class);
            getActivity().startActivity(intent);
        } else if (view == contactUsTV) {
            Intent intent = new Intent(context, UserContactUsActivity.class);
            intent.putExtra(fromDistKey, "isFromDist");
            getActivity().startActivity(intent);

        } else if (view == pointsView) {
            // Event ids follow the pattern "11005.<n>.1". Here n=5 gives "11005.5.1", and the
            // second argument is the channel stored in AppInfoUtil.
            AnalyticsTracker.getInstance().trackEvent(String.format("11005.%d.1", 5), AppInfoUtil.getGChan());
            Intent intent = new Intent(context, DistMyCoinActivity.class);
            getActivity().startActivity(intent);

        } else if (view == cashAccountView) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11005.%d.1", 4), AppInfoUtil.getGChan());
            String bindInfo = AppInfoUtil.getBindState();
            // Bound only when the stored state is non-empty and not UNBOUND. For example, "" or
            // "UNBOUND" opens the binding list, tagged with ENTER_FLAG=FROM_MY_FRAGMENT. Any other
            // value opens the list of bound banks.
            if (!TextUtils.isEmpty(bindInfo) && !bindInfo.equals(UNBOUND_FLAG)) {
                Intent intent = new Intent(context, DistBindedBankListActivity.class);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(context, DistBindingBankListActivity.class);
                intent.putExtra(ENTER_FLAG_KEY, FROM_MY_FRAGMENT);
                getActivity().startActivity(intent);
            }

        } else if (view == problemsView) {
            Intent intent = new Intent(context, DistWebActivity.class);
            // The web screen receives its address under "url" and its title under "EXTRA_TITLE".
            intent.putExtra("url", AppConstants.URL_HELP);
            intent.putExtra("EXTRA_TITLE", context.getString(R.string.dist_text_my_help));
            getActivity().startActivity(intent);

        } else if (view == annualIncomeView) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11005.%d.1", 3), AppInfoUtil.getGChan());
            Intent intent = new Intent(context, DistCashCommissionActivity.class);
            intent.putExtra(ENTER_FLAG_KEY, FROM_MY_FRAGMENT);
            getActivity().startActivity(intent);

        } else if (view == logoutTV) {
            // Logout clears token, user id and cash type, marks the account unbound and logged
            // out, then lets the navigator log out and closes the host activity. A later
            // cash-account tap therefore goes to the binding list.
            AppInfoUtil.setUserToken("");
            AppInfoUtil.setUserId("");
            AppInfoUtil.setCashType("");
            AppInfoUtil.setBindState(UNBOUND_FLAG);
            AppInfoUtil.setLoginState(false);
            DistNavigator.getInstance().logout();
            getActivity().finish();

        } else if (view == inviteFriendLayout) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11005.%d.1", 8), AppInfoUtil.getGChan());
            Intent intent = new Intent(context, DistWebActivity.class);
            intent.putExtra("url", AppConstants.URL_INVITE_FRIED);
            intent.putExtra("EXTRA_TITLE" ,context.getString(R.string.dist_my_invist_fried));
            // Unlike the branches above, this one and later ones start activities through the held
            // context rather than getActivity().
            context.startActivity(intent);

        } else if (view == userAvatar) {
            AnalyticsTracker.getInstance().trackEvent("11005.1.1", AppInfoUtil.getGChan());
            // The avatar and the fill-info banner both lead to the same user-info editing route.
            DistNavigator.getInstance().toEditUserInfo();
        } else if (view == settingIcon) {
            Intent intent = new Intent(context, DistSettingActivity.class);
            context.startActivity(intent);

        } else if (view == newhandTipsTV) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11005.%d.1", 7), AppInfoUtil.getGChan());
            Intent intent = new Intent(context, NewhandTipsActivity.class);
            context.startActivity(intent);
        } else if (view == homePageView) {
            AnalyticsTracker.getInstance().trackEvent("11005.2.1", AppInfoUtil.getGChan());
            Intent intent = new Intent(context, DistPersonalHomePageActivity.class);
            // Passes the stored channel so the home page opens for the current user.
            intent.putExtra("EXTRA_G_CHAN", AppInfoUtil.getGChan());
            context.startActivity(intent);
        } else if (view == fillInfoNotifyLayout) {
            DistNavigator.getInstance().toEditUserInfo();
        } else if (view == closeIcon) {
            // Hides the fill-info banner for this view only; nothing is stored, so rebuilding the
            // screen shows it again.
            fillInfoNotifyLayout.setVisibility(View.GONE);
        } else if (view == draftsTV) {
            AnalyticsTracker.getInstance().trackEvent(String.format("11005.%d.1", 6), AppInfoUtil.getGChan());
            Intent intent = new Intent(context, DistDraftActivity.class);
            context.startActivity(intent);
        }
    }

    public void onEvent(DistBeanUserCenter msg) {
        // Three outcomes: a success code fills the screen, an error code shows the generic
        // network-error toast, and any other code shows the server's desc text.
        if (msg.isSuccessCode()) {
            userCenterInfo = msg;
            annualIncomeTV.setText(msg.data.usableMoney);
            pointTV.setText(msg.data.coin);
            userNameTV.setText(msg.data.nickName);
            String bindInfo = msg.data.isband;
            LogUtil.d("BDEGO", "bindInfo =" + msg.data.isband);
            // An empty or UNBOUND value stores UNBOUND and clears the cash type. Otherwise the
            // server value and cash type are stored, and the cash type is shown. The next
            // cash-account tap picks its screen from the state stored here.
            if (TextUtils.isEmpty(bindInfo) || bindInfo.equals(UNBOUND_FLAG)) {
                AppInfoUtil.setBindState(UNBOUND_FLAG);
                AppInfoUtil.setCashType("");
                bankCardTV.setText(context.getString(R.string.dist_user_text_no_bind_bank));

            } else {
                AppInfoUtil.setBindState(bindInfo);
                AppInfoUtil.setCashType(msg.data.cashType);
                bankCardTV.setText(msg.data.cashType);
            }
            String headPicPath = msg.data.headImg;
            // The avatar is reloaded from headImg on every successful reply.
            ImageLoadUtils.loadImage(userAvatar, headPicPath);
        } else if (msg.isErrorCode()) {
            ToastUtils.show(context, getActivity().getString(R.string.text_network_error));
        } else {
            ToastUtils.show(context, msg.desc);
        }
    }
}
