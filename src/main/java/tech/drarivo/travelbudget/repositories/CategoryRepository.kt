package tech.drarivo.travelbudget.repositories

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.realm.Case
import io.realm.Sort
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Optional
import javax.inject.Inject
import tech.drarivo.travelbudget.common.LanguageCodeProvider
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.Country
import tech.drarivo.travelbudget.model.User
import tech.drarivo.travelbudget.realm.RealmInstanceManager
import tech.drarivo.travelbudget.realm.RealmUtils
import tech.drarivo.travelbudget.repositories.model.SpendingGroup
import tech.drarivo.travelbudget.repositories.model.UserSpending
import tech.drarivo.travelbudget.util.DrawableProvider
import tech.drarivo.travelbudget.util.LetterDrawableProvider

class CategoryRepository @Inject constructor(private val defaultCategoriesProvider: DefaultCategoriesProvider,
											 private val tripRepository: TripRepository,
											 private val transactionRepository: TransactionRepository,
											 private val realmInstanceManager: RealmInstanceManager,
											 private val realmUtils: RealmUtils,
											 private val preferences: Preferences,
											 private val languageCodeProvider: LanguageCodeProvider,
											 private val drawableProvider: DrawableProvider,
											 private val letterDrawableProvider: LetterDrawableProvider,
											 private val countryRepository: CountryRepository,
											 @IoScheduler private val ioScheduler: Scheduler) {

	fun getCategories(): Flowable<List<Category>> {
		// Each subscription opens its own Realm and closes it on termination or cancel.
		// copyFromRealm returns unmanaged objects that remain usable after the close. The isLoaded
		// filter drops the initial empty async result.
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


	fun initCategories(): Completable {
		val expenseCategories = defaultCategoriesProvider.getCategories()
		val incomeCategories = defaultCategoriesProvider.getIncomeCategories()
		return createCategories(expenseCategories + incomeCategories)
	}

	private fun createCategories(list: List<Category>): Completable {
		return Completable
			.fromAction {
				val realm = realmInstanceManager.defaultRealmInstance
				realm.executeTransaction { bgRealm ->
					val user = bgRealm.where(User::class.java).findFirst()
					list.forEach {
						val category = it.let(bgRealm::copyToRealmOrUpdate)
						// Requires a User to exist. Otherwise !! throws inside the transaction and
						// nothing is written.
						user!!.categories!!.add(category)
					}
				}
				realm.close()
				// This is reached only when the transaction did not throw, so a failed write
				// leaves the stored version unchanged.
				preferences.setCategoryListVersion(getCategoryListVersion())
			}
	}

	fun resetCategoriesIfOutdated(): Completable {
		val expenseCategories = defaultCategoriesProvider.getCategories()
		val incomeCategories = defaultCategoriesProvider.getIncomeCategories()
		val list = expenseCategories + incomeCategories
		return if (isCategoryListOutdated()) {
			Completable.fromAction {
				val realm = realmInstanceManager.defaultRealmInstance
				realm.executeTransaction { bgRealm ->
					bgRealm.where(Category::class.java)
						.findAll()
						.deleteAllFromRealm()
					val user = bgRealm.where(User::class.java).findFirst()
					list.forEach {
						val category = it.let(bgRealm::copyToRealmOrUpdate)
						user!!.categories!!.add(category)
					}
				}
				realm.close()
				preferences.setCategoryListVersion(getCategoryListVersion())
			}
		} else {
			Completable.complete()
		}
	}

	fun getSpendingByUserForActiveTrip(userId: String,
									   onlyIncome: Boolean,
									   countryFilter: String?,
									   timespan: Timespan): Observable<List<UserSpending>> {
		return tripRepository.getActiveTripWithTransactionsCopied(userId, timespan)
			.distinctUntilChanged()
			.filter { it.isLoaded }
			.switchMap { maybeTrip ->
				if (maybeTrip.isPresent) {
					val trip = maybeTrip.get()
					transactionRepository.getTransactionsOfTripSorted(trip, timespan, countryFilter, false)
						.switchMap { transactions ->
							if (transactions.isEmpty() && onlyIncome) {
								// With onlyIncome and no transactions, this emits a single
								// disabled placeholder at a 1.0 share instead of an empty list.
								return@switchMap Observable.just(listOf(
									UserSpending(User(), BigDecimal.ZERO, 1.0, false)
								))
							} else if (transactions.isEmpty()) {
								return@switchMap Observable.just(listOf<UserSpending>())
							}

							// Get expanded list of sharedUsers and authors
							val uniqueUsers = transactions
								.fold(ArrayList()) { acc: ArrayList<User>, transaction ->
									var newUsers = if (transaction.sharedUsers.isNotEmpty()) {
										(transaction.sharedUsers + transaction.author).distinct() as ArrayList
									} else {
										arrayListOf(transaction.author)
									}
									// Users are deduplicated by uid against those already
									// collected, so each uid gets exactly one map entry below.
									newUsers = newUsers.filterNot { element -> acc.any { (_, uid) -> uid == element.uid} } as ArrayList<User>
									acc.addAll(newUsers)
									acc
								}
							val incomePerUserMap = uniqueUsers.fold(mutableMapOf<String, BigDecimal>()) { mutableMap, user ->
								mutableMap[user.uid] = BigDecimal.ZERO
								mutableMap
							}

							var totalAmount = BigDecimal.ZERO
							transactions.forEach { transaction ->
								val oldAmount = incomePerUserMap[transaction.author.uid] ?: throw IllegalStateException()
								val newTotalAmount: BigDecimal
								val newAmount = if (transaction.sharedUsers.isEmpty()) {
									newTotalAmount = totalAmount + transaction.chfAmount
									oldAmount + transaction.chfAmount
								} else {
									val chfAmount = transaction.chfAmount
									val numberOfUsers = transaction.sharedUsers.size
									// The author alone is credited chfAmount divided by the number
									// of shared users, cut down to 2 decimals, while the total
									// grows by the full amount. For example, 10.00 shared by 3
									// users adds 3.33 to the author and 10.00 to totalAmount.
									val splitValue = chfAmount.divide(BigDecimal(numberOfUsers), 2, RoundingMode.DOWN)
									newTotalAmount = totalAmount + chfAmount
									splitValue + oldAmount
								}
								totalAmount = newTotalAmount
								incomePerUserMap[transaction.author.uid] = newAmount
							}

							incomePerUserMap.mapNotNull { (userId: String, amount) ->
								transactions.find {
									it.author.uid == userId || it.sharedUsers.any { it.uid == userId }
								}?.let { transaction ->
									val shareInPercent = amount.divide(totalAmount, 4, RoundingMode.HALF_UP).toDouble()
									UserSpending(
										user = if (transaction.author.uid == userId) {
											transaction.author
										} else {
											transaction.sharedUsers.find { it.uid == userId }
										} ?: User(uid = "de-sync"),
										amount = amount,
										sharePortionInPercent = shareInPercent,
										enabled = true)
								}
							}
								.let { Observable.just(it) }
						}
				} else {
					Observable.just(listOf())
				}
			}
	}


	fun getSpendingByCategoriesForActiveTrip(
		userId: String,
		onlyIncome: Boolean,
		countryFilter: String?,
		timespan: Timespan
	): Flowable<List<SpendingGroup>> {
		// With no active trip nothing is emitted, unlike the per-user spending stream, which emits
		// an empty list.
		return tripRepository.getActiveTrip(userId)
			.filter { it.isPresent }
			.map { it.get() }
			.switchMap { trip ->
				transactionRepository.getTransactionsOfTripSorted(
					trip,
					timespan,
					countryFilter,
					onlyIncome
				).toFlowable(BackpressureStrategy.LATEST)
					.switchMap { list ->
						mutableMapOf<Category, BigDecimal>()
							.also { map ->
								var total = BigDecimal.ZERO
								list.forEach { transaction ->
									val oldAmount = map[transaction.category] ?: BigDecimal.ZERO
									val newAmount = (transaction.chfAmount + oldAmount)
									total = (total + transaction.chfAmount)
									map[transaction.category] = newAmount
								}
								if (map.isEmpty() && onlyIncome) {
									val emptyIncomeCategory = Category(name = "emptyIncomeCategory")
									emptyIncomeCategory.isIncome = true
									map[emptyIncomeCategory] = BigDecimal.ZERO
								}
								map.forEach { (category, amount) ->
									val portion = if (total.signum() == 0) BigDecimal.ZERO else amount.divide(total, 4, RoundingMode.HALF_UP)
									category.spendingPerc = portion.toDouble()
								}
							}.let { map ->
								map.map { (category, chfAmount) ->
									SpendingGroup(
										groupName = category.name,
										chfAmount = chfAmount,
										spendingInPercentage = category.spendingPerc,
										colorResId = category.colorResId,
										categoryId = category.uid,
										isEnabled = true
									)
								}
									.let { spendingGroups -> Flowable.just(spendingGroups) }
							}
					}
			}
	}

	fun getSpendingByCountryForActiveTrip(
		userId: String,
		onlyIncome: Boolean,
		timespan: Timespan
	): Flowable<List<SpendingGroup>> = tripRepository.getActiveTrip(userId)
			.filter { it.isPresent }
			.map { it.get() }
			.switchMap { trip ->
				transactionRepository.getTransactionsOfTripSorted(
					trip,
					timespan,
					null,
					onlyIncome
				).toFlowable(BackpressureStrategy.LATEST)
					.switchMap {
						mutableMapOf<String?, BigDecimal>()
							.also { map ->
								var total = BigDecimal.ZERO
								it.forEach { transaction ->
									val oldAmount = map[transaction.country.id] ?: BigDecimal.ZERO
									val newAmount = transaction.chfAmount.plus(oldAmount)
									total = total.plus(transaction.chfAmount)
									map[transaction.country.id] = newAmount
								}
								if (map.isEmpty() && onlyIncome) {
									// With onlyIncome and no transactions, one zero entry keyed by
									// a default Country's id is emitted.
									map[Country().id] = BigDecimal.ZERO
								}
							}
							.map { (id, amount) ->
								val portion = amount.divide(ONE_HUNDRED, RoundingMode.HALF_UP).toDouble()
								var country: Country? = null
								// A null country id gets no flag lookup and is grouped as
								// "Unassigned".
								if (id != null) {
									val flag = countryRepository.getCountryFlag(id)
									country = Country(id = id, flag = flag)
								}
								SpendingGroup(
									groupName = country?.id ?: "Unassigned",
									chfAmount = amount,
									spendingInPercentage = portion,
									countryOptional = Optional.ofNullable(country),
									isEnabled = true
								)
							}
							.sorted()
							.let { Flowable.just(it) }
					}
			}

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

	fun getFirstCategory(): Category {
		val realm = realmInstanceManager.defaultRealmInstance
		// Throws if no category exists.
		val cat = realm.where(Category::class.java).findFirst()!!
		return realm.copyFromRealm(cat).also { realm.close() }
	}

	fun getCategory(categoryId: String): Category = realmUtils.readSyncByField(Category::class.java, FIELD_UID, categoryId)

	fun updateCategory(category: Category) {
		val realm = realmInstanceManager.defaultRealmInstance
		// The Realm is closed in both the success and the error callback.
		realm.executeTransactionAsync({
			it.copyToRealmOrUpdate(category)
		}, { realm.close() }, {
			it.printStackTrace()
			realm.close()
		})
	}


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

	fun deleteCategory(categoryId: String) {
		val realm = realmInstanceManager.defaultRealmInstance
		realm.executeTransactionAsync({
			// If the uid is absent, !! throws inside the transaction. The error callback prints
			// the trace and closes the Realm.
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
	 * The defaults are reset only when the stored version is lower than the one for the current
	 * language.
	 */
	private fun isCategoryListOutdated(): Boolean = preferences.getCategoryListVersion() < getCategoryListVersion()

	/**
	 * Any other language code throws, which fails both initCategories and
	 * resetCategoriesIfOutdated.
	 */
	private fun getCategoryListVersion(): Int = when (val languageCode = languageCodeProvider.languageCode) {
		"en" -> 2
		"de" -> 2
		"pt" -> 3
		"es" -> 3
		"fr" -> 3
		"ja" -> 3
		else -> throw IllegalStateException("Unknown language code: $languageCode")
	}

	companion object {
		private const val FIELD_NAME = "name"
		private const val FIELD_UID = "uid"
		private val ONE_HUNDRED = BigDecimal(100)
	}
}
