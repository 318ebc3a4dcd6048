/*
 * Lets the user create or edit a company address from a province, city, detail text and map
 * coordinates, then saves it through web requests. initUI fills the form from the intent's address
 * entity or from the device location, then loads the region list that the province and city
 * pickers use. Picked regions and map locations come back as EventBus messages in
 * onEventMainThread, which update the labels, mLatLng and the shared bundle. save checks the three
 * fields and, by type and id, calls addCompanyAddress, editCompanyOtherAddress or the
 * editCompanyLocation then editCompanyMainAddress chain; each success callback posts a refresh
 * event and finishes.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.ReginEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.map.TdtLatLng;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加或编辑公司的地址
 */
public class AddOrEditCompanyAddressActivity extends AbsSubNewActivity implements View.OnClickListener {

	/**
	 * Provinces under the country named 中国, rebuilt by initProvinceView and handed to the province
	 * picker.
	 */
	private ArrayList<ReginEntity> mProvinceList;
	/**
	 * Top-level regions, those whose parent id is "0".
	 */
	private ArrayList<ReginEntity> mCountryList;
	/**
	 * Cities of the selected province, rebuilt by initCityView whenever the province changes and
	 * handed to the city picker.
	 */
	private ArrayList<ReginEntity> mCityList;
	/**
	 * Flat region list from the server; every picker list is filtered from it by parent id, so
	 * initProvinceView and initCityView rely on regionCallback having set it.
	 */
	private List<ReginEntity> mReginList;
	private TextView mAddress;
	private TextView mProvince;
	private TextView mCity;
	private EditText mAddressEdit;
	/**
	 * 0为编辑地址  1为新增地址
	 */
	private int type;
	private int enterType;

	/**
	 * Chosen coordinates; (0, 0) means no location was picked, which editCompanyLocation checks
	 * before saving a location.
	 */
	private TdtLatLng mLatLng;

	private Bundle bundle;
	private CompanyAddressEntity mCompanyAddress;
	/**
	 * Set when the user picks a province or city; onClick then sends the map picker the form's own
	 * text instead of the stored entity.
	 */
	private boolean isChange;
	/**
	 * 0 when the map picker is sent a bundle, 1 when it is sent the stored address entity; the
	 * same value goes out as the intent extra.
	 */
	private int intentType;
	/**
	 * Id from the intent; when editing, a non-empty id routes save to editCompanyOtherAddress
	 * instead of the location and main-address chain.
	 */
	private String id;

	@Override
	public void initUI() {
		// Order matters: initData reads the views bound by initView, and the region load started
		// by initPost overwrites and then restores the labels initData set.
		initView();
		initData();
		initPost();
	}

	private String REGIST_COMPANY_DATA;

	private void initView() {
		mAddress = (TextView) findViewById(R.id.tv_address);
		mProvince = (TextView) findViewById(R.id.tv_province);
		mCity = (TextView) findViewById(R.id.tv_city);
		mAddressEdit = (EditText) findViewById(R.id.address_detail_edit);
		findViewById(R.id.province_layout).setOnClickListener(this);
		findViewById(R.id.city_layout).setOnClickListener(this);
		findViewById(R.id.address_layout).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);

		mAddressEdit.requestFocus();
		// The nav bar save button does the same as btn_ok.
		initRightNavButton2(getString(com.hyphenate.easeui.R.string.save), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		}, true, R.color.gery_subtitle);

	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_add_or_edit_company_address;
	}

	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	private void initData() {
		locationSvc = MyApp.getInstance().getSetting().locationSvc;
		// 注册订阅者
		EventBus.getDefault().register(this);
		mLatLng = new TdtLatLng(0, 0);
		mProvinceList = new ArrayList<>();
		mCountryList = new ArrayList<>();
		mCityList = new ArrayList<>();
		Intent intent = getIntent();
		// A passed address entity selects edit mode; without one the screen is in create mode.
		mCompanyAddress = (CompanyAddressEntity) intent.getSerializableExtra("address");
		id = intent.getStringExtra("id");
		if (mCompanyAddress != null) {
			setTitleText("编辑地址");
			mCity.setText(mCompanyAddress.getCity());
			mProvince.setText(mCompanyAddress.getProv());
			mAddressEdit.setText(mCompanyAddress.getArea());
			// Coordinates are used only when both are present; otherwise mLatLng stays (0, 0).
			if (StringUtil.isNotNull(mCompanyAddress.getLatitude()) && StringUtil.isNotNull(mCompanyAddress.getLongitude())) {
				mLatLng = new TdtLatLng(Double.valueOf(mCompanyAddress.getLatitude()), Double.valueOf(mCompanyAddress.getLongitude()));
			}
			mAddress.setText("定位");
			type = 0;
		} else {
			setTitleText("创建地址");
			// The located province name loses its province suffix, so 广东省 is shown as 广东.
			if (-1 != locationSvc.getProvName().indexOf("省")) {
				String proName = locationSvc.getProvName().replace("省", "");
				mProvince.setText(proName);
			} else {
				mProvince.setText(locationSvc.getProvName());
			}
			// The city name from getCountryName loses its city suffix the same way.
			if (-1 != locationSvc.getCountryName().indexOf("市")) {
				String cityName = locationSvc.getCountryName().replace("市", "");
				mCity.setText(cityName);
			} else {
				mCity.setText(locationSvc.getCountryName());
			}
			mAddress.setText("我在哪里");
			type = 1;
		}
	}

	/***************************************************************************
	 * 接收子界面传递过来的消息数据
	 * <p/>
	 * void
	 */
	public void onEventMainThread(EventMsg msg) {
		// 1013 only logs the region.
		if (1013 == msg.msg) {
			ReginEntity regin = msg.data.getParcelable("data");
			KLog.e(regin.toString());
		} else if (1014 == msg.msg) {
			ReginEntity regin = msg.data.getParcelable("data");
			mProvince.setText(regin.getClass_name());
			isChange = true;
			mCompanyAddress = null;
			mAddressEdit.setText("");
			KLog.e(regin.toString());
			initCityView(regin.getClass_id());
		} else if (1015 == msg.msg) {
			ReginEntity regin = msg.data.getParcelable("data");
			mCity.setText(regin.getClass_name());
			mCompanyAddress = null;
			mAddressEdit.setText("");
			isChange = true;
			KLog.e(regin.toString());
		} else if (1048 == msg.msg) {// 定位发送过来的显示数据
			mCompanyAddress = null;
			// The location bundle is kept so the map picker can be reopened with it. Apart from an
			// edited address's stored coordinates, this is the only place mLatLng gets coordinates
			// other than (0, 0).
			bundle = msg.data;
			Double latT = bundle.getDouble("lat");
			Double longT = bundle.getDouble("lng");
			String address = bundle.getString("address");
			String pro = bundle.getString("pro");
			String proCity = bundle.getString("city");
			mCity.setText(proCity);
			mProvince.setText(pro);
			mAddressEdit.setText(address);
			mLatLng = new TdtLatLng(latT, longT);
		}
	}

	private void save() {
		// Each required field is checked in turn and the first empty one stops the save with a
		// toast; whitespace-only text counts as empty.
		if (mProvince.getText().toString().trim().equals("")) {
			StringUtil.showToast("请选择省份");
			return;
		}
		if (mCity.getText().toString().trim().equals("")) {
			StringUtil.showToast("请选择市");
			return;
		}
		if (mAddressEdit.getText().toString().trim().equals("")) {
			StringUtil.showToast("请输入详细地址");
			return;
		}
		// type 0 with an id saves that address with its coordinates, type 0 without an id goes
		// through editCompanyLocation, and type 1 creates a new address.
		if (type == 0) {
			// 编辑
			if (StringUtil.isNotNull(id)) {
				editCompanyOtherAddress();
			} else {
				editCompanyLocation();
			}

		} else {
			// 新建
			KLog.e("addCompanyAddress");
			addCompanyAddress();
		}
	}

	/**
	 * Sends the fixed country name plus the province, city and detail labels as text; it does not
	 * start the loading animation itself, as editCompanyLocation has already done so.
	 */
	private void editCompanyMainAddress() {
		String province = "中国";
		String provinceCode = mProvince.getText().toString();
		String cityCode = mCity.getText().toString();
		String addressDetail = mAddressEdit.getText().toString();
		String url = WebService.editCompanyAddress(province, provinceCode, cityCode, addressDetail);
		mPresenter = new CommonPresenterImpl<>(mainAddressCallback, new String(), MyApp.BACK_STRING);

		mPresenter.getUrlData(url);
	}

	/**
	 * Editing without an id saves the location first, unless no location was picked. Only when
	 * that succeeds are the province, city and detail text sent through editCompanyMainAddress, so
	 * a failed location save stops the chain.
	 */
	private void editCompanyLocation() {
		setIsLoadingAnim(true);
		if (mLatLng.latitude == 0 && mLatLng.longitude == 0) {
			// 未选择位置时只保存主地址
			editCompanyMainAddress();
			return;
		}
		// Concatenation gives the plain double text, e.g. "118.1".
		String lng = mLatLng.longitude + "";
		String lat = mLatLng.latitude + "";
		String type = "2";
		String url = WebService.editCompanyLocation(lng, lat, type);
		mPresenter = new CommonPresenterImpl<>(locationCallback, new String(), MyApp.BACK_STRING);

		mPresenter.getUrlData(url);
	}

	/**
	 * First step of the edit chain: on success it posts the company info event and starts the main
	 * address save; on error the chain stops with a toast.
	 */
	public CommonView locationCallback = new CommonView<String>() {

		@Override
		public void getDataList(String obj) {
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
			// 位置保存后再保存主地址
			editCompanyMainAddress();
			setIsLoadingAnim(false);
		}

		@Override
		public void showError(Object obj) {
			setIsLoadingAnim(false);
			StringUtil.showToast("保存位置失败：" + obj.toString());
		}
	};
	/**
	 * Last step of the edit chain; on success it shows a toast, posts the company info event and
	 * closes the screen.
	 */
	public CommonView mainAddressCallback = new CommonView<String>() {

		@Override
		public void getDataList(String obj) {
			StringUtil.showToast("保存成功");
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
			finish();
			setIsLoadingAnim(false);
		}

		@Override
		public void showError(Object obj) {
			setIsLoadingAnim(false);
			StringUtil.showToast("保存位置失败：" + obj.toString());
		}
	};

	/**
	 * 新建地址
	 */
	private void addCompanyAddress() {
		setIsLoadingAnim(true);
		String province = "中国";
		String provinceCode = mProvince.getText().toString();
		String cityCode = mCity.getText().toString();
		String addressDetail = mAddressEdit.getText().toString();
		// New addresses are sent with mLatLng as it stands, so (0, 0) is sent when no location was
		// picked.
		String url = WebService.addCompanyAddress(province, provinceCode, cityCode, addressDetail, mLatLng.longitude,
				mLatLng.latitude);
		mPresenter = new CommonPresenterImpl<String>(addressCallback, new String(), MyApp.BACK_STRING);

		mPresenter.getUrlData(url);
	}

	/**
	 * On success it posts the company address event, not the company info one, and closes the
	 * screen.
	 */
	public CommonView addressCallback = new CommonView<String>() {

		@Override
		public void getDataList(String obj) {
			setIsLoadingAnim(false);
			StringUtil.showToast("保存成功");
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_ADDRESS));
			finish();
		}

		@Override
		public void showError(Object obj) {
			setIsLoadingAnim(false);
			StringUtil.showToast("保存失败：" + obj.toString());
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			save();
			break;
		// The picker answers with event 1014, handled in onEventMainThread.
		case R.id.province_layout:
			Intent intent = new Intent(this, ReginActivity.class);
			intent.putParcelableArrayListExtra("reginList", mProvinceList);
			intent.putExtra("title", "选择省");
			intent.putExtra("eventMsg", 1014);
			navigatorTo(ReginActivity.class, intent);
			break;
		// The picker answers with event 1015; mCityList is empty until regionCallback or a
		// province pick fills it.
		case R.id.city_layout:
			Intent intent1 = new Intent(this, ReginActivity.class);
			intent1.putParcelableArrayListExtra("reginList", mCityList);
			intent1.putExtra("title", "选择市");
			intent1.putExtra("eventMsg", 1015);
			navigatorTo(ReginActivity.class, intent1);
			break;
		// Chooses what the map picker starts from: intentType 0 sends the bundle's province, city,
		// detail text and coordinates, while intentType 1 sends the stored entity.
		case R.id.address_layout:
			Intent intent2 = new Intent(this, AddCompanyAddressActivity.class);
			// Editing with a bundle from an earlier location pick: the bundle is sent, first
			// refreshed from the form when the province or city changed.
			if (type == 0) {
				if (bundle != null) {
					intentType = 0;
					if (isChange) {
						if (bundle != null) {
							yesBundle();
						} else {
							noBundle();
						}
					}
					intent2.putExtra("intentType", intentType);
					intent2.putExtras(bundle);
				} else {
					// Editing without an earlier pick: a changed region builds a bundle from the
					// form; otherwise the original entity is sent.
					if (isChange) {// 省市有变化
						if (bundle != null) {
							yesBundle();
						} else {
							noBundle();
						}
						intentType = 0;
						intent2.putExtra("intentType", 0);
						intent2.putExtras(bundle);
					} else {// 啥都没変
						intentType = 1;
						intent2.putExtra("intentType", 1);
						intent2.putExtra("address", mCompanyAddress);
					}
				}
			} else {
				// Creating follows the same rule, but mCompanyAddress is null in create mode, so
				// intentType 1 sends no entity.
				if (isChange) {// 省市有变化
					if (bundle != null) {
						yesBundle();
					} else {
						noBundle();
					}
					intentType = 0;
					intent2.putExtra("intentType", 0);
					intent2.putExtras(bundle);
				} else {// 其他情况
					intentType = 1;
					intent2.putExtra("intentType", 1);
					intent2.putExtra("address", mCompanyAddress);
				}
			}
			navigatorTo(AddCompanyAddressActivity.class, intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh bundle from the form text with both coordinates 0, for when no location pick
	 * has left a bundle.
	 */
	private void noBundle() {
		// 上下相同的东西
		bundle = new Bundle();
		bundle.putString("pro", mProvince.getText().toString());// 省份
		bundle.putString("city", mCity.getText().toString());// 城市
		bundle.putString("address", mAddressEdit.getText().toString());// 地址
		bundle.putDouble("lat", 0);
		bundle.putDouble("lng", 0);
	}

	/**
	 * Writes the same keys into the existing bundle, keeping any other keys and replacing picked
	 * coordinates with 0; bundle must be non-null here.
	 */
	private void yesBundle() {
		// 上下相同的东西
		bundle.putString("pro", mProvince.getText().toString());// 省份
		bundle.putString("city", mCity.getText().toString());// 城市
		bundle.putString("address", mAddressEdit.getText().toString());// 地址
		bundle.putDouble("lat", 0);
		bundle.putDouble("lng", 0);
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in initData so events stop reaching this activity once it
		// is destroyed.
		super.onDestroy();
		// 解除订阅者的注册
		EventBus.getDefault().unregister(this);
	}

	private void editCompanyOtherAddress() {
		setIsLoadingAnim(true);
		String id = this.id;
		String province = "中国";
		String pro = mProvince.getText().toString();
		String city = mCity.getText().toString();
		String cityarea = mAddressEdit.getText().toString();
		// Sends the id with the form text and mLatLng, which is (0, 0) if no coordinates were
		// stored or picked.
		String url = WebService.editCompanyOtherAddress(id, province, pro, city, cityarea, mLatLng.longitude,
				mLatLng.latitude);
		mPresenter = new CommonPresenterImpl<>(otherAddressCallback, new String(), MyApp.BACK_STRING);

		mPresenter.getUrlData(url);
	}

	/**
	 * On success it posts the company address event and closes the screen.
	 */
	public CommonView otherAddressCallback = new CommonView<String>() {

		@Override
		public void getDataList(String obj) {
			StringUtil.showToast("保存成功");
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_ADDRESS));
			finish();
			setIsLoadingAnim(false);
		}

		@Override
		public void showError(Object obj) {
			setIsLoadingAnim(false);
			StringUtil.showToast("保存失败：" + obj.toString());
		}
	};

	private void getRegionList() {
		setIsLoadingAnim(true);
		String url = WebService.getRegionList();
		// Requests a list of ReginEntity items, delivered to regionCallback.
		mPresenter = new CommonPresenterImpl<>(regionCallback, new ArrayList(), ReginEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(url);
	}

	public CommonView regionCallback = new CommonView<List<ReginEntity>>() {

		@Override
		public void getDataList(List<ReginEntity> obj) {
			// The lists are cleared first so a repeated load does not duplicate entries.
			mReginList = obj;
			mCountryList.clear();
			mProvinceList.clear();
			mCityList.clear();

			for (int i = 0; i < mReginList.size(); i++) {
				if ("0".equals(mReginList.get(i).getClass_parent_id())) {
					mCountryList.add(mReginList.get(i));
				}
			}
			// The labels are saved because initProvinceView and initCityView overwrite them with
			// first entries; they are put back once the lists are built.
			String pro = mProvince.getText().toString();
			String city = mCity.getText().toString();
			if (StringUtil.isNotNull("中国")) {
				for (int i = 0; i < mCountryList.size(); i++) {
					// Only the country named 中国 gets its provinces loaded; if none matches, the
					// province list stays empty.
					if ("中国".equals(mCountryList.get(i).getClass_name())) {
						initProvinceView(mCountryList.get(i).getClass_id());
						break;
					}
				}
				mProvince.setText(pro);
				// When the saved province matches by name, its cities are loaded; if not, the list
				// keeps the first province's cities. Example: saved 福建 with city 厦门 loads 福建's
				// cities, then the label goes back to 厦门.
				if (StringUtil.isNotNull(pro)) {
					for (int i = 0; i < mProvinceList.size(); i++) {
						if (pro.equals(mProvinceList.get(i).getClass_name())) {
							initCityView(mProvinceList.get(i).getClass_id());
							break;
						}
					}
					mCity.setText(city);
				} else {
					// An empty province label also clears the city label.
					mCity.setText("");
				}
			}

			setIsLoadingAnim(false);
		}

		@Override
		public void showError(Object obj) {
			setIsLoadingAnim(false);
			StringUtil.showToast("获取省份失败" + obj.toString());
		}
	};

	private void initPost() {
		getRegionList();
	}

	/**
	 * Collects the country's child regions and defaults the selection to the first province and
	 * its cities; with none, both labels are blanked.
	 */
	private void initProvinceView(String countryId) {
		mProvinceList.clear();
		for (int i = 0; i < mReginList.size(); i++) {
			if (countryId.equals(mReginList.get(i).getClass_parent_id())) {
				mProvinceList.add(mReginList.get(i));
			}
		}
		if (!mProvinceList.isEmpty()) {
			mProvince.setText(mProvinceList.get(0).getClass_name());
			initCityView(mProvinceList.get(0).getClass_id());
		} else {
			mProvince.setText("");
			initCityView("-1");
		}
	}

	/**
	 * Collects the province's child regions and shows the first one as the city; initProvinceView
	 * passes "-1" when it has no provinces, which gives an empty list and a blank label.
	 */
	private void initCityView(String provinceId) {
		mCityList.clear();
		if (provinceId != "-1") {
			for (int i = 0; i < mReginList.size(); i++) {
				if (provinceId.equals(mReginList.get(i).getClass_parent_id())) {
					mCityList.add(mReginList.get(i));
				}
			}
		}
		if (!mCityList.isEmpty()) {
			mCity.setText(mCityList.get(0).getClass_name());
		} else {
			mCity.setText("");
		}
	}
}
