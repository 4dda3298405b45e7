/*
 * Shows the user's shipping addresses in a list where they can pick one, set a default, edit, add
 * or delete. onResume registers with EventBus and requests the list through AddressApi. Typed
 * onEvent handlers take each response, refresh the adapter, and reload the list after a successful
 * delete or default change. The enter action read in onCreate decides what result, if any, is set
 * on leaving. In select mode that result carries the chosen entry's receiver, phone, ID card and
 * aid. Handlers only receive events between onResume and onPause, while the activity is
 * registered.
 */
package com.lordadex.android.template.addr.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.addr.activity.AffoAddressUpdateActivity;
import com.lordadex.android.template.bean.BeanAllAddrResponse;
import com.lordadex.android.template.bean.BeanDeleteAddrResult;
import com.lordadex.android.template.bean.BeanSetDefaultAddrResponse;

import de.greenrobot.event.EventBus;

import api.AddressApi;

import java.util.HashMap;
import java.util.Map;

public class AddressActivity extends ApActivity implements View.OnClickListener , AdapterView.OnItemClickListener {
	private RelativeLayout backButton;
	private View addButton;
	private ListView addressListView;
	private AddressAdapter addressAdapter;
	private TextView emptyView;
	private String enterAction;
	/**
	 * Aid of the address to highlight outside manage mode, compared by string equality with each
	 * item's aid.
	 */
	private String enterAid;
	/**
	 * Read from the incoming intent and passed on unchanged to the add and update screens.
	 */
	private boolean bsFlag = false;
	public static final String EXTRA_USER = "extra_user";
	/**
	 * Values of enterAction rather than intent keys. Manage mode skips highlighting and allows
	 * deleting the last remaining address.
	 */
	public static final String ACTION_SELECT = "1";
	public static final String ACTION_MANAGE = "0";

	// 跳转传递进来的参数
	public static final String ENTER_FROM_CENTER = "enter_from_center";
	/**
	 * Also values of enterAction; finishWithResult chooses a result code for each.
	 */
	public static final String ENTER_FROM_PAY = "enter_from_pay";
	/**
	 * Intent extra keys read in onCreate.
	 */
	public static final String ENTER_ACTION = "enter_action";
	public static final String ENTER_AID = "enter_aid";

	// 地址信息关键字
	public static final String EXTRA_IS_DEFAULT = "EXTRA_IS_DEFAULT";
	public static final String EXTRA_BS_FLAG = "extra_bs_flag";
	public static final String EXTRA_AID = "extra_aid";
	public static final String EXTRA_RECEIVER_PHONE = "extra_receiver_phone";
	public static final String EXTRA_RECEIVER = "extra_receiver";
	public static final String EXTRA_RECEIVER_IDCARD = "extra_receiver_idcard";
	public static final String EXTRA_ADDRESS = "extra_address";
	public static final String EXTRA_RECEIVER_ADDRESS = "extra_receiver_address";
	public static final String EXTRA_RECEIVER_ZIP = "extra_receiver_zip";
	public static final String EXTRA_REGIONPATH = "extra_regionpath";
	/**
	 * Stays -1 until convert binds the row whose aid matches enterAid, so it only holds a value
	 * once that row has been rendered. Back navigation falls back to index 0 while it is -1, and a
	 * list reload does not reset it.
	 */
	private int selectedPosition = -1;

	/**
	 * The outcome arrives in onEvent(BeanDeleteAddrResult), which reloads the list on success.
	 */
	private void deleteAddress(String aid) {
		Map<String, Object> request = new HashMap<>();
		request.put("aid", aid);
		AddressApi.getInstance().deleteAddress(request);
	}

	/**
	 * The result is handled by onEvent(BeanAllAddrResponse), which replaces the adapter's
	 * contents.
	 */
	private void loadAddressList() {
		AddressApi.getInstance().getAddressList();
	}

	/**
	 * Row taps are handled by the itemContentView listener set in convert, not by onItemClick.
	 */
	private void initListView() {
		addressAdapter = new AddressAdapter(context, R.layout.address_list_item);
		addressListView = (ListView) findViewById(R.id.getAllAddrListLV);
		addressListView.setOnItemClickListener(this);
		addressListView.setAdapter(addressAdapter);
	}

	/**
	 * The outcome is handled by onEvent(BeanSetDefaultAddrResponse).
	 */
	private void setDefaultAddress(String aid) {
		Map<String, Object> request = new HashMap<>();
		request.put("aid", aid);
		AddressApi.getInstance().setDefaultAddress(request);
	}

	/**
	 * Only sets the result; callers decide whether to finish. Returns true when a result was set.
	 * A null action, ACTION_MANAGE or any unknown action returns false and sets nothing. In select
	 * mode an index at or past the count returns false, for example index 0 on an empty list.
	 */
	private boolean finishWithResult(int index) {
		if (ACTION_SELECT.equals(enterAction)) {
			// 选择地址
			if (index < addressAdapter.getCount()) {
				Intent intent = new Intent();
				intent.putExtra("From", "ADDR_LIST");
				// Receiver and phone are joined with "###", so receiver "A" and phone
				// "13800000000" give "A###13800000000".
				intent.putExtra("user", ((BeanAllAddrResponse.AddrInfo) addressAdapter.getItem(index)).receiver + "###" + ((BeanAllAddrResponse.AddrInfo) addressAdapter.getItem(index)).receiverPhone);
				intent.putExtra("receiverIdcard", ((BeanAllAddrResponse.AddrInfo) addressAdapter.getItem(index)).receiverIdcard);
				intent.putExtra("aid", ((BeanAllAddrResponse.AddrInfo) addressAdapter.getItem(index)).aid);
				// Select mode reports RESULT_CANCELED with the data attached; center mode uses
				// RESULT_OK and pay mode uses code 145.
				setResult(RESULT_CANCELED, intent);
				return true;
			}
		} else if (ENTER_FROM_CENTER.equals(enterAction)) {
			Intent data = new Intent();
			data.putExtra("flag", "success");
			setResult(RESULT_OK, data);
			return true;
		} else if (ENTER_FROM_PAY.equals(enterAction)) {
			setResult(145, new Intent());
			return true;
		}
		return false;
	}

	/**
	 * Only the positive button triggers deletion. The listener ignores every other button id.
	 */
	private void showDeleteDialog(final String aid) {
		final CommonDialog dialog = new CommonDialog.CommonDialogBuilder().setContext(context)
				.setTitle(R.string.text_notify).setTitleGravity(Gravity.CENTER)
				.setMessage(R.string.address_delete).setMessageGravity(Gravity.CENTER)
				.setCancelable(true).setPositiveButton(R.string.text_confirm)
				.setNegativeButton(R.string.text_cancel).setCanceledOnTouchOutside(true).build();
		dialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
			@Override
			public void onButtonClick(int buttonId, int btn, Dialog clickedDialog) {
				if (btn == Dialog.BUTTON_POSITIVE) {
					// show() here is matched by the dismissDialog() call in the delete response
					// handler.
					show();
					deleteAddress(aid);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * An inner class, so it reads enterAction and enterAid and writes selectedPosition on the
	 * enclosing activity.
	 */
	class AddressAdapter extends SimpleListAdapter<BeanAllAddrResponse.AddrInfo> {
		private int position = 0;

		public void setPosition(int pos) {
			position = pos;
		}

		public AddressAdapter(Context context, int resourceId) {
			super(context, resourceId);
		}

		@Override
		protected void convert(final ViewHolder holder, final BeanAllAddrResponse.AddrInfo addrInfo) {
			holder.setText(R.id.itemNameTV, addrInfo.receiver);
        	// A phone of at least seven characters shows its first three characters, four asterisks,
        	// then everything from index 7 on. For example, 13812345678 is shown as 138****5678. A
        	// shorter, empty or null phone shows *******.
        	String userPhone = addrInfo.receiverPhone;
			String strPrefix = "***";
			String strSuffix = "***";
			if (!TextUtils.isEmpty(userPhone) && userPhone.length() >= 7) {
				strPrefix = userPhone.substring(0, 3);
				strSuffix = userPhone.substring(7);
			}
			holder.setText(R.id.itemPhoneTV, strPrefix +"****"+ strSuffix);

			// The null district is replaced in the item itself, so the concatenation below does
			// not print "null" for it.
			if (addrInfo.receiverDistrict == null) {
				addrInfo.receiverDistrict = "";
			}
        	holder.setText(R.id.itemAddressDetailsTV, addrInfo.receiverProvince + addrInfo.receiverCity +
        			addrInfo.receiverDistrict + addrInfo.receiverAddress);
        	// Rows are highlighted only outside manage mode.
        	if (!ACTION_MANAGE.equals(enterAction)) {
        		if (!TextUtils.isEmpty(enterAid) && enterAid.equals(addrInfo.aid)) {
					holder.setBackgroundRes(R.id.getAllAddrLN, R.drawable.bg_address_select);
					holder.setVisible(R.id.selectIV, true);
					// The adapter position is recorded when the matching row is bound; back
					// navigation returns this index.
					selectedPosition = holder.getPosition();
					LogUtil.logTag("BDEGO", "position = "+holder.getPosition());
				} else {
					holder.setBackgroundRes(R.id.getAllAddrLN, R.drawable.bg_address_white);
					holder.setVisible(R.id.selectIV, false);
				}
        	}
			final CheckBox checkBox = (CheckBox) holder.getView(R.id.isDefaultCB);
        	// Only the exact values "Y" and "N" change the checkbox.
        	if ("Y".equals(addrInfo.isdefault)) {
				checkBox.setChecked(true);
			} else if ("N".equals(addrInfo.isdefault)) {
				checkBox.setChecked(false);
			}

			// The default area and the checkbox behave the same way. The checkbox is ticked at
			// once and the request is sent. isCheck turns later taps on this item into no-ops
			// until a reload brings in fresh items.
			holder.setOnClickListener(R.id.isDefaultRL, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (addrInfo.isCheck && addrInfo.isCheck) {
						return;
					}
					checkBox.setChecked(true);
					addrInfo.isCheck = true;
					setDefaultAddress(addrInfo.aid);
				}
			});
			holder.setOnClickListener(R.id.isDefaultCB, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (addrInfo.isCheck && addrInfo.isCheck) {
						return;
					}
					checkBox.setChecked(true);
					addrInfo.isCheck = true;
					setDefaultAddress(addrInfo.aid);
				}
			});
			// Routing depends on addrType. An empty type or "B2C" opens AddressUpdateActivity,
			// which gets a flag saying whether both ID card sides are present. Any other type
			// opens AffoAddressUpdateActivity, where deletion is allowed only when more than one
			// address exists. Long.valueOf throws NumberFormatException for a non-numeric aid.
			holder.setOnClickListener(R.id.itemEditView, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (TextUtils.isEmpty(addrInfo.addrType)
							|| "B2C".equals(addrInfo.addrType)) {
						Intent intent = new Intent(getApplicationContext(), AddressUpdateActivity.class);
						intent.putExtra("EXTRA_AID", Long.valueOf(addrInfo.aid));
						intent.putExtra("EXTRA_IDCARD_STATE", !TextUtils.isEmpty(addrInfo.idcardFrontSide) && !TextUtils.isEmpty(addrInfo.idcardBackSide));
						intent.putExtra(EXTRA_BS_FLAG, bsFlag);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(), AffoAddressUpdateActivity.class);
						intent.putExtra("EXTRA_ADDRESS_AID", Long.valueOf(addrInfo.aid));
						intent.putExtra("EXTRA_IS_DEL", getCount() > 1);
						startActivity(intent);
					}
				}
			});
			holder.setOnClickListener(R.id.itemContentView, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The holder's position can lag a changed list, hence the bounds check before
					// indexing.
					int position = holder.getPosition();
					if (addressAdapter == null || position >= addressAdapter.getCount()) {
						return;
					}
					try {
						addressAdapter.setPosition(position);
						addressAdapter.notifyDataSetChanged();
						// In manage mode finishWithResult returns false, so the screen stays open.
						// Any exception from this block is swallowed.
						if (finishWithResult(position)) {
							finish();
						}
					} catch (Exception e) {
						// ignore
					}
				}
			});
			holder.setOnClickListener(R.id.delTV, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Outside manage mode the last remaining address cannot be deleted; a toast
					// explains this instead.
					if (getCount() > 1 || ACTION_MANAGE.equals(enterAction)) {
						showDeleteDialog(addrInfo.aid);
					} else {
						ToastUtils.showToast(AddressActivity.this.context, getString(R.string.address_delete_lastOne));
					}
				}
			});
        }
    }

	private void initView() {
		emptyView = (TextView) findViewById(R.id.addNoDataTV);
		backButton = (RelativeLayout) findViewById(R.id.backBtn);
		addButton = findViewById(R.id.addBtn);
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The result is set from the highlighted row, or row 0 if none, and the activity then
		// finishes whether or not a result was set.
		if (v == backButton) {
			if (selectedPosition == -1) {
				finishWithResult(0);
			} else {
				finishWithResult(selectedPosition);
			}
			finish();
		}

		if (v == addButton) {
			Intent intent = new Intent(this, AddressAddActivity.class);
			intent.putExtra(EXTRA_BS_FLAG, bsFlag);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing ENTER_ACTION gives null, which matches no mode, so no result is set on
		// leaving.
		enterAction = getIntent().getStringExtra(ENTER_ACTION);
		enterAid = getIntent().getStringExtra(ENTER_AID);
		bsFlag = getIntent().getBooleanExtra(EXTRA_BS_FLAG,false);

		setContentView(R.layout.address_activity);
		initView();
		initListView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume so that events are not delivered while the
		// activity is paused.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
		// Runs on every return to the screen, so changes made in the add or edit screens appear;
		// dismissDialog() in the list handler pairs with show().
		show();
		loadAddressList();
	}

	/**
	 * 获取收货地址列表
	 */
    public void onEvent(BeanAllAddrResponse object) {
		// On failure the old items stay and a toast is shown. In either case an empty adapter
		// brings up the empty-state text.
		LogUtil.log("BeanAllAddrResponse:" + object.data);
		dismissDialog();
		if (object.isSuccessCode()) {
			emptyView.setVisibility(View.GONE);
			addressAdapter.clear();
			addressAdapter.addAll(object.data);
			addressAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.showToast(context, getString(R.string.text_network_error));
		}
		if (addressAdapter.getCount() <= 0) {
			addressAdapter.clear();
			addressAdapter.notifyDataSetChanged();
			emptyView.setText(getString(R.string.user_my_address_empty));
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 删除收货地址
	 */
	public void onEvent(BeanDeleteAddrResult object) {
		// A success whose result is false only dismisses the dialog. For errors, isErrorCode shows
		// a generic network message; otherwise the server's desc is shown if it is not empty.
		LogUtil.log("BeanSetDefaultAddrResponse:" + object.data);
		dismissDialog();
		if (object.isSuccessCode()) {
			if (object.data.result) {
				loadAddressList();
			}
		} else {
			if (object.isErrorCode()) {
				ToastUtils.showError(context, getString(R.string.network_error));
			} else {
				if (!TextUtils.isEmpty(object.desc)) {
					ToastUtils.showError(context, object.desc);
				}
			}
		}
	}

	/**
	 * 设置默认收货地址
	 */
	public void onEvent(BeanSetDefaultAddrResponse object) {
		// Follows the same flow as the delete handler; a successful reload brings the new default
		// flags from the server.
		LogUtil.log("BeanSetDefaultAddrResponse:" + object.data);
		dismissDialog();
		if (object.isSuccessCode()) {
			if (object.data.result) {
				loadAddressList();
			}
		} else {
			if (object.isErrorCode()) {
				ToastUtils.showError(context, getString(R.string.network_error));
			} else {
				if (!TextUtils.isEmpty(object.desc)) {
					ToastUtils.showError(context, object.desc);
				}
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the result the same way as the back button, then leaves the default
		// key handling to proceed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (selectedPosition == -1) {
				finishWithResult(0);
			} else {
				finishWithResult(selectedPosition);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
