/*
 * Click handler for one session's recording. It toggles playback through the view model and does
 * nothing when the session has no audio path.
 */
package com.rensato.app.ui.screens.history

import com.rensato.app.data.local.entity.ReadingSessionEntity

internal class PlayRecordingClick(private val session: ReadingSessionEntity, private val viewModel: HistoryAndBadgesViewModel) :
    () -> Unit {
    override fun invoke() {
        session.audioFilePath?.let(viewModel::togglePlayRecording)
    }
}
