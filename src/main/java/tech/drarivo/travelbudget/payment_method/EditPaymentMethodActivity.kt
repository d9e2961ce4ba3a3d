/*
 * Hosts the screen for creating or editing one payment method and serves as the View for
 * EditPaymentMethodPresenter. onCreate injects the presenter, reads an optional id from the
 * launching intent and then binds itself. The presenter then pushes the name, icon and
 * delete-button state in through the View members. Clicks on the icon row, the save button and the
 * delete menu item go to the presenter, which answers through the show/hide methods or closeView.
 */
package tech.drarivo.travelbudget.payment_method

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ImageViewCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.extension.getCompatColor

class EditPaymentMethodActivity : BaseActivity(), EditPaymentMethodPresenter.View {
    @Inject
    internal lateinit var presenterEdit: EditPaymentMethodPresenter

    /**
     * Kept because onCreateOptionsMenu runs again after each invalidateOptionsMenu call and must
     * know whether to leave the delete item visible.
     */
    private var showDeleteButton = false

    override var paymentMethodId: String? = null
    /**
     * Backed by the text field rather than a stored value, so each read returns what the user has
     * typed at that moment.
     */
    override var paymentMethodName: String
        get() = findViewById<EditText>(R.id.payment_method_name).text.toString()
        set(value) = findViewById<EditText>(R.id.payment_method_name).setText(value)

    /**
     * Each assignment also swaps the drawable and tints it with the icon's colour. bindView
     * replaces the CASH start value as soon as the view is bound.
     */
    override var paymentMethodIcon = PaymentMethodIcon.CASH
        set(value) {
            field = value
            findViewById<ImageView>(R.id.payment_method_icon)
                    .setImageDrawable(getDrawable(value.iconResource))
            ImageViewCompat.setImageTintList(findViewById(R.id.payment_method_icon),
                    ColorStateList.valueOf(getCompatColor(value.colorResource)))
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_method)
        component.inject(this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // Must be set before bindView, which uses it to choose create mode (null) or edit mode.
        paymentMethodId = intent.getStringExtra(EXTRA_PAYMENT_METHOD_ID)

        findViewById<LinearLayout>(R.id.icon).setOnClickListener { presenterEdit.onIconClicked() }
        findViewById<MaterialButton>(R.id.save).setOnClickListener { presenterEdit.onSaveClicked() }

        // Called last, after injection and the listeners, because the presenter writes into the
        // views straight away on binding.
        presenterEdit.bindView(this)
    }

    override fun onDestroy() {
        presenterEdit.unbindView()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_category, menu)
        // The item is inflated with the menu and stays hidden unless the presenter has asked for
        // it.
        if (!showDeleteButton) {
            menu.findItem(R.id.action_menu_delete_category).isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem)
            = when (item.itemId) {
        R.id.action_menu_delete_category -> { presenterEdit.onDeleteClicked(); true }
        else -> super.onOptionsItemSelected(item)
    }

    override fun showDeleteButton() {
        showDeleteButton = true
        // Makes Android rebuild the menu so the new flag takes effect.
        invalidateOptionsMenu()
    }

    override fun hideDeleteButton() {
        showDeleteButton = false
        invalidateOptionsMenu()
    }

    override fun showErrorCantDelete() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.payment_method_message_cant_delete))
                .setPositiveButton(R.string.category_message_cant_delete_ok) {
                    dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    override fun showErrorCantDeleteDefault() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.payment_method_message_cant_delete_default))
                .setPositiveButton(R.string.category_message_cant_delete_ok) {
                    dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    override fun showErrorEmptyName() {
        findViewById<TextInputLayout>(R.id.name_input_layout).isErrorEnabled = true
        findViewById<TextInputLayout>(R.id.name_input_layout).error = getString(R.string.payment_error_empty_name)
    }

    /**
     * The presenter passes a callback that sets paymentMethodIcon to the icon the user picks.
     */
    override fun showIconSelectionDialog(onIconSelected: (PaymentMethodIcon) -> Unit) {
        PaymentIconSelectionDialog.show(supportFragmentManager, onIconSelected)
    }

    override fun closeView() = finish()

    companion object {
        private const val EXTRA_PAYMENT_METHOD_ID = "EXTRA_PAYMENT_METHOD_ID"

        // A null id adds no extra, so getStringExtra returns null in onCreate and the screen opens
        // in create mode.
        fun start(context: Context, paymentMethodId: String?) {
            context.startActivity(Intent(context, EditPaymentMethodActivity::class.java).apply {
                paymentMethodId?.let { putExtra(EXTRA_PAYMENT_METHOD_ID, paymentMethodId) }
            })
        }
    }
}
