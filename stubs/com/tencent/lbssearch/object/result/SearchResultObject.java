// Stand-in for the Tencent LBS search SDK's (old API) place-search result, with the fields the app reads.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.object.Location;

import java.util.List;

public class SearchResultObject extends BaseObject {
    public List<SearchResultData> data;

    public static class SearchResultData {
        public String title;
        public String address;
        public Location location;
    }
}
