/*
 * States a word moves through while a text is read and checked.
 */
package com.rensato.app.domain.model

enum class WordStatus {
    PENDING,
    CURRENT,
    CORRECT,
    NEEDS_PRACTICE,
}
