/*
 * Holds the navigation route patterns with their placeholders, plus builder functions that fill in
 * real IDs so each built string matches its pattern.
 */
package com.rensato.app.ui.navigation

internal object Routes {
    const val STUDENT_SELECTOR = "student_selector"
    const val LICENSE = "license"
    const val LIBRARY = "library/{studentId}"
    const val READING = "reading/{studentId}/{textId}"
    const val SUMMARY = "summary/{studentId}/{sessionId}?badges={badges}"
    const val HISTORY = "history/{studentId}"

    fun library(studentId: Long): String = "library/$studentId"

    fun reading(studentId: Long, textId: Long): String = "reading/$studentId/$textId"

    fun summary(studentId: Long, sessionId: Long, badges: List<String>): String {
        // Badges are passed as one comma-joined query value, so ["a","b"] becomes badges=a,b, and
        // an empty list leaves badges= with nothing after it.
        val joined = badges.joinToString(",")
        return "summary/$studentId/$sessionId?badges=$joined"
    }

    fun history(studentId: Long): String = "history/$studentId"
}
