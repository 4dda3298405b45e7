/*
 * Wraps two untyped maps, the extra headers and the request parameters, so they can be written to
 * a Parcel and rebuilt from one. Both maps are written with writeMap and read back with
 * readHashMap in the same order.
 */
package cn.com.chinatelecom.account.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class ParcelableMap implements Parcelable {


    Map additionalHeaders;
    Map params;

    public ParcelableMap() {
    }

    public Map getAdditionalHeaders() {

        return additionalHeaders;
    }

    public Map getParams() {

        return params;
    }

    public void setAdditionalHeaders(Map additionalHeaders) {

        this.additionalHeaders = additionalHeaders;
    }

    public void setParams(Map params) {

        this.params = params;
    }

    public ParcelableMap(Map additionalHeaders, Map params) {
        this.additionalHeaders = additionalHeaders;
        this.params = params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters here: createFromParcel reads the headers first and then the params.
        dest.writeMap(additionalHeaders);
        dest.writeMap(params);
    }

    public static final Creator CREATOR = new Creator() {
        public ParcelableMap createFromParcel(Parcel in) {
            ParcelableMap map = new ParcelableMap();
            // Whatever Map type was written comes back as a HashMap, resolved with this class's
            // loader. The values must be types that Parcel can write.
            map.additionalHeaders = in.readHashMap(ParcelableMap.class.getClassLoader());
            map.params = in.readHashMap(ParcelableMap.class.getClassLoader());
            return map;
        }

        public ParcelableMap[] newArray(int size) {
            return new ParcelableMap[size];
        }
    };
}
