/*
 * Renders the summary shown after one finished reading session: a header, the metrics and audio
 * card, the practice-words card, the self-assessment card, any earned badges, and a row of
 * navigation buttons. The class captures the session, the view model, two observed State holders
 * and the navigation callbacks when it is built. invoke is then called from inside a
 * BoxWithConstraints so it can read the available width. Width only chooses between a two-column
 * Row and a single stacked Column, and both arrangements feed the same values to the same cards.
 * Because uiState and playbackState are read through .value inside invoke, changes to either one
 * recompose this body.
 */
package com.rensato.app.ui.screens.summary

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rensato.app.data.local.entity.ReadingSessionEntity
import com.rensato.app.speech.RecordingPlaybackState
import com.rensato.app.ui.theme.ForestPrimary
import com.rensato.app.ui.theme.SoftBorder

/**
 * The session is fixed for this instance. uiState and playbackState are State holders read at
 * composition time, so their updates reach the screen without building a new instance.
 */
internal class SummaryBoxContent(
    private val session: ReadingSessionEntity,
    private val viewModel: SummaryViewModel,
    private val uiState: State<SummaryUiState>,
    private val playbackState: State<RecordingPlaybackState>,
    private val onOpenAchievements: () -> Unit,
    private val onBackToLibrary: () -> Unit,
    private val onReadAgain: (Long) -> Unit
) {

    /**
     * Must be called within BoxWithConstraints, because the scope's maxWidth is the only width
     * input to the layout choice.
     */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Two-column layout on wide screens
        val wide = scope.maxWidth >= 820.dp
        // A session counts as playing only when the player is active and its current path equals
        // this session's audio file. For example, isPlaying true with a different playingPath
        // gives false, so the card shows idle.
        val isPlayingThis = playbackState.value.isPlaying &&
            playbackState.value.playingPath == session.audioFilePath

        // Each method reference is remembered per viewModel instance, so every recomposition hands
        // the cards the same function objects. A different viewModel produces fresh references.
        val onPlay = remember(viewModel) { viewModel::togglePlayRecording }
        val onPracticeWords = remember(viewModel) { viewModel::practiceWordWithTts }
        val onPaceFeeling = remember(viewModel) { viewModel::selectPaceFeeling }
        val onPausesFeeling = remember(viewModel) { viewModel::selectPausesFeeling }

        Column(verticalArrangement = Arrangement.spacedBy(18.dp)) {
            CelebrationHeader(
                studentName = uiState.value.studentName,
                textTitle = session.textTitle
            )
            // The test is inclusive: a maxWidth of exactly 820 dp takes the two-column Row, and
            // 819 dp takes the stacked layout.
            if (wide) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both columns have weight 1f, so each gets half of the width left after the
                    // 20 dp gap. The left column holds playback and practice, and the right column
                    // holds self-assessment and badges.
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        MetricsAndAudioCard(
                            session = session,
                            isPlayingThis = isPlayingThis,
                            onPlay = onPlay
                        )
                        PracticeWordsCard(
                            session = session,
                            newlyUnlocked = uiState.value.newlyUnlockedValiente,
                            onPractice = onPracticeWords
                        )
                    }
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        // The current feelings come from the session captured at construction,
                        // while any change is routed to the view model's handlers.
                        MetacognitiveCard(
                            paceFeeling = session.paceFeeling,
                            pausesFeeling = session.pausesFeeling,
                            onPaceChange = onPaceFeeling,
                            onPausesChange = onPausesFeeling
                        )
                        // When the list is empty, the badge section is left out entirely and takes
                        // no spacing slot in the column.
                        if (uiState.value.earnedBadges.isNotEmpty()) {
                            EarnedBadgesSection(badges = uiState.value.earnedBadges)
                        }
                    }
                }
            } else {
                // The narrow layout stacks the same four blocks in the same order. They use the
                // outer Column's 18 dp spacing instead of the 16 dp used inside the wide columns.
                MetricsAndAudioCard(
                    session = session,
                    isPlayingThis = isPlayingThis,
                    onPlay = onPlay
                )
                PracticeWordsCard(
                    session = session,
                    newlyUnlocked = uiState.value.newlyUnlockedValiente,
                    onPractice = onPracticeWords
                )
                MetacognitiveCard(
                    paceFeeling = session.paceFeeling,
                    pausesFeeling = session.pausesFeeling,
                    onPaceChange = onPaceFeeling,
                    onPausesChange = onPausesFeeling
                )
                if (uiState.value.earnedBadges.isNotEmpty()) {
                    EarnedBadgesSection(badges = uiState.value.earnedBadges)
                }
            }

            // The buttons split the width equally by weight. When textId is null, the read-again
            // button is absent and the remaining two buttons take halves instead of thirds.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp, bottom = 18.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Reading again needs a text id to pass to onReadAgain, so a session without one
                // offers no such button.
                session.textId?.let { textId ->
                    OutlinedButton(
                        onClick = { onReadAgain(textId) },
                        modifier = Modifier
                            .weight(1f)
                            .height(58.dp),
                        shape = RoundedCornerShape(16.dp),
                        border = BorderStroke(1.2.dp, ForestPrimary)
                    ) {
                        // The icon is decorative, so its null contentDescription leaves the button
                        // label as the only spoken text.
                        Icon(Icons.Filled.AutoStories, contentDescription = null)
                        Spacer(Modifier.width(10.dp))
                        Text("Leer otra vez", fontWeight = FontWeight.Black, fontSize = 18.sp)
                    }
                }
                OutlinedButton(
                    onClick = onOpenAchievements,
                    modifier = Modifier
                        .weight(1f)
                        .height(58.dp),
                    shape = RoundedCornerShape(16.dp),
                    border = BorderStroke(1.dp, SoftBorder)
                ) {
                    Icon(Icons.Filled.EmojiEvents, contentDescription = null)
                    Spacer(Modifier.width(10.dp))
                    Text("Mis logros", fontWeight = FontWeight.ExtraBold, fontSize = 18.sp)
                }
                // This is the only filled button, using the ForestPrimary container color, while
                // the other two are outlined with borders.
                Button(
                    onClick = onBackToLibrary,
                    modifier = Modifier
                        .weight(1f)
                        .height(58.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ForestPrimary)
                ) {
                    Text("Biblioteca", fontWeight = FontWeight.Black, fontSize = 18.sp)
                }
            }
        }
    }
}
