/*
 * Shows the logged-in user's active trip and its transactions within the bound timespan on a map
 * view. Call bindView before onMapReady, because onMapReady reads the lateinit view and timespan.
 * Each new active-trip emission starts a fresh transaction query, and the subscriber then either
 * replaces the markers or removes them all.
 */
package tech.drarivo.travelbudget.map

import com.google.gson.Gson
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.repositories.TripRepository

class MapPresenter @Inject constructor(
		val userSession: UserSession,
		val tripRepository: TripRepository,
		val transactionRepository: TransactionRepository,
		val gson: Gson
) {

	private lateinit var view: View
	private lateinit var timespan: Timespan

	/**
	 * unbindView uses clear rather than dispose, so this container can still accept subscriptions
	 * after the view is rebound.
	 */
	private var disposables = CompositeDisposable()

	fun bindView(view: View, timespan: Timespan) {
		this.view = view
		this.timespan = timespan
	}

	fun unbindView() {
		disposables.clear()
	}

	fun onMapReady() {
		if (!userSession.isLoggedIn) {
			return
		}

		// switchMap drops the previous trip's transaction stream whenever the active trip changes.
		disposables.add(tripRepository.getActiveTrip(userSession.currentUserId)
				.switchMap<Pair<Trip?, List<Transaction>>> { trip ->
					if (trip.isSet) {
						// Relies on a set trip having a non-null value and uid; otherwise !!
						// throws.
						transactionRepository.getTransactionsInTimespan(trip.value!!.uid!!, timespan)
								.map { Pair(trip.value, it) }
					} else {
						// With no trip set, this emits a null trip with no transactions, and the
						// subscriber turns that into removeAllMarkers.
						Flowable.just(Pair(trip.value, emptyList()))
					}
				}
				.subscribe { (trip, transactions) ->
					if (trip != null) {
						// Only transactions with a place can be shown on the map
						val filteredTransactions = transactions.filter { it.place != null }
						view.replaceMarkers(trip, filteredTransactions)
					} else {
						view.removeAllMarkers()
					}
				}
		)
	}

	interface View {
		fun replaceMarkers(trip: Trip, transactions: List<Transaction>)
		fun removeAllMarkers()
	}

}
