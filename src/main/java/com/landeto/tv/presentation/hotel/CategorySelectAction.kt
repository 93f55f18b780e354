/*
 * When invoked, stores its category string in the selected-category state.
 */
package com.landeto.tv.presentation.hotel

import androidx.compose.runtime.MutableState

private class CategorySelectAction(val cat: String, val selectedCategory: MutableState<String>) : () -> Unit {
    override fun invoke() {
        selectedCategory.value = cat
    }
}
