/*
 * Holds an invited user's profile, with the same fields as UserInfo except that uin is an int
 * rather than a String.
 */
package com.lordadex.android.template.bean.inner;

/**
 * @Description:  被邀请人数据对象
 */
public class UserInvited {
	
	/**
	 * 用户 ID
	 */
	public int uin;
	
	/**
	 * 用户名称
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
	 * 生日
	 */
	public String birthday;
	
	/**
	 * 昵称
	 */
	public String nickName;
	
	/**
	 * 头像图片
	 */
	public String headImgUrl;
	
	/**
	 * 手机号码
	 */
	public String phone;
	
	/***
	 * 星座
	 ***/
	public String constellatory;
	
	/***
	 * 用户类型，1-裸单，2-跨境宝会员
	 ***/
	public String utype;
	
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
	 * 时间
	 */
	public String createTime;

    /**
     * Prints account, birthday, uname, nickName and utype only; phone, email and idCard are left
     * out.
     */
    @Override
    public String toString() {
        return "data{" +
                "account=" + account +
                ",birthday=" + birthday +
                ",uname=" + uname +
                ",nickName=" + nickName +
                ",utype=" + utype +
                "}";
    }
}
