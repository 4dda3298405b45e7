/*
 * Holds patch info in a nested obj with force, linkurl, jpversion and md5 strings.
 */
package com.dranerel.lib.bean;

/**
 * 热修复补丁的信息
 */
public class PatchBean {

    public Patch obj;

    public static class Patch {
        public String force;

        public String linkurl;

        public String jpversion;

        public String md5;
    }
}
