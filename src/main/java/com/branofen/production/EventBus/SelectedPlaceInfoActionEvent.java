/*
 * Wraps one SearchPlaceDataInfo, given at construction and replaceable through setInfo, to carry a
 * chosen place onward.
 */
package com.branofen.production.EventBus;

import com.branofen.production.DataInfo.SearchPlaceDataInfo;

public class SelectedPlaceInfoActionEvent {
    public SelectedPlaceInfoActionEvent(SearchPlaceDataInfo info) {
        this.info = info;
    }

    SearchPlaceDataInfo info;

    public SearchPlaceDataInfo getInfo() {
        return info;
    }

    public void setInfo(SearchPlaceDataInfo info) {
        this.info = info;
    }
}
