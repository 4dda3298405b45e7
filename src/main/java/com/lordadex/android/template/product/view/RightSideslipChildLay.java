/*
 * Shows a list of sale attributes as checkable rows and reports the user's choice through
 * OnFilterConfirmListener. The rows are built from fresh copies kept in attributeList, so toggling
 * a row never changes the caller's sourceList objects. The back image sends TYPE_RESET with the
 * untouched sourceList, and the OK text sends TYPE_CONFIRM with the copies and their checked
 * flags. Scrolling to the last row asks for the next page once, and setAdapterNotifydayaChanged
 * appends that page and allows the next request.
 */
package com.lordadex.android.template.product.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordadex.android.R;
import com.lordadex.android.template.product.adapter.SaleAttributeAdapter2;
import com.lordadex.android.template.product.bean.SaleAttributeVo;

import java.util.ArrayList;
import java.util.List;

public class RightSideslipChildLay extends FrameLayout {

    public static int TYPE_RESET = 1; // 重置按钮
    public static int TYPE_CONFIRM = 0; // 确定按钮
    public static int TYPE_CANCEL = 2; // 取消按钮

    // 页面收到的结果：确定（勾选后的列表）、返回（原来的列表）、滑到底要加载下一页
    public static final int ACTION_CONFIRM = TYPE_CONFIRM;
    /**
     * Shares value 1 with TYPE_RESET, so the back image's report can be matched against
     * ACTION_CANCEL. ACTION_LOAD_MORE (3) differs from all three TYPE values.
     */
    public static final int ACTION_CANCEL = TYPE_RESET;
    public static final int ACTION_LOAD_MORE = 3;

    private View rootView;
    private Context context;
    private ListView brandList;
    private SaleAttributeAdapter2 adapter;
    private ImageView backImage;
    private TextView okText;
    private final List<SaleAttributeVo> sourceList;
    private OnFilterConfirmListener selectCallback;

    /**
     * Holds the copies the adapter displays. Every page is appended here, so positions from the
     * adapter index straight into this list.
     */
    private List<SaleAttributeVo> attributeList = new ArrayList<>();
    /**
     * Set when a load-more request is sent and cleared when the page arrives. This keeps repeated
     * scroll callbacks from sending duplicate requests.
     */
    private boolean loading = false;
    private boolean hasMore = true;

    /**
     * sourceList must be assigned before initView runs, because initAdapter copies it into
     * attributeList.
     */
    public RightSideslipChildLay(Context context, List<SaleAttributeVo> sourceList) {
        super(context);
        this.context = context;
        this.sourceList = sourceList;
        initView();
    }

    /**
     * Both handlers call selectCallback without a null check, so setOnMeanCallBack must be called
     * before the user can tap back or OK.
     */
    private void setClickListeners() {
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCallback.onSelect(TYPE_RESET, sourceList);
            }
        });
        okText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCallback.onSelect(TYPE_CONFIRM, attributeList);
            }
        });
    }

    private void initView() {
        rootView = inflate(getContext(), R.layout.include_right_sideslip_child_layout, this);
        brandList = rootView.findViewById(R.id.select_brand_list);
        backImage = rootView.findViewById(R.id.select_brand_back_im);
        okText = rootView.findViewById(R.id.select_brand_ok_tv);
        setClickListeners();
        initAdapter();
    }

    private void initAdapter() {
        addCopies(sourceList);
        adapter = new SaleAttributeAdapter2(context, attributeList);
        brandList.setAdapter(adapter);
        brandList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑到最后一行，还有下一页且没在加载时请页面加载
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !loading
                        && selectCallback != null) {
                    loading = true;
                    selectCallback.onSelect(ACTION_LOAD_MORE, null);
                }
            }
        });

        adapter.setOnItemToggleListener(new SaleAttributeAdapter2.OnItemToggleListener() {
            @Override
            public void onToggle(int position) {
                // Flips the copy at this position. For example, a row at position 2 that is
                // unchecked becomes checked, and only attributeList changes.
                attributeList.get(position).setChecked(!attributeList.get(position).isChecked());
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Call with each new page. It appends copies and clears loading, so the next scroll to the
     * bottom can request again. A page that ends the data should be followed by setHasMore(false).
     */
    public void setAdapterNotifydayaChanged(List<SaleAttributeVo> list) {
        addCopies(list);
        loading = false;
        adapter.notifyDataSetChanged();
    }

    private void addCopies(List<SaleAttributeVo> list) {
        // Copies only value, goods-and-value id, checked state and name into fresh objects.
        for (int i = 0; i < list.size(); i++) {
            SaleAttributeVo source = new SaleAttributeVo();
            source.setValue(list.get(i).getValue());
            source.setGoodsAndValId(list.get(i).getGoodsAndValId());
            source.setChecked(list.get(i).isChecked());
            source.setName(list.get(i).getName());
            attributeList.add(source);
        }
    }

    /**
     * Passing false stops all further load-more requests, whatever the scroll position.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    // 选择后的数据回调
    public interface OnFilterConfirmListener {
        public void onSelect(int type, List<SaleAttributeVo> list);
    }

    public void setOnMeanCallBack(OnFilterConfirmListener callBack) {
        this.selectCallback = callBack;
    }

}
