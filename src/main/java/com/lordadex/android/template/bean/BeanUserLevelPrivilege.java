/*
 * Holds member level details: profile and icon strings, the current and next level privileges as
 * LevelPrivilegeItem lists, a float percent and an int score.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 会员等级信息
 */
public class BeanUserLevelPrivilege extends BaseResponse {

    public Data data;

    public static class Data {
        public String description;
        public String headImgUrl;
        public String levelIcon;
        public String levelLogo;
        public List<LevelPrivilegeItem> levelPrivilege;
        public String maxLevel;
        public String nextLevelIcon;
        public List<LevelPrivilegeItem> nextLevelPrivilege;
        public String nickName;
        /**
         * percent is a float, while maxLevel is a String and score an int, so mixing them needs
         * care.
         */
        public float percent;
        public int score;
    }

    public static class LevelPrivilegeItem {
        public int level;
        public String logo;
        public String title;
        public String description;
        public String text;
    }
}
