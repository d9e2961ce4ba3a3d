/*
 * Builds place requests to the HERE places API from a location and an optional query, and wraps
 * each response as a Result. Both methods format the location as "lat,lon", and both map HTTP
 * codes 400, 429 and 503 to PlacesError.NoResults.
 */
package tech.drarivo.travelbudget.places

import io.reactivex.Single
import tech.drarivo.travelbudget.common.result.ApiError
import tech.drarivo.travelbudget.common.result.Result
import tech.drarivo.travelbudget.common.result.toResult
import javax.inject.Inject

class PlacesService @Inject constructor(
        private val placesApiService: PlacesApiService
) {
    fun autosuggest(
            query: String,
            latLng: LatLng?
    ): Single<Result<ApiError<PlacesError>, HereAutosuggestResult>> {
        // For latitude 48.1 and longitude 11.5 this gives "48.1,11.5", and a null location gives
        // null here.
        val searchLatAndLon = latLng?.let {
            val lat = it.latitude
            val lon = it.longitude
            "$lat,$lon"
        }
        return placesApiService.autosuggest(
                "YOUR_HERE_APP_ID",
                "YOUR_HERE_APP_CODE",
                searchLatAndLon ?: "0,0",
                query)
                .toResult {
                    when (it.code()) {
                        // Any other status code returns null from this mapper.
                        400, 429, 503 -> PlacesError.NoResults
                        else -> null
                    }
                }
    }

    fun browse(
            latLng: LatLng
    ): Single<Result<ApiError<PlacesError>, HereBrowseResult>> {
        val lat = latLng.latitude
        val lon = latLng.longitude
        // Here the location is required, so no fallback is needed.
        val latAndLon = "$lat,$lon"
        return placesApiService.browse(
                "YOUR_HERE_APP_ID",
                "YOUR_HERE_APP_CODE",
                latAndLon)
                .toResult {
                    when (it.code()) {
                        400, 429, 503 -> PlacesError.NoResults
                        else -> null
                    }
                }
    }
}
