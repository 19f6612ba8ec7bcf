/*
 * Renders the reading library: a list of reading texts that can be filtered by level or limited to
 * the student's own texts, then opened or deleted, with status banners above the list and three
 * dialogs over it. LibraryScreen collects all of its data from LibraryViewModel as lifecycle-aware
 * flows. It keeps only UI-local choices in saveable state: the filter, which dialog is open and
 * the locked-text message. User actions go back as view-model calls or as the navigation callbacks
 * supplied by the caller. The license state decides which cards open, and the text-to-speech
 * status decides whether a warning card with install and retry actions appears.
 */
package com.rensato.app.ui.screens.library

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.MenuBook
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.WarningAmber
import androidx.compose.material.icons.rounded.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rensato.app.data.local.entity.ReadingTextEntity
import com.rensato.app.domain.licensing.DemoLimits
import com.rensato.app.domain.licensing.LicenseState
import com.rensato.app.speech.SpanishVoiceOption
import com.rensato.app.speech.TtsStatus
import com.rensato.app.ui.components.VozFeedbackBanner
import com.rensato.app.ui.components.VozPrimaryButton
import com.rensato.app.ui.components.VozSkeletonList
import com.rensato.app.ui.components.VozTopBar
import com.rensato.app.ui.theme.amberPracticeBg
import com.rensato.app.ui.theme.amberPracticeText
import com.rensato.app.ui.theme.cardWhite
import com.rensato.app.ui.theme.forestPrimary
import com.rensato.app.ui.theme.forestPrimaryContainer
import com.rensato.app.ui.theme.inkHighContrast
import com.rensato.app.ui.theme.inkSecondary
import com.rensato.app.ui.theme.ivoryBackground
import com.rensato.app.ui.theme.sageCorrectBg
import com.rensato.app.ui.theme.softBorder

/**
 * Navigation is taken as plain callbacks, so opening a text hands over only its id, and the
 * student, history and license screens are left entirely to the caller.
 */
@Composable
fun LibraryScreen(
    viewModel: LibraryViewModel,
    onSwitchStudent: () -> Unit,
    onOpenText: (Long) -> Unit,
    onOpenHistoryAndBadges: () -> Unit,
    onOpenLicense: () -> Unit
) {
    // Each flow is collected with collectAsStateWithLifecycle, so collection pauses while the
    // screen is below the started state, and the values below are read again on every
    // recomposition.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val muteEffects by viewModel.muteEffects.collectAsStateWithLifecycle()
    val ttsStatus by viewModel.ttsStatus.collectAsStateWithLifecycle()
    val availableVoices by viewModel.availableVoices.collectAsStateWithLifecycle()
    val selectedVoiceName by viewModel.selectedVoiceName.collectAsStateWithLifecycle()
    val activeVoiceLabel by viewModel.activeVoiceLabel.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Filter codes: 0 shows every text, 1 to 3 show built-in texts of that level, and 4 shows only
    // custom texts. rememberSaveable keeps the choice across configuration changes such as
    // rotation.
    var levelFilter by rememberSaveable { mutableIntStateOf(0) } // 0 = todos
    var showAddDialog by rememberSaveable { mutableStateOf(false) }
    var showVoiceDialog by rememberSaveable { mutableStateOf(false) }
    // A non-null message both supplies the dialog text and opens the locked-text dialog further
    // down, and setting it back to null closes that dialog.
    var lockedFeatureMessage by rememberSaveable { mutableStateOf<String?>(null) }
    // This flag decides both which cards can open a text and whether the trial banner is shown.
    val fullUnlocked = uiState.licenseState.isFullUnlocked
    val texts = when (levelFilter) {
        1 -> uiState.texts.filter { !it.isCustom && it.level == 1 }
        2 -> uiState.texts.filter { !it.isCustom && it.level == 2 }
        3 -> uiState.texts.filter { !it.isCustom && it.level == 3 }
        4 -> uiState.texts.filter { it.isCustom }
        else -> uiState.texts
    }

    // Top bar actions only flip local dialog state or call the caller's callbacks, except the mute
    // toggle, which goes straight to the view model.
    Scaffold(
        topBar = {
            VozTopBar(
                title = "Biblioteca",
                studentName = uiState.student?.name,
                muteEffects = muteEffects,
                onToggleMute = viewModel::toggleMuteEffects,
                actions = {
                    TextButton(onClick = { showVoiceDialog = true }) {
                        // Opens the voice selector, which is drawn after the Scaffold so it sits
                        // above the whole screen.
                        Text(
                            text = "Voz",
                            style = MaterialTheme.typography.labelLarge,
                            color = forestPrimary
                        )
                    }
                    TextButton(onClick = onOpenHistoryAndBadges) {
                        Text(
                            text = "Historial",
                            style = MaterialTheme.typography.labelLarge,
                            color = forestPrimary
                        )
                    }
                    TextButton(onClick = onSwitchStudent) {
                        Text(
                            text = "Cambiar estudiante",
                            style = MaterialTheme.typography.labelLarge,
                            color = forestPrimary
                        )
                    }
                }
            )
        },
        containerColor = ivoryBackground
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .padding(innerPadding)
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Both message banners sit in fixed list items that draw nothing while their message
            // is null. Each close button calls the same dismissMessage, and the view model decides
            // what that clears.
            item {
                uiState.errorMessage?.let { message ->
                    VozFeedbackBanner(
                        message = message,
                        isError = true,
                        actionLabel = "Cerrar",
                        onActionClick = viewModel::dismissMessage
                    )
                }
            }
            item {
                uiState.successMessage?.let { message ->
                    VozFeedbackBanner(
                        message = message,
                        isError = false,
                        actionLabel = "Cerrar",
                        onActionClick = viewModel::dismissMessage
                    )
                }
            }
            // The banner is hidden once the license counts as fully unlocked. isExpired only
            // switches its wording between the trial and expired variants.
            if (!fullUnlocked) {
                item {
                    TrialLicenseBanner(onActivateClick = onOpenLicense, isExpired = uiState.licenseState is LicenseState.Expired)
                }
            }
            // The card shows for every status other than Ready. Install launches the intent built
            // by the view model directly on the context, while retry calls refreshTts.
            // As in the voice dialog, a launch that no activity takes is dropped.
            if (ttsStatus !is TtsStatus.Ready) {
                item {
                    TtsWarningCard(
                        onInstallClick = { runCatching { context.startActivity(viewModel.buildInstallTtsIntent()) } },
                        onRetryClick = { viewModel.refreshTts() }
                    )
                }
            }
            // The screen does no license check before opening the add dialog. Whatever
            // addCustomText does, custom cards on this screen stay locked until fullUnlocked is
            // true.
            item {
                VozPrimaryButton(
                    text = "Crear lectura propia",
                    onClick = { showAddDialog = true },
                    icon = Icons.Rounded.Add
                )
            }
            item {
                Text(
                    "Elegí el nivel para empezar",
                    color = inkHighContrast,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // Horizontal scrolling lets the five chips run past the edge on narrow screens instead
            // of wrapping or shrinking.
            item {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier.horizontalScroll(rememberScrollState())
                ) {
                    // Each chip writes one of the filter codes read by the when block above, so
                    // exactly one chip is selected at a time.
                    FilterChip(
                        selected = levelFilter == 0,
                        onClick = { levelFilter = 0 },
                        label = { Text("Todos") }
                    )
                    FilterChip(
                        selected = levelFilter == 1,
                        onClick = { levelFilter = 1 },
                        label = { Text("Nivel 1 (1-2)") }
                    )
                    FilterChip(
                        selected = levelFilter == 2,
                        onClick = { levelFilter = 2 },
                        label = { Text("Nivel 2 (3-4-5)") }
                    )
                    FilterChip(
                        selected = levelFilter == 3,
                        onClick = { levelFilter = 3 },
                        label = { Text("Nivel 3 (6-7)") }
                    )
                    FilterChip(
                        selected = levelFilter == 4,
                        onClick = { levelFilter = 4 },
                        label = { Text("Mis textos") }
                    )
                }
            }
            // The skeleton is an extra item, so while loading it appears above any texts already
            // in the list instead of replacing them.
            if (uiState.isLoading) {
                item {
                    VozSkeletonList(count = 3)
                }
            }
            // DemoLimits decides which cards open: all of them under the full license, in trial
            // only the first built-in text of levels 1 and 2.
            items(texts) { item ->
                val unlocked = DemoLimits.isTextUnlocked(item, uiState.texts, fullUnlocked)
                // The student's finished readings of this text. For example, three matching
                // sessions produce a "×3" badge.
                val timesRead = uiState.completedTextCounts[item.id] ?: 0
                // Passing null for built-in texts hides their delete icon, so only custom texts
                // can be deleted from this screen.
                ReadingTextCard(
                    item = item,
                    unlocked = unlocked,
                    timesRead = timesRead,
                    onDeleteClick = if (item.isCustom) {
                        { viewModel.deleteCustomText(item.id) }
                    } else {
                        null
                    },
                    onClick = {
                        if (unlocked) {
                            // Only the text id is handed to the caller's navigation.
                            onOpenText(item.id)
                        } else {
                            // A locked card does not navigate. It stores this message instead,
                            // which opens the license prompt dialog below.
                            lockedFeatureMessage = "Esta lectura completa forma parte de la versión para colegios. Activá una licencia para desbloquear toda la biblioteca y empezar la práctica guiada."
                        }
                    })
            }
        }
    }

    // Tapping a voice row both stores the voice and plays a sample, while "Probar" only plays the
    // sample and leaves the selection unchanged. Here the install intent is wrapped in
    // runCatching, so a launch that throws is dropped silently.
    if (showVoiceDialog) {
        VoiceSelectorDialog(
            activeVoiceLabel = activeVoiceLabel,
            selectedVoiceName = selectedVoiceName,
            voices = availableVoices,
            onSelectVoice = { voice ->
                viewModel.selectVoice(voice)
                viewModel.previewVoice(voice)
            },
            onPreviewVoice = { voice -> viewModel.previewVoice(voice) },
            onInstallMoreVoices = {
                runCatching { context.startActivity(viewModel.buildInstallTtsIntent()) }
            },
            onRefresh = viewModel::refreshTts,
            onDismiss = { showVoiceDialog = false }
        )
    }

    // The dialog is hidden before the save call. The callback then opens the newly created text
    // using the id the view model passes back.
    if (showAddDialog) {
        AddCustomTextDialog(
            onDismiss = { showAddDialog = false },
            onSave = { title, content, level ->
                showAddDialog = false
                viewModel.addCustomText(title, content, level) { id -> onOpenText(id) }
            }
        )
    }

    // Both buttons clear the message first, which closes the dialog, and the confirm button then
    // opens the license screen. Tapping outside the dialog also clears the message.
    if (lockedFeatureMessage != null) {
        AlertDialog(
            onDismissRequest = { lockedFeatureMessage = null },
            containerColor = cardWhite,
            confirmButton = {
                Button(
                    onClick = {
                        lockedFeatureMessage = null
                        onOpenLicense()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = forestPrimary)
                ) { Text("Activar licencia") }
            },
            dismissButton = {
                TextButton(onClick = { lockedFeatureMessage = null }) { Text("Más tarde") }
            },
            title = { Text("Versión completa") },
            text = {
                Text(
                    lockedFeatureMessage ?: "",
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        )
    }
}

/**
 * Display only: the one behavior is forwarding the button click, and isExpired picks between the
 * expired and trial title and body.
 */
@Composable
private fun TrialLicenseBanner(isExpired: Boolean, onActivateClick: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = cardWhite,
        border = BorderStroke(1.dp, softBorder)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Icon(
                Icons.Rounded.WorkspacePremium,
                contentDescription = null,
                tint = forestPrimary,
                modifier = Modifier.size(28.dp)
            )
            // weight(1f) gives the text column the space left between the icon and the button, so
            // long messages wrap instead of pushing the button off the row.
            Column(Modifier.weight(1f)) {
                Text(
                    if (isExpired) "Licencia vencida" else "Modo prueba gratuito",
                    style = MaterialTheme.typography.titleMedium,
                    color = inkHighContrast
                )
                Text(
                    if (isExpired) {
                        "La licencia de esta tablet venció. Cargá un nuevo código para reactivar todas las lecturas."
                    } else {
                        "Tenés 2 lecturas completas y hasta 2 perfiles para probar. Activá la licencia para liberar toda la biblioteca y textos propios."
                    },
                    style = MaterialTheme.typography.bodyMedium,
                    color = inkSecondary
                )
            }
            Button(
                onClick = onActivateClick,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = forestPrimary)
            ) {
                Text("Activar", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Draws one library card. The caller decides locking, read count and whether it can be deleted, so
 * this function holds no state of its own.
 */
@Composable
private fun ReadingTextCard(
    item: ReadingTextEntity,
    unlocked: Boolean,
    timesRead: Int,
    onClick: () -> Unit,
    onDeleteClick: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    // Trims, splits on runs of whitespace and drops blank pieces. For example, "  Hola   mundo\n"
    // counts 2, and empty content counts 0 instead of the 1 that a bare split would give.
    val wordCount = item.content.trim().split(Regex("\\s+")).count { it.isNotBlank() }
    // Custom texts are tagged by origin whatever their level. For built-in texts, any level other
    // than 1 or 2 is labeled as Nivel 3.
    val levelTag = when {
        item.isCustom -> "Texto propio"
        item.level == 1 -> "Nivel 1 · Primeros pasos"
        item.level == 2 -> "Nivel 2 · En marcha"
        else -> "Nivel 3 · Autónomos"
    }
    // The Surface with onClick makes the whole card one click target. The delete IconButton inside
    // handles its own taps, so deleting does not also open the text.
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(22.dp),
        color = cardWhite,
        border = BorderStroke(1.dp, softBorder)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = if (item.isCustom) amberPracticeBg else forestPrimaryContainer
                ) {
                    Text(
                        levelTag,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                        color = if (item.isCustom) amberPracticeText else forestPrimary,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold
                    )
                }
                // Groups the read badge and the delete icon at the trailing end, opposite the
                // level tag.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The badge appears only after at least one recorded reading of this text.
                    if (timesRead > 0) {
                        Surface(
                            shape = RoundedCornerShape(12.dp),
                            color = sageCorrectBg
                        ) {
                            Text(
                                "×$timesRead",
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                color = inkHighContrast,
                                style = MaterialTheme.typography.labelSmall,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    if (onDeleteClick != null) {
                        IconButton(onClick = onDeleteClick) {
                            Icon(
                                Icons.Rounded.Delete,
                                contentDescription = "Borrar texto propio",
                                tint = inkSecondary
                            )
                        }
                    }
                }
            }
            // Titles are cut to two lines with an ellipsis. Custom titles are already capped at 60
            // characters by the add dialog.
            Text(
                item.title,
                style = MaterialTheme.typography.titleLarge,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // Newlines become spaces so the two-line preview shows running text instead of
            // stopping at the first paragraph break.
            Text(
                item.content.replace("\n", " "),
                style = MaterialTheme.typography.bodyMedium,
                color = inkSecondary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {
                // Uses the count taken from the full content, not from the shortened preview.
                Text(
                    "$wordCount palabras",
                    style = MaterialTheme.typography.bodyMedium,
                    color = inkSecondary
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Icon, tint and label all switch together on unlocked, so a locked card reads
                    // as a pointer to the full version instead of an open action.
                    Icon(
                        if (unlocked) Icons.AutoMirrored.Rounded.MenuBook else Icons.Rounded.Lock,
                        contentDescription = null,
                        tint = if (unlocked) forestPrimary else amberPracticeText,
                        modifier = Modifier.size(20.dp)
                    )
                    Text(
                        if (unlocked) "Abrir lectura" else "Versión completa",
                        color = if (unlocked) forestPrimary else amberPracticeText,
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            }
        }
    }
}

/**
 * Display only: forwards the two clicks, and the caller decides when the card appears.
 */
@Composable
private fun TtsWarningCard(onInstallClick: () -> Unit, onRetryClick: () -> Unit) {
    // The border reuses the warning text color at 35% alpha so the outline matches the amber fill.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = amberPracticeBg,
        border = BorderStroke(1.dp, amberPracticeText.copy(alpha = 0.35f))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Icon(
                Icons.Rounded.WarningAmber,
                contentDescription = null,
                tint = amberPracticeText
            )
            Column(Modifier.weight(1f)) {
                Text(
                    "Voz en español local no detectada",
                    style = MaterialTheme.typography.titleMedium,
                    color = amberPracticeText
                )
                Text(
                    "Para escuchar palabras y lecturas sin conexión, instalá el paquete de voz en español latino (es-US, es-MX o es-AR) en los ajustes de la tablet.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = amberPracticeText
                )
            }
            TextButton(onClick = onRetryClick) {
                Text(
                    "Reintentar",
                    color = amberPracticeText,
                    style = MaterialTheme.typography.labelLarge
                )
            }
            // The install button takes the warning text color as its fill so it stands out as the
            // main action on the amber card.
            Button(
                onClick = onInstallClick,
                colors = ButtonDefaults.buttonColors(containerColor = amberPracticeText)
            ) {
                Text("Instalar voz", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Holds the draft title, body and level locally and hands them to onSave only through the confirm
 * button. Save is enabled only when the trimmed title is non-empty and the trimmed body splits on
 * whitespace into at least three pieces: "el sol brilla" passes, "hola mundo" does not, and an
 * empty body yields a single empty piece.
 */
@Composable
private fun AddCustomTextDialog(
    onDismiss: () -> Unit,
    onSave: (String, String, Int) -> Unit
) {
    // Saveable state survives rotation while the dialog is open. Because the dialog leaves
    // composition when closed, each new opening starts empty with level 2.
    var title by rememberSaveable { mutableStateOf("") }
    var content by rememberSaveable { mutableStateOf("") }
    var level by rememberSaveable { mutableIntStateOf(2) }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = cardWhite,
        title = { Text("Nuevo texto propio") },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    "Escribí o pegá un texto para practicar. Quedará guardado en esta tablet sin conexión.",
                    style = MaterialTheme.typography.bodyMedium
                )
                // An edit that would push the title past 60 characters is dropped whole rather
                // than cut, so pasting a 70-character title leaves the field unchanged.
                OutlinedTextField(
                    value = title,
                    onValueChange = { if (it.length <= 60) title = it },
                    label = { Text("Título") },
                    placeholder = { Text("Nombre de la lectura") },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    singleLine = true
                )
                // Body length has no limit. minLines and maxLines only size the field, and longer
                // text scrolls inside it.
                OutlinedTextField(
                    value = content,
                    onValueChange = { content = it },
                    label = { Text("Texto") },
                    placeholder = { Text("Escribí o pegá el texto") },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    minLines = 5,
                    maxLines = 8
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Nivel:", style = MaterialTheme.typography.labelLarge)
                    // Custom texts can be saved only at levels 1 to 3. The selected chip is the
                    // level passed to onSave.
                    listOf(1, 2, 3).forEach { option ->
                        FilterChip(
                            selected = level == option,
                            onClick = { level = option },
                            label = { Text("Nivel $option") }
                        )
                    }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = { onSave(title, content, level) },
                enabled = title.trim().isNotEmpty() && content.trim().split(Regex("\\s+")).size >= 3,
                colors = ButtonDefaults.buttonColors(containerColor = forestPrimary)
            ) { Text("Guardar") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancelar") }
        }
    )
}

/**
 * Stateless: the current selection arrives as selectedVoiceName and every choice leaves through
 * callbacks, so the highlight moves only once the view model publishes the new name.
 */
@Composable
private fun VoiceSelectorDialog(
    activeVoiceLabel: String,
    selectedVoiceName: String,
    voices: List<SpanishVoiceOption>,
    onSelectVoice: (String) -> Unit,
    onPreviewVoice: (String) -> Unit,
    onInstallMoreVoices: () -> Unit,
    onRefresh: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = cardWhite,
        title = { Text("Elegir voz") },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // This label comes from activeVoiceLabel, which is separate from
                // selectedVoiceName. selectedVoiceName only drives which row is highlighted.
                Text(
                    "Activa ahora: $activeVoiceLabel",
                    style = MaterialTheme.typography.labelLarge,
                    color = forestPrimary
                )
                Text(
                    "RensaTo prioriza automáticamente español latino neutro (es-AR / es-US / es-MX). Tocá cualquier voz para elegirla y escuchar una prueba.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = inkSecondary
                )
                // The maximum height caps the list so the buttons below stay visible, and longer
                // lists scroll inside the dialog.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 260.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    item {
                        // A blank stored name means automatic selection. Tapping this row sends an
                        // empty name, which onSelectVoice passes to both selectVoice and
                        // previewVoice like any other choice.
                        val autoSelected = selectedVoiceName.isBlank()
                        Surface(
                            shape = RoundedCornerShape(14.dp),
                            color = if (autoSelected) forestPrimaryContainer else cardWhite,
                            border = BorderStroke(1.dp, if (autoSelected) forestPrimary else softBorder)
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { onSelectVoice("") }
                                    .padding(12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                Icon(Icons.Rounded.AutoAwesome, contentDescription = null, tint = forestPrimary)
                                Column(Modifier.weight(1f)) {
                                    Text(
                                        "Selección automática (recomendada)",
                                        fontWeight = FontWeight.Bold,
                                        color = inkHighContrast
                                    )
                                    Text(
                                        "Elige la mejor voz disponible para lectura clara.",
                                        color = inkSecondary,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                            }
                        }
                    }
                    // With no voices, the automatic row still shows above this notice, so the
                    // default stays selectable while voices are installed.
                    if (voices.isEmpty()) {
                        item {
                            Text(
                                "No se detectaron voces en español. Verificá ajustes de TTS y reinstalá voces.",
                                color = amberPracticeText,
                                modifier = Modifier.padding(vertical = 8.dp)
                            )
                        }
                    } else {
                        // Voice names are the list keys, so Compose needs them to be unique within
                        // the list. The selected row is matched ignoring case, so a stored name
                        // that differs only in letter case still highlights its row.
                        items(voices, key = { it.name }) { voice ->
                            val selected = selectedVoiceName.equals(voice.name, ignoreCase = true)
                            Surface(
                                shape = RoundedCornerShape(14.dp),
                                color = if (selected) forestPrimaryContainer else cardWhite,
                                border = BorderStroke(1.dp, if (selected) forestPrimary else softBorder)
                            ) {
                                // Tapping the row both selects and previews through onSelectVoice.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { onSelectVoice(voice.name) }
                                        .padding(12.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                                ) {
                                    Column(Modifier.weight(1f)) {
                                        Text(
                                            voice.label,
                                            fontWeight = FontWeight.Bold,
                                            color = inkHighContrast
                                        )
                                        Text(
                                            voice.localeTag,
                                            color = inkSecondary,
                                            style = MaterialTheme.typography.bodySmall
                                        )
                                    }
                                    // The button is nested inside the clickable row but handles
                                    // its own tap, so a preview does not also select the voice.
                                    Button(
                                        onClick = { onPreviewVoice(voice.name) },
                                        colors = ButtonDefaults.buttonColors(containerColor = forestPrimary)
                                    ) { Text("Probar", color = LocalContentColor.current) }
                                }
                            }
                        }
                    }
                }
                // Install more voices goes through the view model's install intent, and refresh
                // calls refreshTts, the same call the warning card's retry uses.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    TextButton(onClick = onInstallMoreVoices) {
                        Text("Instalar más voces", fontWeight = FontWeight.Bold)
                    }
                    TextButton(onClick = onRefresh) { Text("Actualizar") }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(containerColor = forestPrimary)
            ) { Text("Listo") }
        }
    )
}
