/*
 * Mall card shown before sharing: rate, rule, tips, avatar and nickname as text.
 */
package com.dranerel.distribution.bean.inner;

public class MallCard {
   public String rate;
   public String rule;
   public String tips;
   public String headimgurl;
   public String nickname;
}
