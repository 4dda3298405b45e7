/*
 * Edits an article as a list of JSON rows shown in a RecyclerView: row 0 is the header with title
 * and cover image, and later rows are text, image, product or blank "default" rows, normally
 * ending with a blank row that offers the add buttons. onCreate either builds default rows with a
 * random cover or requests the article detail, and the detail event fills the rows. Every edit
 * goes through putItemValue into the shared items list and usually sets hasChanged. Image picks,
 * product search results and upload replies arrive through onActivityResult and EventBus events,
 * and each is applied to the row stored in position. Saving uploads local images one at a time,
 * each upload reply starting the next, and only when none remain sends the draft through addEssay
 * or updateEssay; a DistBeanAddEssay event then stores the returned eid and may close the screen.
 */
package com.dranerel.distribution.edit.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.ImageUploadQueue;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.dialog.SelectPhotoDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.BeanImageUpload;
import com.dranerel.distribution.bean.DistBeanAddEssay;
import com.dranerel.distribution.bean.DistBeanEssayDetail;
import com.dranerel.distribution.bean.DistBeanProductDetail;
import com.dranerel.distribution.bean.DistBeanProductSearchList;
import com.dranerel.distribution.edit.widget.DistTextEditDialog;
import com.dranerel.distribution.product.activity.DistProductSearchActivity;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ResourceUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import essay.DraftCache;
import essay.EssayDataHelper;
import api.EssayApi;
import api.ImageUploader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章编辑
 */
public class DistEditActivity extends ApActivity {
    /**
     * The ENTER_FROM_* values travel in EXTRA_ACTION and decide how rows are loaded.
     * ENTER_FROM_PRODUCT_DETAIL is used differently: it is an extra key whose presence carries a
     * product to insert.
     */
    public static final String ENTER_FROM_REEDIT = "ENTER_FROM_REEDIT";
    public static final String ENTER_FROM_REEDIT_WITH_INCLUDE = "ENTER_FROM_REEDIT_WITH_INCLUDE";
    public static final String ENTER_FROM_DRAFT = "ENTER_FROM_DRAFT";
    public static final String ENTER_FROM_PRODUCT_DETAIL = "ENTER_FROM_PRODUCT_DETAIL";

    private static final String TAG = "DistEditActivity";
    /**
     * Bundle key telling SelectPhotoDialog whether to offer a delete option; it is true only when
     * the dialog is opened from an image row's label.
     */
    private static final String HAS_DELETE_KEY = "IS_HAS_DELETE";
    /**
     * Cap checked before adding an image row, and also before adding a product row. Counts come
     * from countItemsOfType, so the header cover is not counted.
     */
    private static final int MAX_IMAGES = 20;

    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String EXTRA_EID = "EXTRA_EID";
    public static final String ENTER_FROM_INCLUDE = "ENTER_FROM_INCLUDE";

    private DistTextEditDialog textEditDialog;
    /**
     * 打开方式
     */
    private String action;
    /**
     * Article id from the intent. When it is empty, saveDraft creates a new article. A successful
     * save replaces it with the id returned in DistBeanAddEssay, so later saves update that
     * article instead.
     */
    private String eid;

    private SelectPhotoDialog photoDialog;
    private RecyclerView recyclerView;
    private EditAdapter adapter;
    /**
     * Rows backing the adapter. Index 0 is the header row, which bindHeader, saveDraft and the
     * preview button read directly; the adapter's item count is this list's size.
     */
    private List<JSONObject> items;

    /**
     * position: 0代表第一个item
     */
    private int position = 0;

    /**
     * Opens the camera or gallery, resolves the picked Uri in onActivityResult, and reports image
     * sizes stored in each image row.
     */
    private ImageUploadQueue imagePicker;
    /**
     * 数据是否已加载
     */
    private boolean dataLoaded = false;
    /**
     * 文章是否有变更
     */
    private boolean hasChanged = false;
    /**
     * 保存草稿后是否退出
     */
    private boolean finishAfterSave = false;
    /**
     * 正在预览文章时为true
     */
    private boolean previewing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_edit_activity);
        EventBus.getDefault().register(this);

        items = new ArrayList<>();
        imagePicker = new ImageUploadQueue(this);

        action = getIntent().getStringExtra(EXTRA_ACTION);
        eid = getIntent().getStringExtra(EXTRA_EID);
        // No action means a new article: rows are built locally, so dataLoaded is true at once.
        // Every other path waits for the DistBeanEssayDetail event to set it. Until then, Save
        // only shows a "please later" toast.
        if (TextUtils.isEmpty(action)) {
            items = createDefaultItems();
            setRandomCover();
            setTitle(getString(R.string.dist_text_edit_title));
            dataLoaded = true;
        } else {
            setTitle(getString(R.string.dist_text_reedit_title));
            if (action.equals(ENTER_FROM_REEDIT)) {
                EssayApi.getInstance().requestDetail(eid);
            } else if (action.equals(ENTER_FROM_REEDIT_WITH_INCLUDE)) {
                // Normalized to ENTER_FROM_REEDIT, so the preview button later maps it to
                // ACTION_REEDIT like a plain re-edit.
                action = ENTER_FROM_REEDIT;
                EssayApi.getInstance().requestDetail(eid);
            } else if (action.equals(ENTER_FROM_DRAFT) || action.equals(ENTER_FROM_INCLUDE)) {
                EssayApi.getInstance().requestDetail(eid);
            }
            dataLoaded = false;
        }

        initView();
        // addProductItem writes to row 2. For a new article that is the blank row from
        // createDefaultItems, so it becomes a product row and a fresh blank row is appended. When
        // detail is still loading, items is empty here: the writes fall outside the bounds check,
        // addEmptyItem's lookup at index -1 throws inside its own catch, and only hasChanged is
        // set.
        if (getIntent().hasExtra(ENTER_FROM_PRODUCT_DETAIL)) {
            addProductItem((DistBeanProductDetail.ProductDetail) getIntent().getParcelableExtra(ENTER_FROM_PRODUCT_DETAIL));
        }
        LogUtil.i(TAG, "onCreate ----------------- ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first because onPause may already have unregistered this activity while
        // previewing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LogUtil.i(TAG, "onDestroy -----------------");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Coming back from preview clears the flag and re-registers, because onPause unregistered
        // the subscriber before the preview screen opened. Events posted while unregistered are
        // not delivered here.
        previewing = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only a preview launch unregisters. Other pauses, such as the camera, gallery or product
        // search screens, keep the subscription, so the product search result event still reaches
        // onEvent while this screen is in the background.
        if (previewing && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "onActivityResult -----------------");
        // Set for any activity result, including cancelled picks, before the picker decides
        // whether a Uri was chosen.
        hasChanged = true;
        imagePicker.handleActivityResult(requestCode, resultCode, data,
                new ImageUploadQueue.PickCallback() {
                    @Override
                    public void onPicked(Uri result) {
                        // The target row was stored by showPhotoDialog before the camera or
                        // gallery opened.
                        int mPosition = getPosition();
                        LogUtil.d("--------------------------------------------- " + result);
                        // Turns the row into an image row. imgUrl is cleared so uploadNextImage
                        // treats the row as not yet uploaded and uploads the file behind imgUri.
                        // For row 0 the type also becomes img; the header view is still chosen by
                        // position, and uploadNextImage accepts img as well as head.
                        putItemValue(mPosition, "type", "img");
                        putItemValue(mPosition, "imgUrl", "");
                        putItemValue(mPosition, "imgUri", result.toString());
                        putItemValue(mPosition, "imagesize", imagePicker.getImageSize(result.getPath()));
                        // 添加图片后在末尾添加空白项
                        if (mPosition != 0) {
                            addEmptyItem();
                        }
                        LogUtil.d("onActivityResult mPosition = " + mPosition);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i(TAG, "onConfigurationChanged -----------------");
    }

    @Override
    public void onBackPressed() {
        this.dismissKeyboard();
        // Two dialogs are possible. Without changes, confirming just finishes. With changes,
        // confirming saves a draft and finishes when the save reply succeeds, while the negative
        // button finishes without saving. Cancelling by back or by touching outside keeps the
        // screen open in both cases.
        if (!hasChanged) {
            final CommonDialog commonDialog = new CommonDialog.CommonDialogBuilder()
                    .setContext(context)
                    .setTitle(R.string.dist_tip)
                    .setTitleGravity(Gravity.CENTER)
                    .setMessage(R.string.dist_edit_exit_tip)
                    .setMessageGravity(Gravity.CENTER)
                    .setCancelable(Boolean.TRUE)
                    .setPositiveButton(R.string.confirm)
                    .setNegativeButton(R.string.cancel)
                    .setCanceledOnTouchOutside(true)
                    .build();
            commonDialog.setButtonListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int dialogId, int which, Dialog dialog) {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        commonDialog.dismiss();
                        finish();
                    }
                }
            });
            commonDialog.show();
        } else {
            final CommonDialog commonDialog = new CommonDialog.CommonDialogBuilder()
                    .setContext(context)
                    .setTitle(R.string.dist_tip)
                    .setTitleGravity(Gravity.CENTER)
                    .setMessage(R.string.dist_edit_exit_modify_tip)
                    .setMessageGravity(Gravity.CENTER)
                    .setCancelable(Boolean.TRUE)
                    .setPositiveButton(R.string.confirm)
                    .setNegativeButton(R.string.cancel)
                    .setCanceledOnTouchOutside(true)
                    .build();
            commonDialog.setButtonListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int dialogId, int which, Dialog dialog) {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        // Read by the DistBeanAddEssay handler, which finishes only when the save
                        // succeeded; on failure the screen stays open.
                        finishAfterSave = true; // 保存草稿后关闭此Activity
                        showDialogMessage(getString(R.string.common_progress_title));
                        // If any image still lacks an uploaded URL, this starts one upload and
                        // returns false. The BeanImageUpload handler then continues the chain and
                        // calls saveDraft once every image is done.
                        boolean uploadImagesDone = uploadNextImage();
                        if (uploadImagesDone) {
                            saveDraft();
                        }
                        commonDialog.dismiss();
                    } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                        // 不保存草稿关闭
                        finish();
                    }
                }
            });
            commonDialog.show();
        }
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.addTextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last row, normally the blank row, is converted to text, and addEmptyItem
                // then sees a non-blank last row and appends a new blank one. For example, rows
                // [head, text, default] become [head, text, text, default].
                int index = adapter.getItemCount() - 1;
                // 点击添加文字按钮改变为文字类型
                putItemValue(index, "type", "text");
                // 添加到最后一行
                addEmptyItem();
            }
        });
        findViewById(R.id.addImageBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = adapter.getItemCount() - 1;
                // Counted before opening the dialog. The picked image later replaces the last row,
                // and onActivityResult appends a new blank row after it.
                int count = countItemsOfType("img");
                if (count < MAX_IMAGES) {
                    adapter.showPhotoDialog(index, false);
                } else {
                    ToastUtils.showToast(context, getString(R.string.top_up_picture, String.valueOf(MAX_IMAGES)));
                }
            }
        });
        findViewById(R.id.previewBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissKeyboard();
                // Set before validation so that onPause, triggered by starting the preview screen,
                // unregisters from EventBus.
                previewing = true;
                String validateResult = EssayDataHelper.validateItems(context, items);
                // validateItems returns "1" when the rows pass. Any other return value is a
                // message that is shown as a warning.
                if (validateResult.equals("1")) {
                    // The header row is tagged with hide=preview, and the rows are stored in
                    // DraftCache before starting DistPreviewActivity. The intent itself carries
                    // only the eid, the mapped action and canQuote.
                    putItemValue(0, "hide", "preview");
                    DraftCache.getInstance(context).save(items);
                    Intent intent = new Intent(context, DistPreviewActivity.class);
                    intent.putExtra("EXTRA_EID", eid);
                    // Maps this screen's action names to the preview screen's names.
                    // ENTER_FROM_REEDIT_WITH_INCLUDE never reaches here because onCreate already
                    // replaced it. Any unmatched value is passed through unchanged.
                    String action = DistEditActivity.this.action;
                    if (TextUtils.isEmpty(action)) {
                        action = "ACTION_NEW";
                    } else if (action.equals(ENTER_FROM_DRAFT)) {
                        action = "ACTION_DRAFT";
                    } else if (action.equals(ENTER_FROM_REEDIT)) {
                        action = "ACTION_REEDIT";
                    } else if (action.equals(ENTER_FROM_INCLUDE)) {
                        action = "ACTION_INCLUDE";
                    }
                    intent.putExtra("EXTRA_ACTION", action);
                    // canQuote is put on the header row by the detail event. For a new article it
                    // is whatever createHeaderItem set, with optString giving "" when absent.
                    intent.putExtra("EXTRA_CAN_QUOTE", items.get(0).optString("canQuote"));
                    startActivity(intent);
                } else {
                    ToastUtils.showWarning(context, validateResult);
                }
            }
        });
        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissKeyboard();
                // Blocks saving until detail has loaded, and also while a save is pending, because
                // saveDraft clears dataLoaded until a DistBeanAddEssay reply sets it again.
                if (!dataLoaded) {
                    ToastUtils.showToast(context, R.string.dist_edit_please_later);
                    return;
                }
                // Empty content only shows a notice and saves nothing. Otherwise the user must
                // confirm before uploads and the save start.
                if (EssayDataHelper.isEmptyContent(items)) {
                    new AlertDialog.Builder(context).setTitle(R.string.dist_tip).setMessage(R.string.dist_edit_draft_tip).setPositiveButton(R.string.confirm, null).show();
                } else {
                    new AlertDialog.Builder(context).setTitle(R.string.dist_tip).setMessage(R.string.dist_edit_draft_modify_tip).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialogMessage(getString(R.string.common_progress_title));
                            boolean uploadImagesDone = uploadNextImage();
                            if (uploadImagesDone) {
                                saveDraft();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
                }
            }
        });


        // Created after the button listeners above are attached; those listeners only use the
        // adapter when clicked, by which time it exists.
        adapter = new EditAdapter();

        recyclerView = (RecyclerView) findViewById(R.id.editRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * 为文章设置随机默认头图
     */
    private void setRandomCover() {
        // nextInt(10) + 1 yields 1 to 10. For example, 7 selects the raw resource named
        // bg_discovery_cover_7. The bitmap is decoded and written out by saveBitmap to obtain a
        // file Uri.
        int number = new Random().nextInt(10) + 1;
        String imageName = "bg_discovery_cover_" + number;
        Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(ResourceUtils.getResIdByName(context, imageName)));
        Uri uri = ImageUploadQueue.saveBitmap(this, bitmap);
        // Row 0 exists here because onCreate and the refresh button both call this only after
        // items holds the header row. An empty imgUrl marks the cover for upload on the next save.
        putItemValue(0, "type", "head");
        putItemValue(0, "imgUri", uri.toString());
        putItemValue(0, "imgUrl", "");
        putItemValue(0, "imagesize", imagePicker.getImageSize(uri.getPath()));
        LogUtil.i(TAG, "imgPath = " + uri.getPath());
        LogUtil.i(TAG, "imgUri = " + uri.toString());
    }

    /**
     * Writes to an index outside the rows are silently ignored. For example, writing to row 2, or
     * to the last row (-1), while items is still empty changes nothing.
     */
    public void putItemValue(int position, String key, String value) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        try {
            items.get(position).put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Row targeted by the next pending result: image picks, product search results and
     * addProductItem all write here. showPhotoDialog and openProductSearch set it before leaving
     * the screen.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        LogUtil.d(" mPosition = " + this.position);
    }

    /**
     * Writes to the layout's own title view rather than the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.titleTV)).setText(title);
    }

    /**
     * 解析JSON字符串
     */
    private void addItemsFromJson(String head, String content) {
        // Appends to items without clearing it; the detail path calls it while items is still
        // empty. Empty content, the literal "null", or an empty array all yield a text row plus a
        // blank row. Otherwise every parsed row is added, then one blank row; for example, an
        // array of two rows gives head + 2 + blank = 4 rows. On a JSONException, rows added before
        // the failure stay.
        try {
            items.add(new JSONObject(head));
            if (TextUtils.isEmpty(content) || "null".equals(content)) {
                items.add(EssayDataHelper.createItem("text"));
                items.add(EssayDataHelper.createEmptyItem());
            } else {
                JSONArray essayArray = new JSONArray(content);
                if (essayArray.length() > 0) {
                    for (int i = 0; i < essayArray.length(); i++) {
                        items.add(essayArray.getJSONObject(i));
                    }
                    items.add(EssayDataHelper.createEmptyItem());
                } else {
                    items.add(EssayDataHelper.createItem("text"));
                    items.add(EssayDataHelper.createEmptyItem());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取item中的文字item个数
     */
    public int countTextItems() {
        // Scans every row, including the header. bindItem uses the result to hide the remove
        // button when only one text row is left.
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if ("text".equals(items.get(i).optString("type"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取指定type的item个数（不含头部）
     */
    public int countItemsOfType(String type) {
        int count = 0;
        // Starts at 1 so the header row is skipped; for example, the cover image does not count
        // toward MAX_IMAGES.
        for (int i = 1; i < items.size(); i++) {
            if (items.get(i).optString("type").equals(type)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 保存草稿的api
     */
    public void saveDraft() {
        // Expects row 0 to exist, and its imgUrl to be already filled by uploadNextImage; that URL
        // is sent as the article's cover.
        JSONObject headItem = items.get(0);
        String title = headItem.optString("title");
        String columnIcon = headItem.optString("imgUrl");
        String content = EssayDataHelper.toJson(true, items);

        LogUtil.v("my save content:" + content);
        // With no eid yet, a new article is created. Otherwise the existing one is updated. Both
        // calls send the product ids collected from the rows along with the serialized content.
        if (TextUtils.isEmpty(eid)) {
            EssayApi.getInstance().addEssay(EssayDataHelper.getProductIds(items), title, columnIcon,
                    content, "Y",
                    "DRAFT");
        } else {
            EssayApi.getInstance().updateEssay(eid, EssayDataHelper.getProductIds(items), title, columnIcon,
                    content, "Y",
                    "DRAFT");
        }
        // Stays false until the DistBeanAddEssay reply arrives, which blocks another Save click
        // from sending a second request meanwhile.
        dataLoaded = false;
    }

    /**
     * 初始化数组，返回默认值
     */
    public List<JSONObject> createDefaultItems() {
        // Builds a new list of header, empty text row and blank row; the caller assigns it to the
        // field.
        List<JSONObject> items = new ArrayList<JSONObject>();
        items.add(EssayDataHelper.createHeaderItem(""));
        items.add(EssayDataHelper.createItem("text"));
        items.add(EssayDataHelper.createEmptyItem());
        return items;
    }

    /**
     * 在末尾添加空白项，末项已是空白项时不添加
     */
    public void addEmptyItem() {
        // The adapter count equals items.size(), so index is the last row. A blank row is inserted
        // after it unless the last row is already "default". Any exception, such as the index -1
        // lookup on an empty list, is caught and the call does nothing. The full refresh after
        // notifyItemInserted rebinds every row, so listeners pick up current positions.
        dismissKeyboard();
        try {
            int index = adapter.getItemCount() - 1;
            JSONObject item = items.get(index);
            if ("default".equals(item.optString("type"))) {
                return;
            }
            items.add(index + 1, EssayDataHelper.createEmptyItem());
            adapter.notifyItemInserted(index + 1);
            recyclerView.smoothScrollToPosition(index + 1);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除指定位置的子项目
     */
    public void removeItem(int position) {
        // The size check skips removal for an index past the end. If fewer than two rows remain, a
        // blank row is appended so something follows the header. For example, removing row 1 from
        // [head, img] leaves [head], which becomes [head, default]. The full refresh rebinds rows
        // whose captured positions shifted.
        hasChanged = true;
        dismissKeyboard();
        if (items.size() > position) {
            items.remove(position);
        }
        if (items.size() < 2) {
            items.add(EssayDataHelper.createEmptyItem());
        }
        adapter.notifyItemRemoved(position);
        adapter.notifyDataSetChanged();
    }

    public void dismissKeyboard() {
        hideSoftInput(getWindow().getDecorView());
    }

    // 各种Item项目

    public class EditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The view type depends only on the position: row 0 gets the header layout and every other
         * row gets the shared item layout, whatever the row's "type" value.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EditHeaderHolder) {
                bindHeader((EditHeaderHolder) holder, position);
            } else if (holder instanceof EditItemHolder) {
                bindItem((EditItemHolder) holder, position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == TYPE_HEADER) {
                // View.inflate with a null root leaves the view without layout params. matchWidth
                // supplies MATCH_PARENT width so each row spans the list.
                View h = View.inflate(parent.getContext(), R.layout.dist_edit_header_item, null);
                matchWidth(h);
                holder = new EditHeaderHolder(h);
            } else {
                View h = View.inflate(parent.getContext(), R.layout.dist_edit_item, null);
                matchWidth(h);
                holder = new EditItemHolder(h);
            }
            return holder;
        }

        private void matchWidth(View v) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(params);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }

        private void showPhotoDialog(final int position, boolean hasDelete) {
            // Stored before the dialog opens, so onActivityResult writes the picked image to this
            // row. The delete button removes the row directly, and every click dismisses the
            // dialog.
            setPosition(position);
            photoDialog = new SelectPhotoDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean(HAS_DELETE_KEY, hasDelete);
            photoDialog.setArguments(bundle);
            photoDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (R.id.btn_take_photo == id) {
                        // A failure to launch the camera or gallery is caught and shown as a
                        // toast, and the dialog is still dismissed.
                        try {
                            imagePicker.openCamera();
                        } catch (Exception e) {
                            ToastUtils.showToast(context, getString(R.string.dist_edit_open_camera_failure));
                        }
                    } else if (R.id.btn_pick_photo == id) {
                        try {
                            imagePicker.openGallery();
                        } catch (Exception e) {
                            ToastUtils.showToast(context, getString(R.string.dist_edit_open_gallery_failure));
                        }
                    } else if (R.id.btn_delete == id) {
                        removeItem(position);
                    }
                    photoDialog.dismiss();
                }
            });
            photoDialog.show(getSupportFragmentManager(), "SelectPhotoDialog");
        }

        /**
         * 打开商品搜索页面
         *
         * @param position item的位置
         */
        private void openProductSearch(int position) {
            LogUtil.d("position:" + position);
            // The search screen receives the product ids already in the article. Its choice comes
            // back as a DistBeanProductSearchList.Item event while this activity is paused but
            // still registered.
            setPosition(position);
            Intent intent = new Intent(context, DistProductSearchActivity.class);
            intent.putExtra("ENTER_ACTION", "ENTER_EDIT_ESSAY");
            intent.putExtra("EXTRA_PIDS", EssayDataHelper.getProductIds(items));
            startActivity(intent);
        }

        /**
         * The dialog is prefilled with the text as currently shown, which is decoded. The
         * confirmed text is stored as returned, at the position captured when the row was bound,
         * and a full refresh redraws it.
         */
        private void showTextEditDialog(final int position, final EditItemHolder holder) {
            textEditDialog = new DistTextEditDialog();
            textEditDialog.configure(holder.editText.getText().toString(),
                    new DistTextEditDialog.OnTextEditListener() {
                        @Override
                        public void onTextConfirmed(String text) {
                            hasChanged = true;
                            putItemValue(position, "text", text);
                            adapter.notifyDataSetChanged();
                        }
                    });
            textEditDialog.show(getSupportFragmentManager(), "DistTextEditDialog");
        }

        private void bindItem(final EditItemHolder holder, final int position) {
            // Every optional view is hidden first because a recycled holder may have shown another
            // row type before.
            final JSONObject item = items.get(position);
            // 首先都不显示
            setVisible(holder.editFrameLayout, false);
            setVisible(holder.editText, false);
            setVisible(holder.editImage, false);
            setVisible(holder.imageLayout, false);
            setVisible(holder.editImageLabel, false);
            setVisible(holder.addLineButton, false);
            setVisible(holder.removeLineButton, false);
            setVisible(holder.editLineButton, false);
            setVisible(holder.confirmLineButton, false);
            setVisible(holder.productLayout, false);

            if ("default".equals(item.optString("type"))) {
                setVisible(holder.editFrameLayout, true);
            } else {
                if ("text".equals(item.optString("type"))) {
                    setVisible(holder.editText, true);
                    // The remove button is hidden when this is the only text row anywhere in the
                    // list.
                    if (1 == countTextItems()) {
                        setVisible(holder.removeLineButton, false);
                    } else {
                        setVisible(holder.removeLineButton, true);
                    }
                    String shownText = item.optString("text");
                    try {
                        // The stored text may be URL-encoded. URLDecoder also turns '+' into a
                        // space, so "a+b" shows as "a b". Malformed percent sequences throw, and
                        // the raw text is shown instead.
                        shownText = URLDecoder.decode(shownText, "UTF-8");
                    } catch (Exception e) {
                        shownText = TextUtils.isEmpty(shownText) ? "" : shownText;
                        e.printStackTrace();
                    }
                    holder.editText.setText(shownText);
                } else if ("img".equals(item.optString("type"))) {
                    setVisible(holder.editImage, true);
                    setVisible(holder.imageLayout, true);
                    setVisible(holder.editImageLabel, true);
                    setVisible(holder.removeLineButton, false);
                    // The local imgUri is preferred, so a freshly picked image that is not yet
                    // uploaded still shows. The uploaded imgUrl is the fallback, and nothing loads
                    // if both are empty.
                    String imgUri = item.optString("imgUri");
                    if (TextUtils.isEmpty(imgUri)) {
                        imgUri = item.optString("imgUrl");
                    }
                    if (!TextUtils.isEmpty(imgUri)) {
                        ImageLoadUtils.loadImage(holder.editImage, Uri.parse(imgUri));
                    }
                } else if ("product".equals(item.optString("type"))) {
                    setVisible(holder.productLayout, true);
                    setVisible(holder.removeLineButton, true);
                    holder.productLogo.setImageURI(Uri.parse(item.optString("mainIcon")));
                    holder.productName.setText(item.optString("itemTitle"));
                    // The sale price is formatted through MoneyUtils. The commission text is shown
                    // as stored.
                    holder.productPrice.setText(MoneyUtils.format(item.optString("salePrice")));
                    holder.commissionText.setText(item.optString("rebateMoney"));
                }
                setVisible(holder.editFrameLayout, false);
            }

            // Listeners are set again on every bind with that bind's position and item. This is
            // why structural changes elsewhere call notifyDataSetChanged: it refreshes these
            // captured values.
            holder.editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTextEditDialog(position, holder);
                }
            });
            // Long presses are consumed and only move focus; no menu or drag is started.
            holder.editImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    holder.editImage.requestFocus();
                    return true;
                }
            });
            holder.productLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    holder.productLayout.requestFocus();
                    return true;
                }
            });

            holder.editLineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The branch is chosen by the row's type at click time, so a row converted
                    // after binding dispatches by its new type.
                    if ("text".equals(item.optString("type"))) {
                        showTextEditDialog(position, holder);
                    } else if ("img".equals(item.optString("type"))) {
                        showPhotoDialog(position, false);
                    } else if ("product".equals(item.optString("type"))) {
                        openProductSearch(position);
                    }
                }
            });

            // Converts this blank row to text and opens the editor with empty text. No new blank
            // row is appended here, unlike the bottom add-text button.
            holder.addTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVisible(holder.editFrameLayout, false);
                    setVisible(holder.editText, true);
                    putItemValue(position, "type", "text");
                    holder.editText.setText("");
                    showTextEditDialog(position, holder);
                }
            });
            holder.addImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int count = countItemsOfType("img");
                    if (count < MAX_IMAGES) {
                        showPhotoDialog(position, false);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.top_up_picture, String.valueOf(MAX_IMAGES)));
                    }
                }
            });
            holder.addProductButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Product rows are capped by the same MAX_IMAGES number and use the same toast
                    // text as images.
                    int count = countItemsOfType("product");
                    if (count < MAX_IMAGES) {
                        openProductSearch(position);
                    } else {
                        ToastUtils.showToast(context, getString(R.string.top_up_picture, String.valueOf(MAX_IMAGES)));
                    }
                }
            });
            holder.addLineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addEmptyItem();
                }
            });
            holder.editImageLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opened with delete enabled, so this dialog can remove the image row through
                    // removeItem.
                    showPhotoDialog(position, true);
                }
            });
            holder.removeLineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeItem(position);
                }
            });
            holder.confirmLineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.requestFocus();
                }
            });
        }

        private void bindHeader(final EditHeaderHolder holder, final int position) {
            // Header fields are read from row 0. The cover prefers the local imgUri over the
            // uploaded imgUrl, as in bindItem.
            final JSONObject item = items.get(position);
            View.OnClickListener imageClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPhotoDialog(position, false);
                }
            };
            holder.addImageButton.setOnClickListener(imageClickListener);

            holder.titleEdit.setText(item.optString("title"));
            String titleUrl = item.optString("imgUrl");
            String titleUri = item.optString("imgUri");
            LogUtil.i(TAG, "show titleImage = " + (TextUtils.isEmpty(titleUri) ? titleUrl : titleUri));
            ImageLoadUtils.loadImage(holder.headerImage, TextUtils.isEmpty(titleUri) ? titleUrl : titleUri);
            holder.refreshImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replaces the cover with a new random local image. Its empty imgUrl means the
                    // next save uploads it.
                    hasChanged = true;
                    setRandomCover();
                    notifyDataSetChanged();
                }
            });
            // 设置字数为20个后将插入的最后一个字符消除
            holder.titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            // The count view stays hidden; the length filter on the title is the only limit
            // applied.
            holder.countText.setVisibility(View.GONE);
            holder.titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The trimmed title is written to row 0 on every change, so saveDraft and the
                    // preview always read the latest title.
                    putItemValue(0, "title", holder.titleEdit.getText().toString().trim());
                    hasChanged = true;
                }
            });
        }

        private void setVisible(View v, boolean visible) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Caches the header row's title field, cover image and its two buttons, which bindHeader
         * fills and wires up.
         */
        public class EditHeaderHolder extends RecyclerView.ViewHolder {
            private EditText titleEdit;
            private TextView countText;
            private View addImageButton;
            private final ImageView refreshImageButton;
            public SimpleDraweeView headerImage;

            public EditHeaderHolder(View itemView) {
                super(itemView);
                titleEdit = (EditText) itemView.findViewById(R.id.titleET);
                countText = (TextView) itemView.findViewById(R.id.countTV);
                addImageButton = itemView.findViewById(R.id.addImgBtn);
                refreshImageButton = (ImageView) itemView.findViewById(R.id.refreshImgBtn);
                headerImage = (SimpleDraweeView) itemView.findViewById(R.id.headerImgIV);
            }
        }

        /**
         * One layout holds the widgets for every body row type. bindItem shows the subset matching
         * the row's "type" and hides the rest.
         */
        public class EditItemHolder extends RecyclerView.ViewHolder {
            public LinearLayout editLayout;
            public LinearLayout editFrameLayout;
            public TextView editText;

            public SimpleDraweeView editImage;
            public RelativeLayout imageLayout;
            public TextView editImageLabel;

            public View addTextButton;
            public View addImageButton;
            public View addProductButton;
            public View addLineButton;
            public View removeLineButton;
            public View editLineButton;
            public View confirmLineButton;

            public View productLayout;
            public SimpleDraweeView productLogo;
            public TextView productName;
            public TextView productPrice;
            public TextView commissionText;

            public EditItemHolder(View itemView) {
                super(itemView);

                editLayout = (LinearLayout) itemView.findViewById(R.id.editLayout);
                editFrameLayout = (LinearLayout) itemView.findViewById(R.id.editFrameLL);
                editText = (TextView) itemView.findViewById(R.id.editET);

                editImage = (SimpleDraweeView) itemView.findViewById(R.id.editIV);
                imageLayout = (RelativeLayout) itemView.findViewById(R.id.imageRL);
                editImageLabel = (TextView) itemView.findViewById(R.id.editImageTV);

                addTextButton = itemView.findViewById(R.id.addTextBtn);
                addImageButton = itemView.findViewById(R.id.addImageBtn);
                addProductButton = itemView.findViewById(R.id.addProductBtn);
                addLineButton = itemView.findViewById(R.id.addLineBtn);
                removeLineButton = itemView.findViewById(R.id.removeLineBtn);
                editLineButton = itemView.findViewById(R.id.editLineBtn);
                confirmLineButton = itemView.findViewById(R.id.confitmLineBtn);

                productLayout = itemView.findViewById(R.id.productLayout);
                productLogo = (SimpleDraweeView) itemView.findViewById(R.id.pLogoIV);
                productName = (TextView) itemView.findViewById(R.id.pNameTV);
                productPrice = (TextView) itemView.findViewById(R.id.pPriceTV);
                commissionText = (TextView) itemView.findViewById(R.id.commissionTV);
            }
        }
    }

    /**
     * 从商品详情进入时添加商品项
     */
    public void addProductItem(DistBeanProductDetail.ProductDetail bean) {
        // Always targets row 2, the blank row of a new article from createDefaultItems. The
        // numeric bean fields are stored as strings through "" + concatenation.
        setPosition(2);
        putItemValue(getPosition(), "type", "product");
        putItemValue(getPosition(), "itemCode", bean.itemCode);
        putItemValue(getPosition(), "itemTitle", bean.itemTitle);
        putItemValue(getPosition(), "mainIcon", bean.mainIcon);
        putItemValue(getPosition(), "salePrice", "" + bean.salePrice);
        putItemValue(getPosition(), "rebateMoney", "" + bean.rebateMoney);
        putItemValue(getPosition(), "sellingPoint", bean.sellingPoint);
        putItemValue(getPosition(), "warehouseName", bean.warehouseName);
        putItemValue(getPosition(), "rate", "" + bean.rate);
        addEmptyItem();
        adapter.notifyDataSetChanged();
        hasChanged = true;
    }

    /**
     * 从商品搜索的列表回来
     */
    public void onEvent(DistBeanProductSearchList.Item item) {
        // Writes the chosen product to the row stored by openProductSearch. Afterwards, a blank
        // row is appended unless the last row is already blank.
        putItemValue(getPosition(), "type", "product");
        putItemValue(getPosition(), "itemCode", item.itemCode);
        putItemValue(getPosition(), "itemTitle", item.itemTitle);
        putItemValue(getPosition(), "mainIcon", item.mainIcon);
        putItemValue(getPosition(), "salePrice", item.salePrice);
        putItemValue(getPosition(), "rebateMoney", item.rebateMoney);
        putItemValue(getPosition(), "sellingPoint", item.sellingPoint);
        putItemValue(getPosition(), "warehouseName", item.warehouseName);
        putItemValue(getPosition(), "rate", item.rate);
        addEmptyItem();
        adapter.notifyDataSetChanged();
        hasChanged = true;
    }

    public void onEvent(BeanImageUpload event) {
        // Upload replies that arrive while this activity is not resumed are dropped. That row's
        // imgUrl stays empty, so it is uploaded again on the next save.
        if (!isResumed()) {
            return;
        }
        if (event.isSuccessCode()) {
            // extra carries the row index that uploadNextImage passed as the third upload
            // argument, so the URL goes to the row that was uploaded.
            int position = (Integer) event.extra;
            putItemValue(position, "imgUrl", event.data.imgUrl);
            LogUtil.i(TAG, "position = " + position + "  upload success");
            boolean uploadImagesDone = uploadNextImage();
            if (uploadImagesDone) {
                saveDraft();
            }

        } else {
            // A failure stops the chain and closes the progress dialog, and no draft is saved.
            // finishAfterSave stays set, so a later successful save still closes the screen.
            LogUtil.i(TAG, "upload failure");
            ToastUtils.showToast(context, getString(R.string.dist_edit_upload_image_failure));
            dismissDialog();
        }
    }

    /**
     * @return 是否没有需要上传的图片
     */
    public boolean uploadNextImage() {
        // Rows are scanned in order, and the first head or img row with an empty imgUrl gets one
        // compressed upload, after which false is returned. The method returns true only when no
        // such row remains. For example, with the cover uploaded and row 2 pending, the first call
        // uploads row 2; once its reply fills imgUrl, the next call returns true and the draft is
        // saved.
        for (int position = 0; position < items.size(); position++) {
            JSONObject jsonObject = items.get(position);
            if ("head".equals(jsonObject.optString("type"))
                    || "img".equals(jsonObject.optString("type"))) {
                if (TextUtils.isEmpty(jsonObject.optString("imgUrl"))) {
                    try {
                        LogUtil.i(TAG, "position = " + position + " start upload");
                        String path = ImageUploadQueue.compressImage(Uri.parse(jsonObject.optString("imgUri")).getPath());
                        ImageUploader.getInstance().upload(path, null, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(context, getString(R.string.dist_edit_upload_image_failure));
                        dismissDialog();
                    }
                    // Also returned after a compression or upload exception, so a failed image
                    // stops the save instead of letting it proceed.
                    return false;
                }
            }
        }
        return true;
    }

    public void onEvent(DistBeanAddEssay event) {
        // Re-enabled on both success and failure, so Save works again after any reply. On success,
        // the returned eid makes later saves call updateEssay.
        dataLoaded = true;
        if (event.isSuccessCode()) {
            ToastUtils.showToast(context, R.string.success_saved_draft);
            eid = event.data.eid;
            if (finishAfterSave) {
                finish();
            }
        } else {
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.showToast(context, event.desc);
            }
        }
        dismissDialog();
    }

    public void onEvent(DistBeanEssayDetail event) {
        // Builds the header row from the detail fields. titleImg goes into both imgUrl and
        // title_img, so the existing cover counts as uploaded. The content rows are then appended,
        // and on failure items stays empty while dataLoaded still becomes true.
        dismissDialog();
        dataLoaded = true;
        if (event.isSuccessCode()) {
            try {
                JSONObject head = new JSONObject();
                head.put("type", "head");
                head.put("title", event.data.title);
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
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.showToast(context, event.desc);
            }
        }
    }
}
