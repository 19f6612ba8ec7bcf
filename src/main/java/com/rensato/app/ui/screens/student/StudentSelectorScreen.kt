/*
 * The start screen: type a name to create or reuse a student, or pick a stored profile, and that
 * student's library opens. The top bar carries the license button and the effects mute toggle;
 * the new-student card also tells whether offline speech recognition is ready. The layout itself
 * is StudentSelectorBoxContent, which picks side-by-side or stacked panes from the width.
 */
package com.rensato.app.ui.screens.student

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rensato.app.data.local.entity.StudentEntity
import com.rensato.app.speech.VoskModelManager
import com.rensato.app.speech.VoskModelState
import com.rensato.app.ui.components.VozFeedbackBanner
import com.rensato.app.ui.components.VozPrimaryButton
import com.rensato.app.ui.components.VozTopBar
import com.rensato.app.ui.theme.cardWhite
import com.rensato.app.ui.theme.inkSecondary
import com.rensato.app.ui.theme.ivoryBackground
import com.rensato.app.ui.theme.softBorder

/**
 * onStudentSelected is used in two places: after a typed name is resolved to an id, and inside the
 * layout content for a tapped profile.
 */
@Composable
fun StudentSelectorScreen(
    viewModel: StudentSelectorViewModel,
    onStudentSelected: (Long) -> Unit,
    onOpenLicense: () -> Unit,
) {
    // students, voskState and licenseState are kept as State objects, not read with by, so they
    // are handed on to LicenseButton and StudentSelectorBoxContent unread.
    val students = viewModel.students.collectAsStateWithLifecycle()
    val voskState = viewModel.voskState.collectAsStateWithLifecycle()
    val licenseState = viewModel.licenseState.collectAsStateWithLifecycle()
    // muteEffects and message are read here with by, since this function uses their values
    // directly.
    val muteEffects by viewModel.muteEffects.collectAsStateWithLifecycle()
    val message by viewModel.message.collectAsStateWithLifecycle()
    // rememberSaveable keeps a half-typed name across configuration changes such as rotation.
    val typedName = rememberSaveable { mutableStateOf("") }
    // The raw text goes to the ViewModel, which decides whether to create a student or reuse one.
    // The field is cleared only in the callback, so a name that yields no id stays in the field.
    val submitName: () -> Unit = {
        viewModel.selectOrCreateStudent(typedName.value) { studentId ->
            typedName.value = ""
            // Navigation happens after the field is cleared, inside the same callback that
            // receives the id.
            onStudentSelected(studentId)
        }
    }
    // The license button is rebuilt only when the callback or the licenseState State object
    // changes.
    val licenseButton = remember(onOpenLicense, licenseState) { LicenseButton(onOpenLicense, licenseState) }
    // The layout content is built again on every recomposition, without remember, from the same
    // typed-name state and callbacks the rest of the screen uses.
    val content = StudentSelectorBoxContent(typedName, submitName, viewModel, onStudentSelected, voskState, students)

    // Scaffold supplies the top bar and the inner padding that the column applies before its own
    // padding.
    Scaffold(
        topBar = {
            VozTopBar(
                title = "¿Quién va a leer hoy?",
                subtitle = "Elegí tu perfil o creá uno nuevo",
                muteEffects = muteEffects,
                onToggleMute = remember(viewModel) { MuteEffectsReference(viewModel) },
                actions = { licenseButton() }
            )
        },
        containerColor = ivoryBackground
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 24.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Every message from this ViewModel is shown as an error, and "Cerrar" clears it
            // through dismissMessage.
            message?.let {
                VozFeedbackBanner(message = it, isError = true, actionLabel = "Cerrar", onActionClick = viewModel::dismissMessage)
            }
            // BoxWithConstraints fills the remaining space and passes its scope to content, so the
            // layout can read the width available.
            BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                // The box's scope is passed on explicitly, because content is a value built
                // outside the box.
                content(this)
            }
        }
    }
}

/** The name field, the create button and the state of offline speech recognition. */
@Composable
internal fun NewStudentCard(
    value: String,
    onValue: (String) -> Unit,
    onAdd: () -> Unit,
    voskState: VoskModelState,
    modifier: Modifier = Modifier,
) {
    // The card stands alone: it gets the typed value, its callbacks and the recognition state as
    // parameters.
    Surface(modifier = modifier, shape = RoundedCornerShape(24.dp), color = cardWhite, border = BorderStroke(1.dp, softBorder)) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Text("Nuevo estudiante", style = MaterialTheme.typography.titleLarge)
            // singleLine with ImeAction.Done means the keyboard's Done key calls onAdd, just as
            // the button does.
            OutlinedTextField(
                value = value,
                onValueChange = onValue,
                label = { Text("Nombre") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onAdd() }),
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp)
            )
            // The button is enabled only when the name has some non-whitespace character, so "  "
            // keeps it disabled.
            VozPrimaryButton(text = "Empezar", onClick = onAdd, icon = Icons.Rounded.PersonAdd, enabled = value.isNotBlank())
            // The recognition state shows under the button as secondary text, so it gives
            // information without blocking the form.
            Text(voskStateLabel(voskState), style = MaterialTheme.typography.bodyMedium, color = inkSecondary)
        }
    }
}

/**
 * The when must cover every VoskModelState. Idle and MissingModelAsset are matched as objects; the
 * other three use is, because they carry data that appears in the text.
 */
private fun voskStateLabel(state: VoskModelState): String = when (state) {
    // While unpacking, the label is the state's own detail text, shown unchanged.
    VoskModelState.Idle -> "Preparando el reconocimiento de voz…"
    is VoskModelState.Unpacking -> state.detail
    is VoskModelState.Ready -> "Reconocimiento de voz sin conexión listo."
    is VoskModelState.Error -> "Reconocimiento de voz no disponible: ${state.message} Se puede leer en modo manual."
    // The message names the asset folder from ASSET_MODEL_DIR, so it follows any change to that
    // constant.
    VoskModelState.MissingModelAsset ->
        "Falta el modelo de voz (assets/${VoskModelManager.ASSET_MODEL_DIR}/). Se puede leer en modo manual, sin resaltado automático."
}

/** The stored profiles as a grid of cards, or a hint while there are none. */
@Composable
internal fun ExistingStudentsPane(
    students: List<StudentEntity>,
    gridColumns: Int,
    onSelect: (StudentEntity) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The pane's width and position come from the modifier; gridColumns is chosen by the layout
    // that calls it.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Perfiles guardados", style = MaterialTheme.typography.titleLarge)
        // With no profiles, the grid is replaced by a hint that points to the name field.
        if (students.isEmpty()) {
            Text("Todavía no hay perfiles. Escribí un nombre para empezar.", color = inkSecondary)
        } else {
            // The item content is kept until the list or onSelect changes, so it is not rebuilt on
            // every recomposition of the pane.
            val itemContent = remember(students, onSelect) { ItemsContent(students, onSelect) }
            // GridCells.Fixed uses exactly gridColumns columns, whatever the width.
            LazyVerticalGrid(
                columns = GridCells.Fixed(gridColumns),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Lazy grid keys must be unique. The selector given is the student's id, the
                // table's primary key, so each card stays tied to its student when the list is
                // reordered.
                items(students.size, key = ItemsKeyLambda({ it.id }, students)) { index ->
                    with(itemContent) { invoke(index) }
                }
            }
        }
    }
}

/** One profile: a circle in the student's avatar colour with the initial, and the name. */
@Composable
internal fun StudentProfileCard(student: StudentEntity, onClick: () -> Unit) {
    // The whole card is a single click target, because Surface takes onClick itself.
    Surface(onClick = onClick, shape = RoundedCornerShape(20.dp), color = cardWhite, border = BorderStroke(1.dp, softBorder)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // avatarColor is a Long, and Color(Long) reads it as an ARGB value such as 0xFF4CAF50.
            Box(
                modifier = Modifier.size(48.dp).background(Color(student.avatarColor), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // Only the first character is uppercased, so "lucía" shows "L". An empty name
                // leaves an empty circle.
                Text(student.name.take(1).uppercase(), color = Color.White, fontWeight = FontWeight.Bold)
            }
            // The full name sits beside the circle, in the default single style.
            Text(student.name, style = MaterialTheme.typography.titleMedium)
        }
    }
}
