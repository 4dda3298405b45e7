/*
 * Lets the user pick a delivery location and returns it to the calling screen as a
 * "RESULT_ADDRESS" extra with RESULT_OK. The location can come from three places: a keyword search
 * whose results arrive in onSearchResult, the search history kept in local storage as JSON entries
 * joined by "#", or the signed-in user's saved addresses. City list and address list responses
 * arrive as EventBus events, so they are handled only between onResume and onPause. The city label
 * starts from the device location, can be changed in a picker, and sets the city for each keyword
 * search. Adding, editing and logging in run as child screens, and onActivityResult either
 * forwards their result or reloads the saved addresses.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.location.LocationHelper;
import com.dranerel.lib.location.Geocoder;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.addr.dialog.CityPickerDialog;
import com.lordadex.android.afudaojia.bean.AffoBeanAddressList;
import com.lordadex.android.afudaojia.bean.AffoBeanCityList;
import com.lordadex.android.afudaojia.bean.AffoBeanSelectLocationItem;
import com.lordadex.android.afudaojia.bean.inner.AddressInfo;
import com.lordadex.android.afudaojia.bean.request.GetAddressRequest;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.user.activity.LoginActivity;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;

import de.greenrobot.event.EventBus;

import api.AddressApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址
 */
public class AffoSelectReceiveAddrActivity extends ApActivity implements View.OnClickListener, Geocoder.SearchListener,
    LocationHelper.LocationListener {


    /**
     * Request codes for child screens; onActivityResult uses them to decide whether to forward a
     * result, open the add screen, or reload the address list.
     */
    private static final int REQUEST_SELECT_LOCATION = 100;
    public static final int REQUEST_ADD_ADDRESS = 101;
    public static final int REQUEST_LOGIN_ADD = 102;
    public static final int REQUEST_EDIT_ADDRESS = 103;
    public static final int REQUEST_LOGIN = 104;
    private TextView cityText;
    private EditText searchInput;
    private LinearLayout currentAddressLayout;
    private TextView currentAddressText;
    private TextView currentDetailText;
    private RecyclerView myAddressList;
    private View addAddressBtn;
    private ScrollView searchScroll;
    private LinearLayout searchHistoryLayout;
    private FillListView searchHistoryList;
    private TextView clearHistoryBtn;
    private FillListView searchSuggestionList;
    private View loginBtn;
    /**
     * City used for the location screen and the picker's preselection; set by the location
     * callback and the city picker, and kept in step with the city label.
     */
    private String currentCity;

    private SuggestionAdapter suggestionAdapter;
    private SuggestionAdapter historyAdapter;
    private AddressAdapter addressAdapter;
    private CityPickerDialog cityPickerDialog;
    private AffoBeanCityList cityList;
    private View addrLayout;
    private Geocoder poiSearcher;
    private View addTitle;
    private LocationHelper locationHelper;
    private int mode = 0;
    /**
     * The same request object is sent by every address list load, from onCreate and from
     * onActivityResult.
     */
    GetAddressRequest request = new GetAddressRequest();

    /**
     * The stored history is emptied, so getHistory returns null afterwards and showHistory no
     * longer fills the list.
     */
    private void clearHistory() {
        LocalStoreUtils.saveSearchHistory("");
        historyAdapter.clear();
        clearHistoryBtn.setVisibility(View.GONE);
    }

    /**
     * Splits the stored string on "#" and parses each piece as JSON, newest first, stopping at 10
     * items. Returns null when nothing is stored, so callers must check for null.
     */
    private List<AffoBeanSelectLocationItem> getHistory() {
        List<AffoBeanSelectLocationItem> data = null;
        String historyAddr = LocalStoreUtils.getSearchHistory();
        if (!TextUtils.isEmpty(historyAddr)) {
            data = new ArrayList<>();
            String[] addresses = historyAddr.split("#");
            String pending = null;
            for (int i = 0; i < addresses.length && data.size() < 10; i++) {
                // With a pending piece, e.g. pieces {"a":"x and {"b":1}, the second try parses the
                // rejoined text {"a":"x#y"} (the "#" restored).
                String part = pending == null ? addresses[i] : pending + "#" + addresses[i];
                AffoBeanSelectLocationItem tipsItem;
                try {
                    tipsItem = JSON.parseObject(part, AffoBeanSelectLocationItem.class);
                } catch (RuntimeException e) {
                    // a "#" inside a value split this entry; join it with the next piece
                    pending = part;
                    continue;
                }
                pending = null;
                data.add(tipsItem);
            }
        }
        return data;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    private void bindListeners() {
        // Location and search helpers are set up here, so this must run before requestLocation,
        // which uses locationHelper.
        locationHelper = LocationHelper.getInstance(this);
        poiSearcher = Geocoder.getInstance(this);
        locationHelper.addListener(this);
        poiSearcher.setSearchListener(this);
        addAddressBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        cityText.setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        currentAddressLayout.setOnClickListener(this);
        clearHistoryBtn.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is trimmed, so input made only of spaces counts as empty and brings back
                // the history instead of searching.
                String searchText = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(searchText)) {
                    showHistory();
                    searchSuggestionList.setVisibility(View.GONE);
                } else {
                    searchHistoryLayout.setVisibility(View.GONE);
                    searchSuggestionList.setVisibility(View.VISIBLE);
                    // Each edit starts a new search in the city shown on the label; results arrive
                    // later in onSearchResult.
                    poiSearcher.search(searchText, cityText.getText().toString());
                }
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus swaps the saved-address area with the search area; losing focus shows the
                // saved addresses again.
                if (hasFocus) {
                    showHistory();
                    addrLayout.setVisibility(View.GONE);
                    searchScroll.setVisibility(View.VISIBLE);
                } else {
                    addrLayout.setVisibility(View.VISIBLE);
                    searchScroll.setVisibility(View.GONE);
                }
            }
        });

        searchSuggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AffoBeanSelectLocationItem item = (AffoBeanSelectLocationItem) suggestionAdapter.getItem(position);
                // Only a pick from the suggestions updates the history; a pick from the history
                // list returns it without reordering the stored entries.
                saveHistory(item);

                // return result
                Intent intent = new Intent();
                intent.putExtra("RESULT_ADDRESS", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        searchHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AffoBeanSelectLocationItem item = (AffoBeanSelectLocationItem) historyAdapter.getItem(position);

                // return result
                Intent intent = new Intent();
                intent.putExtra("RESULT_ADDRESS", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Must run before bindListeners, which sets listeners on the views looked up here.
     */
    private void initView() {
        cityText = (TextView)findViewById(R.id.currentCityTV);
        searchInput = (EditText)findViewById(R.id.searchKeywordET);
        currentAddressLayout = (LinearLayout)findViewById(R.id.currentAddressLL);
        currentAddressText = (TextView)findViewById(R.id.currentAddressTV);
        currentDetailText = (TextView)findViewById(R.id.currentDetailAddressTV);
        myAddressList = (RecyclerView)findViewById(R.id.myAddressRV);
        addAddressBtn = findViewById(R.id.addAddressBtn);
        searchScroll = (ScrollView)findViewById(R.id.searchSV);
        searchHistoryLayout = (LinearLayout)findViewById(R.id.searchHistoryLL);
        searchHistoryList = (FillListView)findViewById(R.id.searchHistoryLV);
        clearHistoryBtn = (TextView)findViewById(R.id.clearHistoryBtn);
        searchSuggestionList = (FillListView)findViewById(R.id.searchSuggestionLV);
        loginBtn = findViewById(R.id.loginTV);
        addrLayout = findViewById(R.id.addrRL);
        addTitle = findViewById(R.id.addTitle);

        myAddressList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        myAddressList.setLayoutManager(linearLayoutManager);
        // Adapter starts with an empty list; the address list event fills it.
        myAddressList.setHasFixedSize(true);
        addressAdapter = new AddressAdapter(this, new ArrayList<AddressInfo>());
        myAddressList.setAdapter(addressAdapter);

        suggestionAdapter = new SuggestionAdapter(this, R.layout.affo_select_location_item);
        searchSuggestionList.setAdapter(suggestionAdapter);
        historyAdapter = new SuggestionAdapter(this, R.layout.affo_select_location_item);
        searchHistoryList.setAdapter(historyAdapter);

        cityPickerDialog =
            new CityPickerDialog.CityPickerDialogBuilder().setContext(this).setCallback(new CityPickerDialog.CityPickerCallback() {
                @Override
                public void onCitySelected(int position) {
                    // The position indexes cityList.data, the same list handed to the picker in
                    // setData, so both stay aligned.
                    AffoBeanCityList.DataBean cityInfo = cityList.data.get(position);
                    currentCity = cityInfo.cityName;
                    cityText.setText(cityInfo.cityName);
                }
            }).build();
    }

    /**
     * Converts search results into list items and skips entries that are null or have no address.
     * A missing location gives coordinates 0, 0, and the city is taken from the label at
     * conversion time. Returns null for null or empty input.
     */
    private List<AffoBeanSelectLocationItem> convertResults(List<SearchResultObject.SearchResultData> results) {
        List<AffoBeanSelectLocationItem> suggestions = null;
        if (results != null && !results.isEmpty()) {
            suggestions = new ArrayList<>();

            AffoBeanSelectLocationItem item = null;
            for (SearchResultObject.SearchResultData result : results) {
                if (result == null || TextUtils.isEmpty(result.address)) {
                    continue;
                }

                item = new AffoBeanSelectLocationItem(result.address, result.title,
                    result.location != null ? result.location.lat : 0, result.location != null ? result.location.lng : 0,
                    cityText.getText().toString());
                suggestions.add(item);
            }
        }
        return suggestions;
    }

    /**
     * Writes the new history with the picked item first, followed by the items currently in the
     * history adapter, with entries joined by "#". Example: with history A, B, C and a pick of B,
     * the stored string becomes B#A#C.
     */
    private void saveHistory(AffoBeanSelectLocationItem item) {
        String newHistory = JSON.toJSONString(item);

        List<AffoBeanSelectLocationItem> data = historyAdapter.getData();
        // With no loaded history, the stored string is replaced by the single new entry.
        if (data == null || data.size() == 0) {
            LocalStoreUtils.saveSearchHistory(newHistory);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(newHistory);
            int size = data.size();
            for (int i = 0; i < size; i++) {
                // Entries are compared by their JSON text, so a duplicate is dropped only when
                // every serialized field matches.
                String oldHistory = JSON.toJSONString(data.get(i));
                // the new entry is already first, skip its older copy
                if (oldHistory.equals(newHistory)) {
                    continue;
                }
                builder.append("#");
                builder.append(oldHistory);
            }

            LocalStoreUtils.saveSearchHistory(builder.toString());
        }
    }

    /**
     * The history layout is made visible only when there is something to show; with no history it
     * keeps its current visibility.
     */
    private void showHistory() {
        List<AffoBeanSelectLocationItem> historyTips = getHistory();
        if (historyTips != null && historyTips.size() > 0) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
            historyAdapter.setData(historyTips);
        }
    }

    /**
     * Shows the progress dialog before location starts; the result arrives in onLocationChanged.
     */
    private void requestLocation() {
        show();
        locationHelper.startLocation();
    }

    @Override
    public void onSearchResult(int status, SearchResultObject results, String desc) {
        if (LogUtil.DEBUG) {
            LogUtil.log("status: " + status + ", desc: " + desc);
        }

        // On a failed or empty search the previous suggestions stay in the list.
        if (results == null || !results.isStatusOk() || results.data == null || results.data.isEmpty()) {
            return;
        }
        List<AffoBeanSelectLocationItem> suggestions = convertResults(results.data);
        suggestionAdapter.setData(suggestions);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        if (LogUtil.DEBUG) {
            LogUtil.log("TencentMap,onStatusUpdate: " + status + " - " + desc);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled child screen leaves this screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (REQUEST_SELECT_LOCATION == requestCode) {
                // A location picked on the location screen is forwarded unchanged to this screen's
                // caller.
                setResult(RESULT_OK, data);
                finish();
            } else if(REQUEST_LOGIN_ADD == requestCode) {
                // After a login started from the add button, the add screen opens so the user can
                // continue adding an address.
                startActivityForResult(new Intent(this, AffoAddressAddActivity.class), REQUEST_ADD_ADDRESS);
            } else if (REQUEST_ADD_ADDRESS == requestCode || REQUEST_LOGIN == requestCode || REQUEST_EDIT_ADDRESS == requestCode) {
                // After an add, a login or an edit, the saved addresses are reloaded, and the
                // reply arrives in onEvent(AffoBeanAddressList).
                AddressApi.getInstance().getAddressList(request.toJson());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.clearHistoryBtn:
                clearHistory();
                break;

            case R.id.currentAddressLL:
                Intent selectLocationIntent = new Intent(this, AffoSelectLocationActivity.class);
                // The current city is passed along so the location screen can work within it.
                selectLocationIntent.putExtra("EXTRA_CITY", currentCity);
                startActivityForResult(selectLocationIntent, REQUEST_SELECT_LOCATION);
                break;
            case R.id.currentCityTV:
                hideKeyboard();
                // With no cached city list, a load is requested and the picker opens from the
                // event handler once the data arrives.
                if (cityList == null || cityList.data.isEmpty()) {
                    show();
                    AddressApi.getInstance().getCityList(true);
                } else {
                    cityPickerDialog.setData(cityList.data, currentCity);
                    cityPickerDialog.show();
                }
                break;
            case R.id.addAddressBtn:
                boolean isLogin = AppInfoUtil.isLogin();
                // Signed-out users go to login first, and REQUEST_LOGIN_ADD makes onActivityResult
                // open the add screen afterwards.
                if (isLogin) {
                    startActivityForResult(new Intent(AffoSelectReceiveAddrActivity.this, AffoAddressAddActivity.class), REQUEST_ADD_ADDRESS);
                } else {
                    LoginNavigator.startLogin(AffoSelectReceiveAddrActivity.this, "ENTER_FROM_RESULT",
                            REQUEST_LOGIN_ADD);
                }
                break;
            case R.id.loginTV:
                // Login from this button returns with REQUEST_LOGIN, which leads to a reload of
                // the address list.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("ENTER_FLAG", "ENTER_FROM_FINISH");
                startActivityForResult(intent, REQUEST_LOGIN);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_select_receive_addr_activity);
        request.storeId="";
        initView();
        // Order matters: initView creates the views and adapters, bindListeners sets up
        // locationHelper, and requestLocation uses it.
        bindListeners();
        requestLocation();

        // The city list is loaded in the background so the picker can open at once on a later
        // click.
        AddressApi.getInstance().getCityList(false);
        // Saved addresses are loaded only for a signed-in user; onResume also hides the list when
        // signed out.
        if (AppInfoUtil.isLogin()) {
            AddressApi.getInstance().getAddressList(request.toJson());
        }
    }

    /**
     * Handles the address list reply and closes the progress dialog; an error code shows a network
     * error, and any other failure shows the address error hint.
     */
    public void onEvent(AffoBeanAddressList addressInfo) {
        dismissDialog();
        if (addressInfo.isSuccessCode()) {
            addressAdapter.setData(addressInfo.data);
        } else {
            ToastUtils.showToast(this,
                getString(addressInfo.isErrorCode() ? R.string.text_network_error : R.string.affo_get_address_err_hint));
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Location is stopped after an error or after a city is received; a successful fix with no
        // city returns early and keeps location running.
        if (error == TencentLocation.ERROR_OK) {
            if (tencentLocation == null || TextUtils.isEmpty(tencentLocation.getCity())) {
                return;
            }
            cityText.setText(tencentLocation.getCity());
            currentCity = tencentLocation.getCity();
        }
        locationHelper.stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means events sent while the screen is paused are not handled by this
        // screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Login state is checked on every resume, so coming back from login switches the login
        // button off and the address list on.
        loginBtn.setVisibility(AppInfoUtil.isLogin() ? View.GONE : View.VISIBLE);
        addTitle.setVisibility(AppInfoUtil.isLogin() ? View.VISIBLE : View.GONE);
        myAddressList.setVisibility(AppInfoUtil.isLogin() ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the city list reply; an empty successful list is ignored and the old cache is kept.
     * extra, cast to Boolean, decides whether the picker opens now and whether a failure is shown
     * as a toast; when false, the list is only cached for the next click on the city label.
     */
    public void onEvent(AffoBeanCityList cityList) {
        dismissDialog();
        if (cityList.isSuccessCode()) {
            if (cityList.data.isEmpty()) {
                return;
            }
            this.cityList = cityList;
            if ((Boolean) cityList.extra) {
                cityPickerDialog.setData(cityList.data, currentCity);
                cityPickerDialog.show();
            }

        } else if ((Boolean) cityList.extra) {
            ToastUtils.showToast(this,
                getString(cityList.isErrorCode() ? R.string.text_network_error : R.string.affo_get_city_err_hint));
        }
    }

    /**
     * Used for both search suggestions and history, showing the name and formatted address of each
     * item.
     */
    public class SuggestionAdapter extends SimpleListAdapter<AffoBeanSelectLocationItem> {
        public SuggestionAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ViewHolder viewHolder, AffoBeanSelectLocationItem item) {
            viewHolder.setText(R.id.nameTV, item.name);
            viewHolder.setText(R.id.addressTV, item.formatAddress());
        }
    }

    /**
     * Lists the saved addresses; each row offers an edit button and returns the address when the
     * row is tapped.
     */
    public class AddressAdapter extends CommonAdapter<AddressInfo> {
        public AddressAdapter(Context ctx, List<AddressInfo> datas) {
            super(ctx, R.layout.affo_select_addr_item, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final AddressInfo item, int position) {
            holder.setText(R.id.nameTV, item.receiver);
            holder.setText(R.id.phoneTV, item.receiverPhone);
            holder.setText(R.id.addrTV, item.formatAddress());
            holder.getView(R.id.editIV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AffoSelectReceiveAddrActivity.this, AffoAddressUpdateActivity.class);
                    intent.putExtra("EXTRA_ADDRESS", item);
                    // Deleting is offered only when more than one address exists; with a single
                    // address the flag is false.
                    intent.putExtra("EXTRA_IS_DEL", datas.size() > 1);
                    AffoSelectReceiveAddrActivity.this.startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
                }
            });
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Converts the saved address into the same item type the search paths return,
                    // with residenceCommunity used for both the address and the name, so the
                    // caller reads "RESULT_ADDRESS" the same way for every source.
                    intent.putExtra("RESULT_ADDRESS",
                        new AffoBeanSelectLocationItem(item.residenceCommunity, item.residenceCommunity, item.latitude, item.longitude, item.receiverCity));
                    AffoSelectReceiveAddrActivity.this.setResult(RESULT_OK, intent);
                    AffoSelectReceiveAddrActivity.this.finish();
                }
            });
        }
    }
}
