/*
 * Bottom sheet that offers two choices, picking an existing image or taking a photo. Callers open
 * it through show(), which attaches one lambda per button. A tap runs that button's lambda and
 * then closes the sheet. Both buttons get their drawables tinted with the inverse primary text
 * color.
 */
package tech.drarivo.travelbudget.images

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.setDrawableTintColor

class ImageSourceDialog : BottomSheetDialogFragment() {

    /**
     * Only show() sets these callbacks, before the sheet is shown. They are nullable, so a tap on
     * a sheet created another way only dismisses it.
     */
    private var onPickImageClicked: (() -> Unit)? = null
    private var onTakePhotoClicked: (() -> Unit)? = null

    companion object {
        private val TAG = ImageSourceDialog::class.java.simpleName

        fun show(
            fragmentManager: FragmentManager,
            onTakePhotoClicked: () -> Unit,
            onPickImageClicked: () -> Unit
        ) {
            // The callbacks are assigned before dialog.show, so they are already set when
            // onViewCreated attaches the click listeners.
            val dialog = ImageSourceDialog()
            dialog.onTakePhotoClicked = onTakePhotoClicked
            dialog.onPickImageClicked = onPickImageClicked
            dialog.show(fragmentManager, TAG)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_image_source, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The callbacks are not saved, so a sheet that the framework recreates (after a rotation,
        // say) closes instead of showing buttons that do nothing.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        // context!! relies on the fragment being attached, which is true while onViewCreated runs.
        this.view!!.findViewById<Button>(R.id.button_pick_image).setDrawableTintColor(
            ContextCompat.getColor(context!!, R.color.textColorPrimaryInverse)
        )

        this.view!!.findViewById<Button>(R.id.button_pick_image).setOnClickListener {
            // The callback runs before dismiss, so it still runs while the sheet is attached.
            onPickImageClicked?.invoke()
            dismiss()
        }

        this.view!!.findViewById<Button>(R.id.button_take_photo).setDrawableTintColor(
            ContextCompat.getColor(context!!, R.color.textColorPrimaryInverse)
        )

        this.view!!.findViewById<Button>(R.id.button_take_photo).setOnClickListener {
            onTakePhotoClicked?.invoke()
            dismiss()
        }
    }
}
