/*
 * Previews an essay as a list of JSONObject rows drawn by a multi-delegate RecyclerView, then
 * publishes it, asks to quote it, or reopens it for editing, depending on the action extra. The
 * shared items list is filled from the draft cache in the four ACTION_ modes, or otherwise from a
 * detail event as one head object followed by the parsed content array; code that reads
 * items.get(0) treats that row as the head. Publishing is a chain: validation, then
 * allImagesUploaded starts one upload and returns, and each successful upload event writes its URL
 * back and re-runs the check until publishEssay sends an add or edit request. The add-essay event
 * then fills the head with share data and opens a share dialog. Events reach this class only
 * between onResume and onPause, where it registers with EventBus and unregisters.
 */
package com.dranerel.distribution.edit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.ShareUrlBuilder;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageUploadQueue;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.MultiItemAdapter;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.BeanImageUpload;
import com.dranerel.distribution.bean.DistBeanAddEssay;
import com.dranerel.distribution.bean.DistBeanEssayDetail;
import com.dranerel.distribution.bean.DistBeanTextQuote;
import com.dranerel.distribution.edit.adapter.HeadItemDelegate;
import com.dranerel.distribution.edit.adapter.TextItemDelegate;
import com.dranerel.distribution.edit.adapter.ImageItemDelegate;
import com.dranerel.distribution.edit.adapter.QuoteItemDelegate;
import com.dranerel.distribution.edit.adapter.SpaceItemDelegate;
import com.dranerel.distribution.edit.widget.ShareDialog;
import com.dranerel.lib.base.utils.LogUtil;

import de.greenrobot.event.EventBus;

import essay.DraftCache;
import essay.EssayDataHelper;
import api.EssayApi;
import api.ImageUploader;
import manager.ShareManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销预览，编辑完成后的预览
 */
public class DistPreviewActivity extends ApActivity {

    /**
     * Tag for the LogUtil lines written during the upload chain.
     */
    private static final String TAG = DistPreviewActivity.class.getSimpleName();

    public static final String EXTRA_EID = "EXTRA_EID";// 文章eid
    public static final String EXTRA_CAN_QUOTE = "EXTRA_CAN_QUOTE";
    public static final String EXTRA_ISOWNER = "EXTRA_ISOWNER";// 判断是否是自己的文章
    /**
     * The value sent under this key is compared against both the ACTION_ and ENTER_FROM_ constants
     * below: ACTION_ values preview local draft data, while ENTER_FROM_ values load a stored essay
     * from the server.
     */
    public static final String EXTRA_ACTION = "EXTRA_ACTION";// 区分是发表还是再次编辑
    public static final String ENTER_FROM_INCLUDE = "ENTER_FROM_INCLUDE";    // 收录
    public static final String ENTER_FROM_REEDIT = "ENTER_FROM_REEDIT"; // 再次编辑
    public static final String ACTION_NEW = "ACTION_NEW";
    public static final String ACTION_INCLUDE = "ACTION_INCLUDE";
    public static final String ACTION_REEDIT = "ACTION_REEDIT";
    public static final String ACTION_DRAFT = "ACTION_DRAFT";

    private TextView shareButton;
    private View backButton;
    private CheckBox checkBox;
    private TextView titleView;

    /**
     * Passed to the adapter when it is built; later code changes this list in place and calls
     * notifyDataSetChanged rather than handing over a new list.
     */
    private List<JSONObject> items;
    private MultiItemAdapter adapter;
    private RecyclerView recyclerView;
    private TextView commissionView;

    private String action;
    /**
     * An empty eid makes publishEssay add a new essay, and a non-empty one makes it edit; the
     * add-essay response fills it in.
     */
    private String eid;
    private String canQuote;
    /**
     * Kept as a field so onResume can close it when the user comes back to this screen.
     */
    private ShareDialog shareDialog;

    private void initView() {
        checkBox = (CheckBox) findViewById(R.id.checkBtn);
        //canQuote 有值且不为 Y 时默认勾选私密发布，草稿不勾选
        boolean canQuoteBox = !TextUtils.isEmpty(canQuote) && !"Y".equals(canQuote);
        // Examples: action ACTION_DRAFT leaves the box unchecked whatever canQuote holds; canQuote
        // "N" checks it; canQuote "Y" or no extra leaves it unchecked.
        checkBox.setChecked(ACTION_DRAFT.equals(action) ? false : canQuoteBox);
        findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ENTER_FROM_REEDIT.equals(action)) {
                    // An empty list means the essay detail has not arrived yet, so the tap is
                    // ignored.
                    if (items.size() <= 0) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(context, DistEditActivity.class);
                    // Sends an empty string instead of null when no eid was given.
                    intent.putExtra(EXTRA_EID, TextUtils.isEmpty(eid) ? "" : eid);
                    intent.putExtra(EXTRA_ACTION, ENTER_FROM_REEDIT);
                    context.startActivity(intent);
                } else if (ENTER_FROM_INCLUDE.equals(action)) {
                    // The reply comes back as a DistBeanTextQuote event handled below.
                    EssayApi.getInstance().requestTextQuote(eid);
                    show();
                } else {
                    // Stops a second tap while the progress dialog is up from starting a parallel
                    // upload or publish chain.
                    if (isDialogShowing()) return;
                    // validateItems returns "1" when the items may be published; any other value
                    // is a message shown to the user as a warning.
                    String code = EssayDataHelper.validateItems(context, items);
                    if ("1".equals(code)) {
                        /**
                         * 1、先去检查够所有图片有没有更新，
                         * 2、如果所有的都更新了，则进行文章发表
                         * 3、没有更新的图片，则先上传图片，
                         */
                        // The progress dialog is shown in both cases. When uploads are pending, it
                        // stays up until the last upload's event publishes, or until an upload
                        // failure dismisses it.
                        showDialogMessage(getString(R.string.common_progress_title));
                        // Starts at most one upload per call; the chain goes on in
                        // onEvent(BeanImageUpload).
                        boolean allThere = allImagesUploaded();
                        if (allThere) {
                            publishEssay();
                        }
                    } else {
                        ToastUtils.showWarningToast(context, code);
                    }
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.previewRV);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Five delegates are registered, and the adapter picks among them for each item.
        adapter = new MultiItemAdapter<JSONObject>(this, items);
        adapter.addDelegate(new HeadItemDelegate());
        adapter.addDelegate(new TextItemDelegate());
        adapter.addDelegate(new ImageItemDelegate());
        adapter.addDelegate(new QuoteItemDelegate());
        adapter.addDelegate(new SpaceItemDelegate());
        recyclerView.setAdapter(adapter);

        // Must run after checkBox and adapter are set, because setupViews uses both.
        setupViews();
    }

    private void setupViews() {
        titleView = (TextView) findViewById(R.id.titleTV);
        backButton = findViewById(R.id.backBtn);
        shareButton = (TextView) findViewById(R.id.shareBtn);
        commissionView = (TextView) findViewById(R.id.commissionTV);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Local preview modes: the rows come from the draft cache, and the checkbox shows the
        // private-publishing hint.
        if (action.equals(ACTION_NEW) || action.equals(ACTION_INCLUDE) || action.equals(ACTION_DRAFT) || action.equals(ACTION_REEDIT)) {
            titleView.setText(R.string.dist_edit_preview);
        /*预览*/
            items.clear();
            // Replaces whatever the list held with the cached draft rows.
            items.addAll(DraftCache.getInstance(context).loadItems());
            adapter.notifyDataSetChanged();
            checkBox.setText(Html.fromHtml(getPrivateHint()));
        } else {
            // The progress dialog shown here is closed by onEvent(DistBeanEssayDetail), on success
            // or failure.
            if (!TextUtils.isEmpty(eid)) {
                EssayApi.getInstance().requestEssayDetail(eid);
                showDialogMessage(getString(R.string.common_progress_title));
            }
            titleView.setText(R.string.dist_text_edit_detail);
            // The same share button is relabelled for these modes; the checkbox is hidden because
            // its flag is only read when publishing.
            if (action.equals(ENTER_FROM_INCLUDE)) {
                shareButton.setText(R.string.dist_edit_want_quote);
                checkBox.setVisibility(View.GONE);
            } else if (action.equals(ENTER_FROM_REEDIT)) {
                shareButton.setText(R.string.dist_edit_want_mdf);
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    private String getPrivateFlag() {
        // Checked maps to "N" and unchecked to "Y"; this value is sent as the privacy argument of
        // addEssay and editEssay.
        return checkBox.isChecked() ? "N" : "Y";
    }

    public String getPrivateHint() {
        // Two lines of colored HTML, rendered with Html.fromHtml as the checkbox label.
        return "<font color=#B01C40>" + getString(R.string.dist_edit_private_publishing) + "</font>"
                + "<br/>"
                + "<font color=#787b7f>"
                + getString(R.string.dist_edit_reward_coin)
                + "</font>";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_dist_preview_activity);
        items = new ArrayList<>();
        // Read before initView, because both initView and setupViews branch on action, eid and
        // canQuote.
        action = getIntent().getStringExtra(EXTRA_ACTION);
        eid = getIntent().getStringExtra(EXTRA_EID);
        canQuote = getIntent().getStringExtra(EXTRA_CAN_QUOTE);
        initView();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is tied to the foreground, so events posted while the screen is paused are
        // not delivered to these handlers.
        EventBus.getDefault().register(this);
        // 回到页面时关闭仍在显示的分享弹窗
        if (null != shareDialog) {
            try {
                // Any exception from the visibility check or the dismiss is only logged, so the
                // rest of resume still runs.
                if (shareDialog.isVisible()) {
                    shareDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scans rows in order for the first head or img row with an empty imgUrl, compresses the local
     * file from its imgUri, starts its upload with the row index as tag, and returns false at
     * once. Example: rows [head with URL, text, img at 2 without URL, img at 4 without URL] upload
     * index 2; after that event index 4 is uploaded; the next call returns true.
     */
    public boolean allImagesUploaded() {
//        检查图片上传情况
        for (int i = 0; i < items.size(); i++) {
            JSONObject node = items.get(i);
            if ("head".equals(node.optString("type")) || "img".equals(node.optString("type"))) {
                if (TextUtils.isEmpty(node.optString("imgUrl"))) {
                    try {
                        LogUtil.i(TAG, "position = " + i
                                + " start upload");
                        String imgPath = ImageUploadQueue.compressImage(Uri.parse(node.optString("imgUri")).getPath());
                        // The index i passed here comes back as event.extra, which tells the
                        // handler which row to update.
                        ImageUploader.getInstance().uploadImage(imgPath, null, i);
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(context, getString(R.string.dist_edit_upload_image_failure));
                        dismissDialog();
                        return false;
                    }
                }
            }
        }
        // Also reached for an empty list, or when no head or img row lacks a URL.
        return true;
    }

    public void updateItemField(int position, String key, String value) {
        // Positions past the end are ignored, for example if the list was reloaded while an upload
        // was running.
        if (position >= items.size()) {
            return;
        }
        try {
            items.get(position).put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the head object first, then each element of the content array; an empty content or the
     * literal string "null" adds only the head. A parse error partway through keeps the rows
     * already added.
     */
    private void addItemsFromJson(String json, String content) {
        try {
            items.add(new JSONObject(json));
            if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    items.add(array.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文章详情
     */
    public void onEvent(DistBeanEssayDetail event) {
        // Closes the loading dialog opened in setupViews, whatever the result.
        dismissDialog();
        if (event.isSuccessCode()) {
            try {
                JSONObject head = new JSONObject();
                head.put("type", "head");
                head.put("title", event.data.title);
                // The title image is also stored as imgUrl, so allImagesUploaded treats a loaded
                // head as already uploaded.
                head.put("imgUrl", event.data.titleImg);
                head.put("title_img", event.data.titleImg);
                head.put("headimgurl", event.data.headimgurl);
                head.put("nickName", event.data.nickName);
                head.put("canQuote", event.data.canQuote);
                head.put("readCount", event.data.readCount);
                head.put("likeEssay", event.data.likeEssay);
                head.put("eid", event.data.eid);
                head.put("commission", event.data.sumCommission);
                head.put("changeTime", event.data.changeTime);
                addItemsFromJson(head.toString(), event.data.content);
                adapter.notifyDataSetChanged();
                // When sumCommission is empty the text is blank; otherwise it is a grey label
                // followed by the amount formatted by MoneyUtils.
                commissionView.setText(Html.fromHtml(TextUtils.isEmpty(event.data.sumCommission) ? "" : "<font color='#666666'>" + getString(R.string.every_commission1_prospect) + "</font>" + MoneyUtils.format(event.data.sumCommission)));
                commissionView.setVisibility(View.VISIBLE);
                if (action.equals(ENTER_FROM_INCLUDE)) {
                    // In quote mode, an essay whose canQuote is "N" hides the button, so no quote
                    // request can be sent.
                    if ("N".equals(event.data.canQuote)) {
                        shareButton.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.showToast(context, event.desc);
            }
        }
    }

    public void onEvent(BeanImageUpload event) {
        // Uploads that finish while the screen is not resumed are ignored, and the chain stops
        // there.
        if (!this.isResumed()) return;
        if (event.isSuccessCode()) {
            // extra holds the row index given to uploadImage in allImagesUploaded.
            int position = (int) event.extra;
            updateItemField(position, "imgUrl", event.data.imgUrl);
            LogUtil.i(TAG, "position = " + position + "  upload success");
            // Checks again: it either starts the next pending upload or, when none is left,
            // publishes.
            if (allImagesUploaded()) {
                publishEssay();
            }
        } else {
            LogUtil.i(TAG, "upload failure");
            ToastUtils.showToast(context, getString(R.string.dist_edit_upload_image_failure));
            // Ends the chain; rows already uploaded keep their URLs, so a later tap uploads only
            // what is still missing.
            dismissDialog();
        }
    }

    /**
     * 点击转发按钮
     * 添加文章的回调
     */
    public void onEvent(DistBeanAddEssay event) {
        // Closes the progress dialog that stayed up through the upload and publish chain.
        dismissDialog();
        if (event.isSuccessCode()) {
            JSONObject head = items.get(0);
            // Keeping the returned eid makes a later publish from this screen call editEssay
            // instead of adding the essay again.
            if (TextUtils.isEmpty(eid)) {
                eid = event.data.eid;
            }
            try {
                head.put("url", ShareUrlBuilder.getEssayShareUrl(event.data.eid, AppInfoUtil.getChannelId()));
                head.put("eid", event.data.eid);
                // The share text is the content made by toJson(false, items), cut by truncate with
                // a limit of 50.
                head.put("text", EssayDataHelper.truncate(EssayDataHelper.toJson(false, items), 50));
                head.put("price", String.valueOf(EssayDataHelper.calculatePrice(items)));
                // The coin count is put into the head in every mode except ACTION_REEDIT.
                if (!ACTION_REEDIT.equals(action)) {
                    head.put("coin", event.data.coinNum);
                }
                head.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // When the response marks the essay as already quoted, a common dialog replaces the
            // share dialog.
            if ("Y".equals(event.data.isQuote)) {  //已收录
                showSharedEssayDialog();
            } else {
                shareDialog = new ShareDialog();
                shareDialog.setData(head);
                shareDialog.show(getSupportFragmentManager(), "shareDialog");
            }
        } else {
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.showToast(context, event.desc);
            }
        }
    }

    /**
     * 请求收录
     */
    public void onEvent(DistBeanTextQuote event) {
        // Checked in order: error code, then success code; any other result only shows the
        // server's description if there is one.
        if (event.isErrorCode()) {
            ToastUtils.showNetworkError(context, getString(R.string.network_error));
        } else if (event.isSuccessCode()) {
            if (!TextUtils.isEmpty(event.data.result)) {
                if ("Y".equals(event.data.result)) {
//                        点赞数加一
                    try {
                        // optInt gives 0 when likeEssay is missing, so the first like stores 1;
                        // hasLike is set to "Y" and the list is redrawn.
                        int likeNum = items.get(0).optInt("likeEssay");
                        items.get(0).put("likeEssay", likeNum + 1);
                        items.get(0).put("hasLike", "Y");
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.showToast(context, event.desc);
            }
        }
    }

    /**
     * Sends the head's title and imgUrl with the content made by toJson(true, items) and the
     * product ids, calling addEssay when eid is empty and editEssay otherwise; both calls pass the
     * privacy flag and "ISSUE". The result arrives as a DistBeanAddEssay event.
     */
    public void publishEssay() {
        JSONObject head = items.get(0);
        String titleInEssay = head.optString("title");
        String imgInEssay = head.optString("imgUrl");
        String contentInEssay = EssayDataHelper.toJson(true, items);
        LogUtil.d("my save content:" + contentInEssay);
        if (TextUtils.isEmpty(eid)) {
            EssayApi.getInstance().addEssay(EssayDataHelper.getProductIds(items),
                    titleInEssay,
                    imgInEssay,
                    contentInEssay,
                    getPrivateFlag(), "ISSUE");
        } else {
            EssayApi.getInstance().editEssay(eid,
                    EssayDataHelper.getProductIds(items),
                    titleInEssay,
                    imgInEssay,
                    contentInEssay,
                    getPrivateFlag(), "ISSUE");
        }
    }

    /**
     * Builds a dialog whose positive button opens the platform share sheet with the head row's
     * title, text and url, and reports each share choice with the head row's eid.
     */
    private void showSharedEssayDialog() {
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder().setContext(context).setMessage(R.string.dist_preview_has_shared_essay)
                .setMessageGravity(Gravity.CENTER)
                .setCancelable(true)
                .setCancelable(true)
                .setPositiveButtonText(R.string.essay_has_shared)
                .setPositiveButtonTextColor(getResources().getColor(R.color.dranerel_c3))
                .setCanceledOnTouchOutside(true)
                .build();
        dialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int it, int which, Dialog dialog) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    final JSONObject item = items.get(0);
                    ShareActivity.getInstance((Activity) context, context).showShareDialog(item.optString("title"), item.optString("text"), item.optInt("imgUrl"), item.optString("url"), true);
                    ShareActivity.getInstance((Activity) context, context).setShareEventListener(new ShareActivity.ShareEventListener() {
                        @Override
                        public void onShareClicked(String shareWay) {
                            // Reports which share way was chosen, keyed by the essay id stored in
                            // the head row.
                            ShareManager.getInstance().reportShare(item.optString("eid"), shareWay);
                        }
                    });
                }
            }
        });
        dialog.show();
    }
}
