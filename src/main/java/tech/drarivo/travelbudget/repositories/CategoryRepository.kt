/*
 * Reads, writes and reseeds Category records in the default Realm, and builds spending summaries
 * for the active trip. Each list query opens its own Realm instance, runs an async query, skips
 * results that are not loaded yet, detaches them with copyFromRealm, and closes that instance when
 * the stream terminates or is cancelled. Writes run in transactions, and new categories are
 * attached to the first stored User. Seeding records a per-language list version in preferences,
 * which resetCategoriesIfOutdated later compares against. The spending methods pass trip streams
 * through filter, map and switchMap helpers that receive this repository.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.realm.Case
import io.realm.Sort
import javax.inject.Inject
import tech.drarivo.travelbudget.common.LanguageCodeProvider
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.User
import tech.drarivo.travelbudget.realm.RealmInstanceManager
import tech.drarivo.travelbudget.realm.RealmUtils
import tech.drarivo.travelbudget.repositories.model.SpendingGroup
import tech.drarivo.travelbudget.repositories.model.UserSpending
import tech.drarivo.travelbudget.util.DrawableProvider
import tech.drarivo.travelbudget.util.LetterDrawableProvider

class CategoryRepository @Inject constructor(private val defaultCategoriesProvider: DefaultCategoriesProvider,
											 private val tripRepository: TripRepository,
											 internal val transactionRepository: TransactionRepository,
											 internal val realmInstanceManager: RealmInstanceManager,
											 private val realmUtils: RealmUtils,
											 internal val preferences: Preferences,
											 private val languageCodeProvider: LanguageCodeProvider,
											 internal val drawableProvider: DrawableProvider,
											 internal val letterDrawableProvider: LetterDrawableProvider,
											 internal val countryRepository: CountryRepository,
											 @IoScheduler internal val ioScheduler: Scheduler) {

	/**
	 * Emits expense categories (isIncome false) sorted by orderId, and emits again whenever the
	 * live results change. The isLoaded filter drops the empty first emission of findAllAsync. The
	 * copies stay usable after the Realm is closed.
	 */
	fun getCategories(): Flowable<List<Category>> {
		val realm = realmInstanceManager.defaultRealmInstance
		return realm.where(Category::class.java)
			.equalTo("isIncome", false)
			.sort("orderId")
			.findAllAsync()
			.asFlowable()
			.filter { it.isLoaded }
			.map(realm::copyFromRealm)
			.doFinally { realm.close() }
	}

	fun getIncomeCategories(): Flowable<List<Category>> {
		val realm = realmInstanceManager.defaultRealmInstance
		return realm.where(Category::class.java)
			.equalTo("isIncome", true)
			.sort("orderId")
			.findAllAsync()
			.asFlowable()
			.filter { it.isLoaded }
			.map { realm.copyFromRealm(it) }
			.doFinally { realm.close() }
	}

	/**
	 * Income categories come first because true sorts before false when descending, then orderId
	 * ascending applies within each group. For example, income 1 and income 2 are listed before
	 * expense 1.
	 */
	fun getAllCategories(): Flowable<List<Category>> = realmInstanceManager
		.defaultRealmInstance
		.let { realm ->
			realm.where(Category::class.java)
				.sort(
					"isIncome", Sort.DESCENDING,
					"orderId", Sort.ASCENDING
				)
				.findAllAsync()
				.asFlowable()
				.filter { it.isLoaded }
				.map { realm.copyFromRealm(it) }
				.doFinally { realm.close() }
		}


	/**
	 * Expense defaults come before income defaults in the list that is written.
	 */
	fun initCategories(): Completable {
		val expenseCategories = defaultCategoriesProvider.getCategories()
		val incomeCategories = defaultCategoriesProvider.getIncomeCategories()
		return createCategories(expenseCategories + incomeCategories)
	}

	/**
	 * Runs on whatever thread subscribes. A User must already exist: if it does not, the !! throws
	 * inside the transaction, the write is rolled back and the Completable fails.
	 */
	private fun createCategories(list: List<Category>): Completable {
		return Completable
			.fromAction {
				val realm = realmInstanceManager.defaultRealmInstance
				try {
					realm.executeTransaction { bgRealm ->
						val user = bgRealm.where(User::class.java).findFirst()
						list.forEach {
							val category = it.let(bgRealm::copyToRealmOrUpdate)
							user!!.categories!!.add(category)
						}
					}
				} finally {
					realm.close()
				}
				// The version is stored only after the commit, so a failed write leaves the list
				// counted as outdated on the next check.
				preferences.setCategoryListVersion(getCategoryListVersion())
			}
	}

	/**
	 * The version check runs when this method is called, not when the Completable is subscribed.
	 * An unlisted language therefore throws here directly. For example, a stored 2 with "pt"
	 * (version 3) triggers a reset.
	 */
	fun resetCategoriesIfOutdated(): Completable {
		val expenseCategories = defaultCategoriesProvider.getCategories()
		val incomeCategories = defaultCategoriesProvider.getIncomeCategories()
		val list = expenseCategories + incomeCategories
		// The defaults are written over the stored ones by id, so entries keep their categories.
		return if (isCategoryListOutdated()) {
			Completable.fromAction(ResetCategoriesAction(this, list))
		} else {
			Completable.complete()
		}
	}

	/**
	 * switchMap drops the previous user-spending stream each time the active trip emits again.
	 */
	fun getSpendingByUserForActiveTrip(userId: String,
									   onlyIncome: Boolean,
									   countryFilter: String?,
									   timespan: Timespan): Observable<List<UserSpending>> =
		tripRepository.getActiveTripWithTransactionsCopied(userId, timespan)
			.filter(UserTripFilter)
			.switchMap(TripSpendingByUserMapper(this, timespan, onlyIncome, countryFilter))

	fun getSpendingByCategoriesForActiveTrip(
		userId: String,
		onlyIncome: Boolean,
		countryFilter: String?,
		timespan: Timespan
	): Flowable<List<SpendingGroup>> = tripRepository.getActiveTrip(userId)
			.filter(CategoryActiveTripFilter)
			.map(CategoryActiveTripValue)
			.switchMap(ActiveTripSpending(this, timespan, onlyIncome, countryFilter))

	fun getSpendingByCountryForActiveTrip(
		userId: String,
		onlyIncome: Boolean,
		timespan: Timespan
	): Flowable<List<SpendingGroup>> = tripRepository.getActiveTrip(userId)
			.filter(CountryActiveTripFilter)
			.map(CountryActiveTripValue)
			.switchMap(TripToCountrySpending(this, timespan, onlyIncome))

	/**
	 * Matches names containing searchTerm, ignoring case, across both expense and income
	 * categories, with no sort applied.
	 */
	fun getFilteredCategories(searchTerm: String): Flowable<List<Category>> {
		val realm = realmInstanceManager.defaultRealmInstance
		return realm.where(Category::class.java)
			.contains(FIELD_NAME, searchTerm, Case.INSENSITIVE)
			.findAllAsync()
			.asFlowable()
			.filter { it.isLoaded }
			.map { realm.copyFromRealm(it) }
			.doFinally { realm.close() }
	}

	/**
	 * Reads synchronously and throws if no category exists. The copy is made before close because
	 * managed objects become unusable after the Realm is closed.
	 */
	fun getFirstCategory(): Category {
		val realm = realmInstanceManager.defaultRealmInstance
		return try {
			val cat = realm.where(Category::class.java).findFirst()!!
			realm.copyFromRealm(cat)
		} finally {
			realm.close()
		}
	}

	fun getCategory(categoryId: String): Category = realmUtils.readSyncByField(Category::class.java, FIELD_UID, categoryId)

	/**
	 * Closes the instance in both the success and the error callback. Errors are only printed, and
	 * the caller is not told.
	 */
	fun updateCategory(category: Category) {
		val realm = realmInstanceManager.defaultRealmInstance
		realm.executeTransactionAsync({
			it.copyToRealmOrUpdate(category)
		}, { realm.close() }, {
			it.printStackTrace()
			realm.close()
		})
	}


	/**
	 * Inserts or updates the category and appends it to the first User's list. The write fails if
	 * no User exists.
	 */
	fun createCategory(category: Category) {
		val realm = realmInstanceManager.defaultRealmInstance
		realm.executeTransactionAsync({
			val user = it.where(User::class.java).findFirst()
			category.let(it::copyToRealmOrUpdate).also(user!!.categories!!::add)
		}, { realm.close() }, {
			it.printStackTrace()
			realm.close()
		})
	}

	/**
	 * The write fails if no category has this uid, and that error is only printed.
	 */
	fun deleteCategory(categoryId: String) {
		val realm = realmInstanceManager.defaultRealmInstance
		realm.executeTransactionAsync({
			it.where(Category::class.java)
				.equalTo(FIELD_UID, categoryId)
				.findFirst()!!
				.deleteFromRealm()
		}, { realm.close() }, {
			it.printStackTrace()
			realm.close()
		})
	}


	/**
	 * For example, a stored 2 with "en" (version 2) is not outdated, so nothing is reset.
	 */
	private fun isCategoryListOutdated(): Boolean = preferences.getCategoryListVersion() < getCategoryListVersion()

	/**
	 * Throws for any language code not listed, so every caller of this method, including the
	 * seeding action, fails for those languages.
	 */
	internal fun getCategoryListVersion(): Int = when (val languageCode = languageCodeProvider.getLanguageCode()) {
		"en" -> 2
		"de" -> 2
		"pt" -> 3
		"es" -> 3
		"fr" -> 3
		"ja" -> 3
		else -> throw IllegalStateException("Unknown language code: $languageCode")
	}

	/**
	 * These strings must match Category's stored property names, since the queries refer to fields
	 * by name.
	 */
	companion object {
		private const val FIELD_NAME = "name"
		private const val FIELD_UID = "uid"
	}
}
