// Stand-in for the Tencent LBS search SDK's (old API) reverse-geocoding result, with the fields the app reads.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.object.Location;

import java.util.List;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public String address;
        public AdInfo ad_info;
        public AddressComponent address_component;
        public List<Poi> pois;

        public static class AdInfo {
            public String city;
            public Location location;
        }

        public static class AddressComponent {
            public String province;
            public String city;
            public String district;
        }

        public static class Poi {
            public String title;
            public String address;
            public Location location;
        }
    }
}
