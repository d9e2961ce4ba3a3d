/*
 * Checks DistanceFormatter output for kilometres, zero metres and the US locale.
 */
package tech.drarivo.travelbudget.common.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DistanceFormatterTest {

    @Test
    fun formatsMetresAsKilometresOrMetresAndMilesAsFeet() {
        assertEquals("1.2 km", DistanceFormatter.format(1234, Locale.UK, DistanceUnits.KILOMETERS))
        assertEquals("", DistanceFormatter.format(0, Locale.UK))
        // 150 m is about 492 ft, and the expected text is 490 ft.
        assertEquals("490 ft", DistanceFormatter.format(150, Locale.US))
    }
}
