/*
 * Tests how ReadingAlignmentEngine splits a text into word tokens, builds Spanish phonetic keys
 * and tolerates small differences when matching. It also tests how it aligns recognition results
 * with the text. Partial results replace one another, while final results move a committed cursor
 * forward within a look-ahead window. Finishing commits the last partial and scores the reading.
 */
package com.rensato.app.domain

import com.rensato.app.domain.alignment.ReadingAlignmentEngine
import com.rensato.app.domain.alignment.ReadingAlignmentEngine.Companion.isTolerantMatch
import com.rensato.app.domain.alignment.ReadingAlignmentEngine.Companion.normalizePhoneticSpanish
import com.rensato.app.domain.model.WordStatus
import com.rensato.app.domain.model.WordStatus.CORRECT
import com.rensato.app.domain.model.WordStatus.CURRENT
import com.rensato.app.domain.model.WordStatus.NEEDS_PRACTICE
import com.rensato.app.domain.model.WordStatus.PENDING
import com.rensato.app.domain.model.WordToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ReadingAlignmentEngineTest {
    private fun statuses(tokens: List<WordToken>): List<WordStatus> = tokens.map { it.status }

    @Test
    fun tokenizingKeepsParagraphsAndDisplaySignsAndDropsPunctuationOnlyTokens() {
        // The lone dash is dropped, while "\r\n\n" starts a second paragraph.
        val tokens = ReadingAlignmentEngine.tokenize("Hola, sol.\r\n\n  —¿Cuánto — falta?  ")
        // Indices stay contiguous after the dropped token.
        assertEquals(listOf(0, 1, 2, 3), tokens.map { it.index })
        assertEquals(listOf("Hola,", "sol.", "—¿Cuánto", "falta?"), tokens.map { it.displayText })
        // The clean word strips the signs around a word but keeps its accents.
        assertEquals(listOf("Hola", "sol", "Cuánto", "falta"), tokens.map { it.cleanWord })
        assertEquals(listOf(0, 0, 1, 1), tokens.map { it.paragraphIndex })
        // The phonetic key is lower case, has no accent and spells c as k.
        assertEquals("kuanto", tokens[2].phoneticKey)
    }

    @Test
    fun spanishPhoneticKeysSimplifySpellingsThatSoundAlike() {
        // "ch" stays, and "c" before "o" becomes "k".
        assertEquals("chokolate", normalizePhoneticSpanish("Chocolate"))
        // "ll" becomes "y" and "v" becomes "b".
        assertEquals("yuebe", normalizePhoneticSpanish("llueve"))
        // "ñ" is kept, only lowered.
        assertEquals("niño", normalizePhoneticSpanish("NIÑO"))
        assertEquals("keso", normalizePhoneticSpanish("queso"))
        assertEquals("sapato", normalizePhoneticSpanish("zapato"))
        assertEquals("jente", normalizePhoneticSpanish("gente"))
        // The silent "h" and the exclamation signs are removed.
        assertEquals("ola", normalizePhoneticSpanish("¡Hola!"))
        assertEquals("", normalizePhoneticSpanish("  "))
    }

    @Test
    fun tolerantMatchingAllowsEditsByKeyLength() {
        // A three-letter key allows one substitution, while two-letter and one-letter keys must
        // match exactly.
        assertTrue(isTolerantMatch("sol", "son"))
        assertFalse(isTolerantMatch("el", "al"))
        assertFalse(isTolerantMatch("a", "e"))
        // One inserted letter is allowed at four letters, but two substitutions are not.
        assertTrue(isTolerantMatch("pero", "perro"))
        assertFalse(isTolerantMatch("gato", "pavo"))
        assertTrue(isTolerantMatch("mandarina", "mandarinas"))
        // A long word tolerates the differences in "injeniota" but not a cut-off form four letters
        // short.
        assertTrue(isTolerantMatch("ingeniosa", "injeniota"))
        assertFalse(isTolerantMatch("ingeniosa", "ingen"))
        // An empty key never matches.
        assertFalse(isTolerantMatch("", "sol"))
    }

    @Test
    fun partialsReplaceEachOtherAndFinalsCommitWithinTheLookAheadWindow() {
        // A window of 2 lets a final result skip at most two words past the cursor.
        val engine = ReadingAlignmentEngine("uno dos tres cuatro cinco seis siete ocho nueve diez", lookaheadWindow = 2)
        // Before any result, the first word is the current one.
        assertEquals(CURRENT, engine.initialTokens().first().status)

        // A partial marks matched words correct and moves the displayed cursor on to "tres".
        assertEquals(listOf(CORRECT, CORRECT, CURRENT), statuses(engine.applyPartial("uno dos")).take(3))
        // The next partial carries the whole utterance again, so it does not build on the last one.
        assertEquals(listOf(CORRECT, CURRENT, PENDING), statuses(engine.applyPartial("uno")).take(3))

        // "cuatro" is within two words of the cursor: "dos" and "tres" are skipped for practice.
        // "nueve" lies beyond the window and is ignored.
        val committed = engine.applyFinal("uno cuatro nueve")
        // "uno" is at the cursor. "cuatro" is two words ahead, so "dos" and "tres" become practice
        // words and the cursor moves to "cinco".
        assertEquals(listOf(CORRECT, NEEDS_PRACTICE, NEEDS_PRACTICE, CORRECT, CURRENT), statuses(committed).take(5))
        // The word at index 8, "nueve", stays pending.
        assertEquals(PENDING, committed[8].status)
        // Later partials start from the committed cursor.
        assertEquals(CORRECT, engine.applyPartial("cinco").let { it[4].status })
    }

    @Test
    fun finishingCommitsTheLastPartialAndScoresTheReading() {
        val engine = ReadingAlignmentEngine("El sol sale. El sol brilla y el gato duerme en la casa grande")
        // The final matches the first five words. The pending partial "brilla" is committed by
        // finishAndEvaluate, which gives 6 correct words.
        engine.applyFinal("el sol sale el sol")
        engine.applyPartial("brilla")
        val (tokens, evaluation) = engine.finishAndEvaluate(durationSeconds = 30)

        assertEquals(6, tokens.count { it.status == CORRECT })
        assertTrue(tokens.none { it.status == PENDING || it.status == CURRENT })
        assertEquals(14, evaluation.wordsTotal)
        assertEquals(6, evaluation.wordsCorrect)
        // 6 of 14 is 42.86%, which rounds to 43.
        assertEquals(43, evaluation.accuracyPercent)
        // Words per minute counts correct words: 6 in 30 seconds is 12.
        assertEquals(12, evaluation.wordsPerMinute)
        assertEquals("Ritmo pausado y atento", evaluation.paceLabel)
        // One-letter words are left out and a repeated word is listed once.
        assertEquals(listOf("el", "gato", "duerme", "en", "la", "casa", "grande"), evaluation.practiceWords)

        val (_, empty) = ReadingAlignmentEngine("").finishAndEvaluate(durationSeconds = 0)
        // An empty text with zero duration gives 100% and 0 words per minute rather than a
        // division error.
        assertEquals(100 to 0, empty.accuracyPercent to empty.wordsPerMinute)
    }
}
