/*
 * Draws one voice entry as a bordered card showing its label, its locale and whether it works
 * offline, plus a preview button. Selection state comes from comparing the voice's name with the
 * selected name the caller passes in. Tapping the card hands the whole voice to the select
 * callback, while the play button hands only its name to the preview callback. The class has the
 * shape of an index-based item-content lambda for a lazy list, so the voice is looked up by
 * position in the list it was built with.
 */
package com.rensato.app.ui.screens.library

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.rensato.app.speech.SpanishVoiceOption
import com.rensato.app.ui.theme.cardWhite
import com.rensato.app.ui.theme.forestPrimary
import com.rensato.app.ui.theme.forestPrimaryContainer
import com.rensato.app.ui.theme.inkHighContrast
import com.rensato.app.ui.theme.inkSecondary
import com.rensato.app.ui.theme.softBorder

// Renders one selectable voice row of the voice selector list.
private class VoiceItemContent(
    private val items: List<SpanishVoiceOption>,
    private val selectedVoiceName: String,
    private val onSelectVoice: (SpanishVoiceOption) -> Unit,
    private val onPreviewVoice: (String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Runs Item with the scope as receiver, because Item is declared as an extension on
        // LazyItemScope and needs it to use Modifier.weight inside the row.
        with(scope) {
            Item(
                index = index
            )
        }
    }

    @Composable
    fun LazyItemScope.Item(index: Int) {
        // An index outside the list throws here, so callers must pass a position within the list
        // this instance was built with.
        val voice: SpanishVoiceOption = items[index]
        // Matching is by name only, so any entry whose name equals the selected name is drawn as
        // selected, and none is when the name matches no entry.
        val selected: Boolean = selectedVoiceName == voice.name
        // The whole card is the click target for choosing the voice, and both its fill and its
        // border colour switch together on the selection state.
        Surface(
            modifier = Modifier.fillMaxWidth().clickable(onClick = { onSelectVoice(voice) }),
            shape = RoundedCornerShape(14.dp),
            color = if (selected) forestPrimaryContainer else cardWhite,
            border = BorderStroke(
                width = 1.dp,
                color = if (selected) forestPrimary else softBorder
            )
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        text = voice.label,
                        style = MaterialTheme.typography.titleMedium,
                        color = inkHighContrast,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        text = voice.localeTag + (if (voice.isOffline) " \u00b7 100% offline" else " \u00b7 requiere red"),
                        style = MaterialTheme.typography.bodySmall,
                        color = inkSecondary
                    )
                }
                IconButton(
                    onClick = { onPreviewVoice(voice.name) },
                    content = {
                        Icon(
                            imageVector = Icons.Rounded.PlayArrow,
                            contentDescription = null
                        )
                    }
                )
                // The check icon appears only on the selected entry, so unselected rows hold just
                // the text and the play button.
                if (selected) {
                    Icon(
                        imageVector = Icons.Rounded.CheckCircle,
                        contentDescription = "Seleccionada",
                        tint = forestPrimary
                    )
                }
            }
        }
    }
}
