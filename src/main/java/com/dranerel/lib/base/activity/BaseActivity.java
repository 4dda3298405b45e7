/*
 * Base activity with view helpers that tolerate missing views. findView wraps findViewById in a
 * generic cast and swallows exceptions. Each bind method looks up a view through it, applies a
 * listener, text or image only when the view was found, and returns the view or null so callers
 * can chain or check it.
 */
package com.dranerel.lib.base.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.dranerel.lib.base.utils.LogUtil;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
    }

    /**
     * 绑定自定义点击事件
     */
    public final <T extends View> T bindClick(T target, View.OnClickListener listener) {

        if (target != null) {
            target.setOnClickListener(listener);
        }
        return target;
    }

    public final <T extends View> T findViewAndBindClick(@IdRes int id, View.OnClickListener listener) {

        // The cast to T is unchecked, so a mismatched view type surfaces as a ClassCastException
        // at the caller's assignment, not here.
        return bindClick((T) findView(id), listener);
    }


    /**
     * 设置TextView值
     */
    public final <T extends TextView> T bindText(@IdRes int id, CharSequence text) {

        TextView tv = findView(id);
        if (tv != null) {
            tv.setText(text);
        }
        return (T) tv;
    }

    /**
     * 设置ImageView值
     */
    public final <T extends ImageView> T bindImageResource(@IdRes int id, @DrawableRes int resId) {

        ImageView iv = findView(id);
        if (iv != null) {
            iv.setImageResource(resId);
        }
        return (T) iv;
    }

    /**
     * 设置ImageView值
     */
    public final <T extends ImageView> T bindImageBitmap(@IdRes int id, Bitmap bitmap) {

        ImageView iv = findView(id);
        if (iv != null) {
            iv.setImageBitmap(bitmap);
        }
        return (T) iv;
    }

    /**
     * Returns null when the id is absent or the lookup throws. The stack trace is printed only
     * when LogUtil.DEBUG is set.
     */
    public final <T extends View> T findView(@IdRes int id) {
        View v = null;
        try {
            v = findViewById(id);
        } catch (Exception e) {
            if (LogUtil.DEBUG)
                e.printStackTrace();
        }
        return (T) v;
    }
}
