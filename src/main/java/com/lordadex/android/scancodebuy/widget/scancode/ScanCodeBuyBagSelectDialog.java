/*
 * A dialog for choosing shopping bag quantities for a store and submitting them. showWithBags
 * shows the dialog, then resets it with the store code and bags. Each row's plus and minus buttons
 * go through BagAdapter's listener, which updates both the Bag's cachedValue and bagCounts, keyed
 * by upcCode, and drops a key when its count falls to zero. Confirm is enabled only while
 * bagCounts has entries; it sends the counts as a product list query tagged with this class. The
 * matching BeanScanCodeBuyProductList event clears submitting and, on success, dismisses the
 * dialog and hands bagCounts to the listener.
 */
package com.lordadex.android.scancodebuy.widget.scancode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyProductList;
import com.lordadex.android.scancodebuy.api.bean.data.Bag;
import com.lordadex.android.scancodebuy.api.param.ParamScanCodeBuyProductList;

import api.ScanCodeBuyApi;

import java.util.ArrayList;
import java.util.List;

public class ScanCodeBuyBagSelectDialog extends Dialog implements View.OnClickListener {
    public interface OnBagSelectListener {
        void onSubmitted(ArrayMap<String, Integer> bagCounts);

        void onCancel();
    }

    /**
     * Kept for initViews, which runs in onCreate, and for the error messages shown on failed
     * replies.
     */
    private Context context;

    /**
     * Rows show each bag's name, its formatted price with a per-unit suffix, and its cachedValue
     * as the count. Taps are only reported to the listener; the adapter never changes counts
     * itself.
     */
    static class BagAdapter extends CommonAdapter<Bag> {
        public interface OnBagChangeListener {
            void onChange(int action, int position, Bag bag);
        }

        static final int ACTION_INCREASE = 1;
        static final int ACTION_DECREASE = 2;

        private BagAdapter.OnBagChangeListener listener;

        BagAdapter(Context context, List<Bag> objects) {
            super(context, R.layout.pop_bag_item, objects);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final Bag bag, final int position) {
            holder.setText(R.id.nameTV, bag.bagTypeName);
            holder.setText(R.id.specTV, MoneyUtils.format(bag.price) + "/个");
            holder.setText(R.id.numberTV, String.valueOf(bag.cachedValue));
            holder.setOnClickListener(R.id.increaseTV, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChange(ACTION_INCREASE, position, bag);
                    }
                }
            });
            holder.setOnClickListener(R.id.decreaseTV, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A decrease is reported only when the count is above zero, so the listener
                    // never sees one at zero.
                    if (listener != null && bag.cachedValue > 0) {
                        listener.onChange(ACTION_DECREASE, position, bag);
                    }
                }
            });
        }

        void setOnBagChangeListener(BagAdapter.OnBagChangeListener listener) {
            this.listener = listener;
        }
    }

    private RecyclerView bagListView;
    private List<Bag> bags;
    /**
     * Holds only positive counts, keyed by upcCode. The same map instance is passed to onSubmitted
     * and is cleared by the next bindBags.
     */
    private ArrayMap<String, Integer> bagCounts;
    private BagAdapter bagAdapter;

    private String storeCode;

    private View confirmView;

    private OnBagSelectListener selectListener;

    public ScanCodeBuyBagSelectDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    /**
     * True from a sent request until its reply event or a cancel; it blocks repeated confirms.
     */
    private boolean submitting;

    /**
     * Skips an empty code or a null count, so for example {"X": 2, "": 1} sends one item, X with
     * 2. If nothing is left, no request is sent and submitting stays false.
     */
    private void submitBags(ArrayMap<String, Integer> bagCounts) {
        if (bagCounts == null || bagCounts.isEmpty()) return;
        List<ParamScanCodeBuyProductList.ProdItem> items = new ArrayList<>();
        for (String code : bagCounts.keySet()) {
            if (TextUtils.isEmpty(code) || bagCounts.get(code) == null) continue;
            items.add(new ParamScanCodeBuyProductList.ProdItem(code, bagCounts.get(code)));
        }
        if (items.isEmpty()) return;
        ParamScanCodeBuyProductList param = new ParamScanCodeBuyProductList(storeCode, items);
        // The class is passed as a tag, which onEventMainThread checks with isEquals to claim only
        // its own reply.
        ScanCodeBuyApi.getInstance().queryProductList(param, ScanCodeBuyBagSelectDialog.class);
        submitting = true;
    }

    private void initViews(Context context) {
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        confirmView = findViewById(R.id.confirmBtn);
        confirmView.setOnClickListener(this);
        bagListView = (RecyclerView) findViewById(R.id.opRV);
        bagListView.setLayoutManager(new LinearLayoutManager(context));
        bagListView.setHasFixedSize(true);

        bagCounts = new ArrayMap<>();
        bags = new ArrayList<>();
        bagAdapter = new BagAdapter(context, bags);
        bagListView.setAdapter(bagAdapter);
        bagAdapter.setOnBagChangeListener(new BagAdapter.OnBagChangeListener() {
            @Override
            public void onChange(int action, int position, Bag bag) {
                switch (action) {
                    case BagAdapter.ACTION_INCREASE:
                        // For example, going from 0 to 1 adds the upcCode key, which enables
                        // confirm.
                        bag.cachedValue++;
                        bagCounts.put(bag.upcCode, bag.cachedValue);
                        bagAdapter.notifyDataSetChanged();
                        confirmView.setEnabled(!bagCounts.isEmpty());
                        break;
                    case BagAdapter.ACTION_DECREASE:
                        // Going from 2 to 1 updates the count; going from 1 to 0 removes the key,
                        // and an empty map disables confirm.
                        if (bag.cachedValue > 1) {
                            bag.cachedValue--;
                            bagCounts.put(bag.upcCode, bag.cachedValue);
                            bagAdapter.notifyDataSetChanged();
                        } else if (bag.cachedValue == 1) {
                            bag.cachedValue = 0;
                            bagCounts.remove(bag.upcCode);
                            bagAdapter.notifyDataSetChanged();
                        }
                        confirmView.setEnabled(!bagCounts.isEmpty());
                        break;
                }
            }
        });
    }

    /**
     * Resets the store, bag list, counts and pending flag. Confirm stays disabled until the first
     * increase; the incoming Bag objects keep their own cachedValue.
     */
    private void bindBags(String storeCode, List<Bag> bags) {
        this.storeCode = storeCode;
        this.bags.clear();
        this.bagCounts.clear();
        submitting = false;
        confirmView.setEnabled(false);
        if (bags != null) this.bags.addAll(bags);
        bagAdapter.notifyDataSetChanged();
    }

    public void setSelectListener(OnBagSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void showWithBags(String storeCode, List<Bag> bags) {
        // show comes first because the views are built in onCreate, which the dialog's first show
        // triggers; bindBags uses those views.
        if (!isShowing()) {
            show();
        }

        bindBags(storeCode, bags);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                // Cancel also clears the pending flag, so a reply that arrives after the cancel
                // cannot be blocked by it.
                submitting = false;
                if (selectListener != null) {
                    selectListener.onCancel();
                }
                break;
            case R.id.confirmBtn:
                // Confirm is ignored while a request is outstanding.
                if (submitting) return;
                submitBags(bagCounts);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bag_select);

        // The back key closes the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        initViews(context);
    }

    @Keep
    @UiThread
    public void onEventMainThread(BeanScanCodeBuyProductList beanProductList) {
        // Skips replies to product list queries made by other callers.
        if (!beanProductList.isEquals(ScanCodeBuyBagSelectDialog.class)) return;

        // Cleared on both outcomes, so the user can confirm again after a failure.
        submitting = false;
        if (!beanProductList.isSuccessCode()) {
            ToastUtils.showMessage(context, TextUtils.isEmpty(beanProductList.desc) ? context.getString(R.string.network_error) : beanProductList.desc);
            return;
        }

        // Dismissed before the listener runs; onSubmitted gets the live count map.
        dismiss();

        if (null != selectListener) {
            selectListener.onSubmitted(bagCounts);
        }
    }

    @Override
    protected void onStart() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims what lies behind the dialog to 0.7 each time it starts.
        lp.dimAmount = 0.7f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
        super.onStart();
        // Registered in onStart and dropped in onStop, so responses arriving while the dialog is
        // not shown are missed; bindBags clears submitting when the dialog is shown again.
        EventBusUtils.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the registration in onStart.
        EventBusUtils.unregister(this);
    }
}
