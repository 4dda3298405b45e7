package com.lordadex.android.template.bean.test;

import com.lordadex.android.template.bean.BaseResponseBean;

public class TestUserMobileLogin<TestUserMobile> extends BaseResponseBean<TestUserMobile> {
}
