/*
 * Reacts to a premium check. Premium users choose between camera and gallery when the device has a
 * camera, and otherwise go straight to the gallery chooser. Everyone else is sent to upgrade.
 */
package tech.drarivo.travelbudget.transaction

import io.reactivex.functions.Consumer

class ImageSourceConsumer(private val presenter: CreateTransactionPresenter) : Consumer<Boolean> {

    override fun accept(hasPremiumAccess: Boolean) {
        if (hasPremiumAccess) {
            if (presenter.view.hasCamera()) {
                presenter.view.showImageSourceDialog(
                        { presenter.view.takePhoto() },
                        { presenter.view.openImageChooser() })
            } else {
                presenter.view.openImageChooser()
            }
        } else {
            presenter.view.startPremiumUpgradeActivity()
        }
    }
}
