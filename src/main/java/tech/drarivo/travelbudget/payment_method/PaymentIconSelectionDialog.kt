/*
 * Shows a full-width dialog with no title that lists every payment-method icon except UNKNOWN as
 * tinted, tappable images, and hands the chosen icon back through a callback. The companion show
 * method is the entry point: it stores the callback on a new instance before showing it, so a tap
 * only reports anything when the dialog is opened that way. onViewCreated builds one image per
 * icon inside the flex container, and each tap turns the view's tag back into an icon, invokes the
 * callback and dismisses.
 */
package tech.drarivo.travelbudget.payment_method

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.Button
import android.widget.ImageView

import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.flexbox.FlexboxLayout

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.getCompatColor

class PaymentIconSelectionDialog : DialogFragment() {

    /**
     * Stays null unless set by show, in which case taps still dismiss but report nothing.
     */
    private var onIconSelected: ((PaymentMethodIcon) -> Unit)? = null

    companion object {
        private val TAG = PaymentIconSelectionDialog::class.java.simpleName

        fun show(fragmentManager: FragmentManager, onIconSelected: (PaymentMethodIcon) -> Unit) {
            val dialog = PaymentIconSelectionDialog()
            dialog.onIconSelected = onIconSelected
            dialog.show(fragmentManager, TAG)
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_select_payment_icon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val buttonCancel = requireView().findViewById<Button>(R.id.button_cancel)
        buttonCancel.setOnClickListener { dismiss() }

        val icons = PaymentMethodIcon.values().filter { it !== PaymentMethodIcon.UNKNOWN }
        icons.forEach {
            // With attachToRoot true, inflate returns the container itself, so the lookup below
            // searches every icon added so far. Renaming each new image's id to its ordinal right
            // after means only the freshly added image still has icon_view as its id.
            val iconRoot = layoutInflater.inflate(R.layout.icon, view.findViewById<FlexboxLayout>(R.id.icons_container), true)
            val imageView = iconRoot.findViewById<ImageView>(R.id.icon_view).apply {
                id = it.ordinal
                setImageResource(it.iconResource)
                tag = it.iconName
                setOnClickListener {
                    // The tag holds the iconName, so fromIconName maps it back, e.g. icon_cash
                    // gives CASH.
                    onIconSelected?.invoke(PaymentMethodIcon.fromIconName(tag as String))
                    dismiss()
                }
            }
            ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(requireContext().getCompatColor(it.colorResource)))
        }
    }
}
