/*
 * Lays out the student selection screen, choosing a side-by-side row or a single centered column
 * from the width that BoxWithConstraints reports. Both layouts show the same new-student card,
 * bound to the caller's typedName state and submitName callback, and the same existing-students
 * pane, which sends each selection through the view model. State values are read inside invoke, so
 * a change to the name, the model state or the student list recomposes the layout.
 */
package com.rensato.app.ui.screens.student

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.rensato.app.data.local.entity.StudentEntity
import com.rensato.app.speech.VoskModelState

/**
 * Holds state and callbacks that the caller owns and passes in. The caller invokes the instance
 * like a composable, passing in its box scope.
 */
internal class StudentSelectorBoxContent(
    private val typedName: MutableState<String>,
    private val submitName: () -> Unit,
    private val viewModel: StudentSelectorViewModel,
    private val onStudentSelected: (Long) -> Unit,
    private val voskState: State<VoskModelState>,
    private val students: State<List<StudentEntity>>,
) {
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        // Wide screens place the new-student card and the existing list side by side.
        val useRow: Boolean = boxScope.maxWidth >= 780.dp
        if (useRow) {
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
                verticalAlignment = Alignment.Top,
            ) {
                NewStudentCard(
                    value = typedName.value,
                    onValue = { newValue -> typedName.value = newValue },
                    onAdd = submitName,
                    voskState = voskState.value,
                    modifier = Modifier
                        .weight(0.42f)
                        .align(Alignment.Top),
                )
                ExistingStudentsPane(
                    students = students.value,
                    gridColumns = 2,
                    onSelect = { student ->
                        viewModel.selectExistingStudent(student, onStudentSelected)
                    },
                    modifier = Modifier.weight(0.58f),
                )
            }
        } else {
            // with(boxScope) is needed because align(TopCenter) is a BoxScope modifier. widthIn
            // caps the column at 680 dp, so on a 700 dp box it sits centered.
            val columnModifier: Modifier = with(boxScope) {
                Modifier
                    .widthIn(max = 680.dp)
                    .fillMaxSize()
                    .align(Alignment.TopCenter)
            }
            Column(
                modifier = columnModifier,
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                NewStudentCard(
                    value = typedName.value,
                    onValue = { newValue -> typedName.value = newValue },
                    onAdd = submitName,
                    voskState = voskState.value,
                    modifier = Modifier.fillMaxWidth(),
                )
                // A 600 dp width gives two grid columns; 400 dp gives one.
                val gridColumnCount: Int = if (boxScope.maxWidth >= 520.dp) 2 else 1
                // weight(1f) lets the list fill the height left below the card.
                val existingModifier: Modifier = Modifier.weight(1f)
                ExistingStudentsPane(
                    students = students.value,
                    gridColumns = gridColumnCount,
                    onSelect = { student ->
                        viewModel.selectExistingStudent(student, onStudentSelected)
                    },
                    modifier = existingModifier,
                )
            }
        }
    }
}
