/*
 * Grey placeholder cards shown while a list is still loading.
 */
package com.rensato.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.ui.theme.WarmParchmentSurface

/**
 * count sets how many placeholder cards are drawn; with 0, or any negative number, repeat runs no
 * times and only the empty column remains.
 */
@Composable
fun VozSkeletonList(count: Int, modifier: Modifier = Modifier) {
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        repeat(count) {
            // Each placeholder is a 120dp tall, full-width box with 22dp corners, and the column
            // spaces them 14dp apart.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(120.dp)
                    .background(WarmParchmentSurface, RoundedCornerShape(22.dp))
            )
        }
    }
}
