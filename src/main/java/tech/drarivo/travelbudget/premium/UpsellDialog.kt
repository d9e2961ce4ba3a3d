/*
 * Shows a confirm/cancel dialog whose title and description come from string resources passed in
 * the fragment arguments. The companion's show builds the arguments bundle, attaches the confirm
 * callback to the new instance and adds it under a fixed tag; hide finds the dialog by that tag to
 * dismiss it. onCreateDialog copies the arguments into fields, and onViewCreated later uses them
 * to fill the text views and wire both buttons.
 */
package tech.drarivo.travelbudget.premium

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import tech.drarivo.travelbudget.R

class UpsellDialog : DialogFragment() {

    companion object {
        private const val KEY_ARG_PRICE = "KEY_ARG_PRICE"
        private const val KEY_ARG_TITLE_STRING_RES_ID = "KEY_ARG_TITLE_STRING_RES_ID"
        private const val KEY_ARG_DESCRIPTION_STRING_RES_ID = "KEY_ARG_DESCRIPTION_STRING_RES_ID"

        /**
         * show and hide both use this tag, so hide can only find a dialog that show added.
         */
        private val TAG: String = UpsellDialog::class.java.simpleName

        fun show(
            fragmentManager: FragmentManager,
            @StringRes titleStringResId: Int,
            @StringRes descriptionStringResId: Int,
            onConfirmClicked: () -> Unit,
            price: String? = null
        ) {
            val dialog = UpsellDialog()
            val bundle = Bundle()
            bundle.putString(KEY_ARG_PRICE, price)
            bundle.putInt(KEY_ARG_TITLE_STRING_RES_ID, titleStringResId)
            bundle.putInt(KEY_ARG_DESCRIPTION_STRING_RES_ID, descriptionStringResId)
            dialog.arguments = bundle
            // The callback is held only on this instance and is not in the bundle, so a recreated
            // dialog has it null and confirm then just dismisses.
            dialog.onConfirmClicked = onConfirmClicked
            dialog.show(fragmentManager, TAG)
        }

        fun hide(fragmentManager: FragmentManager) {
            val dialog = fragmentManager.findFragmentByTag(TAG) as DialogFragment
            if (dialog.isAdded) {
                dialog.dismiss()
            }
        }
    }

    private var price: String? = null
    @StringRes
    private var titleStringResId: Int = 0
    @StringRes
    private var descriptionStringResId: Int = 0

    private var onConfirmClicked: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // onCreateDialog runs before onCreateView and onViewCreated, so these fields are set
        // before the views read them.
        price = arguments!!.getString(KEY_ARG_PRICE)
        titleStringResId = getArguments()!!.getInt(KEY_ARG_TITLE_STRING_RES_ID)
        descriptionStringResId = getArguments()!!.getInt(KEY_ARG_DESCRIPTION_STRING_RES_ID)

        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Run in onStart, once the dialog window exists, so the dialog spans the full width while
        // its height follows the content.
        this.dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_upsell, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getView()!!.findViewById<Button>(R.id.button_cancel).setOnClickListener {
            dismiss()
        }

        getView()!!.findViewById<Button>(R.id.button_confirm).setOnClickListener {
            // The dialog is dismissed first, then the callback runs; with no callback, confirm
            // acts like cancel.
            dismiss()
            onConfirmClicked?.invoke()
        }

        getView()!!.findViewById<TextView>(R.id.title).apply {
            text = this@UpsellDialog.context!!.getString(titleStringResId)
        }

        // When a price is given, the description resource is formatted with three arguments in
        // order: the price and then the two emoji; without one, it is read with no format
        // arguments.
        if (price != null) {
            getView()!!.findViewById<TextView>(R.id.description).apply {
                text = this@UpsellDialog.context!!.getString(descriptionStringResId, price, "☕️", "😉")
            }
        } else {
            getView()!!.findViewById<TextView>(R.id.description).apply {
                text = this@UpsellDialog.context!!.getString(descriptionStringResId)
            }
        }
    }

}
