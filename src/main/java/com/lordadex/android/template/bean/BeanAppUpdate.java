/*
 * Response for the app update check, holding one Update record.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 描述：检查APP更新
 */
public class BeanAppUpdate extends BaseResponse {
    public Update data;

    public static class Update {
        /**
         * updateSystem and updateSystemForce are integer codes that this class does not interpret.
         */
        public int updateSystem;//升级类型
        public String linkUrl;//跳转地址
        public String log;//描述
        public String version;//内部版本
        public String terminal;//终端

        public int updateSystemForce; //是否强制更新
    }
}
