/*
 * Holds the user's level: the level number, the current and next-level scores as ints, and name,
 * logo and icon strings.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 获取的用户等级信息
 */
public class BeanUserLevelInfo extends BaseResponse {

    public Data data;

    public static class Data {
        public int level;
        public int nextLevelScore;
        public int score;
        public String levelName;
        public String logo;
        public String selectIcon;
    }
}
