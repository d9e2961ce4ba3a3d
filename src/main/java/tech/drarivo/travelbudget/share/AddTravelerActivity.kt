/*
 * An Android screen for adding travelers to one trip, either by sending an invite link or by
 * creating a traveler locally, which also lists the trip's existing travelers. It is the passive
 * view of AddTravelerPresenter. Clicks on the inline buttons and on the floating menu items are
 * forwarded to the presenter. The presenter calls back through the View methods to switch which
 * controls are visible, show or dismiss a loading dialog, share a URL, open the edit screen or
 * report errors. The presenter is bound only at the end of onCreate, after the adapter and every
 * listener exist, and it is unbound in onDestroy.
 */
package tech.drarivo.travelbudget.share

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.getbase.floatingactionbutton.FloatingActionButton
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar

import io.realm.RealmList

import javax.inject.Inject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.utils.IntentUtils
import tech.drarivo.travelbudget.connect_account.ConnectAccountActivity
import tech.drarivo.travelbudget.model.Traveler
import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper

class AddTravelerActivity : BaseActivity(), AddTravelerPresenter.View {

  companion object {
    private const val KEY_TRIP_ID = "KEY_TRIP_ID"

    /**
     * The only launch path shown that puts KEY_TRIP_ID into the Intent, which the tripId getter
     * depends on.
     */
    fun start(context: Context, tripId: String) {
      val intent = Intent(context, AddTravelerActivity::class.java)
            .putExtra(KEY_TRIP_ID, tripId)
      context.startActivity(intent)
    }
  }

  @Inject lateinit var presenter: AddTravelerPresenter
  @Inject lateinit var upgradeUiHelper: PremiumUpgradeUiHelper

  private lateinit var travelersAdapter: TravelersAdapter
  private var progress: ProgressDialog? = null

  /**
   * Read from the Intent on every access instead of being cached; the !! throws
   * NullPointerException if the activity was started without the extra.
   */
  override val tripId: String
    get() = intent.getStringExtra(KEY_TRIP_ID)!!

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_add_traveler)
    // Must run before presenter.bindView and before any click can reach the presenter, otherwise
    // the lateinit fields throw UninitializedPropertyAccessException.
    component.inject(this)
    setSupportActionBar(findViewById(R.id.toolbar))
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    supportActionBar!!.setDisplayShowTitleEnabled(false)
    // Kept in a field so that setTravelers can later hand new data to the same adapter instance.
    travelersAdapter = TravelersAdapter(tripId)
    findViewById<RecyclerView>(R.id.travelers).layoutManager = LinearLayoutManager(this)
    findViewById<RecyclerView>(R.id.travelers).adapter = travelersAdapter

    val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
    findViewById<RecyclerView>(R.id.travelers).addItemDecoration(dividerItemDecoration)
    // The invite and add-locally actions have two entry points each, these inline buttons and the
    // floating menu items below, and both call the same presenter methods; showButtons and
    // showTravelers decide which set the user sees.
    findViewById<MaterialButton>(R.id.invite).setOnClickListener {
      presenter.onInviteClicked()
    }
    findViewById<MaterialButton>(R.id.add_locally).setOnClickListener {
      presenter.onAddLocallyClicked()
    }
    // Ties the dimming overlay to the menu state, so expanding fades it in and any collapse, from
    // a menu item, the overlay or the menu itself, fades it out.
    findViewById<FloatingActionsMenu>(R.id.add_traveler_menu).setOnFloatingActionsMenuUpdateListener(
          object : FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
            override fun onMenuExpanded() {
              showOverlay()
            }

            override fun onMenuCollapsed() {
              hideOverlay()
            }
          }
        )
    // Collapsing first triggers onMenuCollapsed, which hides the overlay before the presenter
    // acts.
    findViewById<FloatingActionButton>(R.id.add_traveler_menu_invite).setOnClickListener {
      findViewById<FloatingActionsMenu>(R.id.add_traveler_menu).collapse()
      presenter.onInviteClicked()
    }
    findViewById<FloatingActionButton>(R.id.add_traveler_menu_add_locally).setOnClickListener {
      findViewById<FloatingActionsMenu>(R.id.add_traveler_menu).collapse()
      presenter.onAddLocallyClicked()
    }
    presenter.bindView(this)
  }

  /**
   * Restarts the fade-in from alpha 0 over the platform short animation time. setListener(null) is
   * needed because animate() returns the same animator as the earlier hideOverlay call, whose end
   * listener would otherwise set the overlay GONE once this fade-in finishes.
   */
  private fun showOverlay() {
    findViewById<View>(R.id.overlay).visibility = View.VISIBLE
    findViewById<View>(R.id.overlay).alpha = 0F
    findViewById<View>(R.id.overlay).clearAnimation()
    findViewById<View>(R.id.overlay).animate()
          .alpha(1F)
          .setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
          .setListener(null)
          .start()
    // A tap outside the expanded menu lands on the overlay and closes the menu.
    findViewById<View>(R.id.overlay).setOnClickListener {
      findViewById<FloatingActionsMenu>(R.id.add_traveler_menu).collapse()
    }
  }

  /**
   * Fades out from full opacity and sets the overlay GONE only when the animation ends, so it
   * stays visible while the fade runs.
   */
  private fun hideOverlay() {
    findViewById<View>(R.id.overlay).alpha = 1F
    findViewById<View>(R.id.overlay).clearAnimation()
    findViewById<View>(R.id.overlay).animate()
          .alpha(0F)
          .setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
          .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
              findViewById<View>(R.id.overlay).visibility = View.GONE
            }
          }).start()
    findViewById<View>(R.id.overlay).setOnClickListener(null)
  }

  override fun onDestroy() {
    // Unbinding before super.onDestroy keeps the presenter from calling back into a destroyed
    // activity.
    presenter.unbindView()
    super.onDestroy()
  }

  override fun share(shareUrl: String) {
    startActivity(IntentUtils.buildShareIntent(this, shareUrl))
  }

  override fun showLoadingDialog() {
    // Shows an indeterminate dialog with no title. A second call replaces the stored reference, so
    // only the newest dialog can be dismissed through hideLoadingDialog.
    progress = ProgressDialog.show(this, "", getString(R.string.share_trip_loading), true)
  }

  override fun hideLoadingDialog() {
    // Does nothing if no dialog was ever shown or it is already closed.
    if (progress != null && progress!!.isShowing) {
      progress!!.dismiss()
    }
  }

  override fun showUpgradePremium() {
    upgradeUiHelper.showUpradeUi(this)
  }

  override fun showSharingTimeoutError() {
    Snackbar.make(findViewById(android.R.id.content), R.string.trips_shared_timed_out, Snackbar.LENGTH_LONG).show()
  }

  override fun showNeedToConnectAccountDialog() {
    val builder = AlertDialog.Builder(this)
    // The positive button sends the user to connect an account; the negative button only closes
    // the dialog.
    builder.setMessage(getString(R.string.share_trip_need_connect_account))
          .setPositiveButton(R.string.home_feed_card_connect_to_google_button_connect) { _, _ -> ConnectAccountActivity.start(this) }
          .setNegativeButton(R.string.common_ok) { dialog, _ -> dialog.dismiss() }
    builder.create().show()
  }

  override fun showUnknownError() {
    Snackbar.make(findViewById(android.R.id.content), R.string.unknown_error, Snackbar.LENGTH_LONG).show()
  }

  override fun startEditTravelerActivity(tripId: String) {
    EditTravelerActivity.start(this, tripId, null)
  }

  override fun showButtons() {
    findViewById<MaterialButton>(R.id.invite).visibility = View.VISIBLE
    findViewById<MaterialButton>(R.id.add_locally).visibility = View.VISIBLE
  }

  override fun hideButtons() {
    findViewById<MaterialButton>(R.id.invite).visibility = View.GONE
    findViewById<MaterialButton>(R.id.add_locally).visibility = View.GONE
  }

  override fun showTravelers() {
    findViewById<RecyclerView>(R.id.travelers).visibility = View.VISIBLE
    findViewById<TextView>(R.id.travelers_label).visibility = View.VISIBLE
    findViewById<FloatingActionsMenu>(R.id.add_traveler_menu).visibility = View.VISIBLE
  }

  override fun hideTravelers() {
    findViewById<RecyclerView>(R.id.travelers).visibility = View.GONE
    findViewById<TextView>(R.id.travelers_label).visibility = View.GONE
    findViewById<FloatingActionsMenu>(R.id.add_traveler_menu).visibility = View.GONE
  }

  /**
   * Passes the Realm list straight to the adapter without copying it here.
   */
  override fun setTravelers(travelers: RealmList<Traveler>) {
    travelersAdapter.setTravelers(travelers)
  }
}
