/*
 * Groupon search parameters: shared Filter and Sort lists plus paging by page number and size.
 */
package com.lordadex.android.template.bean.param;

import com.lordadex.android.template.bean.Filter;
import com.lordadex.android.template.bean.Sort;

import java.util.List;

public class ParamGrouponSearch {

    public List<Filter> filter;
    public List<Sort> sort;
    public int pageNo;
    public int pageSize;

}
