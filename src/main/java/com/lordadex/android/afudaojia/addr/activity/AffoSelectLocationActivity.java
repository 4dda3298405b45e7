/*
 * Lets the user pick a location, either from places near a point on a map or from keyword search
 * suggestions, and hands the chosen item back to the calling screen. On creation it reads an
 * optional city extra, looks up its views and helper instances, registers itself with the
 * location, map and geocoder helpers, and requests a location fix that centres the map. Each
 * finished camera move reverse-geocodes the map centre, and the nearby places fill the recycler
 * list. Typing in the search box sends keyword searches scoped to the current city, and the
 * results fill the suggestion list. The latitude, longitude and city fields are written by the
 * location and camera callbacks and read by the geocoding calls.
 */
package com.lordadex.android.afudaojia.addr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.location.Geocoder;
import com.dranerel.lib.location.LocationHelper;
import com.dranerel.lib.location.MapHelper;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanSelectLocationItem;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements every helper callback itself, so results arrive directly on this instance once
 * bindListeners and setupMap have registered it.
 */
public class AffoSelectLocationActivity extends ApActivity implements LocationHelper.LocationListener, View.OnClickListener
        , MapHelper.MapListener, Geocoder.SearchListener, Geocoder.ReverseListener, Geocoder.Address2GeoListener {

    /**
     * Key of the optional intent extra naming the city; when present, that city wins over the one
     * reported by a location fix.
     */
    public static final String EXTRA_CITY_KEY = "EXTRA_CITY";
    private TextView searchButton;
    private EditText searchInput;
    private ImageView clearButton;
    private MapView mapView;
    private ImageView relocateButton;
    private RecyclerView resultsList;
    private TextView emptyView;
    private ListView suggestionList;
    private ImageView centerMarker;

    /**
     * Scope for keyword searches; it stays null until either the extra or the first successful fix
     * supplies a value.
     */
    private String city;
    /**
     * Together with latitude, this holds the point last reported by a location fix or by a
     * finished camera move. reverseGeocode queries it, and search results without their own
     * coordinates use it as a fallback.
     */
    private double longitude;
    private double latitude;
    private int searchRadius = 1000;
    private int resultIndex = 0;
    private boolean searching;

    private MapHelper mapHelper;
    private LocationHelper locationHelper;
    private Geocoder geocoder;
    private View mapContainer;
    private View suggestionContainer;
    private View noSuggestionView;

    private PoiAdapter poiAdapter;
    private SuggestionAdapter suggestionAdapter;

    private AffoBeanSelectLocationItem selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_select_location_activity);
        if (getIntent().hasExtra(EXTRA_CITY_KEY)) {
            city = getIntent().getStringExtra(EXTRA_CITY_KEY);
        }
        // initView must run first because it obtains the helper instances that bindListeners and
        // setupMap dereference.
        initView();

        // Listeners are registered before startLocation so the first fix and any later geocoder
        // results reach this activity.
        bindListeners();
        setupMap();

        startLocation();
    }

    private void setupMap() {
        // Registering as map listener is what routes camera moves to onCameraChangeFinish and so
        // drives the reverse geocoding.
        mapHelper.bindMapView(mapView);
        mapHelper.setMapListener(this);
    }

    private void initView() {
        searchButton = (TextView) findViewById(R.id.rightSearchBtn);
        searchInput = (EditText) findViewById(R.id.searchKeywordET);
        clearButton = (ImageView) findViewById(R.id.searchCleanIV);
        mapView = (MapView) findViewById(R.id.mapView);
        relocateButton = (ImageView) findViewById(R.id.reLocationIV);
        resultsList = (RecyclerView) findViewById(R.id.recycleView);
        emptyView = (TextView) findViewById(R.id.noDataTV);
        suggestionList = (ListView) findViewById(R.id.suggestionLV);
        centerMarker = (ImageView) findViewById(R.id.centerMarkerIV);

        mapContainer = findViewById(R.id.mapRL);
        suggestionContainer = findViewById(R.id.suggestionRL);
        noSuggestionView = findViewById(R.id.suggestionNoDataTV);

        findViewById(R.id.backBtn).setOnClickListener(this);

        mapHelper = MapHelper.getInstance();
        locationHelper = LocationHelper.getInstance(this);
        geocoder = Geocoder.getInstance(this);

        relocateButton.setOnClickListener(this);
        suggestionContainer.setOnClickListener(this);

        // Both adapters inflate the same item layout, which is why both convert methods fill the
        // same nameTV and addressTV views.
        suggestionAdapter = new SuggestionAdapter(this, R.layout.affo_select_location_item);
        suggestionList.setAdapter(suggestionAdapter);

        // Starts empty; each successful reverse geocode replaces its contents through setData.
        poiAdapter = new PoiAdapter(this,
                R.layout.affo_select_location_item, new ArrayList<AffoBeanSelectLocationItem>());
        resultsList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager llm = new LinearLayoutManager(this);
        resultsList.setLayoutManager(llm);
        resultsList.setHasFixedSize(true);
        resultsList.setAdapter(poiAdapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text; INVISIBLE rather than GONE
                // keeps the input's layout from shifting.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so whitespace-only input hides the list without searching,
                // while " mall " searches for "mall".
                String keyword = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    suggestionList.setVisibility(View.GONE);
                } else {
                    suggestionList.setVisibility(View.VISIBLE);
                    // Every edit sends a new search; answers come back asynchronously in
                    // onSearchResult.
                    searchSuggestions(keyword);
                }
            }
        });

        // Focus toggles the suggestion overlay and swaps the button label between cancel and
        // search; onClick later reads the overlay's visibility to decide what that button does.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    suggestionContainer.setVisibility(View.VISIBLE);
                    searchButton.setText(R.string.cancel);
                } else {
                    suggestionContainer.setVisibility(View.GONE);
                    searchButton.setText(R.string.affo_search);
                }
            }
        });
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    private void searchSuggestions(String keyword) {
        if (geocoder != null) {
            // The city passed here may still be null if no extra was given and no fix has
            // succeeded yet.
            geocoder.search(keyword, city);
        }
    }

    private void reverseGeocode() {
        if (geocoder != null) {
            // Queries whatever point the last fix or camera move stored, starting at 0.0, 0.0
            // before either has happened.
            geocoder.reverseGeocode(latitude, longitude);
        }
    }

    private void bindListeners() {
        locationHelper.addListener(this);
        geocoder.setSearchListener(this);
        geocoder.setReverseListener(this);
        geocoder.setAddress2GeoListener(this);
    }

    private void startLocation() {
        if(locationHelper != null){
            locationHelper.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the helper is destroyed, so no late fix calls back into
        // this finishing activity.
        if (locationHelper != null) {
            locationHelper.removeListeners();
            locationHelper.destroy();
        }
        // The map view gets its own destroy call, matching the other lifecycle methods that
        // forward to it.
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    /***
     * 定位信息回调
     */
    @Override
    public void onLocationChanged(TencentLocation location, int errorCode, String reason) {
        // Only a successful fix with a location updates state; on any error the previous
        // coordinates and city are kept, but location is still stopped below.
        if (errorCode == TencentLocation.ERROR_OK && location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // An existing city from the extra or an earlier fix is never overwritten here.
            if (TextUtils.isEmpty(city)) {
                city = location.getCity();
            }
            if (LogUtil.DEBUG) {
                LogUtil.info("TencentMap,onLocationChanged: " + reason + " - " + city);
            }
            if (mapHelper != null) {
                mapHelper.setCenter(latitude, longitude);
                mapHelper.addMarker(latitude, longitude);
            }
        }
        // 停止定位
        locationHelper.stopLocation();
    }

    @Override
    protected void onPause() {
        // Lifecycle events are forwarded to MapView in this method and the three that follow,
        // because the map view relies on the host to drive them.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onRestart() {
        mapView.onRestart();
        super.onRestart();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onCameraChangeFinish(LatLng latLng) {
        if (LogUtil.DEBUG) LogUtil.error("MapProcessor, onCameraChangeFinish, latLng: " + latLng);
        // A null centre is ignored, leaving the previous coordinates and the list unchanged.
        if (null == latLng) {
            return;
        }
        latitude = latLng.getLatitude();
        longitude = latLng.getLongitude();
        // 逆地址解析
        reverseGeocode();
    }

    @Override
    public void onCameraChange(LatLng latLng) {
    }

    @Override
    public void onStatusUpdate(String address, int status, String desc) {
    }

    @Override
    public void onAddress2GeoResult(int status, Address2GeoResultObject locationObj, String desc) {
    }

    @Override
    public void onReverseGeocodeResult(int status, Geo2AddressResultObject locationObj, String desc) {
        // A null object or a non-OK status falls to the else branch. In that case only the empty
        // view is shown, and the previous list contents are left in the adapter.
        if (locationObj != null && locationObj.isStatusOk()) {
            if (locationObj.result == null) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            // Defaults are the queried point and the current city, used when ad_info or its
            // location is absent.
            double lat = latitude;
            double lng = longitude;
            // This local shadows the field, so the city taken from ad_info affects only these list
            // items and never changes the city used for keyword search.
            String city = this.city;
            Geo2AddressResultObject.ReverseAddressResult.AdInfo adInfo = locationObj.result.ad_info;
            if (adInfo != null) {
                Location adLoc = adInfo.location;
                if (adLoc != null) {
                    // When ad_info has a location, its city name is used for every item built
                    // below, and the ad_info coordinates replace the
                    // camera centre as the fallback for POIs without their own location.
                    city = adInfo.city;
                    lat = adLoc.lat;
                    lng = adLoc.lng;
                }
            }
            List<AffoBeanSelectLocationItem> items = buildPoiItems(locationObj.result.pois, city, lat, lng);
            poiAdapter.setData(items);
            // The list may be empty even with POIs present, because buildPoiItems drops every
            // entry whose address is empty.
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSearchResult(int status, SearchResultObject locationData, String desc) {

        if (LogUtil.DEBUG) {
            LogUtil.info("status: " + status + ", desc: " + desc);
        }

        // Null data, a failed status or an empty data list all clear the suggestions and show the
        // no-result view.
        if (locationData != null && locationData.isStatusOk()
                && locationData.data != null && !locationData.data.isEmpty()) {

            // Results that lack coordinates take the current map point as their fallback, not the
            // searched place.
            List<AffoBeanSelectLocationItem> items = buildSearchItems(locationData.data, city, latitude, longitude);
            suggestionAdapter.setData(items);
            // As with POIs, entries without an address are dropped, so a non-empty response can
            // still yield the no-result view.
            noSuggestionView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

        } else {
            noSuggestionView.setVisibility(View.VISIBLE);
            suggestionAdapter.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reLocationIV:
                // Restarts location; onLocationChanged stops it again after the next callback, so
                // each tap gives one fix.
                locationHelper.startLocation();
                break;
            case R.id.rightSearchBtn:
                // While the overlay is open the button acts as cancel; otherwise it focuses the
                // input, which opens the overlay through the focus listener.
                if (suggestionContainer.getVisibility() == View.VISIBLE) {
                    clearSearch();
                } else {
                    showKeyboard();
                }
                break;
            case R.id.searchCleanIV:
                searchInput.setText("");
                break;
            // Tapping the overlay's background outside the list dismisses the search the same way
            // cancel does.
            case R.id.suggestionRL:
                clearSearch();
                break;
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
    }

    public void showKeyboard() {
        // The input is made focusable before requestFocus so the request can succeed; gaining
        // focus is what makes the focus listener show the overlay.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void clearSearch() {
        // Clearing focus fires the focus listener, which already hides the overlay and resets the
        // label; setting empty text then hides the list through afterTextChanged without sending a
        // search.
        searchInput.clearFocus();
        searchInput.setText("");
        suggestionContainer.setVisibility(View.GONE);
        searchButton.setText(R.string.affo_search);

        // Dropping old suggestions prevents stale results from showing when the overlay is next
        // opened.
        suggestionAdapter.clear();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Builds list items from keyword search results, skipping null entries and those with an empty
     * address. An entry without a location gets the passed coordinates, so with lat 31.2 and lng
     * 121.4 it is stored at 31.2, 121.4. Every item gets the same city.
     */
    private List<AffoBeanSelectLocationItem> buildSearchItems(List<SearchResultObject.SearchResultData> items, String city, double lat, double lng) {
        List<AffoBeanSelectLocationItem> ret = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (SearchResultObject.SearchResultData item : items) {
                if (item != null && !TextUtils.isEmpty(item.address)) {
                    Location location = item.location;
                    AffoBeanSelectLocationItem select = new AffoBeanSelectLocationItem(item.address, item.title
                            , location != null ? location.lat : lat, location != null ? location.lng : lng, city);
                    ret.add(select);
                }
            }
        }
        return ret;
    }

    /**
     * Builds list items from reverse-geocode POIs using the same skipping and fallback rules as
     * buildSearchItems. The fallback point and the city come from onReverseGeocodeResult, either
     * the ad_info values or the queried point.
     */
    private List<AffoBeanSelectLocationItem> buildPoiItems(List<Geo2AddressResultObject.ReverseAddressResult.Poi> items, String city, double lat, double lng) {
        List<AffoBeanSelectLocationItem> ret = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (Geo2AddressResultObject.ReverseAddressResult.Poi item : items) {
                if (item != null && !TextUtils.isEmpty(item.address)) {
                    Location location = item.location;
                    AffoBeanSelectLocationItem select = new AffoBeanSelectLocationItem(item.address, item.title
                            , location != null ? location.lat : lat, location != null ? location.lng : lng, city);
                    ret.add(select);
                }
            }
        }
        return ret;
    }

    /**
     * Returns the chosen item to the caller under the "RESULT_ADDRESS" extra with RESULT_OK, then
     * closes; both adapters end the screen through this method.
     */
    public void finishWithResult(AffoBeanSelectLocationItem item) {
        Intent data = new Intent();
        data.putExtra("RESULT_ADDRESS", item);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Shows nearby places from reverse geocoding; its data is replaced wholesale on each
     * successful result.
     */
    public class PoiAdapter extends CommonAdapter<AffoBeanSelectLocationItem> {

        public PoiAdapter(Context context, int layoutId, List<AffoBeanSelectLocationItem> list) {
            super(context, layoutId, list);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final AffoBeanSelectLocationItem item, int position) {
            holder.setText(R.id.nameTV, item.name);
            holder.setText(R.id.addressTV, item.formatAddress());
            // Only the poiFL area of a row finishes with that row's item, which is bound per
            // position as rows are recycled.
            holder.getView(R.id.poiFL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**关闭 & 跳转**/
                    finishWithResult(item);
                }
            });
        }
    }

    /**
     * Shows keyword search suggestions; onSearchResult replaces or clears its data.
     */
    public class SuggestionAdapter extends SimpleListAdapter<AffoBeanSelectLocationItem> {

        public SuggestionAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, final AffoBeanSelectLocationItem item) {
            holder.setText(R.id.nameTV, item.name);
            holder.setText(R.id.addressTV, item.formatAddress());
            // Here the whole row view is clickable, unlike PoiAdapter, which listens on one inner
            // view.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**关闭 & 跳转**/
                    finishWithResult(item);
                }
            });
        }
    }
}
