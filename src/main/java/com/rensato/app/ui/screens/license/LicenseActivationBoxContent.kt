/*
 * Lays out the license activation screen as the content of a BoxWithConstraints: a width-capped
 * column with the license status card, an optional feedback banner, the code input card and a
 * reinstallation card. State arrives as Compose State objects, and reading them during composition
 * makes this content recompose when the license state, feedback or typed code changes. User
 * actions are not handled here: they go to the view model's methods or, for file import, to the
 * activity result launcher.
 */
package com.rensato.app.ui.screens.license

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.domain.licensing.LicenseState
import com.rensato.app.ui.theme.AmberPracticeBg
import com.rensato.app.ui.theme.AmberPracticeText
import com.rensato.app.ui.theme.CardWhite
import com.rensato.app.ui.theme.SageCorrectBg
import com.rensato.app.ui.theme.SageCorrectText
import com.rensato.app.ui.theme.SoftBorder

/**
 * Implements the composable receiver function type as a class, so an instance can be passed
 * wherever BoxWithConstraintsScope content is expected; the receiver arrives as the boxScope
 * parameter.
 */
internal class LicenseActivationBoxContent(
    private val viewModel: LicenseActivationViewModel,
    private val licenseState: State<LicenseState>,
    private val feedbackState: State<LicenseFeedback?>,
    private val filePickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val codeInput: MutableState<String>
) : @Composable BoxWithConstraintsScope.() -> Unit {
    @Composable
    override fun invoke(boxScope: BoxWithConstraintsScope) {
        val verticalArrangement = Arrangement.spacedBy(18.dp)
        // Delegating through getValue reads feedbackState during composition, which subscribes
        // this content to its changes.
        val feedback by feedbackState
        Column(
            modifier = with(boxScope) { Modifier.widthIn(max = 780.dp).align(Alignment.TopCenter) },
            verticalArrangement = verticalArrangement,
            horizontalAlignment = Alignment.Start
        ) {
            LicenseStatusCard(
                state = licenseState.value,
                onDelete = viewModel::deleteCurrentLicense
            )
            // Copied to a local val because a delegated property cannot be smart-cast; after the
            // null check the compiler treats currentFeedback as non-null.
            val currentFeedback = feedback
            if (currentFeedback != null) {
                val borderWidth = 1.dp
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(18.dp),
                    color = if (currentFeedback.isSuccess) SageCorrectBg else AmberPracticeBg,
                    tonalElevation = 0.0.dp,
                    shadowElevation = 0.0.dp,
                    border = BorderStroke(
                        borderWidth,
                        (if (currentFeedback.isSuccess) SageCorrectText else AmberPracticeText).copy(alpha = 0.35f)
                    )
                ) {
                    FeedbackBanner(currentFeedback)
                }
            }

            val codeCardBorderWidth = 1.dp
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp),
                color = CardWhite,
                tonalElevation = 0.0.dp,
                shadowElevation = 0.0.dp,
                border = BorderStroke(codeCardBorderWidth, SoftBorder)
            ) {
                LicenseCodeInputCard(
                    codeText = codeInput.value,
                    isValidating = false,
                    onImportFile = { filePickerLauncher.launch(arrayOf("application/json", "text/plain", "*/*")) },
                    onImportFromClipboard = viewModel::importFromClipboard,
                    onContinue = viewModel::activate
                )
            }
            val reinstallCardBorderWidth = 1.dp
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp),
                color = CardWhite,
                tonalElevation = 0.0.dp,
                shadowElevation = 0.0.dp,
                border = BorderStroke(reinstallCardBorderWidth, SoftBorder)
            ) {
                ReinstallationCard()
            }
        }
    }
}
