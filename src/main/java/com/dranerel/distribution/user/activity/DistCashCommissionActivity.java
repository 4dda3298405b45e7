/*
 * Shows a user's cash commission: period totals, balance and withdrawal figures, the share each
 * income source contributes as a pie chart, and entry points to withdraw cash, view cash records
 * and invite friends. The screen registers with EventBus while resumed and asks DistApiManager for
 * the user's money data, either for yesterday on each resume or for the period picked in the radio
 * group. Each reply reaches onEvent, which fills the views, caches the balance, minimum
 * withdrawal, refusal reason and card-bound flag, and rebuilds the chart. The withdraw button then
 * uses those cached values to decide between a refusal toast, a bind-card dialog and the
 * withdrawal screen.
 */
package com.dranerel.distribution.user.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.distribution.bean.DistBeanUserMoney;
import com.dranerel.distribution.bean.inner.UserMoney;
import com.dranerel.distribution.home.widget.MyCommissionTipDialog;
import com.dranerel.lib.base.utils.LogUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import de.greenrobot.event.EventBus;

import api.DistApiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 现金佣金
 */
public class DistCashCommissionActivity extends ApActivity implements View.OnClickListener {

    /**
     * Intent extra key for how this screen was opened. onCreate reads it once for the title, and
     * onResume checks it again for the return-from-binding case.
     */
    public static final String ENTER_FLAG_EXTRA = "ENTER_FLAG";
    public static final String FLAG_FROM_MY_FRAGMENT = "FROM_MY_FRAGMENT";
    public static final String FLAG_FROM_DIST_HOME = "FROM_DIST_HOME";
    public static final String FLAG_FROM_BINDED_LIST = "FROM_BINDED_LIST";
    public static final String FLAG_FROM_APPLYCASH = "FROM_APPLYCASH";
    private RelativeLayout backBtn;
    private TextView clickCountTV;
    private TextView tradeCountTV;
    private TextView commissionTV;
    private TextView balanceTV;
    private TextView totalCommissionTV;
    private TextView waitConfirmTV;
    private TextView precommissionTV;
    private TextView cashTV;
    private TextView incomeTV;
    private TextView extractCashTV;
    private TextView cashRecordTV;
    private LinearLayout recentLL;
    private LinearLayout resourceLL;
    private LinearLayout recentIncomeLL;
    private RelativeLayout resourceRL;
    private TextView productCommissionTV;
    private TextView textCommissionTV;
    private TextView listCommissionTV;
    private TextView shopCommissionTV;
    private TextView percentProductTV;
    private TextView percentTextTV;
    private TextView percentListTV;
    private TextView percentShopTV;
    private RelativeLayout tipRL;
    private PieChart pieChart;
    private DistBeanUserMoney userMoneyBean;
    private String usableMoney; // 佣金现金总额
    private TextView titleTV;
    private String enterFlag;
    private TextView percentFriendCommissionTV;
    private TextView friendCommissionTV;
    private RelativeLayout friendDetailRL;


    private RadioGroup radioGroup;
    private RadioButton yesterdayRB, sevenDayRB, oneMonthRB;
    private Typeface typeface;
    private boolean isBound = false;//用户是否已经绑定卡

    /**
     * Non-zero source shares as received, in the fixed order product, essay, home page, store,
     * friend. The colour list in updatePieChart is filtered by the same "0.00" checks in the same
     * order, so entry i and colour i refer to one source.
     */
    private List<String> percentages = new ArrayList<String>();
    private RelativeLayout friendCommissionRl;
    private String minCash;//可提现最小金额
    private String cashReason;//不能提现的原因
    private boolean noData = false;//是否有收益数据，true没有，反之

    /**
     * Rebuilds the pie from percentages and userMoneyBean, so onEvent must set both first. With
     * data, each kept share becomes one slice. With noData, a single full slice in a neutral
     * colour is drawn instead. Each kept share must parse as a float, otherwise Float.parseFloat
     * throws NumberFormatException.
     */
    private void updatePieChart(int id, float dis) {
        ArrayList<Entry> yVals1 = new ArrayList<>();
        if (!noData) {
            for (int i = 0; i < percentages.size(); i++) {
                // The x-index is the share's position in percentages. For product "40.00", essay
                // "0.00", home page "35.00", store "25.00" and friend "0.00", the entries are
                // (40,0), (35,1) and (25,2).
                yVals1.add(new Entry(Float.parseFloat(percentages.get(i)), i));
            }
        } else {
            // Placeholder slice of 100 at index 0. onEvent pairs it with the "100" it puts into
            // percentages when every share is "0.00".
            yVals1.add(new Entry(100, 0));
        }


        ArrayList<String> xVals = new ArrayList<>();
        if (!noData) {
            for (int i = 0; i < percentages.size(); i++) {
                if (!"0.00".equals(userMoneyBean.data.percentProduct))
                    xVals.add(getString(R.string.dist_my_commison_product));
                if (!"0.00".equals(userMoneyBean.data.percentEssay))
                    xVals.add(getString(R.string.dist_my_commison_text));
                if (!"0.00".equals(userMoneyBean.data.percentHomePage))
                    xVals.add(getString(R.string.dist_my_commison_list));
                if (!"0.00".equals(userMoneyBean.data.percentStore))
                    xVals.add(getString(R.string.dist_my_commison_shop));
                if (!"0.00".equals(userMoneyBean.data.percentFriend))
                    xVals.add(getString(R.string.dist_my_commison_friend_commission));
            }
        } else {
            // The one placeholder slice needs one label. The product string is used for it.
            xVals.add(getString(R.string.dist_my_commison_product));
        }

        // This label is never drawn, because initView disables the legend.
        PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
        // No gap between slices. A tapped slice moves outward by 5 dp.
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);


        // Colours skip the same "0.00" shares as percentages, so each slice keeps its category
        // colour.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // add a lot of colors
        if (!noData) {
            colors.clear();
            if (!"0.00".equals(userMoneyBean.data.percentProduct))
                colors.add(getResources().getColor(R.color.commission_product));
            if (!"0.00".equals(userMoneyBean.data.percentEssay))
                colors.add(getResources().getColor(R.color.commission_text));
            if (!"0.00".equals(userMoneyBean.data.percentHomePage))
                colors.add(getResources().getColor(R.color.commission_list));
            if (!"0.00".equals(userMoneyBean.data.percentStore))
                colors.add(getResources().getColor(R.color.commission_shop));
            if (!"0.00".equals(userMoneyBean.data.percentFriend))
                colors.add(getResources().getColor(R.color.commission_frind));
        } else {
            colors.clear();
            colors.add(getResources().getColor(R.color.dranerel_c10));
        }


        // Both lists pass the same filters, so there is one colour per slice.
        dataSet.setColors(colors);


        ChartData<PieDataSet> data = new PieData(xVals, dataSet);
        // Slice values are hidden. The formatter, text size and colour below only show if value
        // drawing is turned back on.
        data.setDrawValues(false);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.BLACK);
        pieChart.setData(data);
        // undo all highlights
        pieChart.highlightValues(null);

        // Forces a redraw so the new data is shown at once.
        pieChart.invalidate();
    }

    /**
     * 初始化布局文件
     */
    private void initView() {
        titleTV = (TextView) findViewById(R.id.titleTV);
        // Only an entry from the distribution home gets its own title. The MY_FRAGMENT flag, any
        // other flag and no flag all show dist_my_income.
        if (FLAG_FROM_MY_FRAGMENT.equals(enterFlag)) {
            titleTV.setText(getString(R.string.dist_my_income));
        } else if (FLAG_FROM_DIST_HOME.equals(enterFlag)) {
            titleTV.setText(getString(R.string.dist_text_home_commission));
        } else {
            titleTV.setText(getString(R.string.dist_my_income));
        }

        yesterdayRB = (RadioButton) findViewById(R.id.yesterdayRB);
        sevenDayRB = (RadioButton) findViewById(R.id.sevenDayRB);
        oneMonthRB = (RadioButton) findViewById(R.id.oneMonthRB);


        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each period button to the time flag sent with the request: YESTERDAY, SEVEN
                // or THIRTY. The reply comes back through onEvent.
                if (checkedId == R.id.yesterdayRB) {
                    loadIncomeData("YESTERDAY");
                } else if (checkedId == R.id.sevenDayRB) {
                    loadIncomeData("SEVEN");
                } else if (checkedId == R.id.oneMonthRB) {
                    loadIncomeData("THIRTY");
                }
            }
        });


        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        clickCountTV = (TextView) findViewById(R.id.clickCountTV);
        tradeCountTV = (TextView) findViewById(R.id.tradeCountTV);
        commissionTV = (TextView) findViewById(R.id.commissionTV);
        balanceTV = (TextView) findViewById(R.id.balanceTV);
        totalCommissionTV = (TextView) findViewById(R.id.totalCommissionTV);
        waitConfirmTV = (TextView) findViewById(R.id.waitConfirmTV);
        precommissionTV = (TextView) findViewById(R.id.precommissionTV);
        cashTV = (TextView) findViewById(R.id.cashTV);
        incomeTV = (TextView) findViewById(R.id.incomeTV);
        extractCashTV = (TextView) findViewById(R.id.extractCashTV);
        cashRecordTV = (TextView) findViewById(R.id.CashRecordTV);
        recentLL = (LinearLayout) findViewById(R.id.recentLL);
        resourceLL = (LinearLayout) findViewById(R.id.resourceLL);
        recentIncomeLL = (LinearLayout) findViewById(R.id.recentIncomeLL);
        resourceRL = (RelativeLayout) findViewById(R.id.resourceRL);
        productCommissionTV = (TextView) findViewById(R.id.productTV);
        textCommissionTV = (TextView) findViewById(R.id.textTV);
        listCommissionTV = (TextView) findViewById(R.id.listTV);
        shopCommissionTV = (TextView) findViewById(R.id.shopTV);
        friendCommissionTV = (TextView) findViewById(R.id.friendCommissionTV);
        tipRL = (RelativeLayout) findViewById(R.id.tipRL);
        percentProductTV = (TextView) findViewById(R.id.percentProductTV);
        percentTextTV = (TextView) findViewById(R.id.percentTextTV);
        percentListTV = (TextView) findViewById(R.id.percentListTV);
        percentShopTV = (TextView) findViewById(R.id.percentShopTV);
        percentFriendCommissionTV = (TextView) findViewById(R.id.percentFriendCommissionTV);
        friendCommissionRl = (RelativeLayout) findViewById(R.id.friendCommissionRl);
        friendDetailRL = (RelativeLayout) findViewById(R.id.friendDetailRL);

        // Only these five views are given this activity as their click listener here.
        extractCashTV.setOnClickListener(this);
        cashRecordTV.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        tipRL.setOnClickListener(this);
        friendDetailRL.setOnClickListener(this);

        int delay = 100;
        // After 100 ms, yesterday is checked through the listener above, which issues a YESTERDAY
        // request. RadioGroup only reports a change of checked button, so checking a button that
        // is already checked sends no request.
        radioGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                yesterdayRB.setChecked(true);
            }
        }, delay);


        pieChart = (PieChart) findViewById(R.id.chartPC);
        // Slices are drawn as shares of the total. The entries are already percentages that add up
        // to 100, so their sizes stay proportional.
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        // Extra space around the pie, in the order left, top, right, bottom.
        pieChart.setExtraOffsets(5, 10, 5, 5);

        // A friction close to 1 lets a flung pie keep turning and slow down gradually.
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(false);

        pieChart.setCenterTextColor(R.color.black);
        pieChart.setRotationAngle(0);
        pieChart.setHoleRadius(0f);
        pieChart.setDrawCenterText(true);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        // Opening animation: one full turn from 0 to 360 degrees over 2000 ms, easing in and out.
        pieChart.spin(2000, 0, 360f, Easing.EasingOption.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        // The legend is turned off, so the position, spacing and offset set below have no visible
        // effect.
        l.setEnabled(false);
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7);
        l.setYEntrySpace(0);
        l.setYOffset(0);

    }


    /**
     * 刷新界面
     */
    public void refreshData() {

        // Requires userMoneyBean to be set. onEvent assigns it just before calling this. minCash
        // and cashReason are kept for the withdraw check in onClick.
        UserMoney userMoney = userMoneyBean.data;
        minCash = userMoney.minCash;
        cashReason = userMoney.resaon;
        productCommissionTV.setText(MoneyUtils.format(userMoneyBean.data.commissionProduct));
        textCommissionTV.setText(MoneyUtils.format(userMoneyBean.data.commissionEssay));
        listCommissionTV.setText(MoneyUtils.format(userMoneyBean.data.commissionHomePage));
        shopCommissionTV.setText(MoneyUtils.format(userMoneyBean.data.commissionStore));
        friendCommissionTV.setText(MoneyUtils.format(userMoneyBean.data.commissionFriend));
        // Each share is the raw server string placed between the left and right unit strings. For
        // example, "40.00" is shown as left + "40.00" + right.
        percentProductTV.setText(getString(R.string.dist_my_commison_unit_left) + userMoneyBean.data.percentProduct + getString(R.string.dist_my_commison_unit_right));
        percentTextTV.setText(getString(R.string.dist_my_commison_unit_left) + userMoneyBean.data.percentEssay + getString(R.string.dist_my_commison_unit_right));
        percentListTV.setText(getString(R.string.dist_my_commison_unit_left) + userMoneyBean.data.percentHomePage + getString(R.string.dist_my_commison_unit_right));
        percentShopTV.setText(getString(R.string.dist_my_commison_unit_left) + userMoneyBean.data.percentStore + getString(R.string.dist_my_commison_unit_right));
        percentFriendCommissionTV.setText(getString(R.string.dist_my_commison_unit_left) + userMoneyBean.data.percentFriend + getString(R.string.dist_my_commison_unit_right));

        // The friend commission row and the invite link show only for level A or B, compared
        // ignoring case. Every other level hides both.
        if (userMoneyBean.data.level.equalsIgnoreCase("A") || userMoneyBean.data.level.equalsIgnoreCase("B")) {
            friendCommissionRl.setVisibility(View.VISIBLE);
            friendDetailRL.setVisibility(View.VISIBLE);
        } else {
            friendCommissionRl.setVisibility(View.GONE);
            friendDetailRL.setVisibility(View.GONE);
        }
    }

    /**
     * 根据时间请求
     *
     * @param timeFlag
     */
    public void loadIncomeData(String timeFlag) {
        // Fire-and-forget. The result arrives later in onEvent, and only while this screen is
        // registered between onResume and onPause.
        DistApiManager.getInstance().requestUserMoney(timeFlag);
    }



    @Override
    public void onClick(View v) {
        // The withdraw branch makes three checks in order: the minimum amount, then whether a card
        // is bound, then it opens the withdrawal screen.
        if (v.getId() == R.id.backBtn) {
            finish();
        } else if (v.getId() == R.id.extractCashTV) {

            /**
             * 不够最小提现佣金
             */
            if (!TextUtils.isEmpty(usableMoney) && //剩余提现金额
                    !TextUtils.isEmpty(minCash) &&//可提现最小金额
                    Double.parseDouble(usableMoney) < Double.parseDouble(minCash)) {
                // The server's reason is preferred. Otherwise the message is formatted with the
                // minimum amount.
                if (!TextUtils.isEmpty(cashReason)) {
                    ToastUtils.show(context, cashReason);
                } else {
                    String tmp = getString(R.string.dist_text_my_applycash_title_no_money1, minCash);
                    ToastUtils.show(context, tmp);

                }

                // Stops here, so neither the bind dialog nor the withdrawal screen opens. The
                // minimum check runs only when both amounts are non-empty. For example,
                // usableMoney "30.00" with minCash "50" is refused, while a null minCash skips
                // straight to the card check.
                return;
            }

            // isBound is set only by onEvent. Before the first successful reply it is false, so
            // the bind dialog is shown.
            if (!isBound) {
                LinearLayout alertLL = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dist_bind_bank_customdialog, null);
                final Dialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                // The custom layout is set after show(). AlertDialog installs its own content when
                // it is first shown, and that would replace a view set earlier.
                dialog.getWindow().setContentView(alertLL);
                TextView nextTime = (TextView) alertLL.findViewById(R.id.nextTime);
                nextTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                TextView bindNow = (TextView) alertLL.findViewById(R.id.bindNow);
                bindNow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // Opens the bank list with FLAG_FROM_APPLYCASH so that screen knows it was
                        // reached from a withdrawal attempt. The dialog is dismissed after the new
                        // screen is started.
                        Intent mIntent = new Intent(DistCashCommissionActivity.this, DistBindingBankListActivity.class);
                        mIntent.putExtra(ENTER_FLAG_EXTRA, FLAG_FROM_APPLYCASH);
                        startActivity(mIntent);
                        dialog.dismiss();
                    }
                });
            } else {
                // The withdrawal screen gets the cached balance under BALANCE and the minimum
                // amount under the key MAXNUM. Both are whatever the last reply held.
                Intent mIntent = new Intent(this, DistApplyCashActivity.class);
                mIntent.putExtra("BALANCE", usableMoney);
                mIntent.putExtra("MAXNUM", minCash);
                startActivity(mIntent);
            }
        } else if (v.getId() == R.id.CashRecordTV) {
            Intent mIntent = new Intent(context, DistExtractCashDetailActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == R.id.friendDetailRL) {
            // Opens the invite page in the in-app web screen, with its own title.
            Intent intentMsg = new Intent(context, DistWebActivity.class);
            intentMsg.putExtra("url", AppConstants.URL_INVITE_FRIED);
            intentMsg.putExtra("EXTRA_TITLE", context.getString(R.string.dist_my_invist_fried));
            context.startActivity(intentMsg);
        } else if (v.getId() == R.id.resourceLL) {

            // Toggles the source breakdown panel. When the panel is shown again, the chart is
            // redrawn and spun once.
            if (resourceRL.getVisibility() == View.VISIBLE) {
                resourceRL.setVisibility(View.GONE);
            } else {
                resourceRL.setVisibility(View.VISIBLE);
                pieChart.invalidate();
                pieChart.spin(3, 0f, 360f, Easing.EasingOption.EaseInOutQuad);
            }

        } else if (v.getId() == R.id.recentLL) {
            // Toggles the recent income panel.
            if (recentIncomeLL.getVisibility() == View.VISIBLE) {
                recentIncomeLL.setVisibility(View.GONE);
            } else {
                recentIncomeLL.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.tipRL) {
            // Shows the commission explanation as a dialog fragment tagged MyCommissionTipDialog.
            MyCommissionTipDialog tipDialog = new MyCommissionTipDialog();
            tipDialog.show(getSupportFragmentManager(), "MyCommissionTipDialog");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_my_commission);

        // enterFlag is read only here, so it sets the title once. A flag that arrives later
        // through onNewIntent is seen only by onResume.
        if (getIntent().hasExtra(ENTER_FLAG_EXTRA)) {
            enterFlag = getIntent().getStringExtra(ENTER_FLAG_EXTRA);
        }

        initView();
    }

    /**
     * 佣金返回
     *
     * @param event
     */
    public void onEvent(DistBeanUserMoney event) {
        if (event == null || event.data == null) {
            return;
        }

        if (event.isSuccessCode()) {
            LogUtil.log("BDEGO", "isBound = " + event.data.isbound);
            // Only "YES", in any letter case, counts as bound. null or any other value means the
            // bind dialog is shown on withdraw.
            isBound = "YES".equalsIgnoreCase(event.data.isbound);

            cashRecordTV.setVisibility(View.VISIBLE);
            extractCashTV.setVisibility(View.VISIBLE);
            clickCountTV.setText(event.data.shareCount); //点击数
            tradeCountTV.setText(event.data.tradeCount); // 交易数
            commissionTV.setText(MoneyUtils.format(event.data.income)); // 收益

            // Cached raw, not formatted, because onClick parses it as a double and passes it on to
            // the withdrawal screen.
            usableMoney = event.data.usableMoney;
            balanceTV.setText(MoneyUtils.format(event.data.usableMoney)); // 可用余额
            totalCommissionTV.setText(MoneyUtils.format(event.data.totalIncome)); // 总计收益

            waitConfirmTV.setText(MoneyUtils.format(event.data.auditCash)); // 待确认
            precommissionTV.setText(MoneyUtils.format(event.data.disabledMoney)); // 预计佣金

            cashTV.setText(MoneyUtils.format(event.data.disposeCash)); // 已提现
            incomeTV.setText(MoneyUtils.format(event.data.alreadyCash)); // 已到帐收益


            // Must be assigned before refreshData and updatePieChart, which both read it.
            userMoneyBean = event;
            refreshData();

            // Shares are compared as exact strings. Only "0.00" is dropped, so a value like "0" or
            // "0.0" would still get a slice.
            percentages.clear();
            if (!"0.00".equals(event.data.percentProduct))
                percentages.add(event.data.percentProduct);
            if (!"0.00".equals(event.data.percentEssay))
                percentages.add(event.data.percentEssay);
            if (!"0.00".equals(event.data.percentHomePage))
                percentages.add(event.data.percentHomePage);
            if (!"0.00".equals(event.data.percentStore))
                percentages.add(event.data.percentStore);
            if (!"0.00".equals(event.data.percentFriend))
                percentages.add(event.data.percentFriend);
            if (percentages.size() > 0) {
                noData = false;
                updatePieChart(percentages.size() - 1, 100f);
            } else {
                noData = true;
                percentages.add("100");
                updatePieChart(0, 100f);
            }

        } else if (event.isErrorCode()) {
            ToastUtils.show(this, getString(R.string.text_network_error));
        } else {
            ToastUtils.show(this, event.desc);
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Replaces the stored intent, so the onResume that follows sees the new intent's entry
        // flag, such as the return-from-binding value.
        setIntent(newIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means replies posted while the screen is paused never reach onEvent.
        // onResume registers again and requests new data.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes before the request below, so the reply has a subscriber.
        EventBus.getDefault().register(this);

        // When coming back from binding a card, the withdraw screen opens at once with the last
        // known amounts and no fresh request is made. minCash and usableMoney can still be null if
        // no reply has come yet. The extra is cleared once the screen opens, so a later resume
        // loads data instead.
        if ("RESUME_FORM_BINDING_BANK".equals(getIntent().getStringExtra(ENTER_FLAG_EXTRA))) {
            Intent mIntent1 = new Intent(this, DistApplyCashActivity.class);
            // MAXNUM is added only when a minimum is known, while BALANCE is always put, even when
            // it is null.
            if (!TextUtils.isEmpty(minCash)) {
                mIntent1.putExtra("MAXNUM", minCash);
            }
            mIntent1.putExtra("BALANCE", usableMoney);
            getIntent().removeExtra(ENTER_FLAG_EXTRA);
            startActivity(mIntent1);
        } else {
            loadIncomeData("YESTERDAY");
        }
    }




}
