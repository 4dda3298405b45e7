/*
 * Binds a home section with an optional title bar and a grid of products. The bottom spacer comes
 * from the body's margin string, and the title and its right-hand link area come from channelTitle
 * and link. A ProductGridAdapter is fed the body's pprd and item list. The whole bind is wrapped
 * in a try, so any exception is logged instead of propagating out of the bind.
 */
package com.lordadex.android.template.home.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.commonbusinesslib.widget.view.FillGridView;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.base.utils.DimensionUtils;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;
import com.lordadex.android.template.home.adapter.ProductGridAdapter;

import java.util.List;

public class ViewTypevertical_acts extends BaseMainHolder<HomeMainBodyBean> {
    public TextView leftTV;
    public FrameLayout rightFL;
    private FillGridView productGV;
    private LinearLayout titleLL;
    private TextView marginBottomTV;

    public ViewTypevertical_acts(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView(View view) {
        productGV = (FillGridView) view.findViewById(R.id.productGV);
        titleLL = (LinearLayout) view.findViewById(R.id.titleLL);
        leftTV = (TextView) view.findViewById(R.id.leftTV);
        rightFL = (FrameLayout) view.findViewById(R.id.rightFL);
        marginBottomTV = (TextView) view.findViewById(R.id.marginBottomTV);
    }

    @Override
    protected void onBindingView(HomeMainBodyBean itemBean) {
        try {

            // The height is set in both branches, so a spacer height from an earlier bind never
            // carries over.
            if (!TextUtils.isEmpty(itemBean.margin)) {
                marginBottomTV.getLayoutParams().height = DimensionUtils.parseDimension(itemBean.margin);
            } else {
                marginBottomTV.getLayoutParams().height = 0;
            }

            List<HomeMainBodyInfoBean> list = itemBean.item;
            if (TextUtils.isEmpty(itemBean.channelTitle)) {
                titleLL.setVisibility(View.GONE);
            } else {
                titleLL.setVisibility(View.VISIBLE);
                // Without a link the right-hand area is hidden, though its click listener is still
                // installed below.
                if (TextUtils.isEmpty(itemBean.link)) {
                    rightFL.setVisibility(View.GONE);
                } else {
                    rightFL.setVisibility(View.VISIBLE);
                }
                leftTV.setText(itemBean.channelTitle);
                final String url = itemBean.link;
                rightFL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A link that AppJsonParser recognizes, or an empty one, goes to
                        // AppJsonHandler.handle; any other non-empty string opens as a web page.
                        if (AppJsonParser.parse(url) != null || TextUtils.isEmpty(url)) {
                            com.dranerel.lib.base.utils.LogUtil.i("MainAdapter url:" + url);
                            AppJsonHandler.handle(rightFL.getContext(), url);
                        } else {
                            AppJsonHandler.openWeb(rightFL.getContext(), "", url);
                        }
                    }
                });
            }
            // The adapter gets pprd at construction, and the body and item list before it is
            // attached to the grid.
            ProductGridAdapter pga = new ProductGridAdapter(productGV.getContext(), itemBean.pprd);
            pga.setBean(itemBean);
            pga.setItems(list);
            productGV.setAdapter(pga);
        } catch (Exception e) {
            LogUtil.e("exception:"+e.toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t_main_type_item_7;
    }


}
