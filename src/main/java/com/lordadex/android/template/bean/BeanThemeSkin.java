/*
 * Describes a theme skin. data.template carries the top and bottom bar colours as strings, lists
 * of icon strings for the top bar and for the selected and unselected bottom bar states, a text
 * colour, and an enable flag. BotIcons and Item form a separate pair of shapes for bottom icons,
 * each Item having a desc and an icon string.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanThemeSkin  extends BaseResponse {
    public Data data;

    public static class Data {
        public int id;
        public Content template;
    }

    public static class Content {
        public String topBarColor;
        public String buttomBarColor;
        /**
         * The icon lists are List<String>, and any of them may be null when absent.
         */
        public List<String > topBarIcon;
        public List<String > buttomBarSelectedIcon;
        public List<String > buttomBarUnSelectIcon;
        public String textColor;
        /**
         * 启用状态 0 :禁用 , 1:启用
         */
        public int isAvailable;
    }

    /**
     * 底部Icon
     */
    public static class BotIcons{
        public List<Item>  checked;
        public List<Item>  unchecked;
    }

    /**
     * 描述
     */
    public static class Item{
        public String desc;
        public String icon;
    }

}
