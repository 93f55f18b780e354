/*
 * Returns null for every category string, whatever it holds.
 */
package com.landeto.tv.presentation.hotel

private object CategoryNullKey : (String) -> Nothing? {
    override fun invoke(it: String) = null
}
