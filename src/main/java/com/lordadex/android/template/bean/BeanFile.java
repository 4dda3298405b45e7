/*
 * Response that adds no payload of its own and carries only the fields inherited from
 * BaseResponse.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanFile extends BaseResponse {
}
