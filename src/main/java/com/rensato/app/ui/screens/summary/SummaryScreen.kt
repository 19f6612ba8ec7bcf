/*
 * The summary after a finished reading. Once the session has loaded, SummaryBoxContent lays out
 * the header, the metrics and recording card, the practice words, the self-assessment, the earned
 * badges and the navigation buttons; the cards it calls are drawn here. Confetti falls when
 * practising words has just unlocked the Valiente badge.
 */
package com.rensato.app.ui.screens.summary

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.rounded.Headphones
import androidx.compose.material.icons.rounded.StopCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.domain.model.BadgeType
import com.rensato.app.domain.model.ReadingEvaluation
import com.rensato.app.ui.components.BadgeCard
import com.rensato.app.ui.components.ConfettiCelebration
import com.rensato.app.ui.components.VozTopBar
import com.rensato.app.ui.theme.amberPracticeText
import com.rensato.app.ui.theme.cardWhite
import com.rensato.app.ui.theme.forestPrimary
import com.rensato.app.ui.theme.inkSecondary
import com.rensato.app.ui.theme.ivoryBackground
import com.rensato.app.ui.theme.softBorder

/**
 * Collects the view model's flows and puts the page in a Scaffold whose top bar carries the
 * student name, the mute toggle and a back action; the back action and onBackToTexts are the same
 * callback. Until a session is loaded, only a spinner shows.
 */
@Composable
fun SummaryScreen(
    viewModel: SummaryViewModel,
    onReadAgain: (Long) -> Unit,
    onBackToTexts: () -> Unit,
    onOpenHistory: () -> Unit,
) {
    // These two stay State objects rather than delegated values, because SummaryBoxContent
    // receives the State itself and reads .value. Collection pauses while the lifecycle is below
    // STARTED.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val playbackState = viewModel.playbackState.collectAsStateWithLifecycle()
    val muteEffects by viewModel.muteEffects.collectAsStateWithLifecycle()

    // ifBlank turns a blank student name into null, so VozTopBar never receives an all-space name.
    Scaffold(
        topBar = {
            VozTopBar(
                title = "Resumen de la lectura",
                studentName = uiState.value.studentName.ifBlank { null },
                muteEffects = muteEffects,
                onToggleMute = viewModel::toggleMuteEffects,
                onBack = onBackToTexts
            )
        },
        containerColor = ivoryBackground
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // A null session means the reading has not loaded yet, so the spinner is centred in
            // the padded Box instead.
            val session = uiState.value.session
            if (session == null) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = forestPrimary)
            } else {
                // The padding comes after verticalScroll in the chain, so it sits inside the
                // scrolling area and moves with the content instead of staying fixed at the edges.
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 24.dp, vertical = 12.dp)
                ) {
                    // SummaryBoxContent returns content that is then called with this
                    // BoxWithConstraints scope, so it runs inside the scrolling box. Both State
                    // objects and every callback pass through unchanged.
                    SummaryBoxContent(
                        session, viewModel, uiState, playbackState, onOpenHistory, onBackToTexts, onReadAgain
                    )(this)
                }
            }
            // As the Box's last child it draws above the summary. It sits outside the session
            // check, so it is composed while loading too, with newlyUnlockedValiente as its
            // trigger.
            ConfettiCelebration(trigger = uiState.value.newlyUnlockedValiente, modifier = Modifier.fillMaxSize())
        }
    }
}

@Composable
internal fun CelebrationHeader(studentName: String, textTitle: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Greets by the first word of the name, so "Ana María" gives "¡Muy bien, Ana!". A one-word
        // name is used whole, because substringBefore returns the full string when there is no
        // space. A blank name gets the generic line.
        Text(
            if (studentName.isBlank()) "¡Terminaste la lectura!" else "¡Muy bien, ${studentName.substringBefore(" ")}!",
            style = MaterialTheme.typography.headlineLarge
        )
        Text("Terminaste «$textTitle»", style = MaterialTheme.typography.bodyLarge, color = inkSecondary)
    }
}

/**
 * This is the frame every card here uses: full width, white, 22 dp corners and a 1 dp soft border.
 * The title always comes first, with 12 dp between it and each child that content emits.
 */
@Composable
private fun SummaryCard(title: String, content: @Composable () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = cardWhite,
        border = BorderStroke(1.dp, softBorder)
    ) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(title, style = MaterialTheme.typography.titleLarge)
            content()
        }
    }
}

/** Accuracy, words per minute, time and pace, with the button that plays the recording. */
@Composable
internal fun MetricsAndAudioCard(session: ReadingSessionEntity, isPlayingThis: Boolean, onPlay: () -> Unit) {
    // The words-per-minute figure is turned into a pair, split into a headline and a hint that are
    // printed under the numbers.
    val (paceLabel, paceHint) = ReadingEvaluation.friendlyPaceReference(session.wordsPerMinute)
    SummaryCard(title = "Tu lectura") {
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            // Time splits durationSeconds into minutes and seconds, so 125 gives "02:05". %02d
            // only sets a minimum width, so 6000 seconds gives "100:00".
            listOf(
                "Precisión" to "${session.accuracyPercent}%",
                "Palabras por minuto" to "${session.wordsPerMinute}",
                "Tiempo" to "%02d:%02d".format(session.durationSeconds / 60, session.durationSeconds % 60)
            ).forEach { (label, value) ->
                Column {
                    Text(value, style = MaterialTheme.typography.headlineMedium, color = forestPrimary)
                    Text(label, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
        Text(paceLabel, style = MaterialTheme.typography.titleMedium)
        Text(paceHint, style = MaterialTheme.typography.bodyMedium)
        // The play button appears only when a recording path is stored and not blank.
        if (!session.audioFilePath.isNullOrBlank()) {
            OutlinedButton(onClick = onPlay, border = BorderStroke(1.dp, forestPrimary)) {
                // isPlayingThis swaps the icon and the label between play and stop. onPlay stays
                // the same callback, so the caller decides whether a tap starts or stops. The icon
                // has no description because the label beside it names the action.
                Icon(if (isPlayingThis) Icons.Rounded.StopCircle else Icons.Rounded.Headphones, contentDescription = null, tint = forestPrimary)
                Spacer(Modifier.width(8.dp))
                Text(if (isPlayingThis) "Detener grabación" else "Reproducir grabación", color = forestPrimary)
            }
        }
    }
}

/** The words to practise; a tap speaks one and counts the practice. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun PracticeWordsCard(session: ReadingSessionEntity, newlyUnlocked: Boolean, onPractice: (String) -> Unit) {
    // An empty list from practiceWordsOf shows a line saying none are left, instead of the chips.
    val words = practiceWordsOf(session)
    SummaryCard(title = "Palabras para practicar") {
        if (words.isEmpty()) {
            Text("¡No quedaron palabras para practicar!", style = MaterialTheme.typography.bodyLarge)
        } else {
            Text("Tocá una palabra para escucharla.", style = MaterialTheme.typography.bodyMedium)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                PracticeWordChips(words = words, onWordClick = onPractice)
            }
        }
        // This depends only on newlyUnlocked, so it shows even when no words remain.
        if (newlyUnlocked) {
            Text(
                "¡Desbloqueaste la insignia «Valiente» por practicar palabras difíciles!",
                style = MaterialTheme.typography.titleMedium,
                color = amberPracticeText
            )
        }
    }
}

/**
 * The labels double as the stored answers. A button counts as selected when its label equals the
 * stored feeling, so renaming a label leaves earlier answers matching no button.
 */
private val paceOptions: List<Pair<String, ImageVector>> = listOf(
    "Bien" to Icons.Filled.ThumbUp,
    "Demasiado rápido" to Icons.Filled.FlashOn,
    "Demasiado lento" to Icons.Filled.Timer
)
private val pausesOptions: List<Pair<String, ImageVector>> = listOf(
    "Normal" to Icons.Filled.Pause,
    "Muchas pausas" to Icons.Filled.ChatBubbleOutline,
    "Cortadas" to Icons.Filled.RecordVoiceOver
)

/** The self-assessment: how the pace and the pauses felt. */
@Composable
internal fun MetacognitiveCard(
    paceFeeling: String?,
    pausesFeeling: String?,
    onPaceChange: (String) -> Unit,
    onPausesChange: (String) -> Unit,
) {
    SummaryCard(title = "¿Cómo te sentiste?") {
        // Each Triple holds a question, its options, and the current answer paired with its
        // setter. A button is selected when the answer equals its label, so a null answer selects
        // none. A tap sends that label to the setter.
        listOf(
            Triple("Mi ritmo fue…", paceOptions, paceFeeling to onPaceChange),
            Triple("Mis pausas fueron…", pausesOptions, pausesFeeling to onPausesChange)
        ).forEach { (question, options, answer) ->
            Text(question, style = MaterialTheme.typography.titleMedium)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                options.forEach { (label, icon) ->
                    PaceFeelingButton(label, icon, answer.first == label) { answer.second(label) }
                }
            }
        }
    }
}

/**
 * Shows each badge as unlocked, at full width and in list order. An empty list leaves a card with
 * only its title.
 */
@Composable
internal fun EarnedBadgesSection(badges: List<BadgeType>) {
    SummaryCard(title = "Insignias de esta lectura") {
        badges.forEach { badge -> BadgeCard(type = badge, unlocked = true, modifier = Modifier.fillMaxWidth()) }
    }
}
