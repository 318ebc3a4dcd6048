// Stand-in for AndroidPicker's AddressPicker (cn.qqtheme.framework), which no registry here
// serves: a dialog at the bottom of the screen with a province column and a city column filled
// from the provinces it is given; 确定 reports the picked province and city.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker {

    private final Activity activity;
    private final List<Province> provinces;
    private boolean hideProvince;
    private float provinceWeight = 1f;
    private float cityWeight = 1f;
    private int selectedTextColor = Color.BLACK;
    private int normalTextColor = Color.GRAY;
    private String selectedProvince = "";
    private String selectedCity = "";
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, List<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    /**
     * Hides the province column; the city column then lists the cities of the selected province.
     */
    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    /**
     * The given cities carry no counties, so no county column is ever shown and the county
     * reported is null either way.
     */
    public void setHideCounty(boolean hideCounty) {
    }

    public void setColumnWeight(float provinceWeight, float cityWeight) {
        this.provinceWeight = provinceWeight;
        this.cityWeight = cityWeight;
    }

    /**
     * Names the items selected when the picker opens. A name matches an item whose name starts
     * with it, so "福建" selects "福建省". The county name is not used.
     */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province == null ? "" : province;
        selectedCity = city == null ? "" : city;
    }

    public void setTextColor(int selectedTextColor, int normalTextColor) {
        this.selectedTextColor = selectedTextColor;
        this.normalTextColor = normalTextColor;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    /**
     * AndroidPicker picks by scrolling wheel columns, where the centred item is the choice. This
     * stub shows tappable lists, and only a tap changes the selection. Tapping a province refills
     * the city column with its cities, with the first one selected.
     */
    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barButton("取消", normalTextColor);
        TextView confirm = barButton("确定", selectedTextColor);
        View gap = new View(activity);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        LinearLayout columns = new LinearLayout(activity);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        final Column provinceColumn = new Column(provinces, indexOf(provinces, selectedProvince));
        Province province = provinceColumn.selectedItem() == null ? null : (Province) provinceColumn.selectedItem();
        List<? extends Area> cities = province == null ? new ArrayList<Area>() : province.getCities();
        final Column cityColumn = new Column(cities, indexOf(cities, selectedCity));
        ListView provinceList = new ListView(activity);
        provinceList.setAdapter(provinceColumn);
        provinceList.setSelection(provinceColumn.selected);
        ListView cityList = new ListView(activity);
        cityList.setAdapter(cityColumn);
        cityList.setSelection(cityColumn.selected);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceColumn.select(position);
                cityColumn.setItems(provinces.get(position).getCities());
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityColumn.select(position);
            }
        });
        if (!hideProvince) {
            columns.addView(provinceList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, provinceWeight));
        }
        columns.addView(cityList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, cityWeight));
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Area pickedProvince = provinceColumn.selectedItem();
                Area pickedCity = cityColumn.selectedItem();
                if (listener != null && pickedProvince != null && pickedCity != null) {
                    listener.onAddressPicked((Province) pickedProvince, asCity(pickedCity), null);
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private static City asCity(Area area) {
        if (area instanceof City) {
            return (City) area;
        }
        City city = new City();
        city.setAreaId(area.getAreaId());
        city.setAreaName(area.getAreaName());
        return city;
    }

    private static int indexOf(List<? extends Area> items, String name) {
        if (name.length() > 0) {
            for (int i = 0; i < items.size(); i++) {
                String itemName = items.get(i).getAreaName();
                if (itemName != null && itemName.startsWith(name)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private TextView barButton(String text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    /**
     * One column: the names of its items, the selected one in the selected colour.
     */
    private class Column extends BaseAdapter {

        private List<? extends Area> items;
        private int selected;

        Column(List<? extends Area> items, int selected) {
            this.items = items;
            this.selected = selected;
        }

        void setItems(List<? extends Area> items) {
            this.items = items;
            selected = 0;
            notifyDataSetChanged();
        }

        void select(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        Area selectedItem() {
            return selected < items.size() ? items.get(selected) : null;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(16);
            text.setPadding(0, dp(10), 0, dp(10));
            text.setText(items.get(position).getAreaName());
            text.setTextColor(position == selected ? selectedTextColor : normalTextColor);
            return text;
        }
    }

    public interface OnAddressPickListener {

        void onAddressPicked(Province province, City city, County county);
    }
}
