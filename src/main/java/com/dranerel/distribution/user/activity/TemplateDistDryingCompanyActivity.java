/*
 * Loads a company's image list and lets the user pick images to save to the phone and then share.
 * initData asks DistApiManager for the list, and onEvent receives the reply through EventBus.
 * onEvent fills allImageUrls and gives PhotoGridAdapter its own copy for a three-column grid whose
 * checkboxes add URLs to selectedImageUrls. The save button starts a background thread that
 * downloads each selected URL in order, writes it under DOWNLOAD_DIR and registers it with the
 * media store. When the thread finishes it posts message 1 to dialogHandler, which shows the share
 * dialog on the main thread.
 */
package com.dranerel.distribution.user.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.base.activity.PhotoViewActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanShareCompany;
import com.dranerel.lib.base.utils.CustomDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import api.DistApiManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class TemplateDistDryingCompanyActivity extends ApActivity implements View.OnClickListener {
    private RelativeLayout backBtnLayout;
    private RecyclerView imageRecyclerView;
    private RelativeLayout saveToPhoneLayout;
    private PhotoGridAdapter photoAdapter;

    /**
     * Data from the last successful response. Its list feeds both allImageUrls and the adapter.
     */
    private DistBeanShareCompany.BeanShareCompanyInfo companyInfo;

    /**
     * Grid positions index into this list for checkbox state and the preview, so it must stay in
     * the same order as the adapter's copy.
     */
    private ArrayList<String> allImageUrls = new ArrayList<>();
    /**
     * URLs the user has checked, in the order they were checked, with no duplicates. The save
     * thread reads it, and that order is the download order.
     */
    private ArrayList<String> selectedImageUrls = new ArrayList<>();
    private static final String FROM_SHARE_MORE_PIC_KEY = "FROM_SHARE_MORE_PIC";

    /**
     * Worked out once when the class loads: the public DCIM directory plus a download_img/
     * subfolder, ending in a slash so file names can be appended directly.
     */
    private static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/download_img/";
    private IWXAPI wxApi;
    private String wxAppId = "YOUR_WX_APP_ID";
    private RelativeLayout allClickLayout;
    /**
     * Finds the views, sets up a vertical staggered grid with 3 spans, and attaches the back and
     * save listeners. allClickLayout gets no listener here; only its clickable flag is toggled
     * around a save.
     */
    private void initView() {
        backBtnLayout = (RelativeLayout) findViewById(R.id.backBtn);
        imageRecyclerView = (RecyclerView) findViewById(R.id.image_list);
        saveToPhoneLayout = (RelativeLayout) findViewById(R.id.saveToPhoneBtn);
        photoAdapter = new PhotoGridAdapter();
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setAdapter(photoAdapter);
        backBtnLayout.setOnClickListener(this);
        saveToPhoneLayout.setOnClickListener(this);
        allClickLayout = (RelativeLayout)findViewById(R.id.allClick);
    }

    // Shows the share dialog once the selected images have been saved.
    Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only one handled, and it is sent only when the save thread ends.
            if (msg.what == 1) {
                // The flag stops a second dialog from stacking on top if message 1 arrives again
                // while one is open.
                if (!shareDialogShowing) {
                    shareDialogShowing = true;
                    // allClickLayout is re-enabled as soon as the dialog appears.
                    // saveToPhoneLayout stays disabled until the share button or a key closes the
                    // dialog.
                    allClickLayout.setClickable(true);
                    final CustomDialog dialog = new CustomDialog(context, R.style.OrderCancelDialog, R.layout.dist_more_pic_share_dialog);
                    dialog.show();
                    dialog.findViewById(R.id.tipTextRL).setVisibility(View.GONE);
                    dialog.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shareToWeChat();
                            dialog.dismiss();
                            shareDialogShowing = false;
                            saveToPhoneLayout.setClickable(true);
                        }
                    });
                    // Runs for every key event, both down and up. Returning false keeps default
                    // key handling, so Back still dismisses the dialog after the flag and button
                    // are reset.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            shareDialogShowing = false;
                            saveToPhoneLayout.setClickable(true);
                            return false;
                        }
                    });
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Read and written only from dialogHandler and the dialog's callbacks, all of which run on the
     * main thread.
     */
    private boolean shareDialogShowing = false;

    /**
     * Requires wxApi, which onCreate creates. It opens the app's launcher screen through an
     * explicit component and attaches no images to the intent. If the app is not installed, it
     * only shows a toast.
     */
    public void shareToWeChat() {
        if (wxApi.isWXAppInstalled()) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivityForResult(intent, 0);
            dismissDialog();
        } else {
            ToastUtils.showToast(context, getString(R.string.dist_wx_no_install));
        }
    }

    /**
     * Blocking network I/O, so it must be called off the main thread, as the save loop does. Only
     * the connect timeout is set, at 5000 ms. Returns the decoded bitmap for HTTP 200 and null for
     * any other status.
     */
    public Bitmap downloadBitmap(String url) throws Exception {
        URL imgUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        conn.connect();
        int responseCode = conn.getResponseCode();
        if (responseCode == 200) {
            InputStream is = conn.getInputStream();
            Bitmap bmp = BitmapFactory.decodeStream(is);
            return bmp;
        }
        return null;
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to DOWNLOAD_DIR plus picName, with no extension
     * added. It then inserts the file into MediaStore under the title picName and broadcasts a
     * media scan for it. Write errors are caught and logged, not rethrown.
     */
    public void saveBitmap(Bitmap bitmap, String picName) throws IOException {
        File appDir = new File(DOWNLOAD_DIR);
        if (!appDir.exists()) {
            // mkdir creates only the last path level, so this relies on the DCIM directory already
            // existing.
            appDir.mkdir();
        }
        File file = new File(DOWNLOAD_DIR + picName);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            // 保存分享图片失败逻辑
            e.printStackTrace();
        } finally {
            // Runs whether or not the write succeeded, so callers must not use the bitmap after
            // this call.
            bitmap.recycle();
        }

        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), picName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public void initData() {
        DistApiManager.getInstance().loadShareCompany();
    }

    @Override
    public void onClick(View view) {
        // Back finishes the activity. The return keeps the save branch from being checked.
        if (view == backBtnLayout) {
            finish();
            return;
        }

        if (view == saveToPhoneLayout) {
            // The loading dialog is shown before the selection is checked, so every branch below
            // must dismiss it.
            show();
            if (selectedImageUrls.size() > 0) {
                // Both layouts are disabled so a second save cannot start while the thread runs.
                // dialogHandler and the dialog callbacks turn them back on.
                saveToPhoneLayout.setClickable(false);
                allClickLayout.setClickable(false);
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 0;
                            // Saves the images one by one by index. The first exception stops the
                            // loop, but the dialog is still dismissed and message 1 still sent.
                            // For example, with three selected and the second failing, only the
                            // first is saved and the share dialog still appears.
                            while (true) {
                                if (i < selectedImageUrls.size()) {
                                    try {
                                        Bitmap bmp = downloadBitmap(selectedImageUrls.get(i));
                                        // Each file is named img_ plus the current time in
                                        // milliseconds, so successive saves get distinct names.
                                        saveBitmap(bmp, "img_" + System.currentTimeMillis());
                                        i += 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            dismissDialog();
                            // dialogHandler was built with the no-argument Handler constructor
                            // during activity construction, so it is bound to the main looper.
                            // handleMessage therefore runs on the UI thread.
                            dialogHandler.sendEmptyMessage(1);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showError(context, getString(R.string.treasure_save_failure));
                    dismissDialog();
                }
            } else {
                ToastUtils.showError(context, getString(R.string.share_more_pic_no_pic));
                dismissDialog();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_drying_company_fragment);
        // wxApi must exist before shareToWeChat can run. It is created here, before any view
        // exists.
        wxApi = WXAPIFactory.createWXAPI(context, wxAppId, false);
        initView();
        show();
        // Registration is made only here and lasts until onDestroy, so events still arrive after a
        // pause.
        EventBus.getDefault().register(this);
        initData();
    }

    /**
     * On success, replaces allImageUrls with the new list and clears the selection. The adapter
     * gets its own copy and redraws, so every checkbox starts unchecked. On failure, the previous
     * list and selection stay and a toast appears.
     */
    public void onEvent(DistBeanShareCompany result) {
        dismissDialog();
        if (result.isSuccessCode() && result.data != null) {
            companyInfo = result.data;
            if (allImageUrls != null && allImageUrls.size() > 0) {
                allImageUrls.clear();
            }

            if (allImageUrls != null) {
                allImageUrls.addAll(companyInfo.list);
            }

            if (selectedImageUrls != null && selectedImageUrls.size() > 0) {
                selectedImageUrls.clear();
            }
            photoAdapter.setData(companyInfo.list);
            photoAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showError(context, getString(R.string.text_network_error));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps a separate copy of the URLs for display. Position lookups for selection and preview go
     * through allImageUrls, so both lists must match.
     */
    public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
        private ArrayList<String> imageUrls;

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            private final SimpleDraweeView imageView;
            private final CheckBox checkBox;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
                this.checkBox = (CheckBox) itemView.findViewById(R.id.selectCB);
            }
        }

        @Override
        public int getItemCount() {
            if (imageUrls != null && imageUrls.size() > 0) {
                return imageUrls.size();
            } else {
                return 0;
            }
        }

        /**
         * Copies the URLs into a fresh list. Null or empty input leaves the previous contents, or
         * null, unchanged.
         */
        public void setData(ArrayList<String> urls) {
            if (urls != null && urls.size() > 0) {
                this.imageUrls = new ArrayList<>();
                imageUrls.addAll(urls);
            }
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            if (imageUrls != null && imageUrls.size() > 0 && imageUrls.get(position) != null) {
                ImageLoadUtils.loadImage(holder.imageView, imageUrls.get(position));
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full-screen viewer with the whole URL list and the tapped position
                    // as the start index. The FROM_SHARE_MORE_PIC extra uses the same string for
                    // key and value.
                    PhotoViewActivity.PhotoList list = new PhotoViewActivity.PhotoList();
                    list.urls = allImageUrls;
                    list.index = position;
                    Intent i = new Intent(context, PhotoViewActivity.class);
                    i.putExtra(FROM_SHARE_MORE_PIC_KEY, FROM_SHARE_MORE_PIC_KEY);
                    i.putExtra("EXTRA_PHOTO", list);
                    context.startActivity(i);
                }
            });

            // The old listener is removed before setting the state. Otherwise a recycled holder's
            // previous listener would fire and change the selection for a different position.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedImageUrls.contains(allImageUrls.get(position)));
            // The contains checks keep selectedImageUrls free of duplicates. The setChecked call
            // inside re-enters this listener, but the check then skips the second add or remove.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!selectedImageUrls.contains(allImageUrls.get(position))) {
                            selectedImageUrls.add(allImageUrls.get(position));
                            holder.checkBox.setChecked(true);
                        }
                    } else {
                        if (selectedImageUrls.contains(allImageUrls.get(position))) {
                            selectedImageUrls.remove(allImageUrls.get(position));
                            holder.checkBox.setChecked(false);
                        }
                    }
                }
            });
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root gets no layout params from the
            // RecyclerView.
            View view = View.inflate(context, R.layout.dist_drying_company_item, null);
            PhotoViewHolder holder = new PhotoViewHolder(view);
            holder.setIsRecyclable(true);
            return holder;
        }
    }
}
