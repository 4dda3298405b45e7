/*
 * Wraps the library's material-style pull-to-refresh header as a PtrHeaderHolder, so a frame
 * layout can take one object as both its header view and its UI handler; the constructors only
 * pass through to the superclass.
 */
package com.dranerel.commonbusinesslib.widget.ptr_handler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class ApMaterialHeader extends MaterialHeader implements PtrHeaderHolder {
    public ApMaterialHeader(Context context) {
        super(context);
    }

    public ApMaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApMaterialHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public PtrUIHandler getPtrUIHandler() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }
}
