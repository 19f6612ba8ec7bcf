/*
 * Draws the library header: a title, a button for adding custom texts, and a scrollable row of
 * filter chips for the five tabs. All state is owned by the caller and only written here. The
 * chips set selectedTab. The button either opens the add-text dialog or posts a message saying the
 * feature is locked. The caller must observe showAddTextDialog and lockedFeatureMessage to react.
 */
package com.rensato.app.ui.screens.library

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.rensato.app.ui.theme.CardWhite
import com.rensato.app.ui.theme.ForestPrimary
import com.rensato.app.ui.theme.InkHighContrast
import com.rensato.app.ui.theme.SoftBorder

/**
 * Because it is a LazyItemScope extension, it can only be called from inside a lazy list item
 * block.
 */
@Composable
private fun LazyItemScope.LibraryTabsItem(
    selectedTab: MutableIntState,
    isFullUnlocked: Boolean,
    showAddTextDialog: MutableState<Boolean>,
    lockedFeatureMessage: MutableState<String?>
) {
    // Each pair links the int written to selectedTab with its chip label; whoever reads
    // selectedTab must use the same numbering, such as 4 for the custom-texts tab.
    val tabItems = listOf(
        0 to "Todos",
        1 to "Nivel 1 · Primeros pasos",
        2 to "Nivel 2 · En marcha",
        3 to "Nivel 3 · Autónomos",
        4 to "Mis textos"
    )
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Elegí una lectura", style = MaterialTheme.typography.headlineMedium)
            Button(
                onClick = {
                    if (isFullUnlocked) {
                        showAddTextDialog.value = true
                    } else {
                        lockedFeatureMessage.value = "Cargar textos propios ilimitados está disponible en la versión completa con licencia escolar o profesional."
                    }
                },
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ForestPrimary),
                contentPadding = PaddingValues(horizontal = 18.dp, vertical = 14.dp)
            ) {
                // Content is delegated to UnlockButtonContent, which gets the same flag the click
                // handler checks.
                UnlockButtonContent(isFullUnlocked)
            }
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each pair is split into value and label; no key is passed, so chips are identified
            // by position in the fixed list.
            items(tabItems) { (value, label) ->
                FilterChip(
                    selected = selectedTab.intValue == value,
                    onClick = { selectedTab.intValue = value },
                    label = { Text(label) },
                    shape = RoundedCornerShape(16.dp),
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = CardWhite,
                        labelColor = InkHighContrast,
                        selectedContainerColor = ForestPrimary,
                        selectedLabelColor = Color.White
                    ),
                    border = FilterChipDefaults.filterChipBorder(
                        enabled = true,
                        selected = selectedTab.intValue == value,
                        borderColor = SoftBorder
                    )
                )
            }
        }
    }
}

/**
 * The add button's content: a plus under the full license, a lock while custom texts are locked.
 */
@Composable
private fun UnlockButtonContent(isFullUnlocked: Boolean) {
    Icon(if (isFullUnlocked) Icons.Rounded.Add else Icons.Rounded.Lock, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text("Crear lectura propia", fontWeight = FontWeight.Bold)
}
