/*
 * Inflates a row once and lets an adapter reuse it. The holder lives in the row view's tag, caches
 * child views found by id, and carries the position of the item bound right now. Setters look up
 * the child through getView, set one property and return the holder so that calls can be chained.
 */
package com.dranerel.commonbusinesslib.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表行的 holder：缓存行内的子 view，并记着这一行当前的位置。
 * Row holder of SimpleListAdapter. It is kept in the row's tag, so a recycled row reuses it and
 * only its position changes.
 */
public class ViewHolder {

    /**
     * Keyed by view id; each entry belongs to this row's view tree only.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    /**
     * Updated on every get, so a listener set in convert can read getPosition() when it fires and
     * get the row's current item rather than the one it was first bound to.
     */
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    /**
     * Returns the holder of a recycled row, or inflates a new row when convertView is null.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A non-null convertView must have been made by this class, since its tag is cast to
        // ViewHolder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * 当前行在列表里的位置（从 0 开始）
     */
    public int getPosition() {
        return position;
    }

    /**
     * Finds a child view by id once and caches it.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not in the layout gives null here and is searched again on every call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: a wrong target type fails with ClassCastException where the caller
        // assigns the result.
        return (V) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * @param textColor a colour value, not a resource id (see setTextColorRes)
     */
    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView tv = getView(viewId);
        tv.setTextColor(textColor);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        tv.setTextColor(convertView.getResources().getColor(colorRes));
        return this;
    }

    /**
     * Sets a colour state list (a selector resource) as the text colour.
     */
    public ViewHolder setTextColorList(int viewId, int colorListRes) {
        TextView tv = getView(viewId);
        tv.setTextColor(convertView.getResources().getColorStateList(colorListRes));
        return this;
    }

    /**
     * @param dimenRes a dimension resource; the text size is set in pixels
     */
    public ViewHolder setTextSize(int viewId, int dimenRes) {
        TextView tv = getView(viewId);
        // getDimension already converts to pixels, so COMPLEX_UNIT_PX keeps the value from being
        // scaled again, e.g. 16dp at density 2 becomes 32 px, not 32 sp.
        tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, convertView.getResources().getDimension(dimenRes));
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * true shows the view, false makes it GONE.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        // GONE also frees the view's space in the layout, unlike INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, such as a CheckBox, or the cast throws.
        Checkable view = (Checkable) getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
