/*
 * Holds a user's profile as public String fields, from id and account to contact details, identity
 * number, channel code and creation time.
 */
package com.lordadex.android.template.bean.inner;

/**
 * @Description: 用户信息数据模型
 */
public class UserInfo {

    /**
     * 用户 ID
     */
    public String uin;
    /**
     * 用户 名称
     */
    public String uname;

    /**
     * 会员账号
     */
    public String account;

    /**
     * 性别
     */
    public String sex;
    /**
     * 用户头像图片
     **/
    public String headImgUrl;

    /**
     * 生日
     */
    public String birthday;

    /**
     * 昵称
     */
    public String nickName;

    /**
     * 用户手机 号码
     */
    public String phone;

    /***
     * 用户类型，1-裸单，2-跨境宝会员
     ***/
    public String utype;

    /***
     * 星座
     ***/
    public String constellatory;

    /**
     * 邮箱
     */
    public String email;

    /**
     * 身份证号码
     */
    public String idCard;

    /**
     * 渠道编码
     */
    public String gChan;

    /**
     * 注册时间
     */
    public String createTime;

    /**
     * Prints only account, avatar, nickname, sex and birthday, leaving out phone, email, idCard
     * and the other fields.
     */
    @Override
    public String toString() {
        return "data{" +
                "account=" + account +
                ",headImgUrl=" + headImgUrl +
                ",nickName=" + nickName +
                ",sex=" + sex +
                ",birthday=" + birthday +
                "}";
    }
}
