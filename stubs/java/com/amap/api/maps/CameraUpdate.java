// Stand-in for the AMap 3D map SDK (a native renderer that can't run here): it draws nothing and keeps the markers, polylines and camera the app sets.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A camera move, made by CameraUpdateFactory and applied by AMap. */
public final class CameraUpdate {
    final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
