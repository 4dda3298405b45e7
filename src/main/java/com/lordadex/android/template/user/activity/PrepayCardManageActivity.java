/*
 * Shows the total prepaid balance and a paged list of cards, with pull-to-refresh and load-more,
 * and lets the user add or delete cards. Each onResume reloads from the first page and checks
 * again whether a pay password is set. Replies arrive as EventBus events handled by the onEvent
 * overloads. startNum is the shared paging cursor: refresh, resume and a successful delete reset
 * it to 0, and each list reply replaces it with the server's value. Adding a card requires
 * hasPayPwd. Deleting goes through a reused confirmation dialog, and the request is tagged with
 * this activity's hashCode.
 */
package com.lordadex.android.template.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.main_moudle.MPtrClassicFrameLayout;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.bean.BeanUserPrepayCardInfo;
import com.lordadex.android.template.bean.BeanUserVerifyHasPayPw;
import com.daimajia.swipe.SwipeLayout;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 预付卡余额管理页面
 */
public class PrepayCardManageActivity extends ApActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView setPwView;
    private TextView changeCardView;
    private TextView moneyView;
    private TextView nullDataView;
    private MPtrClassicFrameLayout ptrFrame;
    private TextView moneyTipView;   //余额提示语
    private TextView helpView;
    private TextView explainView;
    private GridViewWithHeaderAndFooter gridView;

    private LoadMoreGridViewContainer loadMoreContainer;

    private CardAdapter cardAdapter;
    /**
     * Paging cursor sent as startNum. A value of 0 makes the list handler clear the adapter before
     * adding; after each reply it holds event.data.startNum.
     */
    private int startNum = 0;
    private static final int PAGE_SIZE = 10;

    /**
     * Stays false until a successful pay-password reply arrives, so tapping add before then shows
     * the no-password dialog.
     */
    private boolean hasPayPwd;
    private CommonDialog noPayPwdDialog;
    CommonDialog deleteDialog;
    /**
     * Read by the delete dialog's listener at confirm time, so the shared dialog deletes the card
     * from the most recent request.
     */
    private String deleteCardNo;
    
    /**
     * Sends the current cursor with PAGE_SIZE; the reply is handled by
     * onEvent(BeanUserPrepayCardInfo).
     */
    private void requestCardList() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("startNum", startNum);
        params.put("pageSize", PAGE_SIZE);
        ApiClient.getInstance().queryPrepayCardList(params);
    }

    private void initList() {
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.productGV);
        cardAdapter = new CardAdapter(context);
        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(false);
        // Load-more reuses the cursor left by the last reply, so it fetches the page after the one
        // already shown.
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer view) {
                requestCardList();
            }
        });

        gridView.setAdapter(cardAdapter);
    }

    private void initPtr() {
        ptrFrame = (MPtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, ptrFrame);
        ptrFrame.setPinContent(true);
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the cursor makes the reply replace the list instead of appending to
                // it.
                startNum = 0;
                requestCardList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the grid cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }
        });

        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(headerHolder.getView());
        ptrFrame.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // With pull-to-refresh turned off, this library starts a refresh on release rather than as
        // soon as the pull distance is reached; the header stays visible while the refresh runs.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

    }

    
    /**
     * moneyView is visible only after a reply with at least one card, so RESULT_OK tells the
     * caller that cards exist. Otherwise the activity finishes with the default result.
     */
    private void exitPage() {
        if(moneyView.getVisibility() == View.VISIBLE) {
            setResult(RESULT_OK);
        }
        finish();
    }

    public void showDeleteDialog(final String cardNo) {
        // Built once and reused; the listener reads the cardNo stored by the latest call.
        deleteCardNo = cardNo;
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog.CommonDialogBuilder().setContext(context).setMessage(getString(R.string.prepay_card_manage_del_hint)).setMessageGravity(Gravity.CENTER)
                    .setCancelText(getString(R.string.cancel)).setConfirmText(getString(R.string.confirm)).build();

            deleteDialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int which, int type, Dialog dialog) {
                    if (type == -1) {// 取消
                        deleteDialog.dismiss();
                    } else if (type == -2) {// 删除
                        deleteDialog.dismiss();
                        // The request is tagged with this activity's hashCode, which
                        // onEvent(BaseResponse) matches so it handles only its own delete replies.
                        ApiClient.getInstance().deletePrepayCard(deleteCardNo, PrepayCardManageActivity.this.hashCode());
                    }
                }
            });
        }
        deleteDialog.show();

    }
    
    /**
     * 弹出无支付密码提示
     */
    public void showNoPayPwdDialog() {
        // Built on first use and reused afterwards; the confirm button leads to SetPayPwActivity.
        if (noPayPwdDialog == null) {
            noPayPwdDialog = new CommonDialog.CommonDialogBuilder().setContext(context).setMessage(getString(R.string.vipcard_binding_tip_no_pay_pw1)).setMessageGravity(Gravity.CENTER)
                    .setCancelText(getString(R.string.contactTvBack)).setConfirmText(getString(R.string.vipcard_binding_tip_no_pay_btn_set1)).build();

            noPayPwdDialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int which, int type, Dialog dialog) {
                    if (type == -1) {// 取消
                        noPayPwdDialog.dismiss();
                    } else if (type == -2) {// 确定
                        noPayPwdDialog.dismiss();
                        // 跳转设置支付密码界面
                        Intent intent = new Intent(context, SetPayPwActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
        noPayPwdDialog.show();
    }
    
    

    public void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        setPwView = (TextView) findViewById(R.id.setPwTV);
        changeCardView = (TextView) findViewById(R.id.changeCardTV);
        moneyView = (TextView) findViewById(R.id.moneyTV);
        nullDataView = (TextView) findViewById(R.id.nullDataTV);
        moneyTipView = (TextView) findViewById(R.id.moneyTipTV);
        helpView = (TextView) findViewById(R.id.helpTV);
        explainView = (TextView) findViewById(R.id.explainTV);

        backLayout.setOnClickListener(this);
        setPwView.setOnClickListener(this);
        changeCardView.setOnClickListener(this);
        nullDataView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        initPtr();
        initList();
    }


    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            exitPage();
        } else if (v == changeCardView || v == nullDataView) {
            // Adding a card requires a pay password, as reported by the latest pay-password reply.
            if(hasPayPwd) {
                //增加预付卡
                startActivity(new Intent(context, PrepayCardBindingActivity.class));
            } else {
                // 弹出提示没有设置支付密码时提示
                showNoPayPwdDialog();
            }
        } else if (v == setPwView) {
            // the set-password entry has no action here
        } else if (v == helpView) {
            Intent intent = new Intent(context, TWebActivity.class);
          intent.putExtra("url", AppConstants.URL_CARD_RULE);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_prepay_card_manage_activity);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
   
    /**
     * hasPayPwd changes only on a successful reply; on failure it keeps its previous value and the
     * server's desc is shown if present.
     */
    public void onEvent(BeanUserVerifyHasPayPw event) {
        dismissDialog();
        if (event.isSuccessCode()) {
            hasPayPwd = event.hasPayPasswordSet();
        } else {
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.show(context, event.desc);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows progress, reloads the first page and checks the pay password again, so the page is
        // up to date after returning from binding or setting a password. Among the handlers shown,
        // only the pay-password reply dismisses the dialog.
        show();
        startNum = 0;
        requestCardList();
        ApiClient.getInstance().verifyHasPayPassword();
    }

    /**
     * 预付卡列表
     * 
     * @param event
     */
    public void onEvent(BeanUserPrepayCardInfo event) {
        // refreshComplete runs for every reply, so the pull header collapses on both success and
        // error.
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }

        if (event.isSuccessCode()) {
            if (event.data != null) {
                moneyView.setText(MoneyUtils.format(event.data.sumBalance));
            }
            
            if (event.data != null) {
                // A reply at cursor 0 replaces the list and later pages are appended. A non-empty
                // page reports that more may follow; an empty page stops load-more.
                if (startNum == 0) {
                    cardAdapter.clear();
                }
                if (event.data.list != null && event.data.list.size() > 0) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                cardAdapter.addAll(event.data.list);
                // The next load-more starts from the cursor the server returned, not from a
                // locally counted offset.
                startNum = event.data.startNum;

            }

            // With no cards, the balance, explanation and list are hidden and nullDataView is
            // shown; it also acts as an add button through onClick.
            if (cardAdapter.getCount() == 0) {
                moneyTipView.setVisibility(View.GONE);
                moneyView.setVisibility(View.GONE);
                nullDataView.setVisibility(View.VISIBLE);
                explainView.setVisibility(View.GONE);
                ptrFrame.setVisibility(View.GONE);
            } else {
                moneyTipView.setVisibility(View.VISIBLE);
                moneyView.setVisibility(View.VISIBLE);
                nullDataView.setVisibility(View.GONE);
                explainView.setVisibility(View.VISIBLE);
                ptrFrame.setVisibility(View.VISIBLE);
            }
        } else {
            // Puts the load-more footer into its error state and reports that no further page is
            // expected.
            loadMoreContainer.loadMoreFinish(true, false);
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.show(context, event.desc);
            }
        }
    }

    /**
     * 删除预付卡
     * 
     * @param event
     */
    public void onEvent(BaseResponse event) {
        // Ignores null responses and those tagged by other pages. A successful delete reloads from
        // the first page so the removed card disappears.
        if (event != null && event.isEquals(hashCode())) {
            if (event.isSuccessCode()) {
                startNum = 0;
                requestCardList();
                ToastUtils.show(context, getString(R.string.prepay_card_manage_del_suc));
            } else {
                ToastUtils.show(context, event.desc);
            }
        }
    }

    /**
     * Binds each card row: number, formatted bind time, balance, status styling and the
     * swipe-revealed delete action.
     */
    public class CardAdapter extends SimpleListAdapter<BeanUserPrepayCardInfo.PrepayCardItem> {
        public CardAdapter(Context context) {
            super(context, R.layout.user_prepay_card_manage_item);
        }

        @Override
        protected void convert(ViewHolder holder, final BeanUserPrepayCardInfo.PrepayCardItem item) {
            TextView cardNoTV = (TextView) holder.getView(R.id.cardNOTV);
            TextView timeTV = (TextView) holder.getView(R.id.timeTV);

            final SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.swipeFrameView);

            holder.setText(R.id.cardNOTV, "NO:" + item.cardCode);
            String bindTime = "";
            // Converts bindTime from the yyyy-MM-dd HH:mm:ss pattern to a year-month-day pattern
            // in Chinese. An empty or unparseable value leaves the time blank instead of failing
            // the row.
            try {
                if (!TextUtils.isEmpty(item.bindTime)) {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d1 = sdf1.parse(item.bindTime);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
                    bindTime = sdf2.format(d1);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.setText(R.id.timeTV, getString(R.string.prepay_card_manage_card_format, bindTime));
            holder.setText(R.id.balanceTV, getString(R.string.product_detail_discount2, item.balance));
            
            
            // 可用状态
            if ("valid".equals(item.status)) {
                holder.setVisible(R.id.statusTV, false);
                cardNoTV.setTextColor(getResources().getColor(R.color.base_color_BC1));
                timeTV.setTextColor(getResources().getColor(R.color.base_color_BC3));
            } else {
                holder.setVisible(R.id.statusTV, true);
                cardNoTV.setTextColor(getResources().getColor(R.color.base_color_BC5));
                timeTV.setTextColor(getResources().getColor(R.color.base_color_BC5));
            }

            // Opens the delete confirmation for this row's cardCode and closes the swipe so the
            // row returns to its normal position.
            holder.setOnClickListener(R.id.delTV, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showDeleteDialog(item.cardCode);
                    swipeLayout.close(true);
                }
            });

        }
    }
}
