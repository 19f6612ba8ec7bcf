/*
 * Wires the app's screens into one Compose navigation host, starting at student selection and
 * moving to a student's library, reading, summary, history and license activation. Each
 * destination reads its typed route arguments, builds its ViewModel through a factory fed by the
 * shared container and those ids, and hands the screen callbacks that move the navigation
 * controller. Student and text ids travel only through route arguments, so every screen after the
 * selector needs the student id in its route.
 */
package com.rensato.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.rensato.app.AppContainer
import com.rensato.app.ui.screens.history.HistoryAndBadgesScreen
import com.rensato.app.ui.screens.history.HistoryAndBadgesViewModel
import com.rensato.app.ui.screens.library.LibraryScreen
import com.rensato.app.ui.screens.library.LibraryViewModel
import com.rensato.app.ui.screens.license.LicenseActivationScreen
import com.rensato.app.ui.screens.license.LicenseActivationViewModel
import com.rensato.app.ui.screens.reading.ReadingScreen
import com.rensato.app.ui.screens.reading.ReadingViewModel
import com.rensato.app.ui.screens.student.StudentSelectorScreen
import com.rensato.app.ui.screens.student.StudentSelectorViewModel
import com.rensato.app.ui.screens.summary.SummaryScreen
import com.rensato.app.ui.screens.summary.SummaryViewModel

@Composable
fun RensaToNavGraph(container: AppContainer) {
    // Remembered so that the same controller survives recomposition; every callback below captures
    // this one instance.
    val controller = rememberNavController()

    NavHost(navController = controller, startDestination = "student_selector") {
        composable("student_selector") {
            val viewModel: StudentSelectorViewModel = viewModel(
                factory = StudentSelectorViewModel.factory(container),
            )
            StudentSelectorScreen(
                viewModel = viewModel,
                onStudentSelected = { studentId ->
                    controller.navigate(Routes.library(studentId))
                },
                onOpenLicense = { controller.navigate("license") },
            )
        }

        // The student id is declared as a Long, so the route segment is parsed into a number
        // before the block runs.
        composable(
            route = "library/{studentId}",
            arguments = listOf(navArgument("studentId") { type = NavType.LongType }),
        ) { backStackEntry ->
            val studentId = backStackEntry.arguments?.getLong("studentId") ?: return@composable
            // The key includes the student id, so ViewModels built for different students get
            // distinct keys rather than sharing one instance.
            val viewModel: LibraryViewModel = viewModel(
                key = "library_$studentId",
                factory = LibraryViewModel.factory(container, studentId),
            )
            LibraryScreen(
                viewModel = viewModel,
                onSwitchStudent = { controller.popBackStack("student_selector", inclusive = false) },
                onOpenText = { textId ->
                    controller.navigate(Routes.reading(studentId, textId))
                },
                onOpenHistoryAndBadges = { controller.navigate(Routes.history(studentId)) },
                onOpenLicense = { controller.navigate("license") },
            )
        }

        composable(
            route = "reading/{studentId}/{textId}",
            arguments = listOf(
                navArgument("studentId") { type = NavType.LongType },
                navArgument("textId") { type = NavType.LongType },
            ),
        ) { backStackEntry ->
            val args = backStackEntry.arguments ?: return@composable
            val studentId = args.getLong("studentId")
            val textId = args.getLong("textId")
            // Keyed by both ids, so each student and text pair gets its own reading ViewModel key.
            val viewModel: ReadingViewModel = viewModel(
                key = "reading_${studentId}_$textId",
                factory = ReadingViewModel.factory(container, studentId, textId),
            )
            ReadingScreen(
                viewModel = viewModel,
                onNavigateBack = { controller.popBackStack() },
                onSessionCompleted = { sessionId, earnedBadges ->
                    controller.navigate(Routes.summary(studentId, sessionId, earnedBadges)) {
                        // Removes the finished reading entry as the summary is pushed, so pressing
                        // back from the summary does not reopen the completed session.
                        popUpTo("reading/{studentId}/{textId}") { inclusive = true }
                    }
                },
            )
        }

        composable(
            route = "summary/{studentId}/{sessionId}?badges={badges}",
            arguments = listOf(
                navArgument("studentId") { type = NavType.LongType },
                navArgument("sessionId") { type = NavType.LongType },
                navArgument("badges") {
                    type = NavType.StringType
                    // The empty default lets a summary route be opened without any badges query
                    // and still resolve.
                    defaultValue = ""
                },
            ),
        ) { backStackEntry ->
            val args = backStackEntry.arguments ?: return@composable
            val studentId = args.getLong("studentId")
            val sessionId = args.getLong("sessionId")
            // Badges arrive as a comma-separated query parameter.
            val badgesParam = backStackEntry.arguments?.getString("badges").orEmpty()
            // Splitting an empty string yields one blank element, which the filter drops, giving
            // an empty list; for example "a,,b" becomes ["a", "b"].
            val earnedBadges = badgesParam.split(",").filter { it.isNotBlank() }

            // Keyed by session id only, so each finished session gets its own summary ViewModel
            // key.
            val viewModel: SummaryViewModel = viewModel(
                key = "summary_$sessionId",
                factory = SummaryViewModel.factory(container, studentId, sessionId, earnedBadges),
            )
            SummaryScreen(
                viewModel = viewModel,
                onReadAgain = { textId ->
                    controller.navigate(Routes.reading(studentId, textId)) {
                        // Clears the summary and anything else above the library before pushing
                        // reading, so back from the new reading returns straight to the library.
                        popUpTo("library/{studentId}") { inclusive = false }
                    }
                },
                onBackToTexts = {
                    controller.popBackStack("library/{studentId}", inclusive = false)
                },
                onOpenHistory = { controller.navigate(Routes.history(studentId)) },
            )
        }

        composable(
            route = "history/{studentId}",
            arguments = listOf(navArgument("studentId") { type = NavType.LongType }),
        ) { backStackEntry ->
            val args = backStackEntry.arguments ?: return@composable
            val studentId = args.getLong("studentId")
            val viewModel: HistoryAndBadgesViewModel = viewModel(
                key = "history_$studentId",
                factory = HistoryAndBadgesViewModel.factory(container, studentId),
            )
            HistoryAndBadgesScreen(
                viewModel = viewModel,
                onNavigateBack = { controller.popBackStack() },
            )
        }

        // The license screen takes no arguments and is reachable from both the selector and the
        // library; back simply pops to whichever opened it.
        composable("license") {
            val viewModel: LicenseActivationViewModel = viewModel(
                factory = LicenseActivationViewModel.factory(container),
            )
            LicenseActivationScreen(
                viewModel = viewModel,
                onNavigateBack = { controller.popBackStack() },
            )
        }
    }
}
