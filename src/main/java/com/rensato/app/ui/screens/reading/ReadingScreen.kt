/*
 * Renders the read-aloud practice screen from four view-model flows: reading state, preferences,
 * microphone amplitude and a speech-playback flag. The width left after padding picks the layout.
 * Wide windows show a passage pane beside a control sidebar, and narrow ones show a compact
 * toolbar, the passage and a bottom action bar. Every user action goes straight back to the view
 * model; the only state held here is the remembered microphone-denied flag and the scroll
 * positions. Starting a reading first passes a RECORD_AUDIO permission check, and only a grant
 * calls startReading with the completion callback. Word chips take their colours from token status
 * and the current-token highlight, and the controls switch between start, finish and a spinner on
 * the listening and finishing flags.
 */
package com.rensato.app.ui.screens.reading

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.TouchApp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rensato.app.domain.model.WordStatus
import com.rensato.app.domain.model.WordToken
import com.rensato.app.ui.components.AudioWaveformBar
import com.rensato.app.ui.theme.AmberPracticeBg
import com.rensato.app.ui.theme.AmberPracticeText
import com.rensato.app.ui.theme.CardWhite
import com.rensato.app.ui.theme.CurrentWordBg
import com.rensato.app.ui.theme.CurrentWordUnderline
import com.rensato.app.ui.theme.ForestPrimary
import com.rensato.app.ui.theme.ForestPrimaryContainer
import com.rensato.app.ui.theme.InkHighContrast
import com.rensato.app.ui.theme.InkSecondary
import com.rensato.app.ui.theme.IvoryBackground
import com.rensato.app.ui.theme.ReadingFontFamily
import com.rensato.app.ui.theme.RecordingCoral
import com.rensato.app.ui.theme.RecordingCoralBg
import com.rensato.app.ui.theme.SageCorrectBg
import com.rensato.app.ui.theme.SageCorrectText
import com.rensato.app.ui.theme.SoftBorder
import com.rensato.app.ui.theme.WarmParchmentSurface

/**
 * Entry composable for the screen. Both layouts are wired to the same view-model callbacks, so a
 * change there reaches both. The phone toolbar gets individual fields while the sidebar gets the
 * whole ui state, so any new value that both need has to be passed into each branch separately.
 */
@Composable
fun ReadingScreen(
    viewModel: ReadingViewModel,
    onNavigateBack: () -> Unit,
    onSessionCompleted: (Long, List<String>) -> Unit
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED and
    // resumes it when the screen is started again. Each value read here recomposes only the
    // children that use it.
    val readingState by viewModel.uiState.collectAsStateWithLifecycle()
    val userPreferences by viewModel.preferences.collectAsStateWithLifecycle()
    val soundWaveAmplitude by viewModel.amplitude.collectAsStateWithLifecycle()
    val textToSpeechBusy by viewModel.isTtsSpeaking.collectAsStateWithLifecycle()

    val context = LocalContext.current
    // Held with remember, not rememberSaveable, so it goes back to false after a configuration
    // change or when the screen leaves composition. It only drives the amber notice in the passage
    // pane.
    var microphoneAccessDenied by remember { mutableStateOf(false) }

    // The launcher is registered during composition, before any click can call launch. Its
    // onResult is the only path by which a freshly granted permission starts reading.
    val audioPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { granted ->
            if (granted) {
                // Clearing the flag on grant hides a notice left from an earlier denial before the
                // session begins.
                microphoneAccessDenied = false
                viewModel.startReading(onSessionCompleted)
            } else {
                // A denial only raises the notice. Nothing in this file asks again by itself, so
                // the user has to press start again to trigger a new request.
                microphoneAccessDenied = true
            }
        }
    )

    // Starts reading right away when the microphone permission is already granted, otherwise asks for it
    val startReadingFlow: () -> Unit = {
        val granted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED

        if (granted) {
            microphoneAccessDenied = false
            // The completion callback reaches the view model only through startReading; the finish
            // action wired below takes no arguments.
            viewModel.startReading(onSessionCompleted)
        } else {
            // Reached only when the permission is missing. The outcome arrives asynchronously in
            // the launcher's onResult above, not on this line.
            audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back only calls onNavigateBack; nothing here stops listening or model playback
                // first.
                IconButton(onClick = onNavigateBack) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                        contentDescription = null
                    )
                }
            }
        },
        containerColor = IvoryBackground
    ) { scaffoldPadding ->
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(scaffoldPadding)
                .padding(horizontal = 20.dp, vertical = 10.dp)
        ) {
            // maxWidth is measured after the scaffold padding and the extra 20 dp on each side.
            // With no horizontal scaffold insets, an 840 dp window leaves exactly 800 dp, and
            // because the test is strict it still gets the phone layout.
            val isWideTablet = maxWidth > 800.dp

            // In the wide layout, the Row first subtracts the 28 dp gap and then splits the rest
            // 0.62 to 0.38. From 1000 dp that leaves 972 dp, giving about 603 dp to the passage
            // and 369 dp to the sidebar.
            if (isWideTablet) {
                // TABLET LAYOUT: Leading panel for the passage + Sidebar for actions & controls
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(28.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Passage Area
                    ReadingPaperPane(
                        uiState = readingState,
                        fontSizeSp = userPreferences.fontSizeSp,
                        lineSpacingMultiplier = userPreferences.lineSpacingMultiplier,
                        permissionDeniedMsg = microphoneAccessDenied,
                        onWordClick = viewModel::speakSingleWord,
                        modifier = Modifier
                            .weight(0.62f)
                            .fillMaxHeight()
                    )

                    // Unified Control Sidebar
                    ReadingControlSidebar(
                        uiState = readingState,
                        showTimer = userPreferences.showTimer,
                        lineSpacingMultiplier = userPreferences.lineSpacingMultiplier,
                        amplitude = soundWaveAmplitude,
                        isTtsSpeaking = textToSpeechBusy,
                        onDecreaseFont = viewModel::decreaseFontSize,
                        onIncreaseFont = viewModel::increaseFontSize,
                        onCycleLineSpacing = viewModel::cycleLineSpacing,
                        onToggleTimer = viewModel::toggleTimerVisibility,
                        onSelectRate = viewModel::setModelRate,
                        onToggleListenModel = viewModel::toggleListenModel,
                        onStartReading = startReadingFlow,
                        onFinishReading = viewModel::finishReading,
                        onReset = viewModel::resetReading,
                        modifier = Modifier
                            .weight(0.38f)
                            .fillMaxHeight()
                    )
                }
            } else {
                // PHONE LAYOUT: compact toolbar, reading passage and bottom action bar
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(18.dp)
                ) {
                    // Quick scaffolding top mini-toolbar
                    ScaffoldingCompactBar(
                        showTimer = userPreferences.showTimer,
                        elapsedSeconds = readingState.elapsedSeconds,
                        isListening = readingState.isListening,
                        modelRate = readingState.modelRate,
                        isTtsSpeaking = textToSpeechBusy,
                        onDecreaseFont = viewModel::decreaseFontSize,
                        onIncreaseFont = viewModel::increaseFontSize,
                        onCycleLineSpacing = viewModel::cycleLineSpacing,
                        onToggleTimer = viewModel::toggleTimerVisibility,
                        onSelectRate = viewModel::setModelRate,
                        onToggleListenModel = viewModel::toggleListenModel
                    )

                    // weight(1f) gives the passage all the height left after the toolbar, the
                    // bottom bar and the two 18 dp gaps. The pane's own vertical scroll handles
                    // any text that does not fit.
                    ReadingPaperPane(
                        uiState = readingState,
                        fontSizeSp = userPreferences.fontSizeSp,
                        lineSpacingMultiplier = userPreferences.lineSpacingMultiplier,
                        permissionDeniedMsg = microphoneAccessDenied,
                        onWordClick = viewModel::speakSingleWord,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                    )

                    // Bottom action bar
                    ReadingBottomActionBar(
                        isListening = readingState.isListening,
                        isFinishing = readingState.isFinishing,
                        amplitude = soundWaveAmplitude,
                        onStartReading = startReadingFlow,
                        onFinishReading = viewModel::finishReading,
                        onReset = viewModel::resetReading
                    )
                }
            }
        }
    }
}

/**
 * Scrollable card holding the status prompt, optional notices, the tokens laid out paragraph by
 * paragraph, and a colour legend. It owns only its scroll state, forwards word taps through
 * onWordClick, and blocks those taps while listening.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ReadingPaperPane(
    uiState: ReadingUiState,
    fontSizeSp: Int,
    lineSpacingMultiplier: Float,
    permissionDeniedMsg: Boolean,
    onWordClick: (WordToken) -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(26.dp),
        color = CardWhite,
        border = BorderStroke(1.dp, SoftBorder)
    ) {
        // verticalScroll is applied before padding, so the 24 dp inset scrolls with the content
        // instead of staying pinned at the edges. The bounded Surface gives the scroll viewport
        // its size.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Helper status prompt
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Icon(
                    imageVector = Icons.Rounded.TouchApp,
                    contentDescription = null,
                    tint = ForestPrimary,
                    modifier = Modifier.size(18.dp)
                )
                // The prompt switches on isListening, the same flag that disables word taps below,
                // so its text always matches whether taps work.
                Text(
                    text = if (uiState.isListening) {
                        "Te estamos escuchando… Leé tranquilo/a a tu ritmo."
                    } else {
                        "Tocá cualquier palabra para escuchar cómo suena."
                    },
                    style = MaterialTheme.typography.bodyMedium,
                    color = if (uiState.isListening) ForestPrimary else InkSecondary
                )
            }

            // Driven only by the screen-level flag. It stays visible until a later grant clears
            // it, and it can appear alongside the banner below.
            if (permissionDeniedMsg) {
                Surface(
                    shape = RoundedCornerShape(14.dp),
                    color = AmberPracticeBg
                ) {
                    Text(
                        text = "Necesitamos permiso para usar el micrófono.",
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        color = AmberPracticeText,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            // Any non-null bannerMessage from the state is shown as-is in the same amber style. It
            // is independent of the permission notice, so both can show at once.
            uiState.bannerMessage?.let { bannerText ->
                Surface(
                    shape = RoundedCornerShape(14.dp),
                    color = AmberPracticeBg
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(bannerText, color = AmberPracticeText, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }

            // Flow Rows of words distributed as paragraphs
            val tokensByParagraph = remember(uiState.tokens) {
                // groupBy keeps list order inside each paragraph, and toSortedMap orders
                // paragraphs by ascending index. For example, tokens a, b, c with indexes 1, 0, 1
                // become {0: [b], 1: [a, c]}. Because the result is keyed on the token list, it is
                // rebuilt only when that list changes, not when only the highlight moves.
                uiState.tokens.groupBy { it.paragraphIndex }.toSortedMap()
            }

            // Vertical gap between wrapped lines, derived from the line spacing preference
            val lineSpacing = ((lineSpacingMultiplier - 1f) * 18f).dp.coerceAtLeast(6.dp)

            // The line gap computed above is (multiplier − 1) × 18 dp with a 6 dp floor. So 1.5
            // gives 9 dp and 2.0 gives 18 dp, while 1.0 (0 dp) and 1.2 (3.6 dp) both become 6 dp.
            // Each paragraph gets its own FlowRow with 8 dp between words, and a 6 dp spacer is
            // added on top of the Column's 16 dp spacing. An empty token list draws no rows, only
            // the prompt and the legend.
            tokensByParagraph.values.forEach { tokens ->
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(lineSpacing)
                ) {
                    // A chip is highlighted when its index equals lastSpokenWordIndex, whatever its
                    // status. Taps are off whenever isListening is true.
                    tokens.forEach { token ->
                        WordChip(
                            token = token,
                            fontSizeSp = fontSizeSp,
                            isHighlighted = token.index == uiState.lastSpokenWordIndex,
                            enabled = !uiState.isListening,
                            onClick = { onWordClick(token) }
                        )
                    }
                }

                // Paragraph separation
                Spacer(modifier = Modifier.height(6.dp))
            }

            // Minimal Legend
            Row(
                modifier = Modifier.padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The legend lists only the two scored colours; the highlight and current-word
                // styles have no entry.
                LegendDot(color = SageCorrectBg, textColor = SageCorrectText, label = "Leída bien")
                LegendDot(color = AmberPracticeBg, textColor = AmberPracticeText, label = "Para practicar")
            }
        }
    }
}

/**
 * Draws one word as a rounded chip. Its fill, text colour, weight and underline come from the
 * token status and the separate highlight flag.
 */
@Composable
internal fun WordChip(
    token: WordToken,
    fontSizeSp: Int,
    isHighlighted: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // Branch order matters: the highlight wins over every status. A highlighted CORRECT word
    // therefore shows ForestPrimaryContainer behind SageCorrectText, because the text colour below
    // ignores the highlight. Statuses not listed get a transparent fill.
    val wordBg = when {
        isHighlighted -> ForestPrimaryContainer
        token.status == WordStatus.CORRECT -> SageCorrectBg
        token.status == WordStatus.NEEDS_PRACTICE -> AmberPracticeBg
        token.status == WordStatus.CURRENT -> CurrentWordBg
        else -> Color.Transparent
    }
    // Only the two scored statuses change the ink. CURRENT and every unlisted status keep the
    // high-contrast colour.
    val textClr = when (token.status) {
        WordStatus.CORRECT -> SageCorrectText
        WordStatus.NEEDS_PRACTICE -> AmberPracticeText
        else -> InkHighContrast
    }
    // CURRENT controls both the underline and the semibold weight, separately from isHighlighted.
    // A chip can therefore be both highlighted and underlined.
    val isCurrent = token.status == WordStatus.CURRENT

    // Modifier order: clip before background gives the rounded fill. drawBehind comes before
    // padding, so its size covers the whole chip including the 6 × 3 dp padding. clickable comes
    // after clip, so the ripple stays inside the rounded shape. Disabled chips keep their colours
    // and only stop reacting to taps.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(wordBg)
            .drawBehind {
                if (isCurrent) {
                    // Underline for the word currently being read
                    val borderStrokeWidth = 3.dp.toPx()
                    // The stroke's centre sits half a stroke above the bottom edge, so the full 3
                    // dp line stays inside the chip, and it is inset 4 dp at each end. At density
                    // 2.0 the stroke is 6 px wide with its centre 3 px above the bottom.
                    drawLine(
                        color = CurrentWordUnderline,
                        start = Offset(x = 4.dp.toPx(), y = size.height - (borderStrokeWidth / 2)),
                        end = Offset(x = size.width - 4.dp.toPx(), y = size.height - (borderStrokeWidth / 2)),
                        strokeWidth = borderStrokeWidth
                    )
                }
            }
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 3.dp)
    ) {
        // fontSizeSp is applied in sp, so the user's system font scale multiplies it. For example,
        // 22 at a 1.3 scale renders like 28.6 dp.
        Text(
            text = token.displayText,
            color = textClr,
            fontSize = fontSizeSp.sp,
            fontWeight = if (isCurrent) FontWeight.SemiBold else FontWeight.Normal,
            fontFamily = ReadingFontFamily
        )
    }
}

/**
 * Draws the label as text on a rounded fill using the same colour pairs as the word chips it
 * explains.
 */
@Composable
private fun LegendDot(color: Color, textColor: Color, label: String) {
    Surface(
        shape = RoundedCornerShape(10.dp),
        color = color
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = textColor,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Control column for the wide layout, with three cards: reading actions, model playback and visual
 * comfort. It scrolls separately from the passage and reads the whole ui state, whereas the
 * compact bar takes individual values.
 */
@Composable
private fun ReadingControlSidebar(
    uiState: ReadingUiState,
    showTimer: Boolean,
    lineSpacingMultiplier: Float,
    amplitude: Float,
    isTtsSpeaking: Boolean,
    onDecreaseFont: () -> Unit,
    onIncreaseFont: () -> Unit,
    onCycleLineSpacing: () -> Unit,
    onToggleTimer: () -> Unit,
    onSelectRate: (Float) -> Unit,
    onToggleListenModel: () -> Unit,
    onStartReading: () -> Unit,
    onFinishReading: () -> Unit,
    onReset: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // 1. Reading actions
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            color = CardWhite,
            border = BorderStroke(1.dp, SoftBorder)
        ) {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                Text(
                    text = "Lectura en voz alta",
                    style = MaterialTheme.typography.titleLarge
                )

                // Waveform
                AudioWaveformBar(amplitude, uiState.isListening)

                // Optional timer badge
                if (showTimer) {
                    // The card is rendered only while showTimer is on; formatSeconds turns 125
                    // seconds into 02:05.
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        color = WarmParchmentSurface
                    ) {
                        Text(
                            text = formatSeconds(uiState.elapsedSeconds),
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                            style = MaterialTheme.typography.headlineSmall,
                            color = InkHighContrast
                        )
                    }
                }

                // Start / finish
                if (uiState.isFinishing) {
                    // isFinishing is tested before isListening, so the spinner replaces the button
                    // even when both flags are true. This layout offers no finish tap while
                    // finishing.
                    Box(modifier = Modifier.fillMaxWidth().height(60.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = ForestPrimary)
                    }
                } else if (uiState.isListening) {
                    // Finish while listening, start otherwise. Start runs through the permission
                    // check in ReadingScreen rather than calling the view model directly.
                    Button(
                        onClick = onFinishReading,
                        modifier = Modifier.fillMaxWidth().height(60.dp),
                        shape = RoundedCornerShape(18.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = RecordingCoral)
                    ) {
                        Text("Terminar")
                    }
                } else {
                    Button(
                        onClick = onStartReading,
                        modifier = Modifier.fillMaxWidth().height(60.dp),
                        shape = RoundedCornerShape(18.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = ForestPrimary)
                    ) {
                        Text("Empezar")
                    }
                }

                // Reset once some word has been scored
                if (!uiState.isListening) {
                    // Reset is offered only when not listening and at least one token is CORRECT
                    // or NEEDS_PRACTICE; a passage with only CURRENT or unscored tokens hides it.
                    // The phone bottom bar uses the same isListening condition but skips this
                    // scoring check.
                    val isScored = uiState.tokens.any {
                        it.status == WordStatus.CORRECT || it.status == WordStatus.NEEDS_PRACTICE
                    }
                    if (isScored) {
                        OutlinedButton(
                            onClick = onReset,
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp)
                        ) {
                            Text("Reiniciar")
                        }
                    }
                }
            }
        }

        // 2. Model reading playback
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            color = CardWhite,
            border = BorderStroke(1.dp, SoftBorder)
        ) {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = "Escuchar modelo",
                    style = MaterialTheme.typography.titleMedium
                )

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The two chips split at 0.9: any rate below counts as Lento, and 0.9 or above
                    // counts as Normal, so exactly one chip is always selected. Taps send only the
                    // fixed rates 0.75 or 1.0, but a stored 0.85 would still select Lento.
                    FilterChip(
                        selected = uiState.modelRate < 0.9f,
                        onClick = { onSelectRate(0.75f) },
                        label = { Text("Lento") },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = ForestPrimary,
                            selectedLabelColor = Color.White
                        )
                    )
                    FilterChip(
                        selected = uiState.modelRate >= 0.9f,
                        onClick = { onSelectRate(1.0f) },
                        label = { Text("Normal") },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = ForestPrimary,
                            selectedLabelColor = Color.White
                        )
                    )
                }

                // Disabled while listening. One button serves both play and stop: its label
                // follows isTtsSpeaking, and every click calls onToggleListenModel.
                OutlinedButton(
                    onClick = onToggleListenModel,
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    enabled = !uiState.isListening,
                    shape = RoundedCornerShape(16.dp),
                    border = BorderStroke(1.2.dp, ForestPrimary)
                ) {
                    Text(if (isTtsSpeaking) "Detener" else "Escuchar")
                }
            }
        }

        // 3. Visual comfort settings
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            color = CardWhite,
            border = BorderStroke(1.dp, SoftBorder)
        ) {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = "Comodidad visual",
                    style = MaterialTheme.typography.titleMedium
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    OutlinedButton(
                        onClick = onDecreaseFont,
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(14.dp)
                    ) { Text("A-") }

                    OutlinedButton(
                        onClick = onIncreaseFont,
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(14.dp)
                    ) { Text("A+") }
                }

                OutlinedButton(
                    onClick = onCycleLineSpacing,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp)
                ) {
                    // The Float is printed with its default toString, so a multiplier of 1.5 reads
                    // "Interlineado 1.5".
                    Text("Interlineado $lineSpacingMultiplier")
                }

                OutlinedButton(
                    onClick = onToggleTimer,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp)
                ) {
                    Text(if (showTimer) "Ocultar tiempo" else "Mostrar tiempo")
                }
            }
        }
    }
}

/**
 * Phone toolbar offering the same comfort and playback actions as the sidebar's lower two cards,
 * in two rows. It receives plain values rather than the ui state, and its rate chips use the
 * default chip colours.
 */
@Composable
private fun ScaffoldingCompactBar(
    showTimer: Boolean,
    elapsedSeconds: Int,
    isListening: Boolean,
    modelRate: Float,
    isTtsSpeaking: Boolean,
    onDecreaseFont: () -> Unit,
    onIncreaseFont: () -> Unit,
    onCycleLineSpacing: () -> Unit,
    onToggleTimer: () -> Unit,
    onSelectRate: (Float) -> Unit,
    onToggleListenModel: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = CardWhite,
        border = BorderStroke(1.dp, SoftBorder)
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                OutlinedButton(onClick = onDecreaseFont, shape = RoundedCornerShape(12.dp), contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp)) { Text("A-") }
                OutlinedButton(onClick = onIncreaseFont, shape = RoundedCornerShape(12.dp), contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp)) { Text("A+") }
                OutlinedButton(onClick = onCycleLineSpacing, shape = RoundedCornerShape(12.dp), contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)) { Text("Interlineado") }
                // The timer button doubles as the display. With showTimer on it shows the elapsed
                // time (65 seconds reads 01:05), and tapping it toggles the preference, hiding the
                // time.
                OutlinedButton(onClick = onToggleTimer, shape = RoundedCornerShape(12.dp), contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)) {
                    Text(if (showTimer) formatSeconds(elapsedSeconds) else "Tiempo")
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Same rule as in the sidebar: disabled while listening, with the label switching
                // on isTtsSpeaking while the click always toggles. The rate chips next to it use
                // the same 0.9 threshold.
                OutlinedButton(
                    onClick = onToggleListenModel,
                    enabled = !isListening,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(14.dp),
                    border = BorderStroke(1.dp, ForestPrimary)
                ) { Text(if (isTtsSpeaking) "Detener" else "Escuchar") }

                FilterChip(selected = modelRate < 0.9f, onClick = { onSelectRate(0.75f) }, label = { Text("Lento") })
                FilterChip(selected = modelRate >= 0.9f, onClick = { onSelectRate(1.0f) }, label = { Text("Normal") })
            }
        }
    }
}

/**
 * Phone action bar with a waveform, an optional reset and one main button. The button's label,
 * colour and action switch on isListening, and a spinner replaces it while finishing. The whole
 * surface turns coral, with a 40% alpha coral border, while listening.
 */
@Composable
private fun ReadingBottomActionBar(
    isListening: Boolean,
    isFinishing: Boolean,
    amplitude: Float,
    onStartReading: () -> Unit,
    onFinishReading: () -> Unit,
    onReset: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = if (isListening) RecordingCoralBg else CardWhite,
        border = BorderStroke(1.dp, if (isListening) RecordingCoral.copy(alpha = 0.4f) else SoftBorder)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Wave animation component
            Box(modifier = Modifier.weight(1f)) {
                AudioWaveformBar(amplitude, isListening)
            }

            // Shown whenever not listening, including before any word is scored and while
            // finishing.
            if (!isListening) {
                OutlinedButton(
                    onClick = onReset,
                    shape = RoundedCornerShape(14.dp)
                ) { Text("Reiniciar") }
            }

            // The spinner replaces only the main button, so reset can stay visible beside it if
            // isListening is already false.
            if (isFinishing) {
                CircularProgressIndicator(modifier = Modifier.size(40.dp), color = ForestPrimary)
            } else {
                // A single button serves both actions. Its onClick is picked again on every
                // recomposition, so once isListening flips, the next press calls the other action.
                Button(
                    onClick = if (isListening) onFinishReading else onStartReading,
                    modifier = Modifier.height(56.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = if (isListening) RecordingCoral else ForestPrimary),
                    contentPadding = PaddingValues(horizontal = 24.dp)
                ) {
                    Text(if (isListening) "Terminar" else "Leer")
                }
            }
        }
    }
}

/**
 * Pads minutes and seconds to at least two digits and never rolls minutes into hours. For example,
 * 3725 seconds gives 62:05, 59 gives 00:59 and 0 gives 00:00.
 */
internal fun formatSeconds(totalSeconds: Int): String {
    val minutes = totalSeconds / 60
    val remaining = totalSeconds % 60
    return "%02d:%02d".format(minutes, remaining)
}
