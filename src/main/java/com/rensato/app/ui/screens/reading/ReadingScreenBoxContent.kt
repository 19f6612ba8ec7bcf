/*
 * Lays out the reading screen in one of two shapes, picked from the width the surrounding box
 * allows. The choice is made again on every composition, so resizing or rotating can switch
 * between a side-by-side split and a vertical stack. Each State parameter is read through value
 * here and passed down as a plain value, so a change to any of them recomposes this whole
 * function. User actions are passed to the child panes as bound references to ReadingViewModel
 * methods, except starting a reading, which goes through the caller's startReadingWithPermission
 * lambda. Both shapes share the same ReadingPaperPane with the same text settings and paragraph
 * click handler.
 */
package com.rensato.app.ui.screens.reading

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.rensato.app.data.local.UserPreferences

/**
 * The parameters arrive as State holders rather than values, so the values are read inside this
 * function and not by its caller. permissionDeniedMsg is a MutableState, but it is only read here,
 * never written. The wide layout's sidebar receives onRetrySelectedParagraph and onTogglePause. In
 * the narrow layout, onRetrySelectedParagraph has no target, and pausing is reachable only from
 * the bottom bar.
 */
@Composable
internal fun BoxWithConstraintsScope.ReadingScreenBoxContent(
    viewModel: ReadingViewModel,
    startReadingWithPermission: () -> Unit,
    uiState: State<ReadingUiState>,
    prefs: State<UserPreferences>,
    permissionDeniedMsg: MutableState<Boolean>,
    amplitude: State<Float>,
    isTtsSpeaking: State<Boolean>
) {
    // maxWidth is the incoming constraint from BoxWithConstraintsScope, and 820dp itself counts as
    // wide. The Row subtracts the 20dp gap before dividing the rest by weight: at exactly 820dp,
    // the remaining 800dp gives 544dp to the paper and 256dp to the sidebar. Below 820dp, the
    // Column gives the paper the height left after both bars and the two 14dp gaps.
    if (maxWidth >= 820.dp) {
        // Wide layout: Split Layout (Paper 68% + Controls 32%)
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.Top
        ) {
            // LEFT: ReadingPaper (68%)
            ReadingPaperPane(
                uiState = uiState.value,
                fontSizeSp = prefs.value.fontSizeSp,
                lineSpacingMultiplier = prefs.value.lineSpacingMultiplier,
                permissionDeniedMsg = permissionDeniedMsg.value,
                onParagraphClick = viewModel::selectParagraph,
                modifier = Modifier
                    .weight(0.68f)
                    .fillMaxHeight()
            )

            // RIGHT: ControlSidebar (32%)
            ReadingControlSidebar(
                uiState = uiState.value,
                showTimer = prefs.value.showTimer,
                lineSpacingMultiplier = prefs.value.lineSpacingMultiplier,
                amplitude = amplitude.value,
                isTtsSpeaking = isTtsSpeaking.value,
                onTogglePause = viewModel::togglePause,
                onToggleMute = viewModel::toggleMute,
                onReadAloudManual = viewModel::readParagraphAloud,
                onSkipToNext = viewModel::skipToNext,
                onShowErrorsOnly = viewModel::showErrorsOnly,
                onFinalizeManual = viewModel::finalizeMatching,
                onStartReadingWithPermission = startReadingWithPermission,
                onUpdateCycleMode = viewModel::updateCycleMode,
                onRetrySelectedParagraph = viewModel::startReadingSelectedParagraph,
                modifier = Modifier
                    .weight(0.32f)
                    .fillMaxHeight()
            )
        }
    } else {
        // Narrow layout: Stack Layout
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // 1. Barra compacta de estado / timer / controles
                ScaffoldingCompactBar(
                    showTimer = prefs.value.showTimer,
                    elapsedSeconds = uiState.value.elapsedSeconds,
                    isListening = uiState.value.isListening,
                    modelRate = uiState.value.modelRate,
                    isTtsSpeaking = isTtsSpeaking.value,
                    onToggleMute = viewModel::toggleMute,
                    onReadAloudManual = viewModel::readParagraphAloud,
                    onUpdateCycleMode = viewModel::updateCycleMode,
                    onSkipToNext = viewModel::skipToNext,
                    onShowErrorsOnly = viewModel::showErrorsOnly,
                    onFinalize = viewModel::finalizeMatching
                )

            // 2. Reading paper card
            ReadingPaperPane(
                uiState = uiState.value,
                fontSizeSp = prefs.value.fontSizeSp,
                lineSpacingMultiplier = prefs.value.lineSpacingMultiplier,
                permissionDeniedMsg = permissionDeniedMsg.value,
                onParagraphClick = viewModel::selectParagraph,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
            )

            // 3. Bottom Action Bar
            ReadingBottomActionBar(
                isListening = uiState.value.isListening,
                isFinishing = uiState.value.isFinishing,
                amplitude = amplitude.value,
                onStartReadingWithPermission = startReadingWithPermission,
                onTogglePause = viewModel::togglePause,
                onFinalizeManual = viewModel::finalizeMatching
            )
        }
    }
}
