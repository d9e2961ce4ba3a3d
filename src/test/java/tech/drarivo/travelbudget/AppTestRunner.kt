package tech.drarivo.travelbudget

import org.robolectric.RobolectricTestRunner
import servers.FxServer
import servers.ImageServer
import servers.PlacesServer
import servers.SyncServer

/**
 * Robolectric's runner with the four server replacements of stubs/servers running on this machine
 * for the whole test run, the app's base URL settings pointing at them.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    companion object {
        val sync = SyncServer()

        init {
            System.setProperty("travelbudget.syncUrl", sync.start())
            System.setProperty("travelbudget.imageUrl", ImageServer().start())
            System.setProperty("travelbudget.fxUrl", FxServer().start())
            System.setProperty("travelbudget.placesUrl", PlacesServer().start())
        }
    }
}
