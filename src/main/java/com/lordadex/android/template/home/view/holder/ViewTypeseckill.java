/*
 * Renders a flash-sale section of the home list. Binding sets the bottom spacer, the title bar and
 * a horizontal product list. It then either shows product data already carried on the body or
 * requests it with the first item's start and end times. The reply comes back through EventBus
 * into onEvent and takes the same setDataShow path. setDataShow compares the sale window with the
 * current time plus the response's timeDifference and drives one shared CountDownTimer: first to
 * the start, then on to the end, then the over text. onCreateView registers with EventBus and
 * onDestroy unregisters and cancels the timer, so the two must stay paired.
 */
package com.lordadex.android.template.home.view.holder;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.utils.CountDownUtil;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.base.utils.DimensionUtils;
import com.lordadex.android.template.bean.BeanHomeSeckillResponse;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;
import com.lordadex.android.template.home.adapter.SeckillProductAdapter;

import de.greenrobot.event.EventBus;

import request.ProductRequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 秒杀会场模板
 */

public class ViewTypeseckill extends BaseMainHolder<HomeMainBodyBean> {

    /**
     * Sale window strings taken from the first body item in onBindingView; setDataShow parses them
     * through CountDownUtil, so they must be set before setDataShow runs.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * The only live timer for this holder; each show method cancels it before replacing it, so two
     * countdowns never write to describeTV at once.
     */
    private CountDownTimer countDownTimer;

    private FocusRecycleView productRV;
    private SeckillProductAdapter seckillProductAdapter;
    private TextView marginBottomTV;
    private LinearLayout titleLL;
    private TextView tvTitle;
    private TextView tvMore;
    private TextView describeTV;

    private final int[] titleIds = new int[]{
            R.id.cateTitleTV1, R.id.cateTitleTV2, R.id.cateTitleTV3, R.id.cateTitleTV4,
            R.id.cateTitleTV5, R.id.cateTitleTV6, R.id.cateTitleTV7, R.id.cateTitleTV8

    };

    public ViewTypeseckill(Context context) {
        super(context);
    }

    /**
     * Returns false only for null data, which tells onBindingView to fetch from the network; a
     * non-null response with no products returns true and leaves the views untouched, so no
     * request is sent. Example: start parsed as 10:00 and adjusted now 9:58 gives timeBegin 120000
     * ms and the start countdown; at 10:05 with end 11:00 the end countdown gets 3300000 ms.
     */
    private boolean setDataShow(BeanHomeSeckillResponse data) {

        if (data == null) {
            seckillProductAdapter.clear();
            titleLL.setVisibility(View.GONE);
            return false;
        }

        if (hasData(data)) {
            titleLL.setVisibility(View.VISIBLE);
            seckillProductAdapter.setData(data);

            // 秒杀开始时间
            long timeBegin = CountDownUtil.getInstance().parseTime(mStartTime) - (System.currentTimeMillis() + data.timeDifference);
            if (timeBegin > 0) {
                showStartTime(timeBegin, CountDownUtil.getInstance().parseTime(mEndTime), data.timeDifference, describeTV, seckillProductAdapter);
            } else {
                // 秒杀结束时间
                long timeEnd = CountDownUtil.getInstance().parseTime(mEndTime) - (System.currentTimeMillis() + data.timeDifference);
                if (timeEnd > 0) {
                    showEndTime(timeEnd, describeTV, seckillProductAdapter);
                } else {
                    // INVISIBLE rather than GONE keeps the countdown's space, so the title row
                    // does not reflow when the sale is over.
                    describeTV.setVisibility(View.INVISIBLE);
                    tvTitle.setText(describeTV.getContext().getString(R.string.main_seckill_has_over));
                }
            }
        }

        return true;
    }

    /**
     * 距离结束倒计时
     */
    private void showEndTime(long endTime, final TextView leftTV, final SeckillProductAdapter adapter) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        tvTitle.setText("距结束仅剩");
        leftTV.setVisibility(View.VISIBLE);
        countDownTimer = CountDownUtil.getInstance().createTimer(endTime, new CountDownUtil.CountDownCallback() {
            @Override
            public void onTick(long millisUntilFinished, String format) {
                Spannable spannable = CountDownUtil.format(format);
                if (spannable != null) {
                    leftTV.setText(spannable);
                }
            }

            @Override
            public void onFinish() {
                leftTV.setVisibility(View.INVISIBLE);
                tvTitle.setText(leftTV.getContext().getString(R.string.main_seckill_has_over));
                adapter.notifyDataSetChanged();
            }
        });

        countDownTimer.start();
    }

    /**
     * 距离开始倒计时
     */
    private void showStartTime(long startTime, final long endTime, final long timeDifference, final TextView leftTV, final SeckillProductAdapter adapter) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        tvTitle.setText("距开始还剩");
        leftTV.setVisibility(View.VISIBLE);
        countDownTimer = CountDownUtil.getInstance().createTimer(startTime, new CountDownUtil.CountDownCallback() {
            @Override
            public void onTick(long millisUntilFinished, String format) {
                Spannable spannable = CountDownUtil.format(format);
                if (spannable != null) {
                    leftTV.setText(spannable);
                }
            }

            @Override
            public void onFinish() {
                long timeEnd = endTime - (System.currentTimeMillis() + timeDifference);
                if (timeEnd > 0) {
                    // 开始倒计时结束后若尚未到结束时间，继续结束倒计时
                    showEndTime(timeEnd, leftTV, adapter);
                } else {
                    leftTV.setVisibility(View.INVISIBLE);
                    tvTitle.setText(leftTV.getContext().getString(R.string.main_seckill_has_over));
                }
                // Refreshes the adapter in both branches, so product rows reflect the new sale
                // phase whether it just opened or is already over.
                adapter.notifyDataSetChanged();
            }
        });
        countDownTimer.start();
    }

    /**
     * 验证秒杀是否有商品
     */
    public boolean hasData(BeanHomeSeckillResponse seckillBean) {
        // A response whose data list is null or empty counts as having no products; a null
        // seckillBean itself would throw here, so callers check for null first.
        if (seckillBean.data != null && !seckillBean.data.isEmpty()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isVisibility() {
        // While no product data has arrived the holder stays visible so the request made in
        // onBindingView can fill it; once data exists, an empty list hides it and a non-empty one
        // defers to the base rule.
        if (getBody().seckillProduct == null) {
            return true;
        }

        if (hasData(getBody().seckillProduct)) {
            return super.isVisibility();
        }

        return false;
    }

    @Override
    protected void onCreateView(View view) {
        // EventBus delivers posted BeanHomeSeckillResponse objects to onEvent; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        productRV = (FocusRecycleView) view.findViewById(R.id.productRV);
        marginBottomTV = (TextView) view.findViewById(R.id.marginBottomTV);
        titleLL = (LinearLayout) view.findViewById(R.id.titleLL);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        describeTV = (TextView) view.findViewById(R.id.describeTV);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Replies are matched by hashCode, the same value passed to requestData in onBindingView, so
     * several seckill holders on one page each take only their own reply; failures show the
     * response's desc as a toast when it is not empty.
     */
    public void onEvent(BeanHomeSeckillResponse event) {
        if (event == null || !event.isEquals(hashCode())) {
            return;
        }
        if (event.isSuccessCode()) {
            setDataShow(event);
        } else {
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.show(context, event.desc);
            }
        }
    }

    @Override
    public boolean isRefresh(HomeMainBodyBean body) {
        // Also rebinds when the inherited refresh flag is set, even if the base check reports no
        // change.
        return super.isRefresh(body) || refresh;
    }

    @Override
    protected void onBindingView(final HomeMainBodyBean itemBean) {

        if (!TextUtils.isEmpty(itemBean.margin)) {
            // The spacer height is set in both branches, so a value from an earlier bind never
            // carries over.
            marginBottomTV.getLayoutParams().height = DimensionUtils.parseDimension(itemBean.margin);
        } else {
            marginBottomTV.getLayoutParams().height = 0;
        }

        if (TextUtils.isEmpty(itemBean.channelTitle)) {
            titleLL.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        } else {
            titleLL.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(itemBean.link)) {
                tvMore.setVisibility(View.GONE);
            } else {
                tvMore.setVisibility(View.VISIBLE);
                final String url = itemBean.link;
                tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppJsonParser.parse(url) == null) {
                            AppJsonHandler.openWeb(tvMore.getContext(), "", url);
                        } else {
                            AppJsonHandler.handle(tvMore.getContext(), url);
                        }
                    }
                });
            }
        }


        // A new adapter is built on each bind and setDataShow writes to seckillProductAdapter, so
        // setDataShow must not run before this line.
        seckillProductAdapter = new SeckillProductAdapter(productRV.getContext(), itemBean);
        LinearLayoutManager layoutManager = new LinearLayoutManager(productRV.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRV.setLayoutManager(layoutManager);
        productRV.setItemAnimator(new DefaultItemAnimator());
        productRV.setHasFixedSize(true);
        productRV.setAdapter(seckillProductAdapter);

        List<HomeMainBodyInfoBean> items = itemBean.item;
        // Only the first item's times define the sale window; with no items the window fields keep
        // whatever they held before.
        if (items != null && items.size() > 0) {
            mStartTime = items.get(0).startTime;
            mEndTime = items.get(0).endTime;
        }
        // Requests products only when the body carries none; without items there is no window to
        // send, so nothing is requested and the holder waits.
        if (!setDataShow(itemBean.seckillProduct)) {
            if (items == null || items.size() == 0) {
                return;
            }

            Map<String, Object> param = new HashMap<>();

            mStartTime = itemBean.item.get(0).startTime;
            mEndTime = itemBean.item.get(0).endTime;

            param.put("startTime", mStartTime);
            param.put("endTime", mEndTime);

            // The request is keyed by this holder's hashCode, which onEvent uses to pick out the
            // reply.
            ProductRequestManager.getInstance().requestData(param, hashCode());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t_main_type_item_11;
    }

}
