/*
 * Shows one group-buy order: its product, price, members, countdown and one action button whose
 * label and effect depend on the group's status. onResume registers on the event bus and calls
 * requestDetail with the id taken from the launch intent, and onEvent receives the
 * BeanGrouponDetail reply, stores it in detail and status, then calls updateViews to fill every
 * view. onClick branches on the same status strings as updateViews, so a button label always
 * matches what a click does. Most view updates and click paths read detail, which is set only by a
 * successful reply. onPause unregisters and cancels the countdown; the next onResume requests the
 * data again.
 */
package com.lordadex.android.template.groupon.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.TimeUtil;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.bean.BeanGrouponDetail;
import com.lordadex.android.template.bean.inner.ShowFeePageParam;
import com.lordadex.android.template.groupon.adapter.GrouponIconAdapter;
import com.lordadex.android.template.order.activity.OrderConfirmActivity;
import com.lordadex.android.template.order.activity.TemplateOrderDetailActivity;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.utils.JsonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import api.GrouponApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrouponDetailActivity extends ApActivity implements View.OnClickListener {
    /**
     * Intent extra keys and the request code are public so other screens can launch this one with
     * matching keys.
     */
    public static final String ORDER_ID_EXTRA = "EXTRA_ORDERID";
    public static final String DETAIL_EXTRA = "EXTRA_DETAIL";
    public static final int REQUEST_CODE = 145;
    public static final String ITEM_CODE_EXTRA = "EXTRA_ITEMCODE";
    public static final String IS_JOIN_EXTRA = "EXTRA_IS_JOIN";

    public static String GROUP_OPEN_ID_EXTRA = "EXTRA_GROUP_OPEN_ID";
    public static String GBID_EXTRA = "EXTRA_GBID";

    private static final String COME_FROM_EXTRA = "EXTRA_COME_FROM";
    private static final String LIST_EXTRA = "EXTRA_LIST";
    private static final String PRODUCT_LIST_EXTRA = "EXTRA_PRODUCT_LIST";
    private static final String IS_AVAILABLE_EXTRA = "IS_AVAILABLE";
    private static final String IS_BIG_GROUP_EXTRA = "IS_BIG_GROUP";

    private TextView shareButtonText, flowText, groupPriceText, groupTypeText, titleText, leftPeopleText, leftTimeText, moreIconText;
    private ImageView groupClockIcon, groupStatusIcon, groupTipIcon;
    private LinearLayout groupStatusLayout, moreFriendLayout;

    private RelativeLayout tipLayout, productLayout, backButton, moreIconLayout;
    private SimpleDraweeView productImage;
    private FocusRecycleView relatedProductList;
    private RecyclerView iconList;
    private TextView detailIconText, groupListMoreText, groupTipText;
    private BeanGrouponDetail detail;
    private GrouponIconAdapter iconAdapter;
    private FriendListAdapter friendAdapter;
    private FillListView friendList;

    private String desc, productName, price, pInfos;
    private CommonDialog tipDialog;

    /**
     * Group-buy id from GROUP_OPEN_ID_EXTRA, or -1 when absent; it is the "id" of every detail
     * request, the suffix of the share URL and the id passed from the tip dialog.
     */
    private int groupPurchaseId;
    /**
     * Members still needed, computed in updateViews only while joining with a non-empty partner
     * list, and reused as the share description's count.
     */
    private int leftPeopleCount;
    /**
     * status mirrors detail.data.status after each successful reply and is what updateViews and
     * onClick compare against the status strings below.
     */
    private String orderId, status, unusedText;
    private GroupCountDownTimer countDownTimer;
    /**
     * Set on the first reply whose end time has already passed, so that reply causes one extra
     * request at most; without it every reply would request again and loop.
     */
    private boolean expiredRefreshSent = false;

    /**
     * expanded tracks whether the member grid shows all partners or the collapsed subset; bigGroup
     * picks which tip dialog is built.
     */
    private boolean available, expanded = false, bigGroup;

    private String allStatus = "ALL";  //全部
    /**
     * Collapsed grid size: 8 members, or 7 while the group is still joining; with 4 grid columns,
     * 8 fills two rows.
     */
    private int maxShownMembers = 8;
    /**
     * Status values are matched with case-sensitive equals, so the lowercase join, success and
     * fail and the uppercase REFUNDED must match the server's exact spelling.
     */
    private String joinStatus = "join"; //参团中
    private String successStatus = "success"; //拼团成功
    private String failStatus = "fail";   //拼团失败
    private String refundedStatus = "REFUNDED";   //已退款
    private String systemType ="SYSTEM";
    private String groupType="GROUP";//团队


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_success_activity);

        // The id is read before the other extras, and the views are built before any data arrives,
        // because the first request is only sent in onResume.
        groupPurchaseId = getIntent().getIntExtra(GROUP_OPEN_ID_EXTRA, -1);
        readIntentExtras();
        initView();
    }

    private void initView() {
        shareButtonText = (TextView) findViewById(R.id.shareBtnTV);
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        productImage = (SimpleDraweeView) findViewById(R.id.ImageDV);
        titleText = (TextView) findViewById(R.id.titileTV);
        groupTypeText = (TextView) findViewById(R.id.groupTypeTV);
        groupPriceText = (TextView) findViewById(R.id.groupPriceTV);
        friendList = (FillListView) findViewById(R.id.friendFV);
        leftPeopleText = (TextView) findViewById(R.id.groupLeftPeopleTV);
        leftTimeText = (TextView) findViewById(R.id.groupLeftTimeTV);
        tipLayout = (RelativeLayout) findViewById(R.id.tipRL);
        groupTipIcon = (ImageView) findViewById(R.id.groupTipIV);
        groupTipText = (TextView) findViewById(R.id.groupTipTV);
        groupStatusLayout = (LinearLayout) findViewById(R.id.groupStatusLL);
        groupClockIcon = (ImageView) findViewById(R.id.groupClockIV);
        groupStatusIcon = (ImageView) findViewById(R.id.groupStatusIV);
        moreFriendLayout = (LinearLayout) findViewById(R.id.moreFriendLL);
        groupListMoreText = (TextView) findViewById(R.id.groupListMoreTV);
        productLayout = (RelativeLayout) findViewById(R.id.productRL);
        flowText = (TextView) findViewById(R.id.flowTV);
        relatedProductList = (FocusRecycleView) findViewById(R.id.relatedProductRV);
        iconList = (RecyclerView) findViewById(R.id.iconRV);
        detailIconText = (TextView) findViewById(R.id.detailIconTV);
        moreIconLayout = (RelativeLayout) findViewById(R.id.moreIconRL);
        moreIconText = (TextView) findViewById(R.id.moreIconTV);

        iconAdapter = new GrouponIconAdapter(context);
        // Four columns per row in the member icon grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 4);
        iconList.setLayoutManager(gridLayoutManager);
        iconList.setAdapter(iconAdapter);

        friendAdapter = new FriendListAdapter(context, R.layout.groupon_success_list_item);
        friendList.setAdapter(friendAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        // The related product list scrolls horizontally.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        relatedProductList.setLayoutManager(linearLayoutManager);
        relatedProductList.setItemAnimator(new DefaultItemAnimator());
        relatedProductList.setHasFixedSize(true);

        // All clickable views share this activity as listener, so onClick tells them apart by
        // reference.
        shareButtonText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        flowText.setOnClickListener(this);
        detailIconText.setOnClickListener(this);
        moreIconLayout.setOnClickListener(this);
    }

    private void readIntentExtras() {
        // Each extra is read only when present, so an absent one leaves its field null or false.
        if (getIntent().hasExtra("name"))
            productName = getIntent().getStringExtra("name");
        if (getIntent().hasExtra("price"))
            price = getIntent().getStringExtra("price");
        if (getIntent().hasExtra("pinfos"))
            pInfos = getIntent().getStringExtra("pinfos");
        if (getIntent().hasExtra("desc"))
            desc = getIntent().getStringExtra("desc");

        // A missing or empty description falls back to a default string.
        if (TextUtils.isEmpty(desc))
            desc = getString(R.string.default_desc);

        if (getIntent().hasExtra("orderid"))
            orderId = getIntent().getStringExtra("orderid");

        // When the key is absent available stays false; the true default only applies if the key
        // holds a non-boolean value.
        if (getIntent().hasExtra(IS_AVAILABLE_EXTRA))
            available = getIntent().getBooleanExtra(IS_AVAILABLE_EXTRA, true);

        if (getIntent().hasExtra(IS_BIG_GROUP_EXTRA))
            bigGroup = getIntent().getBooleanExtra(IS_BIG_GROUP_EXTRA, true);
    }

    /**
     * 去下单页面
     */
    private void goToOrderConfirm() {
        // Requires detail to be loaded; the keys are string literals that the order confirm screen
        // reads, and the cart extra is a JSON ShowFeePageParam built from the product code.
        Intent intent = new Intent();
        intent.putExtra("GROUP_OPEN_ID_EXTRA", detail.data.id);//拼团id
        intent.putExtra("GROUPID_EXTRA", detail.data.grouponId);//开团G单id
        intent.putExtra("cart_extra", JsonUtils.toJson(new ShowFeePageParam(1,detail.data.productCode)));
        intent.putExtra("EXTRA_ORDER_FROM",9);
        intent.setClass(this, OrderConfirmActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Share button: while joining, isJoin 1 shares an invite and isJoin 0 opens order
        // confirmation; success opens the order by its number; fail or refunded goes back to the
        // group list. Any other status or isJoin value does nothing.
        if (v == shareButtonText) {
            if (joinStatus.equals(status)) { //参团中
                int isJoin = detail.data.isJoin;
                if (isJoin == 1) { // 团长可邀请朋友  分享
                    String title = getString(R.string.groupon_pay_took_part, detail.data.productName);
                    String description = getString(R.string.groupon_pay_invitation_took_par, leftPeopleCount);
                    String imageUrl = detail.data.productImg;
                    // The share link is the base group URL with the group id appended, and the
                    // description carries the members still needed as computed in updateViews.
                    String url = AppConstants.URL_GROUP_ING_BACK + groupPurchaseId;
                    ShareActivity.getInstance((Activity) context, context).showShareDialogWithImageUrl(title, description, imageUrl, url, false);
                } else if (isJoin == 0) {  //团员可参团  下单
                    goToOrderConfirm();
                }
            } else if (successStatus.equals(status)) {  // 拼团成功 查看订单
                Intent intent = new Intent(context, TemplateOrderDetailActivity.class);
                intent.putExtra("extra_order_no", detail.data.orderNo);
                context.startActivity(intent);
            } else if (refundedStatus.equals(status) || failStatus.equals(status)) { // 退款 或者 失败  回拼团列表
                Intent intent = new Intent(context, GrouponListActivity.class);
                startActivity(intent);
            }
        } else if (v == backButton) {
            finish();
        } else if (v == productLayout && detail != null) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_ITEM_CODE", detail.data.productCode);
            intent.setClass(context, ProductDetailActivity.class);
            startActivity(intent);
        } else if (v == flowText) {
            //查看拼团流程
            Intent intent = new Intent(context, TWebActivity.class);
            intent.putExtra("url", AppConstants.URL_GROUPON_DETAIL_FLOW);
            startActivity(intent);
        } else if (v == detailIconText) {

        } else if (v == moreIconLayout) {
            // The toggle is only visible when there are more than maxShownMembers partners, so
            // collapsing can read the first 7 or 8 without going out of range. Collapsing rebuilds
            // that subset and expanding hands the adapter the full list; the arrow icon flips each
            // time.
            if (expanded) {
                List<BeanGrouponDetail.GroupMemberList> newList = new ArrayList<>();
                if (joinStatus.equals(detail.data.status)) {
                    for (int i = 0; i < maxShownMembers - 1; i++) {
                        newList.add(detail.data.partners.get(i));
                    }
                } else {
                    for (int i = 0; i < maxShownMembers; i++) {
                        newList.add(detail.data.partners.get(i));
                    }
                }
                iconAdapter.setList(newList);
                moreIconText.setBackgroundResource(R.mipmap.ic_groupbuy_down);
                expanded = false;
            } else {
                iconAdapter.setList(detail.data.partners);
                moreIconText.setBackgroundResource(R.mipmap.ic_groupbuy_up);
                expanded = true;
            }
        }
    }

    private void updateViews() {
        // Runs after every successful reply, so each step overwrites the previous state instead of
        // adding to it.
        tipLayout.setVisibility(View.GONE);
        ImageLoadUtils.loadImage(productImage, detail.data.productImg);
        titleText.setText(detail.data.productName);
        groupTypeText.setText(getString(R.string.groupon_pay_join_num, detail.data.grouponUsersTotal));
        String grouponPrice = detail.data.grouponPrice;
        groupPriceText.setText(getString(R.string.groupon_pay_price_group, grouponPrice));

        // 参团中！=success
        if (joinStatus.equals(status)) {
            groupStatusLayout.setVisibility(View.VISIBLE);
            groupClockIcon.setVisibility(View.VISIBLE);
            groupStatusIcon.setVisibility(View.GONE);
            if (detail.data.partners.size() > 0) {
                // Example: a group of 5 with 3 joined gives 2, wrapped in an HTML red font tag
                // with three spaces each side and inserted into the format string.
                leftPeopleCount = detail.data.grouponUsersTotal - detail.data.grouponUsers;
                String dashes = "   ";
                String novelDashes = dashes + "<font color ='#ff0000'>" + leftPeopleCount + "</font>   ";
                String left = getString(R.string.groupon_pay_worse_num, novelDashes);
                leftPeopleText.setText(Html.fromHtml(left));
            }
            if (!TextUtils.isEmpty(detail.data.endTime)) {
                long now = System.currentTimeMillis();
                // The end time is parsed with TimeUtil and compared with the device clock; a
                // positive gap starts a 1 s countdown from that gap.
                long end = TimeUtil.getInstance().parseTime(detail.data.endTime);
                long diff = end - now;
                // 如果差值为负数则直接设置剩余时间为0，并刷新页面
                if (diff > 0) {
                    countDownTimer = new GroupCountDownTimer(diff, 1000);
                    countDownTimer.start();
                } else {
                    // An end time already passed shows zero and asks the server once for the
                    // updated status.
                    leftTimeText.setText(getString(R.string.groupon_pay_countdown1, "00:00:00"));
                    if (!expiredRefreshSent) {
                        expiredRefreshSent = true;
                        requestDetail();
                    }
                }
            }
        } else if (successStatus.equals(status)) {
            // Success keeps the status icon's layout background; fail and refunded swap in the
            // fail icon.
            groupStatusLayout.setVisibility(View.GONE);
            groupClockIcon.setVisibility(View.GONE);
            groupStatusIcon.setVisibility(View.VISIBLE);
            leftPeopleText.setText(getString(R.string.groupon_success_status_success));
        } else if (refundedStatus.equals(status) || failStatus.equals(status)) {
            groupStatusLayout.setVisibility(View.GONE);
            groupClockIcon.setVisibility(View.GONE);
            groupStatusIcon.setVisibility(View.VISIBLE);
            groupStatusIcon.setBackgroundResource(R.mipmap.group_success_status_fail);
            leftPeopleText.setText(getString(R.string.groupon_success_status_fail));
        }

        // Only SYSTEM groups collapse the member grid; other group types always show every partner
        // with no toggle.
        if (detail != null && systemType.equals(detail.data.groupType)) {
            // Example: 10 partners while joining shows the first 7 and the toggle; after success
            // it shows the first 8. Each refresh resets the grid to collapsed.
            if (detail.data.partners.size() > maxShownMembers) {
                moreIconLayout.setVisibility(View.VISIBLE);
                List<BeanGrouponDetail.GroupMemberList> newList = new ArrayList<>();
                if (joinStatus.equals(detail.data.status)) {
                    for (int i = 0; i < maxShownMembers - 1; i++) {
                        newList.add(detail.data.partners.get(i));
                    }
                } else {
                    for (int i = 0; i < maxShownMembers; i++) {
                        newList.add(detail.data.partners.get(i));
                    }
                }
                expanded = false;
                iconAdapter.setList(newList);
            } else if (detail.data.partners.size() == maxShownMembers - 1 && joinStatus.equals(detail.data.status)) {
                moreIconLayout.setVisibility(View.GONE);
                iconAdapter.setList(detail.data.partners);
            } else {
                // With 8 or fewer partners the whole list is shown and the toggle hidden.
                moreIconLayout.setVisibility(View.GONE);
                iconAdapter.setList(detail.data.partners);
            }
        } else {
            moreIconLayout.setVisibility(View.GONE);
            iconAdapter.setList(detail.data.partners);
        }
        if (joinStatus.equals(status)) {
            // The adapter is told whether the group is still joining, so it can draw the grid for
            // that state.
            iconAdapter.setJoining(true);
        } else {
            iconAdapter.setJoining(false);
        }
        // The list is cleared before adding, so repeated replies replace rows instead of
        // duplicating them.
        friendAdapter.clear();
        friendAdapter.addAll(detail.data.partners);
        // The extra member section is hidden only once the group has succeeded.
        if (successStatus.equals(status)) {
            moreFriendLayout.setVisibility(View.GONE);
        } else {
            moreFriendLayout.setVisibility(View.VISIBLE);
        }

        // Labels mirror the onClick branches: share or join while joining, view order on success,
        // back to list on fail or refunded.
        if (joinStatus.equals(status)) {
            int isJoin = detail.data.isJoin;
            if (isJoin == 1) { // 是否可参团：1:团长可分享
                shareButtonText.setText(getString(R.string.groupon_success_to_share));
            } else if (isJoin == 0) {
                shareButtonText.setText(getString(R.string.groupon_success_to_join));
            }
        } else if (successStatus.equals(status)) { //成功 买东西
            shareButtonText.setText(getString(R.string.groupon_success_to_order));
        } else if (failStatus.equals(status) || refundedStatus.equals(status)) {
            shareButtonText.setText(getString(R.string.groupon_success_to_home));
        }
    }

    /**
     * Member rows; convert reads the outer detail, which is always set by the time rows are added
     * in updateViews.
     */
    public class FriendListAdapter extends SimpleListAdapter<BeanGrouponDetail.GroupMemberList> {
        public FriendListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, BeanGrouponDetail.GroupMemberList item) {
            // A member is marked leader only when its uin is non-empty and equals the leader's
            // uin; every other row gets the non-leader label.
            if (!TextUtils.isEmpty(item.uin) && item.uin.equals(detail.data.leaderUin) ){
                holder.setText(R.id.flagTV, getString(R.string.groupon_success_flag_leader));
            } else {
                holder.setText(R.id.flagTV, getString(R.string.groupon_success_flag_leader_no));
            }
            // joinTime is parsed as epoch milliseconds, so a null or non-numeric value throws
            // NumberFormatException; the date and time are shown separated by three spaces.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(item.joinTime));
            holder.setText(R.id.timeTV, formatter.format(calendar.getTime()));
            // Only a null nickname falls back to the default title; an empty one is shown as
            // empty.
            if (item.nickName != null) {
                holder.setText(R.id.nameTV, item.nickName);
            } else {
                holder.setText(R.id.nameTV, getString(R.string.dist_my_title_default));
            }
            ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.iconDV), item.headImgUrl);
        }
    }

    /**
     * Nothing is returned here; the activity reacts to the BeanGrouponDetail delivered to onEvent.
     */
    private void requestDetail() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("id", groupPurchaseId);
        GrouponApi.getInstance().request(param);
    }

    /**
     * Null events are ignored; an error code shows a network toast; success with data stores it
     * and refreshes; success without data changes nothing; any other code shows the server's desc
     * if it is non-empty.
     */
    public void onEvent(BeanGrouponDetail event) {
        if (event == null) {
            return;
        }
        if (event.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.network_error));
        } else if (event.isSuccessCode()) {
            if (event.data != null) {
                detail = event;
                status = detail.data.status;
                // The leader uin is handed to the icon adapter before updateViews so the grid
                // binds with it.
                iconAdapter.setLeaderUin(detail.data.leaderUin);
                updateViews();
            }
        } else {
            if (!TextUtils.isEmpty(event.desc))
                ToastUtils.showToast(context, event.desc);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering stops replies from reaching the paused screen, and cancelling the timer
        // stops text updates in the background.
        EventBusUtils.unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes before the request so the reply can reach onEvent; requesting on
        // every resume refreshes the status after returning from share, order or list screens.
        EventBusUtils.register(this);
        requestDetail();
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds by repeated division and
     * remainder, pads each to two digits, and adds the day part only when it is above zero.
     * Example: 90061000 ms is 1 day, 1 h, 1 min, 1 s, giving "01", the day unit, then "01:01:01";
     * leftover milliseconds are dropped. The products stay within int range, since a day is
     * 86400000 ms.
     */
    private String formatCountdown(long countdownTime) { //ms
        long day = countdownTime / (1000 * 60 * 60 * 24);
        long dayMissingRest = countdownTime - day * (1000 * 60 * 60 * 24);
        long hour = dayMissingRest / (1000 * 60 * 60);
        long hourMissingRest = dayMissingRest - hour * (1000 * 60 * 60);
        long minute = hourMissingRest / (1000 * 60);
        long minuteMissingRest = hourMissingRest - minute * (1000 * 60);
        long second = minuteMissingRest / (1000);
        String targetHour = "", targetMinute = "", targetSecond = "", targetDay = "";

        //天数拼装
        if (day < 10) {
            targetDay = "0" + day;
        } else {
            targetDay = "" + day;
        }
        //小时拼装
        if (hour < 10) {
            targetHour = "0" + hour;
        } else {
            targetHour = "" + hour;
        }
        //分钟拼装
        if (minute < 10) {
            targetMinute = "0" + minute;
        } else {
            targetMinute = "" + minute;
        }
        //秒数拼装
        if (second < 10) {
            targetSecond = "0" + second;
        } else {
            targetSecond = "" + second;
        }

        return (day > 0 ? targetDay + getString(R.string.groupon_big_format_day_unit) : "")
                + targetHour + ":" + targetMinute + ":" + targetSecond;
    }

    /**
     * Countdown driven by the end-time gap, updating the remaining-time text on the main thread.
     */
    class GroupCountDownTimer extends CountDownTimer {

        public GroupCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            leftTimeText.setText(getString(R.string.groupon_pay_countdown1,
                    formatCountdown(millisUntilFinished)));
        }

        @Override
        public void onFinish() {
            leftTimeText.setText(getString(R.string.groupon_pay_countdown1,
                    "00:00:00"));
        }
    }

    /**
     * The dialog is built once and cached, so the variant chosen by bigGroup on the first call is
     * reused afterwards. Big groups get one button back to the list; others get a positive button
     * that opens the group product page with this group id and an order flag, and a negative
     * button back to the list. The second int passed to the listener is compared with the
     * DialogInterface button constants.
     */
    public void showTipDialog() {
        if (bigGroup) {
            if (tipDialog == null) {
                tipDialog = new CommonDialog.CommonDialogBuilder()
                        .setContext(context)
                        .setMessage(context.getResources().getString(R.string.groupon_tip_no_avalible))
                        .setCancelable(true)
                        .setPositiveButton(context.getString(R.string.groupon_tip_no_avalible_home))
                        .setCanceledOnTouchOutside(true)
                        .build();
                tipDialog.setOnDialogClickListener(new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int n, int l, Dialog d) {
                        if (l == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(context, GrouponListActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            if (tipDialog == null) {
                tipDialog = new CommonDialog.CommonDialogBuilder()
                        .setContext(context)
                        .setMessage(context.getResources().getString(R.string.groupon_tip_no_avalible))
                        .setCancelable(true)
                        .setPositiveButton(context.getString(R.string.groupon_success_start))
                        .setNegativeButton(context.getString(R.string.groupon_tip_no_avalible_home))
                        .setCanceledOnTouchOutside(true)
                        .build();
                tipDialog.setOnDialogClickListener(new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int n, int l, Dialog d) {
                        if (l == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent();
                            LogUtil.d("mGbpid:" + groupPurchaseId);
                            intent.putExtra("EXTRA_GBPID", groupPurchaseId);
                            intent.putExtra("EXTRA_ORDER", true);
                            intent.setClass(context, GrouponProductDetailActivity.class);
                            context.startActivity(intent);
                        } else if (l == DialogInterface.BUTTON_NEGATIVE) {
                            Intent intent = new Intent(context, GrouponListActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
        tipDialog.show();
    }

}
