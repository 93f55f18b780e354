/*
 * Selects hotel (table) or home (delivery) ordering.
 */
package com.landeto.tv.presentation.ordering

enum class OrderingMode { HOTEL, HOME }
