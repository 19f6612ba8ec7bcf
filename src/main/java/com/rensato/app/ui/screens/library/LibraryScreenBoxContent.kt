/*
 * Renders the library screen as one scrolling list whose layout adapts to the width of the
 * enclosing box. The class holds the caller's state holders and callbacks, and invoke reads their
 * current values while composing. Items appear in a fixed order: encouragement banner, license
 * prompt, voice warning, header, then either the text cards or an empty placeholder.
 */
package com.rensato.app.ui.screens.library

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.data.local.entity.ReadingTextEntity
import com.rensato.app.domain.licensing.DemoLimits
import com.rensato.app.speech.TtsStatus

/**
 * invoke takes the BoxWithConstraintsScope so the column count can be chosen from maxWidth. State
 * values are read inside it, so changes to them recompose the list.
 */
internal class LibraryScreenComposableFunction0(
    private val uiState: State<LibraryUiState>,
    private val isFullUnlocked: Boolean,
    private val onOpenLicense: () -> Unit,
    private val ttsStatus: State<TtsStatus>,
    private val context: Context,
    private val viewModel: LibraryViewModel,
    private val showAddTextDialog: MutableState<Boolean>,
    private val lockedFeatureMessage: MutableState<String>,
    private val selectedTab: MutableIntState,
    private val filteredTexts: List<ReadingTextEntity>,
    private val onOpenText: (Long) -> Unit
) {
  @Composable
  operator fun invoke(scope: BoxWithConstraintsScope) {
    // Two cards per row once the available width reaches 760dp
    val wideLayout = scope.maxWidth >= 760.dp
    // Each optional banner is a separate item, so a hidden one takes no space and the 18dp gap
    // appears only between items that are shown.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(24.dp, 14.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp)
      ) {
      if (uiState.value.encouragementMessage.isNotBlank()) {
        item { EncouragementItem(uiState) }
      }
      if (!isFullUnlocked) {
        item { LicenseItem(onOpenLicense, uiState) }
      }
      // Only these two speech states add the voice setup item. Any other status shows nothing
      // here.
      if (ttsStatus.value is TtsStatus.MissingSpanishVoice || ttsStatus.value is TtsStatus.Unavailable) {
        item { TtsItem(context, viewModel) }
      }
      item { HeaderItem(selectedTab, isFullUnlocked, showAddTextDialog, lockedFeatureMessage) }
      if (filteredTexts.isEmpty()) {
        item { EmptyLibraryItem() }
      } else {
        // With 5 texts, the wide layout gives rows of 2, 2 and 1, while the narrow layout gives 5
        // rows of 1.
        val columns = if (wideLayout) filteredTexts.chunked(2) else filteredTexts.chunked(1)
        items(columns) { rowItems ->
          Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
            rowItems.forEach { text ->
              val unlocked: Boolean = DemoLimits.isTextUnlocked(text, uiState.value.texts, isFullUnlocked)
              // A text with no entry in the map counts as zero completions.
              val completed: Int = uiState.value.completedTextCounts[text.id] ?: 0
              // The keys rebuild the open action when the unlock state, callback, text or message
              // holder changes. Otherwise the same instance is reused on recomposition.
              val onOpen: () -> Unit = remember(unlocked, onOpenText, text, lockedFeatureMessage) {
                ReadingTextOpenAction(unlocked, onOpenText, text, lockedFeatureMessage)
              }
              // Only custom texts can be deleted, and only with the full version
              val onDelete: (() -> Unit)? = if (text.isCustom && isFullUnlocked) {
                remember(viewModel, text) { CustomTextAction(viewModel, text) }
              } else {
                null
              }
              // weight(1f) splits the row evenly between cards. A single card in the narrow layout
              // fills the full width.
              ReadingTextCard(text = text, unlocked = unlocked, completedCount = completed, onOpen = onOpen, onDelete = onDelete, modifier = Modifier.weight(1f))
            }
            // Keeps a lone card at half width in the two-column layout
            if (wideLayout && rowItems.size == 1) {
              Spacer(modifier = Modifier.weight(1f))
            }
          }
        }
      }
    }
  }
}
