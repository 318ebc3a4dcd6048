/*
 * Loads a flat region list from the server and turns it into the two-level province/city data that
 * an AddressPicker needs, then shows that picker on demand. Construction starts the request right
 * away. When the reply arrives, getDataList keeps the children of the top-level "中国" entry as
 * provinces, fillDataListForDialog attaches each province's child entries as cities, and
 * initAddressPicker builds the picker. Until that reply has been handled the picker field is null,
 * so show does nothing. A pick stores the province and city names for the getters and forwards
 * them to the optional listener.
 */
package com.velvito.stonemall.mine.dialog;

import android.app.Activity;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.velvito.stonemall.mine.entity.ReginEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressDialog{

	/**
	 * Only fillDataListForDialog adds to this list, and nothing clears it. It is passed to the
	 * picker as its data.
	 */
	private ArrayList<Province> provinceList = new ArrayList<Province>();

	private Activity context;

	/**
	 * Null until the region reply has been processed.
	 */
	private AddressPicker dialog;

	private OnAddressPickListener onAddressPickListener;

	private OnStartEndListener onStartEndListener;

	//当前选中的省份
	private String currentSelectProvince;
	//当前选中的城市
	private String currentSelectCity;

	public interface OnAddressPickListener {
		void onAddressPick(Province province, City city);
	}

	public interface OnStartEndListener {
		void onStartConnect();
		void onEndConnect();
	}

	/**
	 * Builds one Province for each province entry, with cities taken from the entries whose parent
	 * id is that province's id. A province with no child entries gets one City with an empty name
	 * and id, so every province has at least one city. Example: province id "10" with children
	 * "100" and "101" gets two cities, and one with no children gets the single blank city.
	 */
	private void fillDataListForDialog(List<ReginEntity> entities,ArrayList<ReginEntity> ps){
		for(int k=0;k<ps.size();k++){
			ArrayList<City> cities = new ArrayList<City>();
			City c;
			Province p = new Province();
			p.setAreaName(ps.get(k).getClass_name());
			p.setAreaId(ps.get(k).getClass_id());
			ArrayList<ReginEntity> cs = getCityList(entities, ps.get(k).getClass_id());
			for(int index=0;index<cs.size();index++){
				c = new City();
				c.setAreaId(cs.get(index).getClass_id());
				c.setAreaName(cs.get(index).getClass_name());
				cities.add(c);
			}
			if(cities.size()==0){
				c = new City();
				c.setAreaName("");
				c.setAreaId("");
				cities.add(c);
			}
			p.setCities(cities);
			provinceList.add(p);
		}
	}

	private ArrayList<ReginEntity> getCityList(List<ReginEntity> list,String cityParentId){
		ArrayList<ReginEntity> cities = new ArrayList<ReginEntity>();
		// Parent id "-1" gives an empty list, which fillDataListForDialog then fills with the
		// blank city.
		if(!cityParentId.equals("-1")){
			for(int i=0;i<list.size();i++){
				if(cityParentId.equals(list.get(i).getClass_parent_id())){
					cities.add(list.get(i));
				}
			}
		}
		return cities;
	}

	/**
	 * Uses the same parent-id match as getCityList but without the "-1" exclusion. It picks the
	 * provinces under the country entry.
	 */
	private ArrayList<ReginEntity> getProvinceList(List<ReginEntity> list,String cityParentId){
		ArrayList<ReginEntity> provinces = new ArrayList<ReginEntity>();
		for(int i=0;i<list.size();i++){
			if(cityParentId.equals(list.get(i).getClass_parent_id())){
				provinces.add(list.get(i));
			}
		}
		return provinces;
	}

	private void initAddressPicker(){
		// Must run after fillDataListForDialog, since the picker is built from provinceList as it
		// stands at that moment.
		dialog = new AddressPicker(context, provinceList);
		dialog.setTextColor(context.getResources().getColor(R.color.city_text_blue),context.getResources().getColor(R.color.black_3333333));
		//隐藏县级
		dialog.setHideProvince(false);
		dialog.setHideCounty(true);
		// The province column gets a 0.8 share of the width against 1 for the city column.
		dialog.setColumnWeight(0.8f, 1f);
		// Preselects 福建 / 厦门. The county argument is empty because that column is hidden.
		dialog.setSelectedItem("福建", "厦门", "");
		dialog.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
			@Override
			public void onAddressPicked(Province province, City city, County county) {
				// Stored so getSelectProvince and getSelectCity return the last pick. For a
				// province without cities, the city name is the empty placeholder.
				currentSelectProvince = province.getAreaName();
				currentSelectCity = city.getAreaName();

				if(onAddressPickListener!=null){
					onAddressPickListener.onAddressPick(province,city);
				}
			}
		});

	}

	/**
	 * Private, so instances come only from newInstance. The network request starts here, so
	 * loading begins as soon as the object exists.
	 */
	private SelectAddressDialog(Activity context) {
		this.context = context;
		startGetDataFromServer();
	}

	public static SelectAddressDialog newInstance(Activity context) {
		return new SelectAddressDialog(context);
	}

	/** 获取地区列表，根据parentid逐级获取下级城市 */
	private void startGetDataFromServer() {
		if(onStartEndListener!=null){
			onStartEndListener.onStartConnect();
		}
		String requestUrl = WebService.getRegionList();
		new CommonPresenterImpl<>(new CommonView<List<ReginEntity>>() {
			@Override
			public void showError(Object msg) {
				// On failure the picker is never built, so show stays a no-op.
				StringUtil.showToast("获取省份失败"+msg.toString());
				if(onStartEndListener!=null){
					onStartEndListener.onEndConnect();
				}
			}
			@Override
			public void getDataList(List<ReginEntity> list) {
				//只取中国下的省份
				String parent_id = "";
				ArrayList<ReginEntity> parents = new ArrayList<ReginEntity>();
				ArrayList<ReginEntity> result_p = new ArrayList<ReginEntity>();

				int size = list.size();
				for(int i = 0 ; i <size;i++){
					// Top-level entries are those whose parent id is "0".
					if ("0".equals(list.get(i).getClass_parent_id())) {
						parents.add(list.get(i));
					}
				}
				size = parents.size();
				for(int i = 0 ; i <size;i++){
					// Only the first top-level entry named "中国" is used. If none matches, result_p
					// stays empty and the picker is built with no provinces. Example: entries (1,
					// "中国", parent 0), (10, "福建", parent 1) and (100, "厦门", parent 10) give
					// parent_id "1", provinces [福建] and, for 福建, cities [厦门].
					if("中国".equals(parents.get(i).getClass_name())){
						parent_id = parents.get(i).getClass_id();
						result_p.addAll(getProvinceList(list, parent_id));
						break;
					}
				}
				// The full list is passed so that city lookups search every entry, not just the
				// provinces.
				fillDataListForDialog(list,result_p);
				initAddressPicker();
				if(onStartEndListener!=null){
					onStartEndListener.onEndConnect();
				}
			}
		}, new ArrayList<ReginEntity>(), ReginEntity.class, MyApp.BACK_LIST).getUrlData(requestUrl);
	}

	/**
	 * Does nothing if the region data has not arrived yet or the request failed.
	 */
	public void show(){
		if(dialog != null){
			dialog.show();
		}
	}

	public String getSelectCity() {
		return currentSelectCity;
	}

	public String getSelectProvince() {
		return currentSelectProvince;
	}

	public void setCurrentSelectCity(String currentSelectCity) {
		this.currentSelectCity = currentSelectCity;
	}

	public void setCurrentSelectProvince(String currentSelectProvince) {
		this.currentSelectProvince = currentSelectProvince;
	}

	public void setOnAddressPickListener(OnAddressPickListener onAddressPickListener) {
		this.onAddressPickListener = onAddressPickListener;
	}

	public void setOnStartEndListener(OnStartEndListener onStartEndListener) {
		this.onStartEndListener = onStartEndListener;
	}
}
