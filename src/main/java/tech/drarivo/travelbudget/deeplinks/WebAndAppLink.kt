/*
 * Declares the route annotation placed on the deep-link functions. Each path given as its value is
 * matched under all five prefixes: http and https, with and without www, and the travelapp scheme
 * with its host.
 */
package tech.drarivo.travelbudget.deeplinks

import com.airbnb.deeplinkdispatch.DeepLinkSpec

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
@DeepLinkSpec(
  prefix = [
    "http://www.travel-app.example",
    "https://www.travel-app.example",
    "http://travel-app.example",
    "https://travel-app.example",
    "travelapp://travel-app.example"
  ]
)
annotation class WebAndAppLink(vararg val value: String)
