/*
 * Drives a places list screen by checking premium access, loading places near an optional
 * location, and running suggestion searches as the user types. Each request runs on the IO
 * scheduler and reports on the UI scheduler, where results become PlaceListItem rows passed to the
 * View. The premium check is held apart from the browse and search subscriptions, so a new search
 * cancels pending place requests without touching it. bindView must run before onSearchTextChanged
 * or onPremiumClicked, because view is only set there.
 */
package tech.drarivo.travelbudget.places

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.premium.PurchasesHelper
import javax.inject.Inject

@PerView
class PlacesPresenter @Inject constructor(
        private val placesService: PlacesService,
        private val purchasesHelper: PurchasesHelper,
        @IoScheduler private val ioScheduler: Scheduler,
        @UiScheduler private val uiScheduler: Scheduler
) {
    /**
     * Reading this before bindView throws UninitializedPropertyAccessException.
     */
    private lateinit var view: View
    /**
     * Kept so later suggestion searches use the same location, and it may stay null.
     */
    private var latLng: LatLng? = null
    private val subscriptions = CompositeDisposable()
    /**
     * Held outside subscriptions so the clear in onSearchTextChanged leaves the premium check
     * running.
     */
    private var premiumDisposable: Disposable? = null

    fun bindView(view: View, latLng: LatLng?) {
        this.view = view
        this.latLng = latLng
        premiumDisposable = purchasesHelper.hasPremiumAccess(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe { hasPremiumAccess ->
                    if (!hasPremiumAccess) {
                        // Only users without premium see a change here; with premium access
                        // nothing is shown.
                        view.showPremiumRequired()
                        view.disableSearch()
                    }
                }

        if (latLng != null) {
            subscriptions.add(placesService.browse(latLng)
                    .subscribeOn(ioScheduler)
                    .observeOn(uiScheduler)
                    .subscribe { result ->
                        view.hideConnectionError()
                        // These hides run before the result is checked, so a failed browse that is
                        // not a network error leaves the previous list unchanged.
                        view.hideEmptyResults()
                        view.hideStartSearching()
                        if (result.isSuccess) {
                            // The !! relies on isSuccess meaning a value is present.
                            val places = result.valueOrNull!!.results.items
                                    .mapTo(ArrayList(10), HereBrowsePlace::toPlaceListItem)
                            view.setPlaces(places)

                            if (places.isEmpty()) {
                                // An empty nearby list shows the start-searching hint instead of
                                // the empty-results message.
                                view.showStartSearching()
                            }
                        } else if (result.isNetworkError) {
                            view.showConnectionError()
                            // Clears any earlier rows so stale places are not shown beside the
                            // error.
                            view.setPlaces(listOf())
                        }
                    })
        }
    }

    fun unbindView() {
        premiumDisposable?.dispose()
        // clear disposes the current requests but keeps the container usable, so a later bindView
        // can add to it again.
        subscriptions.clear()
    }

    fun onSearchTextChanged(text: String) {
        // Empty text is ignored, so clearing the box keeps the current list and any pending
        // request.
        if (text.isEmpty()) {
            return
        }
        // Cancels the earlier browse or suggestion request so a slower, older response cannot
        // replace newer rows.
        subscriptions.clear()
        subscriptions.add(placesService.autosuggest(text, latLng)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe { result ->
                    if (result.isSuccess) {
                        // Unlike browse, hints are hidden only on success, so a network error
                        // keeps the empty or start hint visible.
                        view.hideConnectionError()
                        view.hideEmptyResults()
                        view.hideStartSearching()
                        val places = result.valueOrNull!!.results
                                .mapTo(ArrayList(10), HereAutosuggestPlace::toPlaceListItem)
                        view.setPlaces(places)

                        if (places.isEmpty()) {
                            view.showEmptyResults()
                        }
                    } else if (result.isNetworkError) {
                        view.showConnectionError()
                        view.setPlaces(listOf())
                    }
                })
    }

    fun onPremiumClicked() {
        view.startPremiumUpgradeActivity()
    }

    interface View {
        fun setPlaces(places: List<PlaceListItem>)
        fun showConnectionError()
        fun hideConnectionError()
        fun hideEmptyResults()
        fun showStartSearching()
        fun hideStartSearching()
        fun showEmptyResults()
        fun startPremiumUpgradeActivity()
        fun showPremiumRequired()
        fun disableSearch()
    }
}
