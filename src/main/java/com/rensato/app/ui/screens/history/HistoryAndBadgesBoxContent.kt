/*
 * Builds the scrolling history screen for a BoxWithConstraints. It shows an optional encouragement
 * header, then every BadgeType with the earned ones marked, then either the past sessions or an
 * empty message. Both State values are read during composition, so a change to either one redraws
 * the list. Tapping a session card calls viewModel.togglePlayRecording, and playbackState decides
 * which card shows as playing.
 */
package com.rensato.app.ui.screens.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.domain.model.BadgeType
import com.rensato.app.speech.RecordingPlaybackState
import com.rensato.app.ui.theme.inkSecondary

@Composable
internal fun BoxWithConstraintsScope.HistoryAndBadgesBoxContent(
    uiState: State<HistoryAndBadgesUiState>,
    playbackState: State<RecordingPlaybackState>,
    viewModel: HistoryAndBadgesViewModel,
) {
    // Wide screens show two badges per row
    val wide = maxWidth >= 760.dp
    val modifier = Modifier.fillMaxSize()
    val contentPadding = PaddingValues(horizontal = 24.dp, vertical = 14.dp)
    val verticalArrangement = Arrangement.spacedBy(18.dp)
    LazyColumn(
        modifier = modifier,
        contentPadding = contentPadding,
        verticalArrangement = verticalArrangement,
    ) {
        // The header item is added only when the message has non-whitespace text, so a blank
        // message leaves no empty slot at the top.
        if (uiState.value.encouragementMessage.isNotBlank()) {
            item {
                EncouragementBannerItem(uiState)(this)
            }
        }
        item {
            BadgesHeader()
        }
        // With five entries, for example, the wide layout makes rows of 2, 2 and 1, so the last
        // row may hold a single badge.
        val gridRows =
            if (wide) BadgeType.entries.chunked(2) else BadgeType.entries.chunked(1)
        val badgeRow = BadgeRowContent(gridRows, wide, uiState)
        items(gridRows.size) { index -> badgeRow(this, index) }
        item {
            HistoryHeaderItem(uiState)(this)
        }
        if (uiState.value.sessions.isEmpty()) {
            item {
                EmptySessionsMessage()
            }
        } else {
            val sessions = uiState.value.sessions
            // Keys tie each card's state to its session id. A card shows as playing only while
            // playback is active and its path matches this session's audio file.
            items(sessions, key = { it.id }) { session ->
                val playing = playbackState.value.isPlaying &&
                    playbackState.value.playingPath == session.audioFilePath
                // The remembered lambda keeps the same callback across recompositions until the
                // session or viewModel changes.
                val onPlay = remember(session, viewModel) {
                    PlayRecordingClick(session, viewModel)
                }
                SessionHistoryCard(
                    session,
                    playing,
                    onPlay,
                )
            }
        }
    }
}

@Composable
private fun BadgesHeader() {
    Text(
        "Mapa de insignias",
        modifier = Modifier.padding(top = 8.dp),
        style = MaterialTheme.typography.headlineMedium,
    )
}

@Composable
private fun EmptySessionsMessage() {
    Text(
        "Todavía no hay lecturas. Cuando termines la primera, aparecerá acá.",
        color = inkSecondary,
        style = MaterialTheme.typography.bodyLarge,
    )
}
