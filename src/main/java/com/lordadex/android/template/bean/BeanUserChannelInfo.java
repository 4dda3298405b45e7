/*
 * Holds the user's channel: an id, a channel type and a TemplateInfo whose only field is an
 * activity id.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUserChannelInfo extends BaseResponse {

    public ChannelInfo data;

    /**
     * Builds "data{Data=…}" from data's toString. When data is null, string concatenation prints
     * "null"; otherwise ChannelInfo supplies no toString of its own, so Object's default output
     * appears.
     */
    @Override
    public String toString() {
        return "data{" +
                "Data=" + data +
                '}';
    }

    public static class ChannelInfo {
        //id
        public String id;
        public String channelType;
        public TemplateInfo template;
    }

    public static class TemplateInfo {
        //活动ID
        public String activityId;

    }
}
