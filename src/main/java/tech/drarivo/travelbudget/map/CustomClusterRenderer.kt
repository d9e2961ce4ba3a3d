/*
 * Draws transaction markers for the clustering library. A single item gets a pin tinted with its
 * category colour and holding its category icon. A cluster gets a circle with its member count,
 * plus a title and snippet that carry its summed home-currency spending. Bitmaps for both are
 * built on demand and kept in one LRU cache. The zoom recorded when the camera goes idle decides
 * when groups collapse into clusters, and the transactions list must be non-empty before any
 * cluster is drawn.
 */
package tech.drarivo.travelbudget.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.LruCache
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.dp
import tech.drarivo.travelbudget.model.CurrencyAmount
import tech.drarivo.travelbudget.model.Transaction

class CustomClusterRenderer(
    private val context: Context,
    private val map: GoogleMap,
    clusterManager: ClusterManager<ClusterMapItem>,
) : DefaultClusterRenderer<ClusterMapItem>(context, map, clusterManager), GoogleMap.OnCameraIdleListener {

    private val maxZoomLevel: Float = map.maxZoomLevel
    private var currentZoomLevel: Float = map.cameraPosition.zoom

    /**
     * The capacity counts entries, at one eighth of the heap limit in KiB; a 256 MiB heap gives
     * 32768. Pin keys contain a colon and cluster keys are bare counts, so the two kinds never
     * collide.
     */
    private val cache = LruCache<String, BitmapDescriptor>(((Runtime.getRuntime().maxMemory()) / 1024  / 8).toInt())

    var transactions: List<Transaction> = emptyList()

    init {
        // GoogleMap holds only one camera-idle listener, so this replaces any listener set
        // earlier.
        map.setOnCameraIdleListener(this)
    }

    override fun onBeforeClusterItemRendered(item: ClusterMapItem, marker: MarkerOptions) {
        // Anchoring at bottom-centre puts the pin's tip on the item's position. The null title is
        // what InfoWindowAdapter uses to tell single markers from clusters.
        marker.position(item.position)
            .icon(getBigMarkerDescriptor(item.transaction.category!!.iconResource, item.transaction.category!!.color))
            .anchor(0.5f, 1.0f)
            .title(null)
            .snippet(item.transaction.uid)
    }

    override fun onBeforeClusterRendered(cluster: Cluster<ClusterMapItem>, marker: MarkerOptions) {
        marker.icon(getClusterDescriptor(cluster.size.toString()))

        // Income transactions are left out of the sum, and the first transaction supplies the
        // currency code.
        val currencyAmount = CurrencyAmount(cluster.items.filter { !it.transaction.isIncome() }.map { it.transaction.amountInHomeCurrency }.sum(), transactions.first().homeCurrency.currencyCode)

        // The title is the symbol and the integer part joined by a comma, and the snippet is the
        // fractional part; InfoWindowAdapter splits the title on that comma.
        marker.title(transactions.first().homeCurrency.symbol + "," + currencyAmount.integerPart)
            .snippet(currencyAmount.fractionalPart)
    }

    private fun getBigMarkerDescriptor(resourceId: Int, color: Int): BitmapDescriptor {
        val key = "$resourceId:$color"
        var descriptor = cache[key]

        if (descriptor == null) {
            val markerDrawable = context.getDrawable(R.drawable.ic_marker)!!
            markerDrawable.setTint(color)

            val categoryDrawable = context.getDrawable(resourceId)!!
            categoryDrawable.setTint(ContextCompat.getColor(context, R.color.white))

            val height = 46.dp
            val width = 32.dp

            markerDrawable.setBounds(0, 0, width, height)
            categoryDrawable.setBounds(6.dp, 6.dp, 26.dp, 26.dp)

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            markerDrawable.draw(canvas)
            categoryDrawable.draw(canvas)

            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
            
            cache.put(key, descriptor)
        }

        return descriptor!!
    }

    private fun getClusterDescriptor(text: String): BitmapDescriptor {
        var descriptor = cache[text]

        if (descriptor == null) {
            val textPaint = Paint()
            textPaint.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            textPaint.textSize = 16.dp.toFloat()
            textPaint.textAlign = Paint.Align.CENTER
            textPaint.color = ContextCompat.getColor(context, R.color.white)

            // The square bitmap is the text width plus 24dp, and the circle fills it, leaving 12dp
            // on each side of the text.
            val widthOfText = (textPaint.measureText(text) + 24.dp).toInt()
            val bitmap = Bitmap.createBitmap(widthOfText, widthOfText, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)

            val circlePaint = Paint()
            circlePaint.isAntiAlias = true
            circlePaint.color = ContextCompat.getColor(context, R.color.colorPrimaryLight)
            canvas.drawCircle(widthOfText / 2f, widthOfText / 2f, widthOfText / 2f, circlePaint)

            val x = widthOfText / 2f
            // ascent is negative, so subtracting descent plus ascent from the height centres the
            // glyphs vertically.
            val y = (widthOfText - (textPaint.descent() + textPaint.ascent())) / 2f

            canvas.drawText(text, x, y, textPaint)

            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
            cache.put(text, descriptor)
        }

        return descriptor!!
    }

    override fun onCameraIdle() {
        currentZoomLevel = map.cameraPosition.zoom
    }

    override fun shouldRenderAsCluster(cluster: Cluster<ClusterMapItem>): Boolean {
        // With a max zoom of 21: below zoom 14 any group of two or more becomes a cluster, below
        // 19 only groups of more than 10, and from 19 on only groups of more than 15.
        return (currentZoomLevel < maxZoomLevel - 7 && cluster.size > 1) ||
                (currentZoomLevel < maxZoomLevel - 2 && cluster.size > 10) || cluster.size > 15
    }

}
