/*
 * Holds one map marker: a fixed id and owning map view, plus a position, title and optional Bundle
 * of extra data that can all be changed. Removal is handed back to the map view that the marker
 * was built with.
 */
package com.velvito.stonetmall.common.map;

import android.os.Bundle;

public class TdtMarker {

    private final TdtMapView mapView;
    private final String id;
    private TdtLatLng position;
    private String title;
    private Bundle extraInfo;

    public TdtMarker(TdtMapView mapView, String id, TdtLatLng position, String title) {
        this.mapView = mapView;
        this.id = id;
        this.position = position;
        this.title = title;
    }

    /**
     * Does nothing when the marker was built without a map view. Otherwise the view's
     * removeMarker2 is called with this same instance, so the view must recognise it by reference
     * or by id.
     */
    public void remove() {
        if (mapView != null) {
            mapView.removeMarker2(this);
        }
    }

    public String getId() {
        return id;
    }

    public TdtLatLng getPosition() {
        return position;
    }

    public void setPosition(TdtLatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
