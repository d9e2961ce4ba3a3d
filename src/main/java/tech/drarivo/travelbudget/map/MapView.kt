/*
 * Hosts a Google map inside this custom view and shows transactions on it as clustered markers.
 * When the view is attached, it pads itself by the toolbar height, gives its inner frame an id
 * that is free in the activity, commits a SupportMapFragment into that frame and binds the
 * presenter with the timespan found in the view hierarchy. Detaching unbinds the presenter and
 * removes the fragment. Once the map arrives, onMapReady sets up styling, location and clustering,
 * and tells the presenter only after the map has loaded. The map, cluster manager and renderer are
 * lateinit, so replaceMarkers and removeAllMarkers need onMapReady to have run first.
 */
package tech.drarivo.travelbudget.map

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.clustering.ClusterManager
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseView
import tech.drarivo.travelbudget.common.extension.dp
import tech.drarivo.travelbudget.common.extension.hasLocationPermissions
import tech.drarivo.travelbudget.common.extension.zoomToCoordinates as zoomMapToCoordinates
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.timespan_grouping.findTimespanProviderInHierarchy
import java.util.concurrent.ThreadLocalRandom
import javax.inject.Inject
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class MapView : BaseView, MapPresenter.View, OnMapReadyCallback {

    /**
     * Filled by component.inject in inflateLayout, so it is set before onAttachedToWindow binds
     * it.
     */
    @Inject lateinit var presenter: MapPresenter

    lateinit var map: GoogleMap
    lateinit var clusterManager: ClusterManager<ClusterMapItem>
    lateinit var clusterRenderer: CustomClusterRenderer
    lateinit var mapFragment: SupportMapFragment
    /**
     * NO_ID means no id has been given yet, so the frame is renamed once and keeps that id across
     * later re-attaches.
     */
    private var mapViewId: Int = View.NO_ID

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout(context, attrs)
    }

    private fun inflateLayout(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_map, this, true)
        // Every constructor delegates to the three-argument one, so injection runs once, after the
        // layout is inflated.
        component.inject(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val toolbarHeight = (context as AppCompatActivity)
                .findViewById<ConstraintLayout>(R.id.toolbar_container)
                .height
        // The toolbar height becomes the bottom padding, and the other three sides keep their
        // current values.
        setPadding(paddingLeft, paddingTop, paddingRight, toolbarHeight)
        addMapFragment()
        presenter.bindView(this, findTimespanProviderInHierarchy().timespan)
    }

    override fun onDetachedFromWindow() {
        presenter.unbindView()
        removeMapFragment()
        super.onDetachedFromWindow()
    }

    private fun setMapViewID() {
        mapViewId = ViewCompat.generateViewId()
        val fragmentManager = (context as AppCompatActivity).supportFragmentManager
        // Pending fragment transactions are run first, so their views exist when the loop below
        // checks for id clashes.
        fragmentManager.executePendingTransactions()
        // The loop keeps generating ids until one is both absent from the activity and at least
        // 100. A generated 5 is rejected, for example.
        while ((context as AppCompatActivity).findViewById<View>(mapViewId) != null || mapViewId < 100) {
            mapViewId = ViewCompat.generateViewId()
        }
        // Renaming the frame makes the fragment transaction below target this view's container.
        findViewById<FrameLayout>(R.id.map_view).id = mapViewId
    }

    private fun addMapFragment() {
        if (mapViewId == View.NO_ID) {
            setMapViewID()
        }
        mapFragment = SupportMapFragment.newInstance()
        (context as AppCompatActivity).supportFragmentManager
                .beginTransaction()
                .replace(mapViewId, mapFragment)
                .commitNowAllowingStateLoss()

        mapFragment.getMapAsync(this)
    }

    private fun removeMapFragment() {
        (context as AppCompatActivity).supportFragmentManager
                .beginTransaction()
                .remove(mapFragment)
                .commitNowAllowingStateLoss()
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(map: GoogleMap) {
        this.map = map
        this.map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))
        map.uiSettings.isMapToolbarEnabled = false
        // My-location is enabled only after this runtime permission check, which is why the lint
        // warning is suppressed.
        if (context.hasLocationPermissions()) {
            map.isMyLocationEnabled = true
            map.uiSettings.isMyLocationButtonEnabled = true
        }

        clusterManager = ClusterManager(context, this.map)
        clusterRenderer = CustomClusterRenderer(context, this.map, clusterManager)
        // Tapping a cluster zooms one level in, centred on the cluster. Returning true consumes
        // the click.
        clusterManager.setOnClusterClickListener { cluster ->
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, map.cameraPosition.zoom + 1))
            true
        }
        clusterManager.setRenderer(clusterRenderer)
        // The cluster manager re-clusters when the camera stops and handles marker taps.
        this.map.setOnCameraIdleListener(clusterManager)
        this.map.setOnMarkerClickListener(clusterManager)
        // The presenter is told only when the map has finished loading, not as soon as it is
        // ready.
        this.map.setOnMapLoadedCallback(object : GoogleMap.OnMapLoadedCallback {
            override fun onMapLoaded() = presenter.onMapReady()
        })
    }

    override fun replaceMarkers(trip: Trip, transactions: List<Transaction>) {
        // Old items are cleared and re-clustered first, so stale markers disappear.
        clusterManager.clearItems()
        clusterManager.cluster()

        clusterRenderer.transactions = transactions

        // Every transaction needs non-null coordinates; a null makes !! throw.
        val coordinates = transactions.map { LatLng(it.latitude!!, it.longitude!!) }
        transactions.forEach { transaction ->
            val location = LatLng(transaction.latitude!!, transaction.longitude!!)
            // A location that occurs more than once gets an independent random offset for each
            // copy, while a unique location stays exact.
            val modifiedLocation = if (coordinates.count { it == location } > 1) {
                location.withRandomOffset()
            } else {
                location
            }

            clusterManager.addItem(ClusterMapItem(modifiedLocation, transaction))
        }
        clusterManager.cluster()

        val homeCurrency = trip.homeCurrency
        map.setInfoWindowAdapter(InfoWindowAdapter(context, homeCurrency, transactions))
        // Returning false lets the default marker behaviour run after the camera is centred.
        clusterManager.setOnClusterItemClickListener { item ->
            map.animateCamera(CameraUpdateFactory.newLatLng(item.position))
            false
        }
        // The first zoom is not animated. The button later re-zooms, with animation, to the same
        // captured list.
        zoomToCoordinates(coordinates, false)
        findViewById<FloatingActionButton>(R.id.zoom_out).setOnClickListener { zoomToCoordinates(coordinates, true) }
    }

    override fun removeAllMarkers() {
        clusterManager.clearItems()
        clusterManager.cluster()
        clusterRenderer.transactions = emptyList()
    }

    private fun zoomToCoordinates(coordinates: List<LatLng>, animate: Boolean) {
        // An empty list leaves the camera where it is.
        if (coordinates.isNotEmpty()) {

            map.zoomMapToCoordinates(
                    coordinates = coordinates,
                    padding = 40.dp,
                    animate = animate
            )
        }
    }

    // Add a random offset to make markers at the same location clickable (otherwise, they can be stacked on each other
    // and you can not specifically click on them
    private fun LatLng.withRandomOffset(): LatLng {
        val r = ThreadLocalRandom.current().nextDouble(0.0, 1.0)
        val u = ThreadLocalRandom.current().nextDouble(0.0, 1.0)
        // Taking the square root of r spreads points evenly over a disc of radius 0.0001 degrees.
        // For example, r=0.25 and u=0.25 give w=0.00005 and t=π/2, so only the longitude moves, by
        // 0.00005.
        val w = 0.0001 * sqrt(r)
        val t = 2 * PI * u
        val dx = w * cos(t)
        val dy = w * sin(t)
        return LatLng(latitude + dx, longitude + dy)
    }
}
