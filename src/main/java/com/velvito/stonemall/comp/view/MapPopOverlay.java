/*
 * Places one marker with a popup bubble on a Baidu map and reacts to taps on it. The constructor
 * builds the popup view and an OverlayItem from the given title, snippet and point, shows the
 * popup there and adds the item. Tapping the marker makes the handler receive message 1: at once
 * if the item sits on the selected point, otherwise attached to a map animation to that point.
 * Tapping elsewhere on the map redraws the current item and forgets it. The static getters expose
 * the private views, popup overlay and current item to other classes that are given the overlay.
 */
package com.velvito.stonemall.comp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import unnamed.PopupHandler;
import unnamed.PopupTapListener;

/**
 * 地图pop图层
 */
@SuppressLint("HandlerLeak")
public class MapPopOverlay extends ItemizedOverlay<OverlayItem> {

	private final int pinStyle = 1; 		//大头针显示样式
	private View popupView; // pop图层显示的View
	private TextView titleView; // titleView
	private TextView snippetView; // snippetView
	private PopupOverlay popupOverlay; // pop图层
	private OverlayItem currentItem; // 当前显示的overlay
	private MapView mapView;
	private Context context;
	/**
	 * Starts as the constructor's point, so a first tap on that marker skips the map animation;
	 * onTap moves it to each newly tapped point.
	 */
	private GeoPoint selectedPoint = null; 	//已经被选中的地图点
	// 消息接收器
	private Handler handler = new PopupHandler(this);

	public MapPopOverlay(Context context, MapView mapView, String title, String snippet, GeoPoint geoPoint) {
		super(context.getResources().getDrawable(2130837803), mapView);
		this.context = context;
		this.mapView = mapView;
		this.selectedPoint = geoPoint;

		this.popupView = View.inflate(context, 2130903098, null);
		this.titleView = (TextView) popupView.findViewById(2131231009);
		this.snippetView = (TextView) popupView.findViewById(2131231010);

		this.titleView.setText(title);
		this.snippetView.setText(snippet);

		currentItem = new OverlayItem(geoPoint, title, snippet);

		popupOverlay = new PopupOverlay(mapView, new PopupTapListener(this));

		// Clears any earlier items so the overlay holds only the item added below.
		if (null != currentItem) {
			removeAll();
		}
		currentItem.setMarker(context.getResources().getDrawable(2130837803));
		MapPopOverlay.this.titleView.setText(currentItem.getTitle());
		MapPopOverlay.this.snippetView.setText(currentItem.getSnippet());
		popupOverlay.showPopup(popupView, currentItem.getPoint(), 90);

		addItem(currentItem);
		// Redraws the map so the new marker and popup appear.
		mapView.refresh();
		
	}

	public static View getPopupView(MapPopOverlay overlay) {
		return overlay.popupView;
	}

	public static TextView getTitleView(MapPopOverlay overlay) {
		return overlay.titleView;
	}

	public static TextView getSnippetView(MapPopOverlay overlay) {
		return overlay.snippetView;
	}

	public static PopupOverlay getPopupOverlay(MapPopOverlay overlay) {
		return overlay.popupOverlay;
	}

	public static OverlayItem getCurrentItem(MapPopOverlay overlay) {
		return overlay.currentItem;
	}

	/**
	 * Tapping the selected marker sends message 1 straight away. Tapping another marker animates
	 * the map to it with a message whose what is 1 and records its point as selected. Either way
	 * it returns true.
	 */
	@Override
	public boolean onTap(int index) {
		currentItem = getItem(index);	
		if(selectedPoint != null && currentItem.getPoint().equals(selectedPoint)){
			handler.sendEmptyMessage(1);
		}else{
			Message m = handler.obtainMessage();
			m.what = 1;
			mapView.getController().animateTo(currentItem.getPoint(), m);
			selectedPoint = currentItem.getPoint();
		}
		super.onTap(index);
		return true;
	}


	/**
	 * Any map tap removes the current item and re-adds it with the default marker, refreshes the
	 * map and clears currentItem, then returns false.
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		if (null != currentItem) {
			removeItem(currentItem);
			currentItem.setMarker(context.getResources().getDrawable(2130837803));
			addItem(currentItem);
			mapView.refresh();
			currentItem = null;
		}
		super.onTap(point, mapView);
		return false;
	}
	
	
}
