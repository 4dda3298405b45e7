// Stand-in for the Tencent LBS search SDK's (old API) keyword place-search request.
package com.tencent.lbssearch.object.param;

public class SearchParam {
    public String keyword;
    public String region;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam region(String region) {
        this.region = region;
        return this;
    }
}
