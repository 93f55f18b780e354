/*
 * Labels each featured item as one of exactly two kinds.
 */
package com.landeto.tv.domain.models

enum class ContentType {
    MOVIE, SERIES
}
