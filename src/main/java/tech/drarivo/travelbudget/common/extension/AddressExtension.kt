/*
 * Gives an address's locality, falling back to subAdminArea, then adminArea.
 */
package tech.drarivo.travelbudget.common.extension

import android.location.Address

val Address.cityOrRegion: String?
    get() = this.locality ?: this.subAdminArea ?: this.adminArea
