/*
 * Renders the screen where a user activates an offline institutional license, either by typing a
 * code or by choosing a license file. It collects three flows from LicenseActivationViewModel: the
 * license state, the effect-mute flag and the latest feedback. Every user action goes back to the
 * view model, and the screen never changes license state itself. A status card picks its colors,
 * icon and wording from the LicenseState variant, and any feedback the view model publishes after
 * an attempt appears below the input controls.
 */
package com.rensato.app.ui.screens.license

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.VerifiedUser
import androidx.compose.material.icons.rounded.WarningAmber
import androidx.compose.material.icons.rounded.WorkspacePremium
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rensato.app.domain.licensing.LicenseState
import com.rensato.app.ui.components.VozTopBar
import com.rensato.app.ui.theme.amberPracticeBg
import com.rensato.app.ui.theme.amberPracticeText
import com.rensato.app.ui.theme.forestPrimary
import com.rensato.app.ui.theme.forestPrimaryContainer
import com.rensato.app.ui.theme.inkHighContrast
import com.rensato.app.ui.theme.ivoryBackground
import com.rensato.app.ui.theme.sageCorrectBg
import com.rensato.app.ui.theme.sageCorrectText

/**
 * The only local state is the typed code. Each button calls a view model method, and the outcome
 * returns through the collected flows, whose new values trigger recomposition.
 */
@Composable
fun LicenseActivationScreen(
    viewModel: LicenseActivationViewModel,
    onNavigateBack: () -> Unit
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED. Values
    // emitted while the screen is in the background are picked up when it becomes visible again.
    val licenseState by viewModel.licenseState.collectAsStateWithLifecycle()
    val muteEffects by viewModel.muteEffects.collectAsStateWithLifecycle()
    val feedback by viewModel.feedback.collectAsStateWithLifecycle()
    // Captured during composition and handed, together with the picked URI, to
    // activateFromDocument.
    val context = LocalContext.current
    // rememberSaveable keeps the typed code across configuration changes such as rotation, where
    // plain remember would reset it to empty.
    var rawCodeInput by rememberSaveable { mutableStateOf("") }

    // The launcher must be registered during composition, before any click can launch it. The
    // callback receives null when the user cancels the picker, and then no activation is
    // attempted.
    val filePicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri ->
        uri?.let { viewModel.activateFromDocument(context, it) }
    }

    Scaffold(
        containerColor = ivoryBackground,
        topBar = {
            VozTopBar(
                title = "Licencia institucional",
                subtitle = "Activación sin internet",
                muteEffects = muteEffects,
                onToggleMute = viewModel::toggleMuteEffects,
                onBack = onNavigateBack
            )
        }
    ) { padding ->
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 16.dp)
        ) {
            // The modifier chain above applies the Scaffold insets outside the scroll container
            // and the 24/16 dp margins inside it. As a result, the margins scroll with the content
            // and nothing slides under the top bar.
            Column(verticalArrangement = Arrangement.spacedBy(24.dp)) {
                // The card receives the clear action but decides for itself whether to show it,
                // based on the state.
                LicenseStatusCard(
                    licenseState = licenseState,
                    onClearLicense = viewModel::clearLicense
                )

                // The hint asks for letters and numbers only, but the field does not filter input,
                // so whatever is typed reaches the view model unchanged.
                Text(
                    text = "Pegá acá abajo el código de activación que te entregaron. Solo números y letras.",
                    style = MaterialTheme.typography.bodyLarge,
                    color = inkHighContrast
                )
                // Every keystroke replaces rawCodeInput. No trimming, casing or length limit is
                // applied here.
                OutlinedTextField(
                    value = rawCodeInput,
                    onValueChange = { rawCodeInput = it },
                    label = { Text("Ingresar código") },
                    modifier = Modifier.fillMaxWidth()
                )

                // Both buttons use weight(1f), so they split the row width equally after the 20 dp
                // gap.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Sends the raw text exactly as typed, including an empty string or spaces.
                    // Any normalization or rejection happens in activateManual, and its result
                    // comes back as feedback.
                    Button(
                        onClick = { viewModel.activateManual(rawCodeInput) },
                        modifier = Modifier.weight(1f)
                    ) {
                        Text("Activar con código")
                    }
                    OutlinedButton(
                        onClick = { filePicker.launch(arrayOf("*/*")) },
                        modifier = Modifier.weight(1f)
                    ) {
                        Text("Cargar archivo .lic")
                    }
                }

                // A null feedback shows nothing. A message stays on screen until the view model
                // emits a different value.
                feedback?.let {
                    Text(
                        text = it.message,
                        style = MaterialTheme.typography.bodyLarge,
                        color = inkHighContrast
                    )
                }
            }
        }
    }
}

/**
 * Summarizes the current license in a tinted card. The background, accent color, icon and texts
 * are all chosen from the same LicenseState variant.
 */
@Composable
private fun LicenseStatusCard(
    licenseState: LicenseState,
    onClearLicense: () -> Unit
) {
    // These when expressions have no else branch, so LicenseState is closed over exactly these
    // three cases, and adding a case requires updating every when here. Active and Expired are
    // matched with is because they carry info, while Trial is matched as a single object.
    val backgroundColor = when (licenseState) {
        is LicenseState.Active -> sageCorrectBg
        is LicenseState.Expired -> amberPracticeBg
        LicenseState.Trial -> forestPrimaryContainer
    }
    val accentColor = when (licenseState) {
        is LicenseState.Active -> sageCorrectText
        is LicenseState.Expired -> amberPracticeText
        LicenseState.Trial -> forestPrimary
    }
    // The border reuses the accent color at 30% alpha, so it stays a lighter shade of the state's
    // tint.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = backgroundColor,
        border = BorderStroke(1.dp, accentColor.copy(alpha = 0.3f))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The icon is decorative, with a null contentDescription, because the title text right
            // beside it already states the license status.
            Icon(
                imageVector = when (licenseState) {
                    is LicenseState.Active -> Icons.Rounded.VerifiedUser
                    is LicenseState.Expired -> Icons.Rounded.WarningAmber
                    LicenseState.Trial -> Icons.Rounded.WorkspacePremium
                },
                contentDescription = null,
                tint = accentColor,
                modifier = Modifier.size(36.dp)
            )
            // weight(1f) lets the text take all remaining width, which keeps the optional clear
            // button pinned at the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                when (licenseState) {
                    is LicenseState.Active -> {
                        Text(
                            text = "Licencia activa: ${licenseState.info.institutionName}",
                            style = MaterialTheme.typography.titleLarge,
                            color = accentColor
                        )
                        Text(
                            text = buildString {
                                // For a perpetual license whose planLabel is Básico, the line
                                // reads "Plan Básico · Vigencia permanente". Otherwise expiryDate
                                // is inserted through its string form.
                                append("Plan ${licenseState.info.planLabel}")
                                append(" · ")
                                append(
                                    if (licenseState.info.isPerpetual) {
                                        "Vigencia permanente"
                                    } else {
                                        "Válida hasta ${licenseState.info.expiryDate}"
                                    }
                                )
                            },
                            style = MaterialTheme.typography.bodyLarge,
                            color = inkHighContrast
                        )
                    }
                    is LicenseState.Expired -> {
                        Text(
                            text = "Licencia vencida (${licenseState.info.institutionName})",
                            style = MaterialTheme.typography.titleLarge,
                            color = accentColor
                        )
                        Text(
                            text = "Venció el ${licenseState.info.expiryDate}. Cargá un código renovado para desbloquear todas las funciones.",
                            style = MaterialTheme.typography.bodyLarge,
                            color = inkHighContrast
                        )
                    }
                    LicenseState.Trial -> {
                        Text(
                            text = "Modo prueba gratuito",
                            style = MaterialTheme.typography.titleLarge,
                            color = accentColor
                        )
                        // The trial limits shown here are fixed text, not derived from any
                        // counter.
                        Text(
                            text = "Incluye 2 perfiles y 2 lecturas completas para evaluar la app.",
                            style = MaterialTheme.typography.bodyLarge,
                            color = inkHighContrast
                        )
                    }
                }
            }
            // The clear button appears only for Active and Expired, the two states that hold
            // license info. Trial has nothing stored to remove.
            if (licenseState !is LicenseState.Trial) {
                TextButton(onClick = onClearLicense) {
                    Text("Quitar licencia", color = accentColor)
                }
            }
        }
    }
}

@Composable
private fun ComparisonBullet(text: String) {
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Icon(
            imageVector = Icons.Rounded.CheckCircle,
            contentDescription = null,
            tint = forestPrimary,
            modifier = Modifier
                .padding(top = 2.dp)
                .size(20.dp)
        )
        Text(text, style = MaterialTheme.typography.bodyLarge, color = inkHighContrast)
    }
}
