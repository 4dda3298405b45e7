/*
 * Lets the user write a show-order post with text and images picked from the gallery, then submit
 * it. A successful pick compresses each image to a jpg, keeps the processed local paths and
 * uploads each file as base64. Upload results arrive as BeanImageUpload events and are counted.
 * When the count reaches the number of picked images, the grid shows the local images. Commit
 * sends the trimmed text with the collected URLs as a product-feedback request tagged with this
 * activity, and only the matching BaseResponse is handled. The tag layout only toasts the text of
 * a clicked tag.
 */
package com.lordadex.android.template.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageUploadQueue;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanImageUpload;
import com.lordadex.android.template.bean.ProductFeedBackRequest;
import com.lordadex.android.template.order.dialog.RewardRuleDialog;
import com.lordadex.android.template.product.adapter.ProductPhotoAdapter;
import com.lordadex.android.template.utils.GalleryUtils;
import com.yancy.gallerypick.config.GalleryConfig;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import gallery.GalleryCallback;
import service.ImageUploadManager;
import api.ProductApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HasRewardShowOrderActivity extends ApActivity implements AdapterView.OnItemClickListener {

    TagAdapter tagAdapter;
    private RelativeLayout backBtn;
    private ImageView headerImage;
    private TextView titleText;
    private TextView galleryText;
    private EditText messageEdit;
    private GridView imageGrid;
    private TextView commitButton;
    private TagFlowLayout tagLayout;
    private ProductPhotoAdapter imageAdapter;
    private GalleryConfig galleryConfig;
    /**
     * Processed paths of the compressed files from the latest pick; replaced on each pick and used
     * as the target count for uploads.
     */
    private List<String> localImages;
    /**
     * Server URLs gathered from successful upload events; cleared on each new pick and sent as the
     * request's img list.
     */
    private List<String> uploadedUrls;
    /**
     * Successful uploads in the current batch, reset on each pick and compared with localImages'
     * size.
     */
    int uploadCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);

        setContentView(R.layout.activity_has_reward_show_order);
        // The lists must exist before initView, because the gallery callback and the event
        // handlers use them.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void initData() {

        localImages = new ArrayList<>();
        uploadedUrls = new ArrayList<>();
    }

    private void initView() {
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(v -> onBackClick(v));

        titleText = (TextView) findViewById(R.id.titleTV);
        titleText.setText(R.string.i_will_show_order);
        titleText.setTextColor(getResources().getColor(R.color.base_color_BC3));

        galleryText = (TextView) findViewById(R.id.galleryTV);
        galleryText.setVisibility(View.VISIBLE);
        galleryText.setText(R.string.has_reward_show_order);
        galleryText.setTextColor(getResources().getColor(R.color.base_color_BC3));
        galleryText.setOnClickListener(v -> onRuleClick(v));
        findViewById(R.id.titleRL).setBackgroundColor(getResources().getColor(R.color.white));

        messageEdit = (EditText) findViewById(R.id.et_message);

        imageGrid = (GridView) findViewById(R.id.grid);
        imageGrid.setOnItemClickListener(this);
        imageAdapter = new ProductPhotoAdapter(this);
        imageAdapter.setPlaceholder("res://com.supershopping.android/2131624461");
        imageGrid.setAdapter(imageAdapter);

        commitButton = (TextView) findViewById(R.id.tv_commit_product);
        commitButton.setOnClickListener(v -> onCommitClick(v));

        // Only onSuccess does any work; the start, finish, cancel and error callbacks are left
        // empty.
        galleryConfig = GalleryUtils.createGalleryConfig(this, 6, new ArrayList<String>(), new GalleryCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(List<String> images) {
                if (images != null && images.size() > 0) {
                    List<String> files = new ArrayList<>();
                    // Resetting before the new batch makes the count and URLs belong to this pick
                    // only, so earlier uploads are discarded.
                    uploadedUrls.clear();
                    uploadCount = 0;
                    try {
                        // The progress indicator closes when the last upload succeeds, when any
                        // upload fails, or in the catch below.
                        show();
                        for (String path : images) {
                            // Each compressed copy is named after the current time in milliseconds
                            // with a .jpg suffix.
                            File compressedFile = ImageUploadQueue.createCompressedFile(context, path, new Date().getTime() + ".jpg");
                            files.add(compressedFile.getAbsolutePath());
                        }
                        // Set before any upload starts, so the upload handler compares its count
                        // with this batch's size.
                        localImages = GalleryUtils.processImagePaths(files);

                        for (String path : files) {
                            String base64 = null;
                            try {
                                base64 = ImageUploadQueue.getBase64(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Sends the upload; each result comes back asynchronously as a
                            // BeanImageUpload event.
                            ImageUploadManager.getInstance().upload(base64, null);
                        }

                    } catch (Exception ignore) {
                        // An exception while compressing or processing the batch closes the
                        // progress indicator and asks the user to retry.
                        ignore.printStackTrace();
                        dismissDialog();
                        ToastUtils.showError(HasRewardShowOrderActivity.this, "图片处理失败，请重试");
                    }
                }
            }
        });

        //设置标签布局
        tagLayout = (TagFlowLayout) findViewById(R.id.tf_view);
        // Nine fixed labels; each inflated view carries its label both as text and as tag.
        tagLayout.setAdapter(new TagAdapter<String>(new String[]{"质量好", "质量不好", "一般一般",
                "质量好", "质量不好", "一般一般", "质量好", "质量不好", "一般一般"}) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) View.inflate(HasRewardShowOrderActivity.this,
                        R.layout.dist_order_tag_tv, null);
                tv.setTag(s);
                tv.setText(s);
                return tv;
            }
        });
        // A tag click only shows its text in a toast and returns false.
        tagLayout.setOnTagClickListener((view, position, parent) -> onTagClick(view, position, parent));

    }

    private void onBackClick(View v) {
        this.finish();
    }

    private void onRuleClick(View v) {
        showRewardRuleDialog();
    }

    private void onCommitClick(View v) {
        commit();
    }

    /**
     * 晒单：文字和已上传完的图片URL，像商品信息反馈一样提交；文字为空时不提交
     */
    private void commit() {
        // The text is trimmed, so input made only of whitespace counts as empty.
        String content = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(context, "请输入晒单内容");
            return;
        }
        show();
        ProductFeedBackRequest request = new ProductFeedBackRequest();
        request.msg = content;
        // Only URLs whose upload has already succeeded are sent; with no images, this is an empty
        // list.
        request.img = uploadedUrls;
        // Passing this activity as the extra lets onEvent pick out the response to this request.
        ProductApi.getInstance().submitProductFeedback(request, this);
    }

    public void onEvent(BaseResponse response) {
        // BaseResponse events may belong to other requests, so any event whose extra is not this
        // activity is ignored.
        if (!this.equals(response.extra)) return;
        dismissDialog();
        if (response.isSuccessCode()) {
            ToastUtils.showSuccessToast(this, "晒单成功");
            finish();
        } else {
            ToastUtils.showErrorToast(this, response.desc);
        }
    }

    private boolean onTagClick(View view, int position, FlowLayout parent) {
        Toast.makeText(context, tagLayout.getAdapter().getItem(position) + "", Toast.LENGTH_SHORT).show();
        return false;
    }

    private void showRewardRuleDialog() {
        RewardRuleDialog rewardRuleDialog = RewardRuleDialog.newInstance();
        rewardRuleDialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the adapter's last cell opens the gallery; clicks on other cells do nothing.
        if (position == imageAdapter.getCount() - 1) {
            GalleryUtils.openGallery(this, galleryConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to GalleryUtils with the same config used to open the
        // gallery.
        GalleryUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, galleryConfig, this);
    }

    /**
     * Each success adds one to the count and appends its URL; for example, with three images
     * picked the grid updates on the third success. A failure closes the progress indicator and
     * shows desc without advancing the count, so the grid is not updated for that batch.
     */
    public void onEvent(BeanImageUpload bean) {
        if (bean.isSuccessCode()) {
            uploadCount++;
            uploadedUrls.add(bean.data.imgUrl);
            LogUtil.info("mess", "localImglist:" + localImages.size() + "," + "count:" + uploadCount);
            if (uploadCount == localImages.size()) {
                dismissDialog();
                imageAdapter.setImages((ArrayList<String>) localImages);
            }
        } else {
            dismissDialog();
            ToastUtils.showError(HasRewardShowOrderActivity.this, bean.desc);
        }
    }

}
