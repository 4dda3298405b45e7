/*
 * Response bean for a patch query. getPatchBean copies its data into a library PatchBean, mapping
 * linkUrl to linkurl and appVersion to jpversion.
 */
package com.dranerel.commonbusinesslib.hotfix.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.dranerel.lib.bean.PatchBean;

public class BeanAppPatch extends BaseResponse {
	public static class Patch {
		public String force;

		public String linkUrl;

		public String appVersion;

		public String md5;
	}

	public Patch data;

	public PatchBean getPatchBean() {
		// Returns null when the response carries no data.
		if (data == null) {
			return null;
		}
		PatchBean patchBean = new PatchBean();
		PatchBean.Patch patch = new PatchBean.Patch();
		patch.force = data.force;
		patch.linkurl = data.linkUrl;
		patch.jpversion = data.appVersion;
		patch.md5 = data.md5;
		patchBean.obj = patch;

		return patchBean;
	}
}
