/*
 * A Retrofit endpoint that fetches rates.json, resolved against the client's base URL, and emits
 * the parsed response as an RxJava Flowable.
 */
package tech.drarivo.travelbudget.fx.api;

import io.reactivex.Flowable;

import retrofit2.http.GET;

import tech.drarivo.travelbudget.fx.api.model.ApiFxResponse;

public interface FxApiService {

    @GET("rates.json")
    Flowable<ApiFxResponse> getAllFxRates();

}
