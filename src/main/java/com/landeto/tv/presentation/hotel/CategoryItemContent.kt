/*
 * Draws one category as a rounded pill in a lazy list row, looking up the category string by index
 * in items. The pill reads selectedCategory to choose its colors and font weight. A click writes
 * the pill's own string back to that state, so the shared state is what moves the highlight from
 * one pill to another.
 */
package com.landeto.tv.presentation.hotel

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class CategoryItemContent(val items: List<String>, val selectedCategory: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val cat = items[index]
        // Selection is plain string equality, so two equal category strings would both be
        // highlighted.
        val isSelected = cat == selectedCategory.value
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(if (isSelected) ElectricBlue else Color.White.copy(alpha = 0.07f))
                .border(1.dp, if (isSelected) ElectricBlue else Color.White.copy(alpha = 0.15f), RoundedCornerShape(20.dp))
                .clickable {
                    // Writing the shared state recomposes every pill that reads it, which moves
                    // the highlight.
                    selectedCategory.value = cat
                }
                .padding(horizontal = 18.dp, vertical = 8.dp)
        ) {
            Text(
                text       = cat,
                color      = if (isSelected) DarkBg else Color.White.copy(alpha = 0.7f),
                fontSize   = 13.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }
}
