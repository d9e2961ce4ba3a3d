/*
 * Handles a pick from a country list shown in a ListPopupWindow. The chosen DropDownElement's id
 * goes to the presenter of the StatsView held by the outer SetFilterCountriesClickListener. The
 * filter_country button text is then updated and the popup is closed.
 */
package tech.drarivo.travelbudget.stats

import android.view.View
import android.widget.AdapterView

import androidx.appcompat.widget.ListPopupWindow

import com.google.android.material.button.MaterialButton

import tech.drarivo.travelbudget.R

private class SetFilterCountriesClickListener(val statsView: StatsView, val idAllCountries: String)

private class FilterCountriesItemClickListener(
    private val outer: SetFilterCountriesClickListener,
    private val popupWindow: ListPopupWindow) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val element = parent.adapter.getItem(position) as DropDownElement
        // The element whose id equals idAllCountries means no filter, so the presenter gets null
        // instead of an id, and the button shows a fixed string instead of the element name.
        if (element.id == outer.idAllCountries) {
            outer.statsView.presenter.filterByCountry(null)
            outer.statsView.findViewById<MaterialButton>(R.id.filter_country).text =
                    outer.statsView.context.getString(R.string.signup_title)
        } else {
            outer.statsView.presenter.filterByCountry(element.id)
            outer.statsView.findViewById<MaterialButton>(R.id.filter_country).text = element.name
        }
        popupWindow.dismiss()
    }
}
