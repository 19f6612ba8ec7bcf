/*
 * Compose UI that shows a student's past reading sessions alongside achievements. The screen
 * composable collects three view-model flows, puts a top bar with a mute toggle inside a Scaffold,
 * and hands the collected state to the content composable. Each session card shows one reading
 * session: its title, its completion time, an audio toggle when a recording exists, and a row of
 * tinted chips. The summary and detail chips always appear; the two feeling chips appear only when
 * their text is present.
 */
package com.rensato.app.ui.screens.history

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.ui.components.VozTopBar
import com.rensato.app.ui.theme.cardWhite
import com.rensato.app.ui.theme.forestPrimary
import com.rensato.app.ui.theme.forestPrimaryContainer
import com.rensato.app.ui.theme.inkSecondary
import com.rensato.app.ui.theme.ivoryBackground
import com.rensato.app.ui.theme.sageCorrectBg
import com.rensato.app.ui.theme.softBorder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun HistoryAndBadgesScreen(
    viewModel: HistoryAndBadgesViewModel,
    onNavigateBack: () -> Unit
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new emission recomposes the screen, so all three values always reflect the view model's
    // latest state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val muteEffects by viewModel.muteEffects.collectAsStateWithLifecycle()
    val playbackState by viewModel.playbackState.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            VozTopBar(
                title = "Mapa de logros e historial",
                studentName = uiState.student?.name,
                muteEffects = muteEffects,
                onToggleMute = remember(viewModel) { viewModel::toggleMuteEffects },
                onBack = onNavigateBack
            )
        },
        containerColor = ivoryBackground
    ) { innerPadding ->
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            HistoryAndBadgesBoxContent(rememberUpdatedState(uiState), rememberUpdatedState(playbackState), viewModel)
        }
    }
}

@Composable
internal fun SessionHistoryCard(
    session: ReadingSessionEntity,
    isPlaying: Boolean,
    onToggleAudio: () -> Unit
) {
    // completedAt is read as epoch milliseconds and shown in the device's default time zone with
    // an Argentine Spanish locale. For example, a session finished at 09:05 on day 3 of month 7
    // renders as "03/07/<year> · 09:05". A new formatter is built on every recomposition of the
    // card.
    val dateLabel = SimpleDateFormat("dd/MM/yyyy · HH:mm", Locale("es", "AR")).format(Date(session.completedAt))
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = cardWhite,
        border = BorderStroke(1.dp, softBorder)
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title column only the width the audio button leaves free,
                // so a long title wraps instead of pushing the button off the card.
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = session.textTitle, style = MaterialTheme.typography.titleLarge)
                    Text(text = dateLabel, style = MaterialTheme.typography.bodyMedium, color = inkSecondary)
                }
                // isNullOrBlank treats null, empty and whitespace-only paths alike, so no button
                // is shown and onToggleAudio cannot be triggered for sessions without a usable
                // recording.
                if (!session.audioFilePath.isNullOrBlank()) {
                    OutlinedButton(
                        onClick = onToggleAudio,
                        shape = RoundedCornerShape(14.dp),
                        border = BorderStroke(1.dp, forestPrimary)
                    ) {
                        SessionPlaybackButtonContent(isPlaying = isPlaying)
                    }
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = sageCorrectBg
                ) {
                    SessionAccuracyLabel(session = session)
                }
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = forestPrimaryContainer
                ) {
                    SessionWpmLabel(session = session)
                }
                // A null or blank paceFeeling hides this chip completely rather than showing an
                // empty one; the same rule applies to pausesFeeling below.
                if (!session.paceFeeling.isNullOrBlank()) {
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = ivoryBackground,
                        border = BorderStroke(1.dp, softBorder)
                    ) {
                        SessionPaceLabel(session = session)
                    }
                }
                if (!session.pausesFeeling.isNullOrBlank()) {
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = ivoryBackground,
                        border = BorderStroke(1.dp, softBorder)
                    ) {
                        PausesFeelingLabel(session = session)
                    }
                }
            }
        }
    }
}
