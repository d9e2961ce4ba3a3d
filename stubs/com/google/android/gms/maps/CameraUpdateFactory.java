// Stand-in for Google Maps' CameraUpdateFactory: camera moves to a point, a point and zoom, or the
// zoom at which bounds fit the map (Web Mercator, 256 dp tiles).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((current, w, h, density, minZoom, maxZoom) -> new CameraPosition(target, current.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, w, h, density, minZoom, maxZoom) ->
                new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom))));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, w, h, density, minZoom, maxZoom) -> {
            // A view with no size gives a width of 1 px here rather than an error; Google Maps
            // throws IllegalStateException when the map has not been laid out yet.
            double widthDp = Math.max(1, w - 2 * padding) / density;
            double heightDp = Math.max(1, h - 2 * padding) / density;
            double lngFraction = (((bounds.northeast.longitude - bounds.southwest.longitude) % 360 + 360) % 360) / 360;
            double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
            double zoom = Math.min(log2(widthDp / 256 / lngFraction), log2(heightDp / 256 / latFraction));
            return new CameraPosition(bounds.getCenter(), (float) Math.max(minZoom, Math.min(maxZoom, zoom)));
        });
    }

    private static double mercatorY(double latitude) {
        double clamped = Math.max(-85.0511, Math.min(85.0511, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
