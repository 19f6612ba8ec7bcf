/*
 * Renders practice words as rounded amber chips inside a caller's FlowRow, so wrapping and spacing
 * come from that row rather than from here. Each chip's click lambda captures its own word, so one
 * callback serves every chip.
 */
package com.rensato.app.ui.screens.summary

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.ui.theme.amberPracticeBg
import com.rensato.app.ui.theme.amberPracticeText

// One clickable chip per word; tapping a chip hands the word to onWordClick.
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.PracticeWordChips(
    words: List<String>,
    onWordClick: (String) -> Unit,
) {
    // An empty list emits nothing. Duplicate words each get their own chip, and chips appear in
    // list order.
    for (word in words) {
        // The border reuses amberPracticeText at 35% opacity, so the outline is fainter than the
        // full colour.
        Surface(
            onClick = { onWordClick(word) },
            shape = RoundedCornerShape(16.dp),
            color = amberPracticeBg,
            border = BorderStroke(1.dp, amberPracticeText.copy(alpha = 0.35f)),
        ) {
            Text(
                text = word,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            )
        }
    }
}
