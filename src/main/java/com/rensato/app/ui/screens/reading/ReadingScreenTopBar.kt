/*
 * Feeds the shared top bar from two observed states and the view model. The state values are read
 * inside the composable, so changes to them recompose the bar.
 */
package com.rensato.app.ui.screens.reading

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.rensato.app.data.local.UserPreferences
import com.rensato.app.ui.components.VozTopBar

/** VozTopBar con título, estudiante y botón mute. */
private class ReadingScreenTopBar(
    private val uiState: State<ReadingUiState>,
    private val prefs: State<UserPreferences>,
    private val viewModel: ReadingViewModel,
    private val onNavigateBack: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        VozTopBar(
            title = uiState.value.text?.title ?: "Lectura",
            studentName = uiState.value.studentName.ifBlank { null },
            muteEffects = prefs.value.muteEffects,
            onToggleMute = viewModel::toggleMuteEffects,
            onBack = if (!uiState.value.isListening) onNavigateBack else null,
        )
    }
}
