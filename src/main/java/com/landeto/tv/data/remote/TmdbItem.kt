package com.landeto.tv.data.remote

import com.google.gson.annotations.SerializedName

/**
 * A trending title: movies carry a title, series a name.
 */
data class TmdbItem(
    val id: Int = 0,
    val title: String? = null,
    val name: String? = null,
    val overview: String = "",
    @SerializedName("vote_average") val voteAverage: Double = 0.0,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("media_type") val mediaType: String = ""
)
