/*
 * Activity for creating or editing one traveler of a trip, driven by EditTravelerPresenter through
 * its View interface. start packs the trip id and an optional traveler id into the intent.
 * onCreate injects the presenter, reads the extras, wires the create and update buttons and then
 * binds. The presenter shows or hides the email, the create or update button and the delete menu
 * item. The delete item's visibility lives in a flag because the options menu is rebuilt on each
 * invalidateOptionsMenu.
 */
package tech.drarivo.travelbudget.share

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity

class EditTravelerActivity : BaseActivity(), EditTravelerPresenter.View {

  companion object {
    private const val EXTRA_TRAVELER_ID = "EXTRA_TRAVELER_ID"
    private const val EXTRA_TRIP_ID = "EXTRA_TRIP_ID"

    /**
     * A null travelerId leaves the extra absent, so onCreate reads null back into travelerId.
     */
    fun start(context: Context, tripId: String, travelerId: String?) {
      val intent = Intent(context, EditTravelerActivity::class.java)
      if (travelerId != null) {
        intent.putExtra(EXTRA_TRAVELER_ID, travelerId)
      }
      intent.putExtra(EXTRA_TRIP_ID, tripId)
      context.startActivity(intent)
    }
  }

  @Inject
  internal lateinit var presenter: EditTravelerPresenter

  private var progress: ProgressDialog? = null
  private var showDeleteButton: Boolean = false

  /**
   * Set in onCreate from the intent and null when no traveler id was passed.
   */
  override var travelerId: String? = null

  /**
   * The getter always reads the EditText, so it returns what the user has typed; the backing field
   * is only written by the setter.
   */
  override var travelerName: String = ""
    get() = findViewById<EditText>(R.id.traveler_name).text.toString()
    set(value) {
      field = value
      findViewById<EditText>(R.id.traveler_name).setText(value)
    }

  /**
   * This throws if the activity was launched without the trip extra, as happens when start is
   * bypassed.
   */
  override val tripId: String
    get() = intent.getStringExtra(EXTRA_TRIP_ID)!!

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_edit_traveler)
    // Injection must come before the listeners and bindView, since presenter is lateinit.
    component.inject(this)
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    supportActionBar!!.setDisplayShowTitleEnabled(false)

    travelerId = intent.getStringExtra(EXTRA_TRAVELER_ID)

    findViewById<Button>(R.id.create).setOnClickListener { presenter.onCreateClicked() }
    findViewById<Button>(R.id.update).setOnClickListener { presenter.onUpdateClicked() }

    // Binding comes last so the presenter sees travelerId and the inflated views already in place.
    presenter.bindView(this)
  }

  override fun onDestroy() {
    presenter.unbindView()
    // Dismisses any open progress dialog so it does not outlive the destroyed activity's window.
    hideLoadingDialog()
    super.onDestroy()
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_edit_traveler, menu)
    // Re-runs after each invalidateOptionsMenu with a freshly inflated menu, so the flag alone
    // decides whether delete is visible.
    if (!showDeleteButton) {
      val item = menu.findItem(R.id.action_menu_delete_traveler)
      item.isVisible = false
    }
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.action_menu_delete_traveler) {
      presenter.onDeleteClicked()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun setTravelerEmail(travelerEmail: String) {
    findViewById<TextView>(R.id.email).setText(travelerEmail)
  }

  override fun showEmail() {
    findViewById<LinearLayout>(R.id.email_container).visibility = View.VISIBLE
  }

  override fun hideEmail() {
    findViewById<LinearLayout>(R.id.email_container).visibility = View.GONE
  }

  override fun showDeleteButton() {
    showDeleteButton = true
    // Forces onCreateOptionsMenu to run again so the new flag value takes effect.
    invalidateOptionsMenu()
  }

  override fun hideDeleteButton() {
    showDeleteButton = false
    invalidateOptionsMenu()
  }

  override fun showCreateButton() {
    findViewById<Button>(R.id.update).visibility = View.GONE
    findViewById<Button>(R.id.create).visibility = View.VISIBLE
  }

  override fun showUpdateButton() {
    findViewById<Button>(R.id.create).visibility = View.GONE
    findViewById<Button>(R.id.update).visibility = View.VISIBLE
  }

  override fun closeView() {
    finish()
  }

  override fun showEmptyNameError() {
    // The error stays enabled after this call; nothing in this class clears it.
    findViewById<TextInputLayout>(R.id.textInputLayout).isErrorEnabled = true
    findViewById<TextInputLayout>(R.id.textInputLayout).error = getString(R.string.edit_traveler_error_empty_name)
  }

  override fun showLoadingDialog() {
    // Creates an indeterminate, untitled dialog and replaces the stored reference, so
    // hideLoadingDialog dismisses only the latest one.
    progress = ProgressDialog.show(this, "", getString(R.string.edit_traveler_loading), true)
  }

  override fun hideLoadingDialog() {
    // progress is null until the first show; the isShowing check skips dialogs that are already
    // dismissed.
    progress?.let {
      if (it.isShowing) {
        it.dismiss()
      }
    }
  }

  override fun showErrorCantDeleteTraveler() {
    val builder = AlertDialog.Builder(this)
    builder.setMessage(getString(R.string.edit_traveler_message_cant_delete))
      .setPositiveButton(R.string.edit_traveler_message_cant_delete_ok) { dialog, _ ->
        dialog.dismiss()
      }

    val dialog = builder.create()
    dialog.show()
  }
}
