/*
 * States published by VoskModelManager, from Idle through Unpacking progress text to Ready, Error
 * or MissingModelAsset.
 */
package com.rensato.app.speech

import org.vosk.Model

sealed class VoskModelState {
    data object Idle : VoskModelState()
    data class Unpacking(val detail: String) : VoskModelState()
    data class Ready(val model: Model) : VoskModelState()
    data class Error(val message: String) : VoskModelState()
    data object MissingModelAsset : VoskModelState()
}
