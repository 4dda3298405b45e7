/*
 * A dialog fragment pinned to the bottom of the screen that lists refund types with single
 * selection and reports the chosen type name. show stores the list and listener and adds the
 * fragment, so both are set before initView builds the RecyclerView. initView preselects the first
 * type and wires the close and confirm buttons, and confirming dismisses the dialog and passes the
 * adapter's selected name to the listener. The adapter changes isSelected on the caller's own
 * RefundType objects.
 */
package com.lordadex.android.template.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.lib.base.utils.DimenUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.dialog.BaseDialogFragment;
import com.lordadex.android.template.bean.BeanOrderRefundTypes.RefundType;
import com.lordadex.android.template.utils.ListUtils;

import java.util.List;

public class OrderRefundConfirmDialog extends BaseDialogFragment {
    private static class RefundTypeAdapter extends RecyclerView.Adapter<RefundTypeAdapter.RefundTypeViewHolder> {
        /**
         * The same list the dialog holds, not a copy; may be null.
         */
        private List<RefundType> types;

        public RefundTypeAdapter(List<RefundType> types) {
            this.types = types;
        }

        @Override
        public RefundTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.item_refund_type_list, null);
            return new RefundTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RefundTypeViewHolder holder, int position) {
            RefundType type = types.get(position);
            // A null entry leaves the row unbound, so it keeps what the recycled holder last
            // showed.
            if (type == null) return;
            holder.titleView.setText(type.typeName);
            holder.checkIcon.setImageResource(type.isSelected ? R.mipmap.bt_checkbox1_selected2 : R.mipmap.bt_com_check_normal);
            // The captured position stays current because every selection rebinds all rows through
            // notifyDataSetChanged.
            holder.itemView.setOnClickListener((v) -> selectType(type, position, v));
        }

        private void selectType(RefundType type, int position, View view) {
            // Tapping the already selected row does nothing, so a selection cannot be cleared by
            // tapping it.
            if (type.isSelected) return;
            for (int i = 0; i < types.size(); i++) {
                // Only the tapped row ends up true, e.g. tapping position 1 of three rows gives
                // false, true, false.
                types.get(i).isSelected = (i == position);
            }
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return types == null ? 0 : types.size();
        }

        public String getSelectedTypeName() {
            // Returns null for a null or empty list, an empty string when no row is selected,
            // otherwise the first selected name.
            if (ListUtils.isEmpty(types)) return null;
            String typeName = "";
            for (RefundType type : types) {
                if (type.isSelected) {
                    typeName = type.typeName;
                    break;
                }
            }

            return typeName;
        }

        static class RefundTypeViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private ImageView checkIcon;

            public RefundTypeViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvType);
                checkIcon = itemView.findViewById(R.id.ivSelected);
            }
        }
    }

    private static final String TAG = "OrderRefundConfirmDialog";
    private List<RefundType> refundTypes;
    private OnTypeSelectedListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.order_refund_confirm_dialog_layout;
    }

    @Override
    protected void initView(View view) {
        if (ListUtils.isNotEmpty(refundTypes)) {
            // Marks the first type selected without clearing the others, so flags already set on
            // the passed list stay set.
            refundTypes.get(0).isSelected = true;
        }
        RecyclerView recyclerView = view.findViewById(R.id.typeRecyclerView);
        RefundTypeAdapter refundTypeAdapter = new RefundTypeAdapter(refundTypes);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(refundTypeAdapter);

        view.findViewById(R.id.ivClose).setOnClickListener(this::onCloseClick);
        view.findViewById(R.id.tvConfirm).setOnClickListener(v -> onConfirmClick(refundTypeAdapter, v));
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    protected void onDialogStart() {
        // Anchors the window to the bottom of the screen; onDialogStart is the hook that
        // BaseDialogFragment provides.
        WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(windowParams);

        // Full screen width and half the screen height, e.g. 1080 by 960 on a 1080 by 1920 screen.
        getDialog().getWindow().setLayout(DimenUtil.getScreenWidth(getContext()), DimenUtil.getScreenHeight(getContext()) / 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back presses and outside touches no longer dismiss the dialog, so only the close icon or
        // confirm ends it, and close does not call the listener.
        setCancelable(false);
    }

    public void show(FragmentActivity activity, List<RefundType> refundTypes, OnTypeSelectedListener listener) {
        this.refundTypes = refundTypes;
        this.listener = listener;
        // Added with commitAllowingStateLoss, so a call after the activity has saved its state
        // does not throw.
        activity.getSupportFragmentManager()
                .beginTransaction().add(OrderRefundConfirmDialog.this, TAG).commitAllowingStateLoss();
    }

    private void onConfirmClick(RefundTypeAdapter refundTypeAdapter, View view) {
        // The dialog is dismissed before the listener runs, and the name passed on may be null or
        // empty as getSelectedTypeName describes.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onTypeSelected(refundTypeAdapter.getSelectedTypeName());
        }
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(String typeName);
    }
}
