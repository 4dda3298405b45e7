/*
 * Shows nearby retail stores on a map and in a list. On resume it registers with the event bus and
 * checks network and location settings, then either asks the user to open system settings or
 * starts locating. onPause stops locating and unregisters. A location fix centres the map and
 * requests the store list for those coordinates; when locating fails, a fixed default point is
 * used instead. The BeanStoreList reply refills the adapter, shows the empty view when the list is
 * empty, and tries a marker for each store. Tapping a row opens StoreDetailActivity with the
 * store's name, address and coordinates.
 */
package com.lordadex.android.template.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.location.LocationConstants;
import com.dranerel.lib.location.LocationHelper;
import com.dranerel.lib.location.MapHelper;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanStoreList;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentPoi;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.MapView;

import api.ApiClient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 零售门店列表
 */
public class RetailStoreActivity extends ApActivity implements View.OnClickListener,  MapHelper.OnMapLoadedListener, MapHelper.OnMarkerClickListener, MapHelper.OnMarkerDragListener, MapHelper.OnMapClickListener, LocationHelper.LocationListener{

	/**
	 * Passed to showSettingsDialog to choose which system settings screen the confirm button
	 * opens.
	 */
	public static final int SETTINGS_NETWORK = 1;
	public static final int SETTINGS_APP = 2;
	public static final int SETTINGS_GPS = 3;
	private MapView mapView;
    private MapHelper mapHelper;
	private RelativeLayout backLayout;
	private ImageView relocationView;
	private double latitude, longitude;
	/**
	 * Sort type and store type go with every store list request, and neither changes in this
	 * class.
	 */
	private String sortType = "0";
	private final static String DEFAULT_STORE_TYPE = "10";
    private LocationHelper locator;
    private StoreAdapter storeAdapter;
	private RecyclerView recyclerView;
	private TextView noDataView;

   private int zoomLevel = 14; // 地图显示级别
    /**
     * Set once locating fails with one of the handled error codes. From then on, each store list
     * reply recentres the map on the first store.
     */
    private boolean useDefaultLocation = false;
	 private String cachedText;


	private void initView() {

		noDataView =  findViewById(R.id.noDataTV);
		noDataView.setVisibility(View.GONE);

		backLayout = (RelativeLayout) findViewById(R.id.backBtn);
		backLayout.setOnClickListener(this);
		relocationView = (ImageView) findViewById(R.id.reLocationIV);
        relocationView.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.bmapView);

        // MapHelper is a shared instance bound to this screen's MapView, with this activity as the
        // listener for map load, marker and click callbacks.
        mapHelper = MapHelper.getInstance();
        mapHelper.bindMapView(mapView);
        mapHelper.setOnMapLoadedListener(this);
        mapHelper.setOnMarkerClickListener(this);
        mapHelper.setOnMarkerDragListener(this);
        mapHelper.setOnMapClickListener(this);
        locator = LocationHelper.getInstance(this);
        locator.addListener(this);

       //列表
		recyclerView = (RecyclerView) findViewById(R.id.recycleView);
		LinearLayoutManager llmanager = new LinearLayoutManager(context);
		llmanager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(llmanager);

		// The adapter starts empty and is filled by onEvent(BeanStoreList).
		ArrayList<BeanStoreList.StoreListInfo> list = new ArrayList<>();
		storeAdapter = new StoreAdapter(context, R.layout.user_retail_store_poi_search_item, list);
		recyclerView.setAdapter(storeAdapter);

        // onMapLoaded and checkLocationSettings also start locating, so startLocation can be
        // called several times before the first fix arrives.
        startLocate(null);


	}

    /**
     * Only a null argument starts locating and any other value does nothing; every caller in this
     * class passes null.
     */
    public void startLocate(TencentPoi status) {
        if (status == null) {
            locator.startLocation();
        }
    }

    /**
     * True while the active network is connected or connecting; false when there is no active
     * network.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null)
        {
            return info.isConnectedOrConnecting();
        }
        return false;
    }

	public void checkLocationSettings() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        //判断GPS是否打开
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // 判断网络是否可用
        boolean network = isNetworkAvailable();
        boolean useNetwork = false; // 是否为 wifi
        // Wi-Fi counts as a location source alongside GPS. With GPS off and only mobile data,
        // network is true but useNetwork is false, so the GPS/Wi-Fi dialog opens. With no network
        // at all, the network dialog opens whatever the GPS state is.
        if (network) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if(activeNetwork != null){
                useNetwork = (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
            }else{
                // Reached only when the active network disappears between the two reads. A toast
                // is shown, and locating still starts if GPS is on.
                ToastUtils.showHintToast(context, getString(R.string.text_network_error));
            }
        } else {
            //1. 网络未开启
            showSettingsDialog(getString(R.string.affo_store_retail_open_setting), getString(R.string.affo_store_check_network), SETTINGS_NETWORK);
            return;
        }

        if(!gps && !useNetwork){
            //2. gps 和 wifi都未开启
            showSettingsDialog(getString(R.string.affo_store_retail_open_setting), getString(R.string.affo_store_open_gps_or_wifi), SETTINGS_GPS);
            return;
        }

        startLocate(null);
	}

	public void showSettingsDialog(String title, String msg, final int settingsType) {
		// Closes any progress dialog first, so only the settings dialog is on screen.
		dismissDialog();
		CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
				.setContext(context)
				.setTitle(title)
				.setTitleGravity(Gravity.CENTER)
				.setMessage(msg)
				.setMessageGravity(Gravity.CENTER)
				.setCanceledOnTouchOutside(true)
				.setPositiveButton(R.string.text_confirm)
				.setNegativeButton(R.string.text_cancel)
				.setCancelable(false)
				.build();
		dialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener(){
			@Override
			public void onButtonClick(int id, int btnId, Dialog dialog) {
				// Only the positive button has a case, so cancel runs no code here.
				switch (btnId) {
					case Dialog.BUTTON_POSITIVE:
						// The progress dialog shows before leaving for settings and is dismissed
						// by the next store list event or when this dialog shows again.
						showDialogMessage(getString(R.string.common_progress_title));
						if (settingsType == SETTINGS_NETWORK) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS); //系统设置
							context.startActivity(intent);
						} else if (settingsType == SETTINGS_APP) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS); //应用设置
							context.startActivity(intent);
						} else if (settingsType == SETTINGS_GPS) {
							// Both branches open a system settings screen: API levels above 10 get
							// the general page and older ones the wireless page.
							if (Build.VERSION.SDK_INT > 10) {
								startActivity(new Intent(Settings.ACTION_SETTINGS));
							} else {
								startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
							}
						}
						break;
				}
			}
		});
		dialog.show();
	}

    @Override
    public void onMapLoaded() {
        if (LogUtil.DEBUG) LogUtil.i("LbsMap", "onMapLoaded");
        // Once the map has loaded, locating is started again.
        startLocate(null);
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    /**
	 * 门店标注，当前为空实现
	 */
	public void addStoreMarker(MapView mapView, double lng, double lat) {
	}

    @Override
    public void onClick(View v) {
        // Compares view references rather than ids, so it depends on the fields set in initView.
        if (v == backLayout) {
            finish();
        } else if (v == relocationView) {
            // The relocate button reruns the full settings check rather than calling startLocate
            // directly, so a missing network or location source opens the settings dialog again.
            checkLocationSettings();
        }
    }

    /**
     * 地图标注回调，本类中暂未用到
     */
    @Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_retail_store_activity);
		initView();
	}



	@Override
	protected void onDestroy() {
        // The location helper and the map view are released before super.onDestroy; mapView is
        // nulled only after its own onDestroy has run.
        locator.destroy();
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// After this, a store list reply that arrives while the screen is paused is not delivered
		// here.
		EventBusUtils.unregister(this);
		mapView.onPause();
        locator.stopLocation();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mapView.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBusUtils.register(this);
		mapView.onResume();
        // Every resume re-checks the settings, including a return from a screen the settings
        // dialog opened, and starts locating again when they allow it.
        checkLocationSettings();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mapView.onStop();
	}

	public void onEvent(BeanStoreList user) {
		dismissDialog();
		if (user.isSuccessCode()) {

            if(user.data != null && user.data.list != null){

                // Used only after a failed fix. The first store's coordinates become the map
                // centre and marker; if they cannot be parsed, the same fixed fallback pair as in
                // onLocationChanged is used.
                if(useDefaultLocation && !user.data.list.isEmpty() && mapHelper != null){
                    try {
                        double lat = Double.parseDouble(user.data.list.get(0).latitude);
                        double lng = Double.parseDouble(user.data.list.get(0).longitude);
                        mapHelper.setCenter(lat, lng);
                        mapHelper.addMarker(lat, lng);
                    }catch (Exception ex){
                        double lat = LocationConstants.DEFAULT_LATITUDE;
                        double lng = 117.209288;
                        mapHelper.setCenter(lat, lng);
                        mapHelper.addMarker(lat, lng);
                    }
                }

                // Each reply replaces the list instead of appending to it.
                if (storeAdapter.getItemCount() > 0) {
                    storeAdapter.clear();
                }

                storeAdapter.addAll(user.data.list);
                if(storeAdapter.getItemCount() == 0){
                    noDataView.setVisibility(View.VISIBLE);
                }

                // Stores with blank or unparsable coordinates get no marker; note the argument
                // order is longitude, then latitude.
                for(int x = 0; x < user.data.list.size(); x++){
                    if(!TextUtils.isEmpty(user.data.list.get(x).longitude) && !TextUtils.isEmpty(user.data.list.get(x).latitude)){
                        try {
                            addStoreMarker(mapView, Double.parseDouble(user.data.list.get(x).longitude), Double.parseDouble(user.data.list.get(x).latitude));
                        } catch (NumberFormatException ex) {
                            // skip this store's marker
                        }
                    }
                }
            }
		} else if (user.isErrorCode()) {
			// An error code shows the generic network message; otherwise the server's desc is
			// shown only when it is not empty.
			ToastUtils.showLongToast(context, getString(R.string.text_network_error));
		} else if (!TextUtils.isEmpty(user.desc)) {
			ToastUtils.showLongToast(context, user.desc);
		}
	}

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        if (LogUtil.DEBUG) LogUtil.d("onLocationChanged: " + error + " lat:  " + tencentLocation.getLatitude() + ", lng: " + tencentLocation.getLongitude());
        // On ERROR_OK a usable location centres the map and is sent; a null location shows a
        // failure toast and falls back to the default point.
        if (error == TencentLocation.ERROR_OK) {
            if (tencentLocation == null) {
                ToastUtils.showHintToast(context, getString(R.string.store_position_failure));
                show();
                ApiClient.getInstance().getStoreList(String.valueOf(117.209288), String.valueOf(LocationConstants.DEFAULT_LATITUDE), sortType, DEFAULT_STORE_TYPE);
                //location failure
            } else {
                latitude = tencentLocation.getLatitude();
                longitude = tencentLocation.getLongitude();

                if(mapHelper != null){
                    mapHelper.setCenter(latitude, longitude);
                    mapHelper.addMarker(latitude, longitude);
                }

                show();
                // Coordinates go longitude first, then latitude, both as strings.
                ApiClient.getInstance().getStoreList(String.valueOf(longitude), String.valueOf(latitude), sortType, DEFAULT_STORE_TYPE);
            }

        } else if (error == 1 || error == 2 || error == 4 || error == 404) {
            useDefaultLocation = true;
            show();
            ApiClient.getInstance().getStoreList(String.valueOf(117.209288), String.valueOf(LocationConstants.DEFAULT_LATITUDE), sortType, DEFAULT_STORE_TYPE);
        }
        // Locating stops after every callback whatever the error code, so a new fix needs another
        // start, from the relocate button or the next resume.
        locator.stopLocation();
    }

    /**
     * Binds each store to a row: the text fields are set directly, the distance is formatted, and
     * a row tap opens the detail screen.
     */
    private class StoreAdapter extends CommonAdapter<BeanStoreList.StoreListInfo> {

		public StoreAdapter(Context context, int layoutId, List<BeanStoreList.StoreListInfo> datas) {
			super(context, layoutId, datas);
		}

		@Override
		protected void convert(RecyclerViewHolder holder, BeanStoreList.StoreListInfo item, int pos) {
			holder.setText(R.id.storeNameTV, item.shopName);
			holder.setText(R.id.storeOnLineTimeTV, item.shopHours);
			holder.setText(R.id.storeAddressTV, item.address);

			double distance;
			String distanceStr = item.distance;
			// distance is read as metres. Above 1000 it is divided by 1000 and rounded half-up to
			// two decimals with a km suffix: "1536" becomes 1.536, then 1.54km. Otherwise the raw
			// string gets m: "800" gives 800m and "1000" gives 1000m.
			if (!TextUtils.isEmpty(item.distance)) {
				distance = Double.parseDouble(item.distance);
				if (distance > 1000) {
					distanceStr = (new BigDecimal(distance / 1000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "km";
				} else {
					distanceStr = item.distance + "m";
				}
			}
			// An empty distance shows the store_current_no_data text instead.
			holder.setText(R.id.distanceTV, TextUtils.isEmpty(item.distance) ? getString(R.string.store_current_no_data) : distanceStr);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row with no name or address shows a toast instead of opening details. The
					// coordinates are passed on as raw strings, which may be empty.
					if (TextUtils.isEmpty(item.shopName) || TextUtils.isEmpty(item.address)) {
						ToastUtils.showHintToast(StoreAdapter.this.context, getString(R.string.store_address_wrong));
					} else {
						Intent intent = new Intent(StoreAdapter.this.context, StoreDetailActivity.class);
						intent.putExtra("shopName", item.shopName);
						intent.putExtra("address", item.address);
						intent.putExtra("longitude", item.longitude);
						intent.putExtra("latitude", item.latitude);
						StoreAdapter.this.context.startActivity(intent);
					}
				}
			});
		}
	}
}
