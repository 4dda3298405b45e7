/*
 * A LinearLayout that inflates an emoji panel and shows one category of emoji keys in a grid. The
 * grid, adapter and manager exist only after setup, so setup must run before anything else, and it
 * opens the first category. selectCategory refills the shared emoticons list from the manager's
 * map, and the adapter renders each key through EmoticonManager.getEmojiText. A tap on the grid
 * passes the raw key, not the rendered text, to the listener.
 */
package com.dranerel.distribution.edit.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranerel.distribution.R;

import java.util.ArrayList;

/**
 * 表情布局
 */
public class EmoticonView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Category ids accepted by selectCategory; each one maps to a single key of the manager's
     * emoticon map.
     */
    private static final int CATEGORY_PEOPLE = 0;
    private static final int CATEGORY_NATURE = 1;
    private static final int CATEGORY_OBJECTS = 2;
    private static final int CATEGORY_PLACES = 3;
    private static final int CATEGORY_SYMBOLS = 4;
    private RadioGroup categoryGroup;
    private ImageView previewImage;
    private GridView emoticonGrid;
    private Context context;
    private OnEmoticonListener listener;
    private EmoticonManager emoticonManager;
    /**
     * Backing list shared with EmoticonAdapter; it is cleared and refilled in place on each
     * selectCategory, so the adapter always reads the current category.
     */
    private ArrayList<String> emoticons = new ArrayList<>();
    /**
     * Stays -1 until setup selects category 0.
     */
    private int selectedCategory = -1;
    private EmoticonAdapter adapter;
    private Resources resources;

    public EmoticonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public EmoticonView(Context context) {
        super(context);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.emoji_view, this);
    }

    /**
     * Needs setup first, because adapter and emoticonManager are null before it runs. Any id
     * outside 0..4 takes the default branch, leaving the list empty and the grid blank.
     */
    void selectCategory(int categoryId) {
        emoticons.clear();
        selectedCategory = categoryId;
        switch (categoryId) {
            case CATEGORY_PEOPLE:
                emoticons.addAll(emoticonManager.getEmoticonMap().get("people"));
                break;
            case CATEGORY_NATURE:
                emoticons.addAll(emoticonManager.getEmoticonMap().get("nature"));
                break;
            case CATEGORY_OBJECTS:
                emoticons.addAll(emoticonManager.getEmoticonMap().get("objects"));
                break;
            case CATEGORY_PLACES:
                emoticons.addAll(emoticonManager.getEmoticonMap().get("places"));
                break;
            case CATEGORY_SYMBOLS:
                emoticons.addAll(emoticonManager.getEmoticonMap().get("symbols"));
                break;
            default:
                break;
        }
        // The list was changed in place, so the grid redraws only after this notification.
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the context for row inflation in the adapter and wires the grid, so the layout must
     * already be inflated, as both constructors do.
     */
    public void setup(Context context, OnEmoticonListener listener, Resources resources) {
        this.context = context;
        this.listener = listener;
        this.resources = resources;
        emoticonManager = EmoticonManager.getInstance(context);

        emoticonGrid = (GridView) findViewById(R.id.message_facebar_gv_emotes);
        adapter = new EmoticonAdapter();
        emoticonGrid.setAdapter(adapter);
        emoticonGrid.setOnItemClickListener(this);

        // Opens the people category first.
        selectCategory(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item at this position is the raw key from emoticons; the listener turns it into
        // display text itself.
        listener.onEmoticonSelected((String) parent.getItemAtPosition(position));
    }

    /**
     * Stored as the row view's tag so recycled rows skip the inflate step.
     */
    static class EmojiViewHolder {
        TextView textView;
    }

    class EmoticonAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call, so it only holds the current row during that call.
         */
        private EmojiViewHolder holder;

        @Override
        public int getCount() {
            return emoticons.size();
        }

        @Override
        public Object getItem(int position) {
            return emoticons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view without a tag is treated like a new one and replaced.
            if (convertView == null || convertView.getTag() == null) {
                holder = new EmojiViewHolder();
                // Inflated with no parent, so the root of the item layout must be a TextView for
                // this cast to hold.
                holder.textView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.emoji_item, null);
                convertView = holder.textView;
                convertView.setTag(holder);
            } else {
                holder = (EmojiViewHolder) convertView.getTag();
            }
            // Turns the stored key into the string that is shown.
            String emojiText = EmoticonManager.getInstance(getContext())
                    .getEmojiText(emoticons.get(position));
            holder.textView.setText(emojiText);
            return convertView;
        }
    }

    public interface OnEmoticonListener {
        void onEmoticonSelected(String emoticonText);

        void onDeleteClick();
    }
}
