/*
 * Backs the start screen: the stored students, the speech-model and license states, the effects
 * mute flag and a message for refused actions. Typing a name creates a profile or reuses the one
 * with that name in any letter case; picking a card reuses that student. Either way the student is
 * marked active and its id goes to the caller. While the license is not fully unlocked, at most
 * DemoLimits.MAX_TRIAL_STUDENTS profiles can be created.
 */
package com.rensato.app.ui.screens.student

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.rensato.app.AppContainer
import com.rensato.app.data.local.entity.StudentEntity
import com.rensato.app.domain.licensing.DemoLimits
import com.rensato.app.domain.licensing.LicenseState
import com.rensato.app.speech.VoskModelState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class StudentSelectorViewModel(private val container: AppContainer) : ViewModel() {

    val students: StateFlow<List<StudentEntity>> = container.repository.observeStudents()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val voskState: StateFlow<VoskModelState> = container.voskModelManager.state
    val licenseState: StateFlow<LicenseState> = container.licenseManager.licenseState

    val muteEffects: StateFlow<Boolean> = container.preferencesManager.preferences
        .map { it.muteEffects }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    fun toggleMuteEffects() {
        viewModelScope.launch { container.preferencesManager.toggleMuteEffects() }
    }

    fun dismissMessage() {
        _message.value = null
    }

    /**
     * A blank name does nothing. The trial limit applies only when the name matches no stored
     * student, since reusing a profile creates nothing.
     */
    fun selectOrCreateStudent(rawName: String, onStudentSelected: (Long) -> Unit) {
        if (rawName.isBlank()) return
        viewModelScope.launch {
            val name = rawName.trim().replace(Regex("\\s+"), " ")
            // The same lookup the repository makes, so "new" means what it will create.
            val isNew = container.database.studentDao().findByNameIgnoreCase(name) == null
            val count = container.repository.observeStudents().first().size
            if (isNew && !licenseState.value.isFullUnlocked && count >= DemoLimits.MAX_TRIAL_STUDENTS) {
                _message.value = "El modo prueba permite hasta ${DemoLimits.MAX_TRIAL_STUDENTS} perfiles. " +
                    "Activá la licencia para sumar más estudiantes."
                return@launch
            }
            _message.value = null
            val student = container.repository.selectOrCreateStudent(name)
            onStudentSelected(student.id)
        }
    }

    fun selectExistingStudent(student: StudentEntity, onStudentSelected: (Long) -> Unit) {
        viewModelScope.launch {
            container.repository.markStudentActive(student.id)
            onStudentSelected(student.id)
        }
    }

    companion object {
        fun factory(container: AppContainer): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return StudentSelectorViewModel(container) as T
                }
            }
        }
    }
}
