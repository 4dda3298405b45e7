/*
 * A full-screen dialog fragment for editing a text, with an emoji panel. The caller passes the
 * initial text and a callback through configure before showing it, and onCreateView then inflates
 * and wires the views. The back button hands back the unchanged initial text, while confirm hands
 * back the current input. Both then dismiss, which hides the keyboard first. Emoji taps and delete
 * presses from the panel arrive through OnEmoticonListener and change the EditText.
 */
package com.dranerel.distribution.edit.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.dranerel.distribution.R;
import com.dranerel.distribution.edit.emoji.EmoticonManager;
import com.dranerel.distribution.edit.emoji.EmoticonView;

/**
 * 文字编辑主页面
 */
public class DistTextEditDialog extends DialogFragment implements EmoticonView.OnEmoticonListener {
    private View rootView;
    private EmoticonView emoticonView;
    private EditText inputEdit;
    /**
     * Empty default, so the EditText and the back callback get a non-null string when configure is
     * never called.
     */
    private String initialText = "";
    private InputMethodManager inputMethodManager;
    private OnTextEditListener callback;

    /**
     * Runs from onCreateView after rootView is inflated; it needs an attached activity for the
     * input service.
     */
    private void initViews() {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        rootView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports the text as it was given, discarding any edits.
                if (null != callback) callback.onTextConfirmed(initialText);
                dismiss();
            }
        });

        rootView.findViewById(R.id.rightTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) callback.onTextConfirmed(inputEdit.getText().toString());
                dismiss();
            }
        });

        emoticonView = (EmoticonView) rootView.findViewById(R.id.emojiView);
        // This dialog is the panel's listener, so emoji picks come back to onEmoticonSelected
        // below.
        emoticonView.setup(getContext(), this, getResources());

        inputEdit = (EditText) rootView.findViewById(R.id.textEditET);
        inputEdit.setText(initialText);
        // The keyboard request is deferred by 100 ms instead of being made while the views are
        // still being set up.
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    @Override
    public void onEmoticonSelected(String emoticonText) {
        // The emoji is always appended at the end of the text. The cursor is placed emoji.length()
        // UTF-16 units past the old text end: end 5 plus length 2 gives 7.
        Editable e = inputEdit.getText();
        int start = e.length();
        // The panel delivers a raw key, which is converted to its display text here before
        // appending.
        String emoji = EmoticonManager.getInstance(getActivity()).getEmojiText(emoticonText);
        e.append(emoji);
        inputEdit.setSelection(start + emoji.length());
    }

    @Override
    public void onDeleteClick() {
        // Sends a press and a release of the delete key, so the EditText removes text before the
        // cursor through its own key handling.
        inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void dismiss() {
        // Reads inputEdit and inputMethodManager, so dismiss relies on initViews having run.
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        super.dismiss();
    }

    /**
     * 初始化编辑框的文字
     */
    public void configure(String initialText, OnTextEditListener callback) {
        // Read only in initViews, so it must be called before the view is created to take effect.
        this.initialText = initialText;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PostDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.dist_text_edit_dialog, null);
        initViews();
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 文字编辑结果的回调接口
     */
    public interface OnTextEditListener {
        void onTextConfirmed(String text);
    }
}
