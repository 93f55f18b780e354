/*
 * Retrofit declaration of the weekly trending endpoint, with the API key sent as a query
 * parameter.
 */
package com.landeto.tv.data.remote

import retrofit2.http.GET
import retrofit2.http.Query

interface TmdbApi {
    @GET("trending/all/week")
    suspend fun getTrending(@Query("api_key") apiKey: String): TmdbResponse
}

data class TmdbResponse(val results: List<TmdbItem> = emptyList())
