/*
 * Login response type that binds BaseResponseBean's payload to TestUserMobile.
 */
package com.lordadex.android.template.bean.test;

import com.lordadex.android.template.bean.BaseResponseBean;

public class TestUserMobileLogin extends BaseResponseBean<TestUserMobile> {
}
