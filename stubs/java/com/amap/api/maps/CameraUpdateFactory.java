// Stand-in for the AMap 3D map SDK (a native renderer that can't run here): it draws nothing and keeps the markers, polylines and camera the app sets.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
