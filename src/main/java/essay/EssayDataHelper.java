/*
 * Builds and inspects an article's row list, where each row is a JSONObject keyed by "type". Row 0
 * is always read as the header holding the title. The create methods make blank rows.
 * validateItems and isEmptyContent check the title in row 0 and the content in rows 1 onward.
 * toJson, getProductIds and calculatePrice turn the rows into the submitted content, the share
 * text, the product codes and the total price.
 */
package essay;

import android.content.Context;
import android.text.TextUtils;

import com.dranerel.distribution.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.List;

/**
 * 文章内容的行：第0行是头部（type为head：标题、头图），其后是文字（text）、图片（img）、
 * 商品（product）行，末尾的空白行（default）只用来显示添加按钮
 */
public class EssayDataHelper {

    /**
     * These strings are the stored "type" values, so renaming one stops rows saved earlier, for
     * example through DraftCache, from matching.
     */
    public static final String TYPE_HEAD = "head";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "img";
    public static final String TYPE_PRODUCT = "product";
    public static final String TYPE_DEFAULT = "default";

    /**
     * 校验通过时返回的值
     */
    public static final String VALID = "1";

    /**
     * 头部行：标题和（未上传的）头图
     */
    public static JSONObject createHeaderItem(String title) {
        JSONObject item = createItem(TYPE_HEAD);
        try {
            item.put("title", title);
            // Both image fields start as "", so reads with optString never fall back to a missing
            // key.
            item.put("imgUrl", "");
            item.put("imgUri", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 指定type的空行，文字行带空的text
     */
    public static JSONObject createItem(String type) {
        JSONObject item = new JSONObject();
        try {
            item.put("type", type);
            // Only text rows get an empty "text" field; rows of other types carry just "type".
            if (TYPE_TEXT.equals(type)) {
                item.put("text", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 末尾的空白行
     */
    public static JSONObject createEmptyItem() {
        return createItem(TYPE_DEFAULT);
    }

    /**
     * 发布、预览前的校验：要有标题，且至少有一段文字、一张图片或一个商品
     *
     * @return 通过时为"1"，否则为给用户看的提示
     */
    public static String validateItems(Context context, List<JSONObject> items) {
        // Row 0 is treated as the header without checking its type. optString gives "" for a
        // missing title, and trim() makes a title of only spaces count as empty.
        if (items == null || items.isEmpty() || TextUtils.isEmpty(items.get(0).optString("title").trim())) {
            return context.getString(R.string.dist_edit_title_empty);
        }
        // For example, a header titled "Trip" followed by one text row of "  " and one default row
        // returns content_empty, because blank text rows and default rows don't count.
        if (!hasContent(items)) {
            return context.getString(R.string.dist_edit_content_empty);
        }
        return VALID;
    }

    /**
     * 没有标题、也没有任何内容时为true
     */
    public static boolean isEmptyContent(List<JSONObject> items) {
        if (items == null || items.isEmpty()) {
            return true;
        }
        // True only when the title is blank and no row has content. A title alone, or content
        // alone, makes it false.
        return TextUtils.isEmpty(items.get(0).optString("title").trim()) && !hasContent(items);
    }

    private static boolean hasContent(List<JSONObject> items) {
        // Starts at 1 to skip the header. Image and product rows count as content whatever their
        // fields hold; text rows count only when they are not blank.
        for (int i = 1; i < items.size(); i++) {
            JSONObject item = items.get(i);
            String type = item.optString("type");
            if (TYPE_IMAGE.equals(type) || TYPE_PRODUCT.equals(type)
                    || (TYPE_TEXT.equals(type) && !TextUtils.isEmpty(item.optString("text").trim()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 文章正文（不含头部、空白行和空的文字行）
     *
     * @param json true时为各行的JSON数组（提交给服务器的content，图片不带本机的imgUri）；
     *             false时为各段文字连成的纯文本（分享的描述）
     */
    public static String toJson(boolean json, List<JSONObject> items) {
        JSONArray array = new JSONArray();
        StringBuilder text = new StringBuilder();
        // Skips row 0. Default rows and any unknown types match no branch and are dropped.
        for (int i = 1; i < items.size(); i++) {
            JSONObject item = items.get(i);
            String type = item.optString("type");
            if (TYPE_TEXT.equals(type)) {
                // Blank text rows are left out of both outputs.
                if (TextUtils.isEmpty(item.optString("text").trim())) {
                    continue;
                }
                // The original text object is added, so the array shares it with items; only image
                // rows are copied.
                array.put(item);
                if (text.length() > 0) {
                    // The newline goes only between paragraphs, so the texts "a" and "b" give
                    // "a\nb" with no trailing newline.
                    text.append("\n");
                }
                // Only the plain-text output is URL-decoded; the JSON keeps the stored text
                // unchanged.
                text.append(decode(item.optString("text")));
            } else if (TYPE_IMAGE.equals(type)) {
                try {
                    // The row is copied through toString, so clearing imgUri does not change the
                    // caller's row.
                    JSONObject image = new JSONObject(item.toString());
                    image.put("imgUri", "");
                    array.put(image);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TYPE_PRODUCT.equals(type)) {
                array.put(item);
            }
        }
        // Both outputs are built in one pass; the flag only selects which one is returned.
        return json ? array.toString() : text.toString();
    }

    /**
     * 文字可能是URL编码过的，解不开时原样返回
     */
    public static String decode(String text) {
        try {
            // Turns "%20" into a space and also turns '+' into a space, so a literal plus in the
            // text becomes a space. A malformed escape such as "%zz" throws
            // IllegalArgumentException, which is caught so the input comes back unchanged.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * 文章里商品的编码，以","分隔，如"P1001,P1002"；没有商品时为""
     */
    public static String getProductIds(List<JSONObject> items) {
        StringBuilder ids = new StringBuilder();
        // Scans every row, including row 0.
        for (JSONObject item : items) {
            if (TYPE_PRODUCT.equals(item.optString("type"))) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                // A missing itemCode appends "", so the separator is still added: codes "P1" and a
                // missing one give "P1,".
                ids.append(item.optString("itemCode"));
            }
        }
        return ids.toString();
    }

    /**
     * 文章里商品售价之和；读不出价格的商品不计
     */
    public static BigDecimal calculatePrice(List<JSONObject> items) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject item : items) {
            if (TYPE_PRODUCT.equals(item.optString("type"))) {
                try {
                    // A missing salePrice is "", which BigDecimal rejects with
                    // NumberFormatException, so that row adds nothing. Prices "9.90" and "" total
                    // 9.90, and BigDecimal keeps decimal sums exact.
                    total = total.add(new BigDecimal(item.optString("salePrice")));
                } catch (NumberFormatException e) {
                    // 没有价格
                }
            }
        }
        return total;
    }

    /**
     * 超过max个字符时截成前max个
     */
    public static String truncate(String text, int max) {
        // Null passes through unchanged. max must be >= 0, or substring throws. For example,
        // "abcdef" with max 4 gives "abcd".
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max);
    }
}
