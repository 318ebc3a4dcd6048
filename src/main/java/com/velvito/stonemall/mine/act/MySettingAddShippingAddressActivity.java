/*
 * Shows a form for creating or editing a shipping address, loads a flat region list from the
 * server, splits it by parent id into countries, provinces and cities, and submits the form as a
 * new or an edited address. initUI fills the form from an optional "address" extra and starts the
 * region request; regionCallback builds the lists, wires the picker rows and restores any
 * prefilled province and city. EventBus messages handled by onEventMainThread update the chosen
 * names and rebuild the dependent lists. save checks the fields, and both submit callbacks post a
 * shipping-address-changed event and close the screen.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.ReginEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.CTButton;
import com.velvito.stonetmall.common.webservice.WebService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MySettingAddShippingAddressActivity extends AbsSubActivity {
	private EditText mName;
	private EditText mPhone;
	private View mCountryView;
	private View mProvinceView;
	private View mCityView;
	private TextView mCountry;
	private TextView mProvince;
	private TextView mCity;
	private EditText mAddress;
	private CTButton mOk;
	
	/**
	 * Full flat region list, null until regionCallback.getDataList runs; the three lists below are
	 * filtered copies of it, rebuilt by matching parent id.
	 */
	private List<ReginEntity> mReginList;
	private ArrayList<ReginEntity> mProvinceList;
	private ArrayList<ReginEntity> mCountryList;
	private ArrayList<ReginEntity> mCityList;
	
	/**
	 * Null when creating a new address; save uses its presence to choose the edit request over the
	 * add request.
	 */
	private CompanyAddressEntity mCompanyAddress;
	
	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.my_setting_shipping_address_activity;
	}

	@Override
	public void initUI() {
		setTitleText("新建收货地址");
		// Registration is paired with the unregister in onDestroy so EventBus stops delivering to
		// this activity once it is gone.
		EventBus.getDefault().register(this);
		mProvinceView = findViewById(R.id.my_setting_shipping_address_activity_provinceView);
		mCountryView = findViewById(R.id.my_setting_shipping_address_activity_countryView);
		// With the country row hidden, the country text comes from the prefilled address or from
		// regionCallback, which sets it to "中国" after a successful load.
		mCountryView.setVisibility(View.GONE);
		mCityView = findViewById(R.id.my_setting_shipping_address_activity_cityView);
		
		mProvince = (TextView) findViewById(R.id.my_setting_shipping_address_activity_province);
		mCountry = (TextView) findViewById(R.id.my_setting_shipping_address_activity_country);
		mCity = (TextView) findViewById(R.id.my_setting_shipping_address_activity_city);
		
		mAddress = (EditText) findViewById(R.id.my_setting_shipping_address_activity_address);
		mOk = (CTButton) findViewById(R.id.my_setting_shipping_address_activity_ok);
		mName = (EditText) findViewById(R.id.my_setting_shipping_address_activity_name);
		mPhone = (EditText) findViewById(R.id.my_setting_shipping_address_activity_phone);
		
		mProvinceList = new ArrayList<ReginEntity>();
		mCountryList = new ArrayList<ReginEntity>();
		mCityList = new ArrayList<ReginEntity>();
		
		mCompanyAddress = (CompanyAddressEntity) getIntent().getSerializableExtra("address");
		if(mCompanyAddress != null) {
			mName.setText(mCompanyAddress.getName());
			mPhone.setText(mCompanyAddress.getPhone());
			mCountry.setText(mCompanyAddress.getCountry());
			mProvince.setText(mCompanyAddress.getProv());
			mCity.setText(mCompanyAddress.getCity());
			mAddress.setText(mCompanyAddress.getArea());
		}
		
		mOk.addEditText(mCountry, mProvince, mCity, mAddress);
		
		mOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
		});
		
		// Started after the fields are prefilled because regionCallback reads the province and
		// city text to restore them.
		query();
	}

	private void query() {
		getRegionList();
	}
	
	// Wires the region pickers once the region list is loaded.
	private void initCountryView() {
		// Runs only from regionCallback.getDataList, so taps on the picker rows do nothing until
		// the region load succeeds.
		initListener();
	}
	
	private void initListener() {
		mProvinceView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySettingAddShippingAddressActivity.this,ReginActivity.class);
				// Each tap sends the list's current contents, so the city picker offers the
				// children of whichever province was chosen last.
				intent.putParcelableArrayListExtra("reginList", mProvinceList);
				intent.putExtra("title", "选择省");
				intent.putExtra("eventMsg", 1014);
				navigatorTo(ReginActivity.class, intent);
			}
		});
		mCountryView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySettingAddShippingAddressActivity.this,ReginActivity.class);
				intent.putParcelableArrayListExtra("reginList", mCountryList);
				intent.putExtra("title", "选择国家");
				intent.putExtra("eventMsg", 1013);
				navigatorTo(ReginActivity.class, intent);
			}
		});
		
		mCityView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySettingAddShippingAddressActivity.this,ReginActivity.class);
				intent.putParcelableArrayListExtra("reginList", mCityList);
				intent.putExtra("title", "选择市");
				intent.putExtra("eventMsg", 1015);
				navigatorTo(ReginActivity.class, intent);
			}
		});
	}
	
	/**
	 * Keeps entries whose parent id equals the given country id and preselects the first as the
	 * province, cascading to its cities. Example: if the country has children P1 and P2, the
	 * province shows P1 and the city list is built from P1's children; with no children both
	 * fields are cleared.
	 */
	private void initProvinceView(String parent_id) {
		/**
		 * 获取省 名字--类别id
		 */
		mProvinceList.clear();
		for(int i=0; i<mReginList.size(); i++){
			if (parent_id.equals(mReginList.get(i).getClass_parent_id())){
				mProvinceList.add(mReginList.get(i));
			}	
		}
		if(!mProvinceList.isEmpty()){
			mProvince.setText(mProvinceList.get(0).getClass_name());
			initCityView(mProvinceList.get(0).getClass_id());
		}else{
			mProvince.setText("");
			initCityView("-1");			
		}
	}
	
	private void initCityView(String parent_id) {
		/**
		 * 获取市 名字--类别id
		 */
		mCityList.clear();
		// The "-1" sentinel from initProvinceView skips the scan, leaving the city list empty.
		if (parent_id != "-1"){
			for(int i=0; i<mReginList.size(); i++){
				if (parent_id.equals(mReginList.get(i).getClass_parent_id())){
					mCityList.add(mReginList.get(i));
				}
			}
		}
		
		if(!mCityList.isEmpty()){
			mCity.setText(mCityList.get(0).getClass_name());
		}else{
			mCity.setText("");
		}
	}
	
	/**
	 * EventBus calls methods with this name on the main thread, so the TextViews can be updated
	 * directly.
	 */
	public void onEventMainThread(EventMsg eventMsg) {
		if (eventMsg.msg == Contents.EVENT_MSG_ADD_ADDRESS_PROVINCE) {//选择省
			ReginEntity entity = (ReginEntity) eventMsg.data.getParcelable("data");
			mProvince.setText(entity.getClass_name());
			initCityView(entity.getClass_id());
		}else if(eventMsg.msg == Contents.EVENT_MSG_ADD_ADDRESS_COUNTRY){//选择国家
			ReginEntity province = (ReginEntity) eventMsg.data.getParcelable("data");
			// Choosing a country resets the province and city to that country's first entries
			// before the country name is shown.
			initProvinceView(province.getClass_id());
			mCountry.setText(province.getClass_name());
		}else if(eventMsg.msg == Contents.EVENT_MSG_ADD_ADDRESS_CITY){//选择市
			ReginEntity entity = (ReginEntity) eventMsg.data.getParcelable("data");
			mCity.setText(entity.getClass_name());
		}
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public CommonView<List<ReginEntity>> regionCallback = new CommonView<List<ReginEntity>>(){
		@Override
		public void showError(Object msg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("获取省份失败"+msg.toString());
		}

		@Override
		public void getDataList(List<ReginEntity> listData) {
			mReginList = listData;
			
			// Clearing first keeps a repeated load from duplicating entries; countries are the
			// entries whose parent id is "0".
			mCountryList.clear();
			mProvinceList.clear();
			mCityList.clear();
			for(int i=0; i<mReginList.size(); i++){
				if("0".equals(mReginList.get(i).getClass_parent_id())){
					mCountryList.add(mReginList.get(i));
				}
			}
			
			initCountryView();
			mCountry.setText("中国");
			
			// Captured before initProvinceView overwrites both fields with default first entries,
			// so a prefilled address keeps its values.
			String province = mProvince.getText().toString();
			String city = mCity.getText().toString();
			
			// Only the entry named "中国" builds the province list; if none matches, the province
			// list stays empty from the clear above.
			for(int i=0;i<mCountryList.size();i++){
				if("中国".equals(mCountryList.get(i).getClass_name())){
					initProvinceView(mCountryList.get(i).getClass_id());
					break;
				}
			}
			
			mProvince.setText(province);
			
			// Example: editing an address whose province matches the second province entry
			// rebuilds the city list from that entry's children and then puts back the saved city
			// text. With an empty province the loop is skipped and the city field keeps the value
			// initProvinceView set.
			if(!"".equals(province)){
				for(int i=0;i<mProvinceList.size();i++){
					if(province.equals(mProvinceList.get(i).getClass_name())){
						initCityView(mProvinceList.get(i).getClass_id());
						break;
					}
				}
				mCity.setText(city);
			}
			
			
			setIsLoadingAnim(false);
		}
	};
	private void getRegionList(){
		setIsLoadingAnim(true);
		String url = WebService.getRegionList();
		// Each request replaces mPresenter, and the callback passed in decides how the response is
		// handled.
		mPresenter = new CommonPresenterImpl<>(regionCallback,new ArrayList<ReginEntity>(), ReginEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(url);
	}
	
	public CommonView<String> editCallback = new CommonView<String>(){
		@Override
		public void showError(Object msg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("保存失败:"+msg.toString());
		}

		@Override
		public void getDataList(String str) {
			setIsLoadingAnim(false);
			StringUtil.showToast("保存成功");
			// The event is posted before finish so listeners can refresh the address list while
			// this screen closes.
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_SHIPPING_ADDRESS));
			finish();
		}
	};
	private void editPostAddress(){
		setIsLoadingAnim(true);
		// Only called when mCompanyAddress is non-null, so its id is available for the edit
		// request.
		String url = WebService.editPostAddress(mCompanyAddress.getId(),
				mName.getText().toString(),
				mPhone.getText().toString(),
				mCountry.getText().toString(),
				mProvince.getText().toString(),
				mCity.getText().toString(),
				mAddress.getText().toString());
		mPresenter = new CommonPresenterImpl<>(editCallback, new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}
	
	public CommonView<String> addCallback = new CommonView<String>(){
		@Override
		public void showError(Object msg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("保存失败:"+msg.toString());
		}

		@Override
		public void getDataList(String str) {
			setIsLoadingAnim(false);
			StringUtil.showToast("保存成功");
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_SHIPPING_ADDRESS));
			finish();
		}
	};
	private void addPostAddress(){
		setIsLoadingAnim(true);
		String url = WebService.addPostAddress(
				mName.getText().toString(),
				mPhone.getText().toString(),
				mCountry.getText().toString(),
				mProvince.getText().toString(),
				mCity.getText().toString(),
				mAddress.getText().toString());
		mPresenter = new CommonPresenterImpl<>(addCallback, new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}
	
	/**
	 * Checks run in form order and the first failing one shows its toast and returns; the country
	 * check compares untrimmed text while the province, city and address checks trim.
	 */
	private void save() {
		if (mCountry.getText().toString().equals("")){
			StringUtil.showToast("请选择国家");
			return;
		}
		
		if (mProvince.getText().toString().trim().equals("")){
			StringUtil.showToast("请选择省份");
			return;
		}
		
		if (mCity.getText().toString().trim().equals("")){
			StringUtil.showToast("请选择市");
			return;
		}
		
		if (mAddress.getText().toString().trim().equals("")){
			StringUtil.showToast("请输入详细地址");
			return;
		}
		
		if (!StringUtil.isMobileNum(mPhone.getText().toString())) {
			StringUtil.showToast("请输入正确的手机号码");
			return;
		}
		
		// An existing address whose id fails isNotNull sends neither request, so pressing OK then
		// has no effect.
		if(mCompanyAddress!=null){
			if(StringUtil.isNotNull(mCompanyAddress.getId())){
				editPostAddress();//提交更新
			}
		}else{
			addPostAddress();//提交新建
		}
	}
}
