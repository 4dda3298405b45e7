/*
 * A DialogFragment that sets a no-title bottom style in onCreate, inflates the layout and wires
 * all four buttons in onCreateView, and stretches the window full width at the bottom in onStart.
 * Arguments are read in onCreateView, so HAS_DELETE_KEY must be in the Bundle before the fragment
 * is shown. Cancel is handled here, while the other buttons go to the external listener, which
 * decides whether to dismiss.
 */
package com.dranerel.commonbusinesslib.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.dranerel.commonbusinesslib.R;

/**
 * 底部选择图片：拍照（R.id.btn_take_photo）、从相册选（R.id.btn_pick_photo）、
 * 删除（R.id.btn_delete，参数 HAS_DELETE_KEY 为 true 时显示）、取消。
 * 前三个按钮交给 setClickListener 设置的监听（由它关闭对话框），取消直接关闭。
 */
public class SelectPhotoDialog extends DialogFragment implements View.OnClickListener {

    /** 参数：是否显示删除按钮 */
    public static final String HAS_DELETE_KEY = "IS_HAS_DELETE";

    /**
     * Plain field, not part of the arguments, so a fragment recreated from saved state has it null
     * until it is set again. Until then, the photo buttons do nothing.
     */
    private View.OnClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.select_photo_dialog_layout, container, false);
        // Missing arguments and a missing key both give false, which hides the delete button.
        boolean hasDelete = getArguments() != null && getArguments().getBoolean(HAS_DELETE_KEY, false);
        View deleteButton = root.findViewById(R.id.btn_delete);
        deleteButton.setVisibility(hasDelete ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(this);
        root.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        root.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        root.findViewById(R.id.select_photo_cancel).setOnClickListener(this);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 贴底、全宽
        Dialog dialog = getDialog();
        // getDialog() can be null, for example when showsDialog is false. The window is adjusted
        // only after super.onStart.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Matched by id, not identity. The listener receives the clicked view and can switch on
        // v.getId().
        if (v.getId() == R.id.select_photo_cancel) {
            dismiss();
        } else if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /** 同 setClickListener */
    public void setOnItemClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }
}
