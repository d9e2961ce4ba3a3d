/*
 * RecyclerView adapter that shows PlaceListItem rows and reports a tapped row through a single
 * callback. setPlaces replaces the whole list and rebinds every row. Each holder captures the
 * callback when it is created and sets its click listener again on every bind, because holders are
 * reused for different positions.
 */
package tech.drarivo.travelbudget.places

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.utils.DistanceFormatter

class PlacesAdapter : RecyclerView.Adapter<PlacesAdapter.PlaceViewHolder>() {

    private val places = mutableListOf<PlaceListItem>()
    private var onPlaceClicked: ((PlaceListItem) -> Unit)? = null

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show until setPlaces is called again.
     */
    fun setPlaces(places: List<PlaceListItem>) {
        this.places.clear()
        this.places.addAll(places)
        notifyDataSetChanged()
    }

    /**
     * Only holders created after this call get the callback, because onCreateViewHolder passes in
     * the value current at that moment.
     */
    fun setOnPlaceClickedListener(onPlaceClicked: (PlaceListItem) -> Unit) {
        this.onPlaceClicked = onPlaceClicked
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        return PlaceViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_place, parent, false),
            onPlaceClicked
        )
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        holder.bind(places[position])
    }

    override fun getItemCount() = places.size

    class PlaceViewHolder(itemView: View, val onPlaceClicked: ((PlaceListItem) -> Unit)?) :
        RecyclerView.ViewHolder(itemView) {

        private val placeTitleView: TextView = itemView.findViewById(R.id.place_name)
        private val placeAddressView: TextView = itemView.findViewById(R.id.address)
        private val iconView: ImageView = itemView.findViewById(io.smooch.ui.R.id.icon)
        private val distanceView: TextView = itemView.findViewById(R.id.distance)

        fun bind(place: PlaceListItem) {
            placeTitleView.text = place.name
            placeAddressView.text = place.address
            // The icon is tinted and shown only when both resources are present; otherwise
            // INVISIBLE hides it but keeps its space in the layout.
            if (place.categoryIcon != null && place.categoryColor != null) {
                iconView.visibility = View.VISIBLE
                ImageViewCompat.setImageTintList(
                    iconView,
                    ColorStateList.valueOf(ContextCompat.getColor(iconView.context, place.categoryColor))
                )
                iconView.setImageDrawable(iconView.context.getDrawable(place.categoryIcon)!!)
            } else {
                iconView.visibility = View.INVISIBLE
            }
            itemView.setOnClickListener {
                onPlaceClicked?.invoke(place)
            }
            // The distance is the raw Int from the row model, and DistanceFormatter turns it into
            // text.
            distanceView.text = DistanceFormatter.format(place.distance)
        }
    }
}
