/*
 * Wraps Tencent location search for two requests: keyword search within a city, and
 * coordinate-to-address lookup. Each call creates an anonymous response listener that forwards to
 * whichever page listener is set when the answer arrives. On failure it passes a null result and
 * the SDK message. Listeners are plain fields, so setting one replaces the last, and a result with
 * no listener set is dropped.
 */
package com.dranerel.lib.location;

import android.content.Context;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.BaseObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

/**
 * 地点检索和逆地址解析（腾讯位置检索），结果交给页面设置的监听者
 */
public class Geocoder {

    /**
     * Built from the application context, so a Geocoder does not hold on to the page that created
     * it.
     */
    private final TencentSearch search;
    /**
     * Each slot holds at most one listener; setting null stops results from reaching the page.
     */
    private SearchListener searchListener;
    private ReverseListener reverseListener;
    private Address2GeoListener address2GeoListener;

    public interface SearchListener {
        void onSearchResult(int status, SearchResultObject result, String desc);
    }

    public interface ReverseListener {
        void onReverseGeocodeResult(int status, Geo2AddressResultObject result, String desc);
    }

    public interface Address2GeoListener {
        void onAddress2GeoResult(int status, Address2GeoResultObject result, String desc);
    }

    private Geocoder(Context context) {
        search = new TencentSearch(context.getApplicationContext());
    }

    /**
     * 每次返回一个新的检索器，监听者只属于取它的页面
     */
    public static Geocoder getInstance(Context context) {
        return new Geocoder(context);
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void setReverseListener(ReverseListener listener) {
        reverseListener = listener;
    }

    public void setAddress2GeoListener(Address2GeoListener listener) {
        address2GeoListener = listener;
    }

    /**
     * 在城市里按关键字检索地点
     */
    public void search(String keyword, String city) {
        // The listener field is read inside the callback, not captured here, so a listener set
        // after this call still receives the result.
        search.search(new SearchParam().keyword(keyword).region(city), new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, BaseObject result) {
                if (searchListener != null) {
                    // The result is cast to the type this request returns; when the SDK passes
                    // null, the description is null as well.
                    searchListener.onSearchResult(statusCode, (SearchResultObject) result, result == null ? null : result.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable error) {
                if (searchListener != null) {
                    // On failure the page gets the status code and the SDK message, with no result
                    // object.
                    searchListener.onSearchResult(statusCode, null, message);
                }
            }
        });
    }

    /**
     * 坐标转地址（带周边POI）
     */
    public void reverseGeocode(double latitude, double longitude) {
        Geo2AddressParam param = new Geo2AddressParam().location(new Location(latitude, longitude)).getPoi(true);
        search.geo2address(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, BaseObject result) {
                if (reverseListener != null) {
                    reverseListener.onReverseGeocodeResult(statusCode, (Geo2AddressResultObject) result, result == null ? null : result.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable error) {
                if (reverseListener != null) {
                    reverseListener.onReverseGeocodeResult(statusCode, null, message);
                }
            }
        });
    }
}
