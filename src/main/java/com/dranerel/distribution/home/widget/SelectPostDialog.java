/*
 * Presents a frameless sheet of four post options and a cancel button. The caller supplies one
 * click listener, which is attached to all four option buttons when the view is created. Cancel
 * dismisses the dialog, and the content frame slides in from the bottom.
 */
package com.dranerel.distribution.home.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.DialogFragment;

import com.dranerel.distribution.R;

public class SelectPostDialog extends DialogFragment {
    private View rootView;

    private View popLayout;
    private View frameView;

    private View postProductBtn; // 选择商品
    private View postArticleBtn; // 图文推广

    /**
     * Must be called before the view is created, because the listener is only read in onCreateView
     * and setting it later doesn't reach buttons that already exist. The same listener serves all
     * four options, so it has to tell them apart by the clicked view.
     */
    public void setOnButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    private View.OnClickListener buttonClickListener;
    private View postBusinessCardBtn;
    private View postMainPageBtn;
    private View cancelBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.PostDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.dist_selected_post_dialog, null);
        popLayout = rootView.findViewById(R.id.pop_layout);
        frameView = rootView.findViewById(R.id.frameView);

        postProductBtn = rootView.findViewById(R.id.postProductBtn);
        postArticleBtn = rootView.findViewById(R.id.postArticleBtn);
        postMainPageBtn = rootView.findViewById(R.id.postMainPageBtn);
        postBusinessCardBtn = rootView.findViewById(R.id.postBusinessCardBtn);
        // If no listener was set, null is passed here and tapping an option button does nothing.
        postArticleBtn.setOnClickListener(buttonClickListener);
        postProductBtn.setOnClickListener(buttonClickListener);
        postMainPageBtn.setOnClickListener(buttonClickListener);
        postBusinessCardBtn.setOnClickListener(buttonClickListener);
        cancelBtn = rootView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             dismiss();
                                         }
                                     }
        );
        // setAnimation attaches the slide-in so that it runs when the frame is first drawn, rather
        // than starting at once.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_in_bottom);
        frameView.setAnimation(anim);
        frameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拦截点击，不做处理
            }
        });
        return rootView;
    }
}
