// Stand-in for Google Maps' GoogleMap. Draws nothing: keeps the camera, style, markers and
// listeners it is handed. The host side: a camera move ends idle at once, the map reports loaded
// on the next main-thread turn once its view has a size, and clickMarker plays a user's tap on a
// marker.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    /**
     * The zoom limits are fixed here; in Google Maps the maximum depends on the map type and the
     * location.
     */
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private MapStyleOptions mapStyle;
    private boolean myLocationEnabled;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View shownInfoWindow;

    GoogleMap(View view) {
        this.view = view;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.move.apply(cameraPosition, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density, MIN_ZOOM, MAX_ZOOM);
        // The idle listener runs synchronously inside moveCamera; Google Maps calls it later on
        // the main thread, once the camera stops.
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // There is no animation: the camera jumps, onFinish runs before this returns, and onCancel
        // is never called; Google Maps calls onFinish when the animation ends.
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        // The JSON is not parsed; Google Maps returns false when the style cannot be parsed.
        return true;
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, () -> markers.remove(marker[0]));
        markers.add(marker[0]);
        return marker[0];
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The map has loaded once its view has a size (it renders nothing before). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback == null) return;
        if (view.getWidth() > 0) {
            new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.getWidth() == 0) return;
                v.removeOnLayoutChangeListener(this);
                new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
            }
        });
    }

    /** A tap on the marker: unless the click listener consumes it, its info window opens. */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return;
        shownInfoWindow = null;
        if (infoWindowAdapter != null) {
            shownInfoWindow = infoWindowAdapter.getInfoWindow(marker);
            if (shownInfoWindow == null) shownInfoWindow = infoWindowAdapter.getInfoContents(marker);
        }
    }

    /** The info window view the last marker tap opened, or null. */
    public View getShownInfoWindow() {
        return shownInfoWindow;
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
