/*
 * Keeps a fixed map from category name to a list of hexadecimal code points, built once in the
 * private constructor of a lazily created singleton. Callers read the lists through getEmoticonMap
 * and turn each code into a displayable string with getEmojiText, which parses the hex, builds the
 * UTF-16 chars, and falls back to the input when that fails.
 */
package com.dranerel.distribution.edit.emoji;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 表情：按分类（people、nature、objects、places、symbols）列出表情的Unicode码位（16进制，
 * 如"1f600"），getEmojiText把码位换成显示和输入的文字
 */
public class EmoticonManager {

    private static EmoticonManager instance;

    /**
     * The map is filled only in the constructor and returned directly, so every caller sees the
     * same map and the same lists.
     */
    private final Map<String, ArrayList<String>> emoticonMap = new HashMap<>();

    private EmoticonManager() {
        emoticonMap.put("people", list("1f600", "1f601", "1f602", "1f603", "1f604", "1f605", "1f606", "1f609",
                "1f60a", "1f60b", "1f60d", "1f618", "1f61c", "1f61d", "1f62d", "1f631", "1f44d", "1f44f", "1f64f", "1f4aa"));
        emoticonMap.put("nature", list("1f436", "1f431", "1f42d", "1f430", "1f43b", "1f43c", "1f428", "1f42f",
                "1f337", "1f339", "1f33b", "1f340", "1f341", "1f334", "1f335", "2600", "2601", "26c4"));
        emoticonMap.put("objects", list("1f381", "1f388", "1f389", "1f380", "1f4f1", "1f4bb", "1f4f7", "1f4a1",
                "1f4b0", "1f4b3", "1f45c", "1f460", "1f484", "1f48d", "1f353", "1f34e", "1f370", "2615"));
        emoticonMap.put("places", list("1f3e0", "1f3eb", "1f3ea", "1f3ec", "1f3e5", "1f3e6", "1f3e8", "1f5fb",
                "1f3a1", "1f3a2", "1f697", "1f68c", "1f684", "2708", "1f6b2", "26f5"));
        emoticonMap.put("symbols", list("2764", "1f494", "1f495", "1f496", "2728", "2b50", "1f525", "1f4af",
                "2705", "274c", "2753", "2757", "1f197", "1f195", "1f199", "1f51d"));
    }

    /**
     * Copying into an ArrayList gives a list that can grow, unlike the fixed-size view from
     * Arrays.asList.
     */
    private static ArrayList<String> list(String... codes) {
        return new ArrayList<>(Arrays.asList(codes));
    }

    /**
     * Synchronized so that two threads cannot both create an instance.
     */
    public static synchronized EmoticonManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmoticonManager();
        }
        return instance;
    }

    /**
     * 各分类的表情码位
     */
    public Map<String, ArrayList<String>> getEmoticonMap() {
        return emoticonMap;
    }

    /**
     * 码位换成表情文字，如"1f600"得到😀；不是码位时原样返回
     */
    public String getEmojiText(String code) {
        try {
            // A code point above ffff, such as 1f600, becomes a surrogate pair of two chars, while
            // 2764 becomes a single char.
            return new String(Character.toChars(Integer.parseInt(code, 16)));
        } catch (IllegalArgumentException e) {
            return code;
        }
    }
}
