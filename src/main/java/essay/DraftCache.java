/*
 * Stores the article draft rows as one JSON array string in private SharedPreferences, so the
 * editor can save them and the preview can read them back. getInstance creates a new object on
 * every call, but all instances use the same preferences file, so nothing is held in memory
 * between them.
 */
package essay;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在编辑的文章：编辑页预览前存下各行，预览页再读出来（存在本机的SharedPreferences里）
 */
public class DraftCache {

    private static final String PREFS_NAME = "dist_essay_draft";
    private static final String KEY_ITEMS = "items";

    private final SharedPreferences prefs;

    private DraftCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static DraftCache getInstance(Context context) {
        return new DraftCache(context);
    }

    /**
     * 存下文章的各行，替换上一次存的
     */
    public void save(List<JSONObject> items) {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            array.put(item);
        }
        // apply() writes to disk asynchronously, but the in-memory preferences update at once, so
        // a loadItems called right after sees the new rows.
        prefs.edit().putString(KEY_ITEMS, array.toString()).apply();
    }

    /**
     * 上一次存的各行，没有时为空列表
     */
    public List<JSONObject> loadItems() {
        List<JSONObject> items = new ArrayList<>();
        try {
            // The default "[]" gives an empty list when nothing was saved. If parsing fails
            // partway, the rows read before the error are still returned.
            JSONArray array = new JSONArray(prefs.getString(KEY_ITEMS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                items.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
