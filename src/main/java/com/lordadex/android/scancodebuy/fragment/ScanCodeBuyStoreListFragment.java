/*
 * Lists the stores of a chosen city and opens the one the user taps. A city's stores are requested
 * through ScanCodeBuyApi, and the reply comes back as a BeanScanCodeBuyStoreList event whose
 * SCBExtra carries the city name. That name keys the record list in storesByCity, so a later
 * loadCityStores for the same city renders from the cache and sends no request. Each shown store
 * is marked checked when its storeCode equals the locally saved store code. clearStores and
 * loadCityStores rely on onActivityCreated having built the views, the shared list and the cache.
 */
package com.lordadex.android.scancodebuy.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.scancodebuy.adapter.ScanCodeBuyStoreAdapter;
import com.lordadex.android.scancodebuy.api.bean.BeanScanCodeBuyStoreList;
import com.lordadex.android.scancodebuy.api.bean.data.ScanCodeBuyStore;
import com.lordadex.android.scancodebuy.api.inner.CityEntity;
import com.lordadex.android.scancodebuy.api.inner.SCBExtra;
import com.lordadex.android.scancodebuy.api.param.ParamQueryStoreList;

import api.ScanCodeBuyApi;

import java.util.ArrayList;
import java.util.List;

public class ScanCodeBuyStoreListFragment extends Fragment {
    /**
     * The host supplies stores when asked; onActivityCreated passes 0, the only source value used
     * in this class.
     */
    public interface StoreListCallback {
        void onStoresRequested(int source);
    }

    private StoreListCallback callback;

    /**
     * Kept from onCreateView so initView can look up child views later, in onActivityCreated.
     */
    private View rootView;

    private RecyclerView storeListView;
    private ScanCodeBuyStoreAdapter storeAdapter;
    /**
     * The adapter holds this same list, so it is only filled and cleared in place and must not be
     * reassigned after initView.
     */
    private List<ScanCodeBuyStore> stores;

    private View noDataView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.oy_store_list, container, false);
        return rootView;
    }

    // Stores already loaded, keyed by city name
    private ArrayMap<String, List<ScanCodeBuyStore>> storesByCity;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views, the list and the adapter must exist before the callback below, since its response
        // path fills them.
        initView(rootView);
        // Lets onEvent receive store list results until onDestroy unregisters.
        EventBusUtils.register(this);

        storesByCity = new ArrayMap<>();

        // Asked last, once both the views and the cache exist.
        if (callback != null)
            callback.onStoresRequested(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void initView(View rootView) {
        noDataView = rootView.findViewById(R.id.noDataTV);

        storeListView = (RecyclerView) rootView.findViewById(R.id.storeRV);
        stores = new ArrayList<>();
        storeAdapter = new ScanCodeBuyStoreAdapter(getContext(), 0, stores);
        storeListView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        storeListView.setLayoutManager(linearLayoutManager);
        storeListView.setHasFixedSize(true);
        storeListView.setAdapter(storeAdapter);
        storeAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                // Marks the row, opens the store, then finishes the hosting activity, so the list
                // is not shown again.
                storeAdapter.setChecked(position);
                openStore((ScanCodeBuyStore) o);
                getActivity().finish();
            }
        });
    }

    private void openStore(ScanCodeBuyStore store) {
        if (store == null) return;

        LoginNavigator.openStore(getContext(), store.storeCode, store.storeName);
    }

    private void updateEmptyState() {
        if (stores.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
            storeListView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            storeListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Coordinates are sent only for a located city, as strings. The SCBExtra carries the city name
     * that onEvent uses as the cache key. With isShow the host ApActivity shows its dialog and the
     * list is hidden until onEvent restores both; the cast requires the host to be an ApActivity.
     */
    private void requestStores(CityEntity city, boolean isShow) {
        ParamQueryStoreList param = new ParamQueryStoreList();
        param.cityId = city.cityCode;
        param.isScan = 1;

        boolean located = city.isLocated();
        if (located) {
            param.localEw = String.valueOf(city.localEw);
            param.localNs = String.valueOf(city.localNs);
        }

        SCBExtra extra = new SCBExtra(city.cityName, located);
        ScanCodeBuyApi.getInstance().queryStoreList(param, extra);

        if (isShow) {
            ((ApActivity) getActivity()).show();
            storeListView.setVisibility(View.GONE);
        }
    }

    /**
     * Empties both the cache and the shown list, so the next loadCityStores for any city sends a
     * request; the empty view is not updated here.
     */
    public void clearStores() {
        storesByCity.clear();
        stores.clear();
        storeAdapter.notifyDataSetChanged();
    }

    public void loadCityStores(CityEntity city) {
        // A null entry means no reply has been cached for this city name yet, so a request with
        // the progress dialog is sent instead.
        List<ScanCodeBuyStore> list = storesByCity.get(city.cityName);
        if (list == null) {
            requestStores(city, true);
        } else {
            if (!stores.isEmpty()) stores.clear();

            String curStore = LocalStoreUtils.getStoreCode();
            ScanCodeBuyStore store;
            for (int i = 0; i < list.size(); i++) {
                store = list.get(i);
                // With no saved store code, the checked flags keep whatever value they already
                // had.
                if (!TextUtils.isEmpty(curStore))
                    store.checked = curStore.equals(store.storeCode);
            }

            // The cached objects themselves are added, so the checked flags just set also change
            // inside storesByCity.
            stores.addAll(list);
            storeAdapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    @UiThread
    public void onEvent(BeanScanCodeBuyStoreList bean) {
        // Skips replies that carry no SCBExtra, which come from other requests for store lists.
        if (!(bean.extra instanceof SCBExtra))
            return;
        ((ApActivity) getActivity()).dismissDialog();
        // The dialog is dismissed and the list shown before the success check, undoing
        // requestStores' isShow step even when the request failed.
        storeListView.setVisibility(View.VISIBLE);
        if (!bean.isSuccessCode()) {
            // On failure the previous stores stay on screen. The toast shows the server's desc, or
            // a generic network error when desc is empty.
            ToastUtils.showToast(getContext(), TextUtils.isEmpty(bean.desc) ? getString(R.string.text_network_error) : bean.desc);
            return;
        }

        if (bean.data != null && bean.data.record != null) {
            if (!stores.isEmpty()) stores.clear();

            String curStore = LocalStoreUtils.getStoreCode();

            ScanCodeBuyStore store;
            for (int i = 0; i < bean.data.record.size(); i++) {
                // For example, with saved code A and records A and B, A is checked and B is not.
                store = bean.data.record.get(i);
                if (!TextUtils.isEmpty(curStore))
                    store.checked = curStore.equals(store.storeCode);

                stores.add(store);
            }

            // The cached value is the record list itself, so it shares its store objects with the
            // shown list.
            storesByCity.put(((SCBExtra) bean.extra).city, bean.data.record);
            storeAdapter.notifyDataSetChanged();
            updateEmptyState();
        } else {
            // With no data or record the previous stores are cleared and the empty view shown.
            stores.clear();
            storeAdapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    public void setCallback(StoreListCallback callback) {
        this.callback = callback;
    }
}
