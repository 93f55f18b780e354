/*
 * One restaurant entry; every field has a default, and active defaults to true.
 */
package com.landeto.tv.presentation.ordering

data class Restaurant(
    val id:         String = "",
    val name:       String = "",
    val logoUrl:    String = "",
    val address:    String = "",
    val active:     Boolean = true
)
