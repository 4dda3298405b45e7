/*
 * Lists the user's draft essays with pull-to-refresh and paged load-more, and lets the user open a
 * draft in the editor, start a new one, or delete one with a long press. Requests go out through
 * DistApiManager or EssayApi, and the answers come back as bus events to the onEvent methods,
 * which are registered only between onResume and onPause. pageStart is the shared paging cursor:
 * initData resets it to 0, each list response moves it to the server's startNum, and load-more
 * sends it back. Deleting a draft reloads the list from the first page.
 */
package com.dranerel.distribution.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.BeanDeleteEssay;
import com.dranerel.distribution.bean.DistBeanDraftEssayList;
import com.dranerel.distribution.edit.activity.DistEditActivity;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import api.DistApiManager;
import api.EssayApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 草稿箱
 */
public class DistDraftActivity extends ApActivity implements View.OnClickListener {

    private RelativeLayout backButton;
    private PtrClassicFrameLayout ptrLayout;
    private ListView listView;
    private LoadMoreListViewContainer loadMoreContainer;
    private DraftAdapter adapter;
    private LinearLayout noDataLayout;
    private TextView createButton;
    /**
     * Offset for the next list request; 0 means the next response replaces the list rather than
     * appending to it.
     */
    private int pageStart = 0;
    private int pageSize = 10;


    /**
     * Must run after setContentView; onEvent checks ptrLayout for null because it is only assigned
     * here.
     */
    private void initPtrLayout() {
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        PtrHeaderHolder ptrHeaderHolder = PtrHandlerFactory.create(DistDraftActivity.this.context, ptrLayout);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts from the first page, so the response replaces the adapter
                // contents.
                DistDraftActivity.this.initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the list rather than the content view, so a pull only starts when the list
                // is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setHeaderView(ptrHeaderHolder.getView());
        ptrLayout.addPtrUIHandler(ptrHeaderHolder.getPtrUIHandler());
        // With false, refresh starts on release rather than as soon as the pull passes the
        // threshold, and the header stays shown until onEvent calls refreshComplete.
        ptrLayout.setPullToRefresh(false);
        ptrLayout.setKeepHeaderWhenRefresh(true);
    }


    /**
     * Resetting pageStart here is what makes onEvent treat the next response as a first page.
     */
    private void initData() {
        pageStart = 0;
        DistApiManager.getInstance().requestDraftList(pageStart, pageSize);
    }

    public void initView() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.noDataLL);
        createButton = (TextView) findViewById(R.id.createText);
        createButton.setOnClickListener(this);

        adapter = new DraftAdapter(this, R.layout.dist_draft_item);

        listView = (ListView) findViewById(R.id.dataLV);
        listView.setAdapter(adapter);

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // Asks for the next page at the offset left by the previous response. For example,
                // after a first page that returned startNum 10, this sends (10, 10).
                DistApiManager.getInstance().requestDraftList(pageStart, pageSize);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == createButton) {
            this.startActivity(new Intent(context, DistEditActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.t_dist_draft);
        initView();
        initPtrLayout();
    }

    /**
     * Handles one draft list page. The pageStart == 0 checks must run before pageStart is advanced
     * at the end; otherwise a first page would be appended to the old rows instead of replacing
     * them.
     */
    public void onEvent(DistBeanDraftEssayList verifyCodeBean) {
        // Ends the dialog started in onResume and any running pull-to-refresh, whatever the
        // result.
        dismissDialog();
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }
        if (verifyCodeBean.isSuccessCode()) {
            if (verifyCodeBean.data != null && pageStart == 0) {
                adapter.setData(verifyCodeBean.data.list);
            } else if (verifyCodeBean.data != null) {
                adapter.addAll(verifyCodeBean.data.list);
            }

            // A page with rows leaves load-more open. A missing or empty page passes false as the
            // second flag, which marks the end of the list.
            if (verifyCodeBean.data != null && verifyCodeBean.data.list != null && verifyCodeBean.data.list.size() > 0) {
                loadMoreContainer.loadMoreFinish(false, true);
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }

            // The empty layout replaces the whole refresh area only when the first page came back
            // with no rows. A later empty page keeps the rows already shown.
            if (pageStart == 0 && adapter != null && adapter.getCount() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                ptrLayout.setVisibility(View.GONE);
            } else {
                ptrLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            }

            if (verifyCodeBean.data != null) {
                // Advances the cursor for the next load-more; when data is null the offset is
                // kept.
                pageStart = verifyCodeBean.data.startNum;
            }
        } else {
            // On a failed response, load-more is closed and the server's desc, when present, is
            // shown as an error toast.
            loadMoreContainer.loadMoreFinish(false, false);
            if (!TextUtils.isEmpty(verifyCodeBean.desc)) {
                ToastUtils.showErrorToast(this, verifyCodeBean.desc);
            }
        }
    }

    /**
     * Binds each draft row and owns its click and long-press handlers.
     */
    class DraftAdapter extends SimpleListAdapter<DistBeanDraftEssayList.Item> {

        public DraftAdapter(Context mContext, int idLayout) {
            super(mContext, idLayout);
        }

        /**
         * Builds a centred confirm dialog for one draft. Only the positive button sends
         * deleteEssay for eid, and the result comes back as a BeanDeleteEssay event.
         */
        private void showDeleteDialog(final String eid) {
            final CommonDialog commonDialog = new CommonDialog.CommonDialogBuilder()
                    .setContext(DistDraftActivity.this.context)
                    .setTitle(R.string.dist_tip)
                    .setTitleGravity(Gravity.CENTER)
                    .setContent(R.string.dist_draft_delete_desc)
                    .setContentGravity(Gravity.CENTER)
                    .setCanceledOnTouchOutside(Boolean.TRUE)
                    .setPositiveButton(R.string.confirm)
                    .setNegativeButton(R.string.cancel)
                    .setCancelable(true)
                    .build();
            commonDialog.setButtonListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int buttonId, int buttonTag, Dialog dialog) {
                    if (buttonTag == DialogInterface.BUTTON_POSITIVE) {
                        EssayApi.getInstance().deleteEssay(eid);
                        commonDialog.dismiss();
                    }
                }
            });
            commonDialog.show();
        }

        @Override
        protected void convert(ViewHolder holder, final DistBeanDraftEssayList.Item item) {
            holder.setText(R.id.titleTV, item.title);
            // Shows the edit time followed by a fixed suffix from a string resource.
            holder.setText(R.id.timeTV, item.changeTime + DistDraftActivity.this.getString(R.string.dist_text_edit_save));
            SimpleDraweeView imageIV = (SimpleDraweeView) holder.getView(R.id.imageIV);
            // Forces a square thumbnail whatever the image's own size.
            imageIV.setAspectRatio(1.0f);
            ImageLoadUtils.loadImage(imageIV, item.titleImg);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Opens the editor on this draft, carrying its eid and the ENTER_FROM_DRAFT
                    // action as extras; the create button starts the same screen with no extras.
                    intent.putExtra("EXTRA_EID", item.eid);
                    intent.putExtra("EXTRA_ACTION", "ENTER_FROM_DRAFT");
                    intent.setClass(DistDraftActivity.this.context, DistEditActivity.class);
                    DistDraftActivity.this.startActivity(intent);
                }
            });
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(item.eid);
                    // Returning true consumes the long press, so the row's click handler does not
                    // also open the editor.
                    return true;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters so no list or delete events reach this screen while it is paused.
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusUtils.register(this);
        // Reloads from the first page each time the screen comes back, including after returning
        // from the editor.
        show();
        initData();
    }

    /**
     * Handles a delete result. A "Y" result shows a success toast and reloads page 0; any other
     * result shows a fixed failure toast; a failed response shows the server's desc if present.
     */
    public void onEvent(BeanDeleteEssay verifyCodeBean) {
        if (verifyCodeBean.isSuccessCode()) {
            if ("Y".equals(verifyCodeBean.data.result)) {
                ToastUtils.showToast(context, getString(R.string.dist_draft_delete_succcess));
                initData();
            } else {
                ToastUtils.showToast(context, "删除失败，请重试");
            }
        } else {
            if (!TextUtils.isEmpty(verifyCodeBean.desc)) {
                ToastUtils.showErrorToast(this, verifyCodeBean.desc);
            }
        }
    }
}
