/*
 * Screen that creates a new shop or edits an existing one by collecting a name, a contact, an
 * address, main stones and a market, then posting them to the server. Passing a ShopListEntity
 * through createInstance switches it to edit mode. In edit mode fillEditData prefills the form,
 * copies the ids into addEntity and snapshots the stone list, so a later save can send only the
 * stone changes. initUI seeds the contact and address lists with a locally built main company
 * entry, then requests the add limits and the company's contact and address lists, which feed two
 * ChooseDialog pickers. Saving runs check, detaches the save listener, then calls add or, in edit
 * mode, editForBaseInfo followed by editForStone when the stones differ. Every failure path
 * reattaches the listener, and success finishes with RESULT_OK.
 */
package com.velvito.stonemall.mine.act.group_shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.adapter.ChooseAdapter;
import com.velvito.stonemall.mine.dialog.ChooseDialog;
import com.velvito.stonemall.mine.dialog.ConfirmCancelDialog;
import com.velvito.stonemall.mine.entity.AddShopEntity;
import com.velvito.stonemall.mine.entity.ChooseEntity;
import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.CompanyConnectEntity;
import com.velvito.stonemall.mine.entity.ImageEntity;
import com.velvito.stonemall.mine.entity.ShopListEntity;
import com.velvito.stonemall.mine.utils.handler.AddNewShopHandler;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BaseOtherResponse;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewShopActivity extends AbsSubNewActivity implements View.OnClickListener {
	/**
	 * Request codes for the four child screens; each result callback checks its own code together
	 * with RESULT_OK before acting.
	 */
	private static final int REQ_CODE_TO_ADD_CONTACT = 1;
	private static final int REQ_CODE_TO_ADDRESS = 2;
	private static final int REQ_CODE_TO_MAJOR = 3;
	private static final int REQ_CODE_TO_MARKET = 4;
	private LinearLayout ll_shop_name;
	private EditText et_shop_name;
	private LinearLayout ll_contact_name;
	private TextView tv_contact_name;
	private LinearLayout ll_contact_tel;
	private TextView tv_contact_tel;
	private LinearLayout ll_shop_address;
	private TextView tv_shop_address;
	private LinearLayout ll_shop_major;
	private TextView tv_shop_major;
	private LinearLayout ll_in_market;
	private TextView tv_in_market;
	/**
	 * Accumulates the values sent on save: id, shop name, contact and address meta ids and market
	 * id. It is filled from the edit data, from picker choices and from check().
	 */
	private AddShopEntity addEntity=new AddShopEntity();
	/**
	 * Replaced from the "data" extra. It stays this empty instance when the Intent has no extras,
	 * and becomes null when extras exist without a "data" entry.
	 */
	private ShopListEntity editEntity=new ShopListEntity();
	private TextView tv_delete;
	/**
	 * True only when a non-null ShopListEntity arrived under "data". It decides whether the delete
	 * button shows and whether save edits or adds.
	 */
	private boolean isEditMode;
	private TextView tv_save;
	/**
	 * Handed to the dialogs once through setDataList; afterwards they are only cleared and
	 * refilled in place, followed by notifyDataSetChanged.
	 */
	private ArrayList<ChooseEntity> contactList=new ArrayList<ChooseEntity>();
	private ArrayList<ChooseEntity> addressList=new ArrayList<ChooseEntity>();
	private ChooseDialog chooseContactDialog;
	private ChooseDialog chooseAddressDialog;
	private ConfirmCancelDialog deleteDialog;
	/**
	 * Market id the shop had when opened for editing; editForBaseInfo compares against it and
	 * sends null when the market is unchanged.
	 */
	private String editOriginalMarketId;
	/**
	 * Snapshot of the stones at load time, kept beside the working selection below; the save diff
	 * is computed between these two lists.
	 */
	private ArrayList<ShopListEntity.ShopMajor> editOriginalStoneList=new ArrayList<ShopListEntity.ShopMajor>();
	private ArrayList<ShopListEntity.ShopMajor> editCurrentStoneList=new ArrayList<ShopListEntity.ShopMajor>();
	/**
	 * Supplies the two stone id lists that editForBaseInfo passes to editForStone.
	 */
	private AddNewShopHandler handler=new AddNewShopHandler();
	/**
	 * A single instance, so it can be detached from tv_save during a request and reattached on
	 * failure.
	 */
	private RightBtnClickListener rightBtnClickListener=new RightBtnClickListener();
	private Context context;
	/**
	 * Besides returning the layout, this reads the launch extras; initUI depends on isEditMode and
	 * editEntity already being set by this call.
	 */
	@Override
	public int getLayoutResourceId() {
		context=this;
		initIntent();
		return R.layout.activity_add_new_shop;
	}

	/**
	 * With createInstance(ctx, shop) the bundle holds shop under "data", so editEntity is that
	 * shop and isEditMode is true. createInstance(ctx, null) or an Intent without extras leaves
	 * isEditMode false.
	 */
	private void initIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras!=null){
			editEntity=extras.getParcelable("data");
			isEditMode=editEntity!=null;
		}
	}

	@Override
	public boolean getHideNavLayout() {
		return false;
	}
	@Override
	public void initUI() {
		setTitleText(getString(R.string.add_store_title));

		// Hides the back arrow and turns the left nav button into a gray cancel label.
		setBackNavButtonVisibility(View.GONE);
		getLeftNavBtn().setText(getString(R.string.add_store_cancel));
		getLeftNavBtn().setTextColor(getResources().getColor(R.color.gray8e8e93));
		// The right nav button becomes the save button. tv_save keeps a reference to it so
		// RightBtnClickListener can be removed and restored around each request.
		initRightNavButton2(getString(R.string.add_store_save), null, true, R.color.blue27aedd);
		tv_save=getRightNavBtn();
		tv_save.setOnClickListener(rightBtnClickListener);

		ll_shop_name = (LinearLayout) findViewById(R.id.ll_shop_name);
		et_shop_name = (EditText) findViewById(R.id.et_shop_name);
		ll_contact_name = (LinearLayout) findViewById(R.id.ll_contact_name);
		tv_contact_name = (TextView)findViewById(R.id.tv_contact_name);
		ll_contact_tel = (LinearLayout) findViewById(R.id.ll_contact_tel);
		tv_contact_tel = (TextView)findViewById(R.id.tv_contact_tel);
		ll_shop_address = (LinearLayout) findViewById(R.id.ll_shop_address);
		tv_shop_address = (TextView)findViewById(R.id.tv_shop_address);
		ll_shop_major = (LinearLayout) findViewById(R.id.ll_shop_major);
		tv_shop_major=(TextView)findViewById(R.id.tv_shop_major);
		ll_in_market = (LinearLayout) findViewById(R.id.ll_in_market);
		tv_in_market = (TextView) findViewById(R.id.tv_in_market);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		if (isEditMode){
			tv_delete.setVisibility(View.VISIBLE);
		}else {
			tv_delete.setVisibility(View.GONE);
		}
		// fillEditData touches only views and addEntity, so it can run before the pickers and
		// lists exist.
		if (isEditMode) {
			fillEditData();
		}
		// Seeds both lists with the main company entry before the dialogs receive them, so the
		// pickers show it even if the network lists fail.
		addLocalMainCompanyAddress();
		addLocalMainCompanyContact();
		// The dialogs must exist before the requests below, because their callbacks call
		// notifyDataSetChanged and getButton1 on them.
		initDeleteDialog();
		initChooseContactDialog();
		initChooseAddressDialog();

		/*有多少联系人*/
		getNumberOfAllowableContact();

		/*有多少地址*/
		getNumberOfAllowableAddress();

		/*获取联系人列表*/
		getCompanyContact();

		/*获取公司地址列表*/
		getCompanyAddress();

		// The shop name row and edit text are registered, but onClick handles them as no-ops.
		ll_shop_name.setOnClickListener(this);
		ll_contact_name.setOnClickListener(this);
		et_shop_name.setOnClickListener(this);
		ll_contact_tel.setOnClickListener(this);
		ll_shop_address.setOnClickListener(this);
		ll_shop_major.setOnClickListener(this);
		ll_in_market.setOnClickListener(this);
		tv_delete.setOnClickListener(this);

	}

	/**
	 * Copies the edited shop into the form and into addEntity, so an unchanged save resends the
	 * same ids.
	 */
	private void fillEditData() {
		if (editEntity!=null){
			ShopListEntity.ShopContactWay contactWay = editEntity.getShop_contact();
			ShopListEntity.ShopAddress shopAddress = editEntity.getShop_address();
			ArrayList<ShopListEntity.ShopMajor> majorList = editEntity.getShop_stone_list();
			String marketId = editEntity.getMarket_id();
			String marketName = editEntity.getCompany_name();
			et_shop_name.setText(editEntity.getShop_name());
			et_shop_name.setSelection(et_shop_name.getText().toString().length());
			if (contactWay != null) {
				String metaId = contactWay.getMeta_id();
				String name = contactWay.getName();
				String phone = contactWay.getPhone();
				// An empty contact name with meta id MAIN_CONTACT falls back to the main contact
				// name from app state. Any other empty name leaves the field blank.
				if (TextUtils.isEmpty(name)) {
					if ("MAIN_CONTACT".equals(metaId)) {
						tv_contact_name.setText(getMainCompanyContactInSP().getName());
					}
				} else {
					tv_contact_name.setText(name);
				}
				tv_contact_tel.setText(phone);
			}
			if (shopAddress != null) {
				String country = shopAddress.getCountry();
				String province = shopAddress.getProv();
				String city = shopAddress.getCity();
				// The address is shown only when the area is present, as country, province, city
				// and area concatenated with no separator.
				if (StringUtil.isNotNull(shopAddress.getArea())) {
					tv_shop_address.setText(shopAddress.getCountry() + shopAddress.getProv() + shopAddress.getCity() + shopAddress.getArea());
				}
			}
			// Names are joined with a full-width space; fillMajorStone below rewrites this text
			// anyway.
			if (majorList != null) {
				StringBuilder majorsText = new StringBuilder();
				for (ShopListEntity.ShopMajor major : majorList) {
					if (StringUtil.isNotNull(major.getName())){
						majorsText.append(major.getName()+"　");
					}
				}
				tv_shop_major.setText(majorsText.toString());
			}
			editOriginalMarketId = marketId;
			setMarketText(marketName);
			addEntity.setId(editEntity.getId());
			addEntity.setShopName(editEntity.getShop_name());
			// A missing contact or address leaves a null meta id, which add and editForBaseInfo
			// turn into MAIN_CONTACT or MAIN_ADDRESS.
			addEntity.setContactMetaId(contactWay != null ? contactWay.getMeta_id() : null);
			addEntity.setAddressMetaId(shopAddress != null ? shopAddress.getMeta_id() : null);
			// An absent market is stored as an empty string rather than null.
			addEntity.setMarketId(TextUtils.isEmpty(marketId)? "" : marketId);

			// Both lists start as separate copies of the same stones, so the stone diff is empty
			// until the user picks different stones.
			editOriginalStoneList.clear();
			editCurrentStoneList.clear();
			if (majorList != null) {
				editOriginalStoneList.addAll(majorList);
				editCurrentStoneList.addAll(majorList);
			}
			fillMajorStone(editOriginalStoneList);
			fillMajorStone(editCurrentStoneList);
		}
	}

	private void fillMajorStone(ArrayList<ShopListEntity.ShopMajor> majorList) {
		String stoneNames="";
		if (majorList!=null&&!majorList.isEmpty()){
			int size=majorList.size();
			String[] arrStoneMetaId=new String[size];
			for (int i=0;i<size;i++){
				ShopListEntity.ShopMajor stone = majorList.get(i);
				stoneNames+=stone.getName();
				if (i!=size-1){
					stoneNames+="　";
				}
				arrStoneMetaId[i]=stone.getMeta_id();
			}
			tv_shop_major.setText(stoneNames);
		}else {
			tv_shop_major.setText("");
		}
	}

	/*获取联系人列表*/
	private void getCompanyContact() {
		// Fetches the company's contacts as a raw string. Each response rebuilds the list with the
		// main company contact first.
		String url= WebService.getCompanyContactListByComId(MyApp.getInstance().getSetting().readAccount().getCompanyId());
		// mPresenter is overwritten by every request in this class, so it always refers only to
		// the latest one.
		mPresenter=new CommonPresenterImpl<>(new CommonView<String>() {
			@Override
			public void showError(Object e) {
				setIsLoadingAnim(false);
				StringUtil.showToast(getString(R.string.add_store_get_data_failed)+e.toString());
			}

			@Override
			public void getDataList(String s) {
				setIsLoadingAnim(false);
				// Clearing and then re-adding the local entry keeps the main contact at position 0
				// on every refresh, including after a new contact is added.
				contactList.clear();
				addLocalMainCompanyContact();
				try {
					// First tries the body as a JSON array of contacts; any exception falls
					// through to the object form below.
					List<CompanyConnectEntity> list=(List<CompanyConnectEntity>) GsonUtils.getMutileBean(s,new TypeToken<List<CompanyConnectEntity>>(){}.getType());
					contactList.addAll(ChooseAdapter.transferContactListToChooseList(list));
				} catch (Exception e) {
					// Fallback for a JSON object whose values are each one contact in JSON:
					// {"a":{...},"b":{...}} yields two entries in the order keys() returns.
					// Entries the adapter maps to null are skipped, and a parse failure only
					// prints the stack trace, leaving just the main entry.
					try {
						JSONObject jsonObject=new JSONObject(s);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()){
							String key = iterator.next();
							String value = jsonObject.getString(key);
							CompanyConnectEntity ce = (CompanyConnectEntity) GsonUtils.getMutileBean(value, new TypeToken<CompanyConnectEntity>(){}.getType());
							ChooseEntity chooseEntity = ChooseAdapter.transferContactToChoose(ce);
							if (chooseEntity!=null){
								contactList.add(chooseEntity);
							}
						}
					} catch (JSONException jsonException) {
						jsonException.printStackTrace();
					}
				}finally {
					// Runs on both paths, so the dialog is refreshed even when parsing failed.
					chooseContactDialog.notifyDataSetChanged();
				}
			}
		},new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/*获取公司地址列表*/
	private void getCompanyAddress() {
		// Same two-format parsing as getCompanyContact, rebuilding addressList with the main
		// company address first.
		String url= WebService.getCompanyAddressListByComId(MyApp.getInstance().getSetting().readAccount().getCompanyId());
		mPresenter=new CommonPresenterImpl<String>(new CommonView<String>() {
			@Override
			public void showError(Object e) {
				setIsLoadingAnim(false);
				StringUtil.showToast("获取企业地址失败：" + e.toString());
			}

			@Override
			public void getDataList(String s) {
				setIsLoadingAnim(false);
				addressList.clear();
				addLocalMainCompanyAddress();
				try {
					List<CompanyAddressEntity> list = (List<CompanyAddressEntity>) GsonUtils.getMutileBean(s,new TypeToken<List<CompanyAddressEntity>>(){} .getType());
					addressList.addAll(ChooseAdapter.transferAddressListToChooseList(list));
				} catch (Exception e) {
					try {
						JSONObject jsonObject=new JSONObject(s);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()){
							String key = iterator.next();
							String value = jsonObject.getString(key);
							CompanyAddressEntity chooseEntity = (CompanyAddressEntity) GsonUtils.getMutileBean(value, new TypeToken<CompanyAddressEntity>() {}.getType());
							ChooseEntity entity = ChooseAdapter.transferAddressToChoose(chooseEntity);
							if (entity!=null){
								addressList.add(entity);
							}
						}
					}catch (JSONException je2){
						je2.printStackTrace();
					}
				}finally {
					chooseAddressDialog.notifyDataSetChanged();
				}
			}
		},new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Builds the main company address from app state; an entry the adapter maps to null is not
	 * added.
	 */
	private void addLocalMainCompanyAddress(){
		ChooseEntity chooseEntity = ChooseAdapter.transferAddressToChoose(getMainCompanyAddressInSP());
		if (chooseEntity!=null){
			addressList.add(chooseEntity);
		}
	}
	private void addLocalMainCompanyContact(){
		ChooseEntity chooseEntity=ChooseAdapter.transferContactToChoose(getMainCompanyContactInSP());
		if (chooseEntity!=null){
			contactList.add(chooseEntity);
		}
	}
	/**
	 * Copies the company location from MyApp.companyInfo into a new entity, setting latitude and
	 * longitude under both field pairs.
	 */
	private CompanyAddressEntity getMainCompanyAddressInSP(){
		CompanyAddressEntity companyAddressEntity=new CompanyAddressEntity();
		companyAddressEntity.setCountry(MyApp.getInstance().companyInfo.getCompany_country());
		companyAddressEntity.setProv(MyApp.getInstance().companyInfo.getCompany_prov());
		companyAddressEntity.setCity(MyApp.getInstance().companyInfo.getCompany_city());
		companyAddressEntity.setArea(MyApp.getInstance().companyInfo.getCompany_area());
		companyAddressEntity.setLatitude(MyApp.getInstance().companyInfo.getCompany_latitude());
		companyAddressEntity.setLongitude(MyApp.getInstance().companyInfo.getCompany_longitude());
		companyAddressEntity.setLat(MyApp.getInstance().companyInfo.getCompany_latitude());
		companyAddressEntity.setLon(MyApp.getInstance().companyInfo.getCompany_longitude());
		return companyAddressEntity;
	}
	/**
	 * The contact name falls back to the company name when no contact name is stored: an empty
	 * contact with company name X gives name X. Only name and phone are set.
	 */
	private CompanyConnectEntity getMainCompanyContactInSP(){
		CompanyConnectEntity companyConnectEntity=new CompanyConnectEntity();
		if (TextUtils.isEmpty(MyApp.getInstance().companyInfo.getCompany_contact())){
			companyConnectEntity.setName(MyApp.getInstance().companyInfo.getCompany_name());
		}else {
			companyConnectEntity.setName(MyApp.getInstance().companyInfo.getCompany_contact());
		}
		companyConnectEntity.setPhone(MyApp.getInstance().companyInfo.getCompany_phone());
		return companyConnectEntity;
	}
	/*有多少地址*/
	private void getNumberOfAllowableAddress() {
		// Shows the loading animation, then asks how many more addresses may be added. The
		// picker's add button shows only when that count is above zero: left "2" shows it and "0"
		// hides it.
		setIsLoadingAnim(true);
		String url = WebService.getAddCompanyAddressLimit();
		mPresenter=new CommonPresenterImpl<>(new CommonView<VipDataEntity>() {
			@Override
			public void getDataList(VipDataEntity vipDatEntity) {
				setIsLoadingAnim(false);
				String left=vipDatEntity.getLeft();
				if (Integer.valueOf(StringUtil.nullToZero(left))>0){
					chooseAddressDialog.getButton1().setVisibility(View.VISIBLE);
				}else {
					chooseAddressDialog.getButton1().setVisibility(View.GONE);
				}
			}

			@Override
			public void showError(Object error) {
				setIsLoadingAnim(false);
			}
		},new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}
	/*有多少联系人*/
	private void getNumberOfAllowableContact() {
		// Counterpart for contacts. On error only the loading state is cleared, and the
		// add-contact button keeps its previous visibility.
		setIsLoadingAnim(true);
		String url=WebService.getAddCompanyContactLimit();
		mPresenter=new CommonPresenterImpl<VipDataEntity>(new CommonView<VipDataEntity>() {
			@Override
			public void getDataList(VipDataEntity vipDatEntity) {
				setIsLoadingAnim(false);
				String left=vipDatEntity.getLeft();
				if (Integer.valueOf(StringUtil.nullToZero(left))>0){
					chooseContactDialog.getButton1().setVisibility(View.VISIBLE);
				}else {
					chooseContactDialog.getButton1().setVisibility(View.GONE);
				}
			}

			@Override
			public void showError(Object error) {
				setIsLoadingAnim(false);
			}
		},new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}
	/**
	 * On confirm the delete request starts before the dialog is dismissed; cancel only dismisses.
	 */
	private void initDeleteDialog() {
		deleteDialog=new ConfirmCancelDialog(this);
		deleteDialog.setContent(getString(R.string.add_store_sure_to_delete));
		deleteDialog.setOnConfirmCancelCallback(new ConfirmCancelDialog.OnConfirmCancelCallback() {
			@Override
			public void onConfirm() {
				delete();
				deleteDialog.dismiss();
			}

			@Override
			public void onCancel() {
				deleteDialog.dismiss();
			}
		});
	}

	/**
	 * Contact picker over contactList with two icons: a 24dp square one with resource id 0 and a
	 * 20x15dp check mark.
	 */
	private void initChooseContactDialog() {
		chooseContactDialog=new ChooseDialog(this);
		ImageEntity addImage=new ImageEntity();
		addImage.setWidth(XXPixelUtil.dp2px(this,24));
		addImage.setHeight(XXPixelUtil.dp2px(this,24));
		addImage.setResId(0);
		ImageEntity selectImage=new ImageEntity();
		selectImage.setWidth(XXPixelUtil.dp2px(this,20));
		selectImage.setHeight(XXPixelUtil.dp2px(this,15));
		selectImage.setResId(R.mipmap.common_icon_check);
		chooseContactDialog.setImageEntities(new ImageEntity[]{addImage,selectImage});
		chooseContactDialog.setDataList(contactList);
		chooseContactDialog.setOnItemClickListener(new ChooseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Single selection: clear every flag and mark the tapped row. Its name and value
				// then go into the contact fields, and its id into addEntity.
				ChooseAdapter.setChooseListAllUnselect(contactList);
				contactList.get(position).setSelect(true);
				chooseContactDialog.notifyDataSetChanged();

				ChooseEntity entity = contactList.get(position);
				tv_contact_name.setText(entity.getName());
				tv_contact_tel.setText(entity.getValue());
				chooseContactDialog.dismiss();
				addEntity.setContactMetaId(entity.getId());
			}
		});
		chooseContactDialog.setOnDialogClickCallback(new ChooseDialog.OnDialogClickCallback() {
			@Override
			public void onButton1() {
				// Opens the add-contact screen; a RESULT_OK return refreshes both the remaining
				// count and the contact list.
				Intent intent_to_add_contact = new Intent(context, AddContactActivity.class);
				navigatorForResultTo(AddContactActivity.class, intent_to_add_contact, REQ_CODE_TO_ADD_CONTACT, new BaseDotActivity.BackActivityResult() {
					@Override
					public void backResult(int requestCode, int resultCode, Intent data) {
						if (resultCode==RESULT_OK&&requestCode==REQ_CODE_TO_ADD_CONTACT){
							/*有多少联系人*/
							getNumberOfAllowableContact();
							/*获取联系人列表*/
							getCompanyContact();
						}
					}
				});
				chooseContactDialog.dismiss();
			}

			@Override
			public void onButton2() {
				chooseContactDialog.dismiss();
			}
		});

		chooseContactDialog.setTitle(getString(R.string.add_store_select_contact));
		chooseContactDialog.getButton1().setText(getString(R.string.add_store_add_new_contact));
		chooseContactDialog.getButton2().setText(getString(R.string.add_store_cancel));
	}

	/**
	 * The address picker passes only the check icon, with null as the first image.
	 */
	private void initChooseAddressDialog() {
		chooseAddressDialog=new ChooseDialog(this);
		ImageEntity image=new ImageEntity();
		image.setWidth(XXPixelUtil.dp2px(this,20));
		image.setHeight(XXPixelUtil.dp2px(this,15));
		image.setResId(R.mipmap.common_icon_check);
		chooseAddressDialog.setImageEntities(new ImageEntity[]{null,image});
		chooseAddressDialog.setDataList(addressList);
		chooseAddressDialog.setOnItemClickListener(new ChooseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				ChooseAdapter.setChooseListAllUnselect(addressList);
				addressList.get(position).setSelect(true);
				ChooseEntity entity = addressList.get(position);
				// The address text is the entry's name followed directly by its value.
				tv_shop_address.setText(entity.getName()+entity.getValue());
				chooseAddressDialog.notifyDataSetChanged();
				chooseAddressDialog.dismiss();
				addEntity.setAddressMetaId(entity.getId());
			}
		});
		chooseAddressDialog.setOnDialogClickCallback(new ChooseDialog.OnDialogClickCallback() {
			@Override
			public void onButton1() {
				// Opens the company address screen; a RESULT_OK return refreshes the address limit
				// and the address list.
				Intent intent = new Intent(context, EnterpriseAddressActivity.class);
				navigatorForResultTo(EnterpriseAddressActivity.class, intent, REQ_CODE_TO_ADDRESS, new BaseDotActivity.BackActivityResult() {
					@Override
					public void backResult(int requestCode, int resultCode, Intent data) {
						if (resultCode==RESULT_OK&&requestCode==REQ_CODE_TO_ADDRESS){
							/*有多少地址*/
							getNumberOfAllowableAddress();
							/*获取地址列表*/
							getCompanyAddress();
						}
					}
				});
				chooseAddressDialog.dismiss();
			}

			@Override
			public void onButton2() {
				chooseAddressDialog.dismiss();
			}
		});
		chooseAddressDialog.setTitle(getString(R.string.add_store_select_address));
		chooseAddressDialog.getButton1().setText(getString(R.string.add_store_add_new_address));
		chooseAddressDialog.getButton2().setText(getString(R.string.add_store_cancel));
	}

	@Override
	public void onClick(View v) {
		// Both contact rows open the same picker, because name and phone are chosen together.
		switch (v.getId()){
			case R.id.ll_shop_name:
				break;
			case R.id.et_shop_name:
				break;
			case R.id.ll_contact_name:
				chooseContactDialog.show();
				break;
			case R.id.ll_contact_tel:
				chooseContactDialog.show();
				break;
			case R.id.ll_shop_address:
				chooseAddressDialog.show();
				break;
			case R.id.ll_shop_major:
				// Passes the working stone list and Integer.MAX_VALUE to the stone screen. On
				// RESULT_OK with extras, the returned "list" replaces editCurrentStoneList and its
				// names are shown; a missing list empties both.
				navigatorForResultTo(MajorStoneActivity.class, MajorStoneActivity.createIntent(context, editCurrentStoneList,Integer.MAX_VALUE), REQ_CODE_TO_MAJOR, new BaseDotActivity.BackActivityResult() {
					@Override
					public void backResult(int requestCode, int resultCode, Intent data) {
						if (resultCode==RESULT_OK&&requestCode==REQ_CODE_TO_MAJOR&&data!=null&&data.getExtras()!=null){
							ArrayList<ShopListEntity.ShopMajor> parcelableArrayList = data.getExtras().getParcelableArrayList("list");
							fillMajorStone(parcelableArrayList);
							editCurrentStoneList.clear();
							if (parcelableArrayList!=null&&!parcelableArrayList.isEmpty()) {
								editCurrentStoneList.addAll(parcelableArrayList);
							}
						}
					}
				});
				break;
			case R.id.ll_in_market:
				Intent intent = new Intent(context, DBMarketSearchActivity.class);
				navigatorForResultTo(DBMarketSearchActivity.class,intent, REQ_CODE_TO_MARKET, new BaseDotActivity.BackActivityResult() {
					@Override
					public void backResult(int requestCode, int resultCode, Intent data) {
						if (resultCode==RESULT_OK&&requestCode==REQ_CODE_TO_MARKET&&data!=null){
							Bundle extras = data.getExtras();
							if (extras!=null){
								String marketId = extras.getString("market_id");
								String marketName = extras.getString("market_name");
									// The market changes only when both id and name came back
									// non-empty; otherwise the previous choice stays.
									if (!TextUtils.isEmpty(marketName)&&!TextUtils.isEmpty(marketId)){
										setMarketText(marketName);
										addEntity.setMarketId(marketId);
									}
							}

						}
					}
				});
				break;
			case R.id.tv_delete:
				// Reachable only in edit mode, because tv_delete is hidden otherwise.
				deleteDialog.show();
				break;
		}
	}

	/**
	 * Also switches the text color to the dark shade, both on prefill and after a market pick.
	 */
	private void setMarketText(String market){
		tv_in_market.setTextColor(getResources().getColor(R.color.black3b3b3b));
		tv_in_market.setText(market);
	}

	/**
	 * Validates the displayed text in this order: name, contact name and phone, address, main
	 * stones. It stops at the first gap with a toast. Only the shop name is copied into addEntity
	 * here; the ids come from the pickers or fillEditData.
	 */
	private boolean check() {
		if (TextUtils.isEmpty(getInputShopName())){
			StringUtil.showToast(getString(R.string.add_store_plz_enter_store_name));
			return false;
		}
		addEntity.setShopName(getInputShopName());

		if (TextUtils.isEmpty(getInputContactName())||TextUtils.isEmpty(getInputContactTel())){
			StringUtil.showToast(getString(R.string.add_store_plz_select_contact));
			return false;
		}
		if (TextUtils.isEmpty(getInputShopAddress())){
			StringUtil.showToast(getString(R.string.add_store_plz_select_address));
			return false;
		}
		if (TextUtils.isEmpty(getInputShopMajor())){
			StringUtil.showToast(getString(R.string.add_store_plz_select_main_store));
			return false;
		}
		return true;
	}

	private String getInputShopName(){
		return et_shop_name.getText().toString();
	}
	private String getInputContactName(){
		return tv_contact_name.getText().toString();
	}
	private String getInputContactTel(){
		return tv_contact_tel.getText().toString();
	}
	private String getInputShopAddress(){
		return tv_shop_address.getText().toString();
	}
	private String getInputShopMajor(){
		return tv_shop_major.getText().toString();
	}

	/**
	 * Puts the entity under "data", the key initIntent reads; a null entity yields add mode.
	 */
	public static Intent createInstance(Context context, ShopListEntity entity){
		Intent intent = new Intent(context, AddNewShopActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("data",entity);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * First step of an edit save: posts the base fields, and only on errno "0" does it go on to
	 * the stone changes.
	 */
	private void editForBaseInfo() {

		String url=WebService.getHttpurl();
		AjaxParams params = new AjaxParams();
		setIsLoadingAnim(true);

		String id= addEntity.getId();
		String shopName= addEntity.getShopName();
		String marketId = addEntity.getMarketId();
		// An unchanged market is sent as null: original m1 with current m1 gives null, while
		// current m2 gives m2.
		if (marketId!=null&&marketId.equals(editOriginalMarketId)){
			marketId=null;
		}
		// Empty meta ids default to the main company entries.
		String contactMetaId = TextUtils.isEmpty(addEntity.getContactMetaId())? "MAIN_CONTACT" : addEntity.getContactMetaId();
		String addressMetaId = TextUtils.isEmpty(addEntity.getAddressMetaId())?"MAIN_ADDRESS" : addEntity.getAddressMetaId();

		params.put("action","editCompanyShop");
		params.put("id",id);
		params.put("marketId",marketId);
		params.put("shopName", shopName);
		params.put("contactMetaId", contactMetaId);
		params.put("addressMetaId", addressMetaId);

		mPresenter=new CommonPresenterImpl<>(new CommonView<BaseOtherResponse<String>>() {
			@Override
			public void showError(Object o) {
				setIsLoadingAnim(false);
				StringUtil.showToast(getString(R.string.add_store_save_failed)+o.toString());
				tv_save.setOnClickListener(rightBtnClickListener);
			}

			@Override
			public void getDataList(BaseOtherResponse<String> response) {
				String errorNo = response.getErrno();
				String msg = response.getFriendmsg();
				if ("0".equals(errorNo)){
					// When editForStone follows, the loading animation stays on, because that
					// request clears it itself.
					ArrayList<String> deleteStoneList = handler.getDeleteStoneList(editOriginalStoneList, editCurrentStoneList);
					ArrayList<String> addStoneList = handler.getAddStoneList(editOriginalStoneList, editCurrentStoneList);
					if (deleteStoneList.isEmpty()&&addStoneList.isEmpty()){
						setIsLoadingAnim(false);
						StringUtil.showToast(getString(R.string.add_store_save_succeed));
						setResult(RESULT_OK);
						finish();
					}else {
						editForStone(deleteStoneList,addStoneList);
					}
				}else{
					setIsLoadingAnim(false);
					StringUtil.showToast(getString(R.string.add_store_save_failed)+msg);
					tv_save.setOnClickListener(rightBtnClickListener);
				}
			}
		},new BasePageResponse());
		mPresenter.postUrlPagingData(url,params);
	}



	/**
	 * Removing this listener before the request stops a second tap from sending a duplicate save
	 * until a failure path restores it.
	 */
	public class RightBtnClickListener implements View.OnClickListener {

		private RightBtnClickListener() {
		}

		@Override
		public void onClick(View v) {
			if (check()) {
				tv_save.setOnClickListener(null);
				if (isEditMode) {
					editForBaseInfo();
				} else {
					add();
				}
			}
		}
	}

	/**
	 * Sends the stone diff as indexed form keys: two removals and one addition give
	 * arrDelStoneMetaId[0], arrDelStoneMetaId[1] and arrAddStoneMetaId[0]. shopId comes from
	 * addEntity, set in fillEditData.
	 */
	private void editForStone(ArrayList<String> delStoneList,ArrayList<String> addStoneList){
		String url=WebService.getHttpurl();
		AjaxParams params = new AjaxParams();
		String shopId = addEntity.getId();
		params.put("action","editCompanyShopStone");
		params.put("shopId",shopId);
		if (!delStoneList.isEmpty()){
			int size=delStoneList.size();
			for (int i=0;i<size;i++){
				params.put("arrDelStoneMetaId["+i+"]",delStoneList.get(i));
			}
		}
		if (!addStoneList.isEmpty()){
			int size = addStoneList.size();
			for (int i=0;i<size;i++){
				params.put("arrAddStoneMetaId["+i+"]",addStoneList.get(i));
			}
		}
		mPresenter=new CommonPresenterImpl<>(new CommonView<BaseOtherResponse<String>>() {
			@Override
			public void showError(Object o) {
				StringUtil.showToast(getString(R.string.add_store_save_failed)+o.toString());
				setIsLoadingAnim(false);
				tv_save.setOnClickListener(rightBtnClickListener);
			}

			@Override
			public void getDataList(BaseOtherResponse<String> response) {
				setIsLoadingAnim(false);
				String errorNo = response.getErrno();
				String msg = response.getFriendmsg();
				if ("0".equals(errorNo)){
					StringUtil.showToast(getString(R.string.add_store_save_succeed));
					setResult(RESULT_OK);
					finish();
				}else{
					StringUtil.showToast(getString(R.string.add_store_save_failed)+msg);
					tv_save.setOnClickListener(rightBtnClickListener);
				}
			}
		},new BasePageResponse());
		mPresenter.postUrlPagingData(url,params);
	}

	/**
	 * Posts a new shop with each stone in editCurrentStoneList as arrStoneMetaId[i]. In add mode
	 * that list is filled only by the stone screen's result.
	 */
	private void add() {
		String url = WebService.getHttpurl();
		AjaxParams params = new AjaxParams();
		setIsLoadingAnim(true);

		String id= addEntity.getId();
		String shopName= addEntity.getShopName();
		String marketId = addEntity.getMarketId();
		String contactMetaId = TextUtils.isEmpty(addEntity.getContactMetaId())? "MAIN_CONTACT" : addEntity.getContactMetaId();
		String addressMetaId = TextUtils.isEmpty(addEntity.getAddressMetaId())?"MAIN_ADDRESS" : addEntity.getAddressMetaId();

		params.put("action", "addCompanyShop");
		params.put("marketId", marketId);
		params.put("shopName", shopName);
		params.put("contactMetaId", contactMetaId);
		params.put("addressMetaId", addressMetaId);
		// With two stones chosen, this loop produces arrStoneMetaId[0] and arrStoneMetaId[1]
		// carrying their meta ids.
		int size = editCurrentStoneList.size();
		for (int i=0;i<size;i++){
			ShopListEntity.ShopMajor shopMajor = editCurrentStoneList.get(i);
			String stoneId = shopMajor.getMeta_id();
			params.put("arrStoneMetaId["+i+"]",stoneId);
		}

		mPresenter=new CommonPresenterImpl<BaseOtherResponse<String>> (new CommonView<BaseOtherResponse<String>>() {
			@Override
			public void showError(Object o) {
				setIsLoadingAnim(false);
				StringUtil.showToast(getString(R.string.add_store_add_failed)+o.toString());
				tv_save.setOnClickListener(rightBtnClickListener);
			}

			@Override
			public void getDataList(BaseOtherResponse<String> response) {
				setIsLoadingAnim(false);
				String errorNo = response.getErrno();
				String msg = response.getFriendmsg();
				if ("0".equals(errorNo)){
					StringUtil.showToast(getString(R.string.add_store_add_succeed));
					setResult(RESULT_OK);
					finish();
				}else{
					StringUtil.showToast(getString(R.string.add_store_add_failed)+msg);
					tv_save.setOnClickListener(rightBtnClickListener);
				}
			}
		},new BasePageResponse());
		mPresenter.postUrlPagingData(url,params);
	}

	/**
	 * Deletes by the id of the entity being edited, through a GET URL. Any response that reaches
	 * getDataList counts as success and finishes with RESULT_OK.
	 */
	private void delete() {
		setIsLoadingAnim(true);

		String id = editEntity.getId();

		String url=WebService.deleteShop(id);
		mPresenter=new CommonPresenterImpl<>(new CommonView<String>() {
			@Override
			public void showError(Object o) {
				setIsLoadingAnim(false);
				StringUtil.showToast(getString(R.string.add_store_delete_failed)+o.toString());
			}

			@Override
			public void getDataList(String s) {
				setIsLoadingAnim(false);
				StringUtil.showToast(getString(R.string.add_store_delete_succeed));
				setResult(RESULT_OK);
				finish();
			}
		},new String(),null,MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}
}
