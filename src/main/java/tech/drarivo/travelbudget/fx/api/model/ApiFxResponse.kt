/*
 * Gson fills rates from the JSON object named "quotes".
 */
package tech.drarivo.travelbudget.fx.api.model

import com.google.gson.annotations.SerializedName

data class ApiFxResponse(@SerializedName("quotes") val rates: ApiFxRates)
