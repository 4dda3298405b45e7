// Stand-in for the Tencent LBS search SDK's (old API) geocoding result: the app only passes it through.
package com.tencent.lbssearch.object.result;

public class Address2GeoResultObject extends BaseObject {
}
