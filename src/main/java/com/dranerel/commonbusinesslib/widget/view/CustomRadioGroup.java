/*
 * LinearLayout that keeps one checked RadioButton among its children, whether the button is a
 * direct child or sits inside a child ViewGroup. When a child is added,
 * PassThroughHierarchyListener gives its button an id if it has none and attaches
 * CheckedStateTracker. When a button turns checked, the tracker unchecks the previous button and
 * records the new id. checkedId and isUpdating are shared by addView, check, onFinishInflate and
 * the tracker, and each change of checkedId goes through setCheckedId, which reports it to the
 * RadioGroupCheckListener.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * for radio button, radiogroup
 * <br/>
 * RadioButton from {@link android.widget.RadioButton RadioButton}<br/>
 * RadioGroup from {@link android.widget.RadioGroup RadioGroup}<br/>
 * code from {@link android.widget.RadioButton RadioButton} and {@link android.widget.RadioGroup RadioGroup}<br/>
 * CompoundButton from {@link android.widget.CompoundButton CompoundButton}<br/>
 */
public class CustomRadioGroup extends LinearLayout {

    // holds the checked id; the selection is empty by default
    private int checkedId = View.NO_ID;

    /**
     * Set while this class unchecks or rechecks a button itself, so CheckedStateTracker ignores
     * the checked-change callbacks that those calls raise.
     */
    private boolean isUpdating = false;

    // tracks children radio buttons checked state
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    // when listener is set,need this listener pass to children
    private PassThroughHierarchyListener hierarchyListener;
    // listener when radio button checked
    private RadioGroupCheckListener onCheckedChangeListener;

    public CustomRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Only this constructor forces vertical orientation; the attribute constructor keeps
        // whatever the XML or LinearLayout provides.
        initListeners();
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    private void initListeners() {
        checkedChangeListener = new CheckedStateTracker();
        hierarchyListener = new PassThroughHierarchyListener();
        // Uses the super setter because the override in this class only stores a delegate and
        // would not install the listener.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * set radio button checked form radiogroup by id {@code viewId}
     *
     * @param viewId    : id from radiobutton
     * @param isChecked : whether should checked
     */
    private void setButtonChecked(int viewId, boolean isChecked) {
        // findViewById searches the whole subtree, so buttons nested in child groups are found
        // too. An id with no matching RadioButton is ignored.
        View currentRadioButton = findViewById(viewId);

        if (currentRadioButton != null && currentRadioButton instanceof RadioButton) {
            ((RadioButton) currentRadioButton).setChecked(isChecked);
        }
    }

    /**
     * change checkId added by custom
     *
     * @param id
     */
    private void setCheckedId(int id) {
        // Each path that changes the selection, including a clear to -1, ends here and notifies
        // the listener.
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged2(this, checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        // This bookkeeping runs before super.addView, whose hierarchy callback then assigns an id
        // if needed and attaches the tracker. A checked incoming button takes the selection, and
        // the current button is unchecked under isUpdating.
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                isUpdating = true;
                if (checkedId != -1) {
                    setButtonChecked(checkedId, false);
                }
                isUpdating = false;
                setCheckedId(button.getId());
            }
        } else if (child instanceof ViewGroup) {
            // For a nested group only the radio button found by findRadioButton is considered; a
            // group with no radio button is skipped.
            final RadioButton button = findRadioButton((ViewGroup) child);
            if (button != null && button.isChecked()) {
                isUpdating = true;
                if (checkedId != -1) {
                    setButtonChecked(checkedId, false);
                }
                isUpdating = false;
                setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    protected boolean checkLayoutParams(ViewGroup.LayoutParams paramLayoutParams) {
        // Params of any other type fail this check, and ViewGroup then converts them through
        // generateLayoutParams before adding the child.
        return paramLayoutParams instanceof LayoutParams;
    }

    public void check(int id) {
        // don't even bother
        if (id != -1 && (id == checkedId)) {
            return;
        }

        if (checkedId != -1) {
            setButtonChecked(checkedId, false);
        }

        if (id != -1) {
            // isUpdating is not set here, so this call also runs CheckedStateTracker. An id that
            // matches no RadioButton still becomes checkedId.
            setButtonChecked(id, true);
        }

        setCheckedId(id);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void clearCheck() {
        check(-1);
    }

    public RadioButton findRadioButton(ViewGroup vg) {
        RadioButton radioButton = null;
        if (vg != null && vg.getChildCount() > 0) {
            // Depth-first scan over all children in which a later match overwrites an earlier one,
            // so the last RadioButton in child order is returned. For [A, group(B), C] the result
            // is C, and for [A, group(B)] it is B. The result is null for a null group, an empty
            // group or a group with no button.
            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                if (vg.getChildAt(i) instanceof RadioButton) {
                    radioButton = (RadioButton) vg.getChildAt(i);
                } else if (vg.getChildAt(i) instanceof ViewGroup) {
                    RadioButton nested = findRadioButton((ViewGroup) vg.getChildAt(i));
                    if (nested != null) {
                        radioButton = nested;
                    }
                }
            }
        }
        return radioButton;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        return new LayoutParams(-2, -2);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onFinishInflate() {
        // checks the appropriate radio button as requested in the
        // XML file
        if (checkedId != -1) {
            // checkedId is not -1 here only if addView saw an already checked button during
            // inflation. The recheck runs under isUpdating so the tracker stays out, and the
            // listener is then told of the initial selection.
            isUpdating = true;
            setButtonChecked(checkedId, true);
            isUpdating = false;
            setCheckedId(checkedId);
        }
    }

    public void setOnCheckedChangeListener(RadioGroupCheckListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener paramOnHierarchyChangeListener) {
        // The caller's listener becomes the delegate, so the internal wiring stays installed and
        // runs before the caller's callback.
        hierarchyListener.delegate = paramOnHierarchyChangeListener;
    }

    /**
     * listener implements
     */
    public interface RadioGroupCheckListener {
        void onCheckedChanged2(CustomRadioGroup group, int checkedId);
    }

    /**
     * radio button checked status delegate
     */
    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked callbacks, and those raised inside guarded calls, are skipped; only a
            // button turning checked outside those calls moves the selection here.
            if (isUpdating || !isChecked) {
                return;
            }

            isUpdating = true;
            if (checkedId != -1) {
                setButtonChecked(checkedId, false);
            }
            isUpdating = false;

            int changeId = buttonView.getId();
            setCheckedId(changeId);
        }
    }

    /**
     * wires child radio buttons, then passes hierarchy changes to the delegate
     */
    private class PassThroughHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener delegate;

        public void onChildViewAdded(View parent, View viewChild) {
            // Only direct children of this group are wired; a child group contributes just the
            // button chosen by findRadioButton.
            if (parent == CustomRadioGroup.this && viewChild instanceof RadioButton) {
                int id = viewChild.getId();
                // generates an id if required
                if (id == -1) {
                    // The button's hashCode becomes its id, so checkedId and findViewById can
                    // refer to the button later.
                    id = viewChild.hashCode();
                    viewChild.setId(id);
                }
                ((RadioButton) viewChild).setOnCheckedChangeListener(checkedChangeListener);
            } else if (parent == CustomRadioGroup.this && viewChild instanceof ViewGroup) {
                RadioButton radioButton = findRadioButton((ViewGroup) viewChild);
                if (radioButton != null) {
                    int id = radioButton.getId();
                    if (id == -1) {
                        id = radioButton.hashCode();
                        radioButton.setId(id);
                    }
                    radioButton.setOnCheckedChangeListener(checkedChangeListener);
                }
            }

            if (delegate != null)
                delegate.onChildViewAdded(parent, viewChild);
        }

        public void onChildViewRemoved(View parent, View viewChild) {
            // Removed buttons lose the tracker, so their later checks no longer change this
            // group's selection.
            if (parent == CustomRadioGroup.this && viewChild instanceof RadioButton) {
                ((RadioButton) viewChild).setOnCheckedChangeListener(null);
            } else if (parent == CustomRadioGroup.this && viewChild instanceof ViewGroup) {
                RadioButton radioButton = findRadioButton((ViewGroup) viewChild);
                if (radioButton != null) {
                    radioButton.setOnCheckedChangeListener(null);
                }
            }

            if (delegate != null)
                delegate.onChildViewRemoved(parent, viewChild);
        }
    }


    /**
     * child views params
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        /**
         * Despite the parameter names, the two ints go to LinearLayout.LayoutParams as width and
         * then height.
         */
        public LayoutParams(int weight, int param) {
            super(weight, param);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams layoutParams) {
            super(layoutParams);
        }

        public LayoutParams(int param1, int param2, float param3) {
            super(param1, param2, param3);
        }

        /**
         * A missing layout_width or layout_height falls back to -2, which is WRAP_CONTENT, so
         * children may leave out either attribute in XML.
         */
        protected void setBaseAttributes(TypedArray typedArray, int attrWidth, int attrHeight) {
            if (typedArray.hasValue(attrWidth)) {
                this.width = typedArray.getLayoutDimension(attrWidth, "layout_width");
            }
            else {
                this.width = -2;
            }

            if (typedArray.hasValue(attrHeight)) {
                this.height = typedArray.getLayoutDimension(attrHeight, "layout_height");
            }
            else {
                this.height = -2;
            }
        }
    }

}
