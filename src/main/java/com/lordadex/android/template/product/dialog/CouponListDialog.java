/*
 * Bottom-aligned dialog fragment that lists an activity's coupons and up to two promotion tags,
 * and lets the user claim coupons. newInstance packs the activity id, activity type, coupon list
 * and tag list into the arguments. onViewReady reads them back, fills the promotion row and builds
 * the coupon adapter only when there are coupons. A click on an uncollected coupon sends a
 * receiveCoupon request, and onEvent handles the CouponResponseBean by marking the matching
 * coupons as collected and showing a toast. The views found in initView must exist before
 * onViewReady uses them, and the dialog registers for events in onCreate.
 */
package com.lordadex.android.template.product.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.dialog.BaseDialogFragment;
import com.lordadex.android.template.bean.CouponResponseBean;
import com.lordadex.android.template.bean.inner.CouponItem;
import com.lordadex.android.template.bean.inner.ProductActivityInfo;
import com.lordadex.android.template.product.activity.ProductSearchResultActivity;
import com.lordadex.android.template.utils.ListUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import api.ProductApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListDialog extends BaseDialogFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Argument keys shared by newInstance, which writes them, and onViewReady, which reads them.
     */
    private final static String ACTIVITY_ID_KEY = "activityId";
    private final static String ACTIVITY_TYPE_KEY = "activityType";
    private final static String COUPON_LIST_KEY = "coupon_list";
    private final static String TAG_LIST_KEY = "tag_list";

    private RecyclerView rvCoupon;
    private TextView tvCoupon;
    private TextView tvPromotion;
    private TextView tvPromotionTitle;
    private LinearLayout llPromotion;
    /**
     * Created only when the arguments hold coupons, so it can be null; markCouponCollected checks
     * for that.
     */
    private CouponAdapter couponAdapter;
    /**
     * Stays -1 when the argument is missing, and openProductSearch treats -1 as no activity.
     */
    private int activityId;
    private String activityType;

    public static CouponListDialog newInstance(int activityId, String activityType, ArrayList<CouponItem> couponList, ArrayList<ProductActivityInfo.ProductTag> tagList) {
        CouponListDialog couponListDialog = new CouponListDialog();
        LogUtil.i("mess", "instance");
        Bundle b = new Bundle();
        b.putInt(ACTIVITY_ID_KEY, activityId);
        b.putString(ACTIVITY_TYPE_KEY, activityType);
        b.putParcelableArrayList(COUPON_LIST_KEY, couponList);
        b.putParcelableArrayList(TAG_LIST_KEY, tagList);
        couponListDialog.setArguments(b);
        return couponListDialog;
    }

    private String buildTagText(@NonNull List<ProductActivityInfo.ProductTag> tagList) {
        StringBuilder sb = new StringBuilder();
        // Caps the output at the first two tags. For titles A, B and C, size is 2 and the result
        // is "A,  B". For one tag A the result is just "A", since the separator goes only between
        // items.
        int size = tagList.size() > 2 ? 2 : tagList.size();
        for (int i = 0; i <= size - 1; i++) {
            sb.append(tagList.get(i).tagTitle);
            if (i != size - 1) {
                sb.append(",  ");
            }
        }
        return sb.toString();
    }

    private void openProductSearch() {
        // Opens the search only when both the id and the type came through the arguments;
        // otherwise a click on the promotion row does nothing.
        if (activityId != -1 && !TextUtils.isEmpty(activityType)) {
            ProductSearchResultActivity.launch(context, activityId, activityType);
        }
    }

    private void markCouponCollected(String couponId) {
        // An empty or null id returns at once, as does a dialog with no coupon adapter.
        if (couponAdapter == null || TextUtils.isEmpty(couponId)) {
            return;
        }
        List<CouponItem> couponList = couponAdapter.getData();
        if (ListUtils.isEmpty(couponList)) {
            return;
        }
        // Every item with a matching id is flagged, so duplicates are all marked; setNewData then
        // hands back the same list to redraw the rows.
        for (CouponItem item : couponList) {
            if (couponId.equals(item.id)) {
                item.setIsCollected(true);
            }
        }
        couponAdapter.setNewData(couponList);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        CouponItem item = (CouponItem) couponAdapter.getData().get(i);
        // An already collected coupon sends nothing; otherwise the coupon id goes out as "id" and
        // the outcome is handled in onEvent.
        if (item != null && !item.isCollected()) {
            Map<String, Object> params = new HashMap<>();
            params.put("id", ((CouponItem) couponAdapter.getData().get(i)).id);
            ProductApi.getInstance().receiveCoupon(params);
        }
    }

    @Override
    public void initView(View v) {
        rvCoupon = v.findViewById(R.id.rv_coupon);
        tvCoupon = v.findViewById(R.id.tv_coupon);
        tvPromotion = v.findViewById(R.id.tv_promotion);
        tvPromotionTitle = v.findViewById(R.id.tv_promotion_title);
        llPromotion = v.findViewById(R.id.ll_promotion);
        // The close button and the outer ll_parent container both dismiss the dialog, and the
        // promotion row opens the product search (see onClick).
        llPromotion.setOnClickListener(this);
        v.findViewById(R.id.btn_close).setOnClickListener(this);
        v.findViewById(R.id.ll_parent).setOnClickListener(this);
    }

    @Override
    protected void onViewReady() {
        // Needs the arguments set by newInstance; getArguments() is used without a null check.
        activityId = getArguments().getInt(ACTIVITY_ID_KEY, -1);
        activityType = getArguments().getString(ACTIVITY_TYPE_KEY);
        ArrayList<CouponItem> couponList = getArguments().getParcelableArrayList(COUPON_LIST_KEY);
        ArrayList<ProductActivityInfo.ProductTag> tagList = getArguments().getParcelableArrayList(TAG_LIST_KEY);
        // An empty or null tag list hides both the promotion title and its row.
        if (!ListUtils.isEmpty(tagList)) {
            tvPromotionTitle.setVisibility(View.VISIBLE);
            llPromotion.setVisibility(View.VISIBLE);
            tvPromotion.setText(buildTagText(tagList));
        } else {
            tvPromotionTitle.setVisibility(View.GONE);
            llPromotion.setVisibility(View.GONE);
        }
        // With no coupons the adapter is never built, so onItemClick can't fire and
        // markCouponCollected returns early.
        if (!ListUtils.isEmpty(couponList)) {
            couponAdapter = new CouponAdapter();
            couponAdapter.setOnItemClickListener(this);
            couponAdapter.setNewData(couponList);
            rvCoupon.setLayoutManager(new LinearLayoutManager(context));
            rvCoupon.setAdapter(couponAdapter);
            tvCoupon.setVisibility(View.VISIBLE);
            rvCoupon.setVisibility(View.VISIBLE);
        } else {
            tvCoupon.setVisibility(View.GONE);
            rvCoupon.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coupon_list_dialog;
    }

    @Override
    protected void onBeforeInflate() {
        // The style is set before the window is touched; if the dialog has no window yet, the
        // background, animation and cancel settings are skipped.
        setStyle(STYLE_NO_TITLE, R.style.dialogDark);
        if (getDialog().getWindow() == null) {
            return;
        }
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimStyle;
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
    }

    @Override
    protected void onDialogStart() {
        Window window = getDialog().getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = window.getAttributes();
        // Pins the dialog to the bottom edge at full screen width, with its height following the
        // content.
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_close || i == R.id.ll_parent) {
            dismiss();
        } else if (i == R.id.ll_promotion) {
            openProductSearch();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    public void onEvent(CouponResponseBean bean) {
        // On success the coupon with the returned id is marked collected and a success toast
        // shows. On failure the server's desc is shown only when it isn't empty, so an empty desc
        // gives no feedback.
        if (bean.isSuccessCode()) {
            markCouponCollected(bean.data.id);
            ToastUtils.showSuccess(context, "领取优惠券成功");
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastUtils.showError(context, bean.desc);
            }
        }
    }
}
