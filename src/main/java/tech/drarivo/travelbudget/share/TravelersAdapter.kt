/*
 * Lists a trip's travelers from a Realm list, showing each traveler's name and/or email. Tapping a
 * row opens the edit screen for that traveler in this trip. The adapter starts with no data until
 * setTravelers supplies a list.
 */
package tech.drarivo.travelbudget.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.realm.RealmList
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.adapters.RealmRecyclerViewAdapter
import tech.drarivo.travelbudget.model.Traveler
import tech.drarivo.travelbudget.model.getUserNameAndOrEmail

class TravelersAdapter(private val tripId: String) :
  RealmRecyclerViewAdapter<Traveler, RecyclerView.ViewHolder>(null, true) {

  fun setTravelers(travelers: RealmList<Traveler>) {
    updateData(travelers)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return TravelerViewHolder(
      tripId,
      LayoutInflater.from(parent.context).inflate(R.layout.list_item_traveler, parent, false)
    )
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as TravelerViewHolder).bind(getItem(position)!!)
  }

  class TravelerViewHolder(private val tripId: String, itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(traveler: Traveler) {
      itemView.findViewById<TextView>(R.id.name).text = traveler.getUserNameAndOrEmail(itemView.context)
      // The traveler's userId is passed as the id of the traveler to edit.
      itemView.setOnClickListener { EditTravelerActivity.start(itemView.context, tripId, traveler.userId) }
    }
  }
}
