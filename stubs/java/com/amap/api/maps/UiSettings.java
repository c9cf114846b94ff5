// Stand-in for the AMap 3D map SDK (a native renderer that can't run here): it draws nothing and keeps the markers, polylines and camera the app sets.
package com.amap.api.maps;

/**
 * The map's gesture and control settings. The app only fetches them, so nothing is kept.
 */
public class UiSettings {
    UiSettings() {
    }
}
