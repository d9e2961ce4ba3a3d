/*
 * Stores and reads PaymentMethod records in the default Realm, and groups a trip's transactions
 * into spending totals per payment method. Each method opens its own Realm instance from
 * RealmInstanceManager and closes it when done. Results are detached with copyFromRealm so callers
 * can use them after the instance is closed. Writes run inside executeTransaction. The spending
 * query chains the active-trip stream, the trip's transaction stream and getAll(), so the totals
 * are rebuilt whenever the trip or its transactions emit.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.realm.Case
import java.util.UUID
import javax.inject.Inject
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.User
import tech.drarivo.travelbudget.payment_method.PaymentMethodIcon
import tech.drarivo.travelbudget.payment_method.PaymentMethodResourceProvider
import tech.drarivo.travelbudget.realm.RealmInstanceManager
import tech.drarivo.travelbudget.repositories.model.SpendingGroup
import tech.drarivo.travelbudget.repositories.model.SpendingGroupType

class PaymentMethodRepository @Inject constructor(
  private val tripRepository: TripRepository,
  private val transactionRepository: TransactionRepository,
  private val realmInstanceManager: RealmInstanceManager,
  private val resourceProvider: PaymentMethodResourceProvider,
  @IoScheduler private val ioScheduler: Scheduler
) {

  /**
   * Throws a NullPointerException when no payment method exists; the finally block still closes
   * the Realm.
   */
  fun getFirst(): PaymentMethod {
    realmInstanceManager.defaultRealmInstance.let { realm ->
      val paymentMethod = realm.where(PaymentMethod::class.java).findFirst()
      try {
        return realm.copyFromRealm(paymentMethod!!)
      } finally {
        realm.close()
      }
    }
  }

  /**
   * The Realm stays open for as long as the Flowable is subscribed, and doFinally closes it on
   * completion, error or cancellation. The isLoaded filter drops emissions from the async query
   * that arrive before its results are ready.
   */
  fun getAll(): Flowable<List<PaymentMethod>> {
    return realmInstanceManager.defaultRealmInstance.let { realm ->
      realm.where(PaymentMethod::class.java).findAllAsync()
        .asFlowable()
        .filter { it.isLoaded }
        .map { paymentMethods -> realm.copyFromRealm(paymentMethods) }
        .doFinally { realm.close() }
    }
  }

  /**
   * The list is copied before the Realm is closed, so the returned objects stay usable afterwards.
   */
  fun getAllSync(): List<PaymentMethod> {
    realmInstanceManager.defaultRealmInstance.let { realm ->
      return realm.copyFromRealm(realm.where(PaymentMethod::class.java).findAll())
        .also { realm.close() }
    }
  }

  /**
   * Does nothing when there is no User or when the user's list is null, because a null list makes
   * the == true check false. copyToRealmOrUpdate stores the two constants, cash first and then
   * card, and overwrites any existing rows that share their primary key.
   */
  fun initPaymentMethodsIfEmpty(): Completable {
    return Completable.fromAction {
      realmInstanceManager.defaultRealmInstance.let { realm ->
        realm.executeTransaction {
          realm.where(User::class.java).findFirst()?.let { user ->
            if (user.paymentMethods?.isEmpty() == true) {
              val cashMethod = realm.copyToRealmOrUpdate(PaymentMethod.METHOD_CASH)
              val cardMethod = realm.copyToRealmOrUpdate(PaymentMethod.METHOD_CARD)
              user.paymentMethods!!.apply {
                add(cashMethod)
                add(cardMethod)
              }
            }
          }
        }
        realm.close()
      }
    }
  }

  /**
   * Throws when no method has this uid; the Realm is closed either way.
   */
  fun getPaymentMethod(uid: String): PaymentMethod {
    realmInstanceManager.defaultRealmInstance.let { realm ->
      try {
        return realm.copyFromRealm(realm.where(PaymentMethod::class.java).equalTo("uid", uid).findFirst()!!)
      } finally {
        realm.close()
      }
    }
  }

  /**
   * An unknown uid deletes nothing.
   */
  fun deletePaymentMethod(uid: String) {
    realmInstanceManager.defaultRealmInstance.let { realm ->
      realm.executeTransaction {
        realm.where(PaymentMethod::class.java).equalTo("uid", uid).findFirst()?.deleteFromRealm()
      }
      realm.close()
    }
  }

  /**
   * A fresh random UUID means copyToRealmOrUpdate inserts a new row. If the User or its list is
   * missing, the exception aborts the transaction and finally still closes the Realm.
   */
  fun createPaymentMethod(name: String, icon: PaymentMethodIcon) {
    realmInstanceManager.defaultRealmInstance.let { realm ->
      try {
        realm.executeTransaction {
          val user = realm.where(User::class.java).findFirst()
          val method = realm.copyToRealmOrUpdate(PaymentMethod(UUID.randomUUID().toString(), name, icon.iconName))
          user!!.paymentMethods!!.add(method)
        }
      } finally {
        realm.close()
      }
    }
  }

  /**
   * Changes only the name and the icon. A missing uid throws inside the transaction, so nothing is
   * written.
   */
  fun updatePaymentMethod(uid: String, name: String, icon: PaymentMethodIcon) {
    realmInstanceManager.defaultRealmInstance.let { realm ->
      try {
        realm.executeTransaction {
          val method = realm.where(PaymentMethod::class.java).equalTo("uid", uid).findFirst()!!
          method.name = name
          method.icon = icon.iconName
        }
      } finally {
        realm.close()
      }
    }
  }

  /**
   * Emits only while an active trip is set and that trip has at least one transaction. switchMap
   * drops any total still in progress when a new trip or transaction list arrives.
   * first(emptyList()) takes a single snapshot of the payment methods, and each method is then
   * queried on ioScheduler with its own Realm instance.
   */
  fun getSpendingByPaymentMethodForActiveTrip(
    userId: String,
    onlyIncome: Boolean,
    countryFilter: String?,
    timespan: Timespan
  ): Flowable<List<SpendingGroup>> {
    return tripRepository.getActiveTrip(userId)
      .filter { it.isSet }
      .map { it.value!! }
      .switchMap { trip ->
        val tripId = trip.uid!!
        val homeCurrency = trip.homeCurrency
        transactionRepository.getTransactions(tripId).filter { it.isNotEmpty() }
          .switchMap {
            // Sums the trip's transactions per payment method, largest total first
            getAll()
              .first(emptyList())
              .observeOn(ioScheduler)
              .flatMapObservable { Observable.fromIterable(it) }
              .map { paymentMethod ->
                realmInstanceManager.defaultRealmInstance.let { realm ->
                  val realmQuery = realm.where(Transaction::class.java)
                    .equalTo("tripId", tripId)
                    .inTimespan(timespan)
                    .equalTo("paymentMethod.uid", paymentMethod.uid)
                    .equalTo("category.isIncome", onlyIncome)
                    .let { query ->
                      if (countryFilter != null) {
                        query.contains("country.code", countryFilter, Case.INSENSITIVE) ?: query
                      } else query
                    }
                  // A method with no matching transactions gives a sum of 0 and a count of 0, so
                  // every payment method still gets a group. toLong drops any fraction, so a sum
                  // of 12.9 becomes 12.
                  val sum = realmQuery.sum("amountInHomeCurrency").toLong()
                  val entryCount = realmQuery.count()
                  realm.close()
                  SpendingGroup(
                    paymentMethod.uid!!,
                    SpendingGroupType.PAYMENT_METHOD,
                    sum,
                    entryCount,
                    homeCurrency,
                    resourceProvider.getIcon(paymentMethod),
                    resourceProvider.getColor(paymentMethod),
                    resourceProvider.getName(paymentMethod)
                  )
                }
              }
              .toList()
              .map { it.sortedByDescending { spendingGroup -> spendingGroup.totalSpend } }
              .toFlowable()
          }
      }
  }
}
