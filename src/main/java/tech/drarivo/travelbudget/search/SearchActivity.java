/*
 * Shows the active trip's transactions, optionally narrowed to one category, traveler, payment
 * method or country within a Timespan. Each static start helper puts one filter id plus the
 * timespan into the Intent. onCreate builds the list, then reads those extras and picks the
 * matching SearchPresenter bind call. The presenter pushes results and titles back through the
 * View callbacks, and a tapped row goes to the presenter and then back to
 * startTransactionDetailsActivity. onDestroy unbinds so that the presenter's subscriptions stop
 * feeding this activity.
 */
package tech.drarivo.travelbudget.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Scheduler;
import io.realm.RealmResults;

import java.util.Currency;

import javax.inject.Inject;

import kotlin.Unit;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.common.BaseActivity;
import tech.drarivo.travelbudget.common.adapters.HeaderDecoration;
import tech.drarivo.travelbudget.common.adapters.LinearLayoutManagerWithSmoothScroller;
import tech.drarivo.travelbudget.common.extension.Timespan;
import tech.drarivo.travelbudget.common.injection.application.IoScheduler;
import tech.drarivo.travelbudget.common.injection.application.UiScheduler;
import tech.drarivo.travelbudget.common.view_backstack.Screen;
import tech.drarivo.travelbudget.common.view_backstack.ViewDispatcher;
import tech.drarivo.travelbudget.common.views.SmoothItemAnimator;
import tech.drarivo.travelbudget.feed.FeedAdapter;
import tech.drarivo.travelbudget.fx.FxRepository;
import tech.drarivo.travelbudget.model.PaymentMethod;
import tech.drarivo.travelbudget.model.Transaction;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity;
import tech.drarivo.travelbudget.util.EdgeGlowColorChanger;
import tech.drarivo.travelbudget.util.MoneyFormatter;

public class SearchActivity extends BaseActivity
    implements SearchPresenter.View, ViewDispatcher.ScreenChangeListener {
  /**
   * onCreate checks these keys in the order category, user, payment method, country. If an Intent
   * carried more than one, only the first one found is used. Every filtered start also sets the
   * timespan key.
   */
  private static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";
  private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
  private static final String EXTRA_PAYMENT_METHOD_ID = "EXTRA_PAYMENT_METHOD_ID";
  private static final String EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE";
  private static final String EXTRA_TIMESPAN = "EXTRA_TIMESPAN";

  /**
   * These fields are null until getComponent().inject(this) runs in onCreate; the members injector
   * assigns them directly.
   */
  @Inject SearchPresenter presenter;
  @Inject TransactionRepository transactionRepository;
  @Inject FxRepository fxRepository;
  @Inject MoneyFormatter moneyFormatter;
  @Inject @IoScheduler Scheduler ioScheduler;
  @Inject @UiScheduler Scheduler uiScheduler;

  private RecyclerView transactionsView;
  private FeedAdapter feedAdapter;
  /**
   * Set by showLoadingDialog and null before its first call, which is why hideLoadingDialog checks
   * for null.
   */
  private ProgressDialog progress;

  /**
   * The Intent carries no extras, so onCreate falls through to presenter.bindView(this) and lists
   * every transaction of the active trip without a filter.
   */
  public static Intent buildIntent(Activity activity) {
    return new Intent(activity, SearchActivity.class);
  }

  public static void start(Context context) {
    Intent starter = new Intent(context, SearchActivity.class);
    context.startActivity(starter);
  }

  /**
   * The Timespan is stored as a Serializable extra and cast back in onCreate, so it must stay
   * Serializable.
   */
  public static void start(Context context, String categoryId, Timespan timespan) {
    Intent starter = new Intent(context, SearchActivity.class);
    starter.putExtra(EXTRA_CATEGORY_ID, categoryId);
    starter.putExtra(EXTRA_TIMESPAN, timespan);
    context.startActivity(starter);
  }

  public static void startForUser(Context context, String userId, Timespan timespan) {
    Intent starter = new Intent(context, SearchActivity.class);
    starter.putExtra(EXTRA_USER_ID, userId);
    starter.putExtra(EXTRA_TIMESPAN, timespan);
    context.startActivity(starter);
  }

  public static void startForPaymentMethod(
      Context context, String paymentMethodId, Timespan timespan) {
    Intent starter = new Intent(context, SearchActivity.class);
    starter.putExtra(EXTRA_PAYMENT_METHOD_ID, paymentMethodId);
    starter.putExtra(EXTRA_TIMESPAN, timespan);
    context.startActivity(starter);
  }

  public static void startForCountry(Context context, String countryCode, Timespan timespan) {
    Intent starter = new Intent(context, SearchActivity.class);
    starter.putExtra(EXTRA_COUNTRY_CODE, countryCode);
    starter.putExtra(EXTRA_TIMESPAN, timespan);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search);
    // Injection has to precede the code below: the FeedAdapter needs moneyFormatter and the bind
    // calls need presenter.
    getComponent().inject(this);

    Toolbar myToolbar = findViewById(app.dailyspend.android.R.id.toolbar);
    setSupportActionBar(myToolbar);
    // getSupportActionBar is only non-null after setSupportActionBar. Every later title and colour
    // setter relies on this.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    transactionsView = findViewById(R.id.transactions);
    transactionsView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
    feedAdapter = new FeedAdapter(moneyFormatter);
    // The listener has a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
    feedAdapter.setOnTransactionClickListener(
        (transactionId) -> {
          presenter.onTransactionClicked(transactionId);
          return Unit.INSTANCE;
        });
    transactionsView.setItemAnimator(new SmoothItemAnimator());
    transactionsView.setAdapter(feedAdapter);
    // The decoration reads from the same adapter instance, so it must be built after feedAdapter
    // exists.
    HeaderDecoration headerDecoration = new HeaderDecoration(feedAdapter);
    transactionsView.addItemDecoration(headerDecoration);

    // Binding comes last because the filtered bind calls call setToolbarColor and the title
    // setters synchronously. setToolbarColor uses transactionsView, so it must already be
    // assigned.
    Intent intent = getIntent();
    if (intent != null && intent.hasExtra(EXTRA_CATEGORY_ID)) {
      String categoryId = intent.getStringExtra(EXTRA_CATEGORY_ID);
      // If a caller omitted EXTRA_TIMESPAN, getSerializableExtra returns null and that null is
      // passed on to the presenter.
      Timespan timespan = (Timespan) intent.getSerializableExtra(EXTRA_TIMESPAN);
      presenter.bindView(this, categoryId, timespan);
    } else if (intent != null && intent.hasExtra(EXTRA_USER_ID)) {
      String userId = intent.getStringExtra(EXTRA_USER_ID);
      Timespan timespan = (Timespan) intent.getSerializableExtra(EXTRA_TIMESPAN);
      presenter.bindViewUser(this, userId, timespan);
    } else if (intent != null && intent.hasExtra(EXTRA_PAYMENT_METHOD_ID)) {
      String paymentMethodId = intent.getStringExtra(EXTRA_PAYMENT_METHOD_ID);
      Timespan timespan = (Timespan) intent.getSerializableExtra(EXTRA_TIMESPAN);
      presenter.bindViewPaymentMethod(this, paymentMethodId, timespan);
    } else if (intent != null && intent.hasExtra(EXTRA_COUNTRY_CODE)) {
      String countryCode = intent.getStringExtra(EXTRA_COUNTRY_CODE);
      Timespan timespan = (Timespan) intent.getSerializableExtra(EXTRA_TIMESPAN);
      presenter.bindViewCountry(this, countryCode, timespan);
    } else {
      presenter.bindView(this);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    // Clearing the presenter's subscriptions before super.onDestroy stops further setTransactions
    // calls from reaching this destroyed activity.
    presenter.unbindView();
    super.onDestroy();
  }

  @Override
  public void onScreenChanged(Screen screen) {}

  @Override
  public void setTransactions(
      Currency baseCurrency, RealmResults<Transaction> transactionsInCurrentTrip) {
    // The feed formats amounts against baseCurrency. The presenter picks it from the first
    // transaction's home currency, or uses the device default when the list is empty.
    feedAdapter.updateFeed(baseCurrency, transactionsInCurrentTrip, null);
  }

  /**
   * Every title variant goes through here. Despite the parameter name, it sets the action bar's
   * main title.
   */
  private void setTitleText(String subtitle) {
    getSupportActionBar().setTitle(subtitle);
  }

  @Override
  public void setCategoryName(String categoryName) {
    setTitleText(categoryName);
  }

  @Override
  public void setPaymentMethodName(PaymentMethod paymentMethod) {
    // The payment method resolves its own display name and needs this Context to look it up.
    setTitleText(paymentMethod.localizedName(this));
  }

  @Override
  public void showLoadingDialog() {
    // Shows an indeterminate dialog with an empty title and a string-resource message, and keeps
    // it so it can be dismissed later.
    progress =
        ProgressDialog.show(
            this,
            "",
            getString(R.string.share_trip_loading),
            true);
  }

  @Override
  public void hideLoadingDialog() {
    // The guard makes a call before any show, or a repeated call, do nothing.
    if (progress != null && progress.isShowing()) {
      progress.dismiss();
    }
  }

  @Override
  public void showUnknownError() {
    // The activity's root content view serves as the Snackbar anchor.
    Snackbar.make(findViewById(android.R.id.content), R.string.unknown_error, Snackbar.LENGTH_LONG)
        .show();
  }

  @Override
  public void setToolbarColor(int color) {
    ColorDrawable colorDrawable = new ColorDrawable(color);
    getSupportActionBar().setBackgroundDrawable(colorDrawable);
    // Tints the list's overscroll glow with the same colour so it matches the toolbar.
    EdgeGlowColorChanger.setEdgeGlowColor(transactionsView, color, null);
  }

  @Override
  public void startTransactionDetailsActivity(String transactionId, String tripId) {
    // Only the transaction id is forwarded; tripId is not passed to the detail screen.
    CreateTransactionActivity.Companion.start(this, transactionId);
  }

  @Override
  public void setTitleCash() {
    // Fixed string-resource titles, in place of a looked-up name.
    setTitleText(getString(R.string.stats_cash));
  }

  @Override
  public void setTitleCreditCard() {
    setTitleText(getString(R.string.stats_credit_card));
  }
}
