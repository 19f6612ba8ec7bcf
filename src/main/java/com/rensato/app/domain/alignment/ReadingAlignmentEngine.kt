/*
 * Aligns speech-recognition transcripts with a fixed text and scores the reading. The constructor
 * tokenizes the text once, and committedStatuses with committedCursor then hold the agreed
 * progress. applyPartial re-aligns each interim transcript on a throwaway copy, and applyFinal
 * commits a transcript into the shared state. finishAndEvaluate commits any leftover partial,
 * marks unread words for practice and computes accuracy and pace. Matching walks forward from the
 * cursor within a small window, using normalized Spanish spellings with an edit-distance
 * tolerance, so words are matched in reading order only.
 */
package com.rensato.app.domain.alignment

import com.rensato.app.domain.model.ReadingEvaluation
import com.rensato.app.domain.model.WordStatus
import com.rensato.app.domain.model.WordToken
import java.text.Normalizer
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Motor local que alinea las palabras habladas con las palabras esperadas del texto.
 *
 * El algoritmo compara palabras habladas contra las palabras esperadas usando una ventana de
 * exploración hacia adelante y una comparación fonética tolerante, sin perder el orden de lectura.
 */
class ReadingAlignmentEngine(
    rawText: String,
    private val lookaheadWindow: Int = 5
) {
    private val baseTokens = tokenize(rawText)
    /**
     * Parallel to baseTokens by index. It only ever holds PENDING, CORRECT or NEEDS_PRACTICE,
     * because CURRENT is added per snapshot.
     */
    private val committedStatuses = Array(baseTokens.size) { WordStatus.PENDING }
    /**
     * Index of the next expected word, from 0 up to baseTokens.size, where size means the whole
     * text was reached.
     */
    private var committedCursor = 0
    /**
     * Kept so finishAndEvaluate can commit an interim transcript that never received a final
     * result.
     */
    private var lastPartialText = ""

    fun initialTokens(): List<WordToken> = buildSnapshot(committedStatuses, committedCursor)

    /**
     * Each partial carries the whole utterance so far, so it is aligned from committedCursor on a
     * copy of the statuses. Successive partials therefore replace each other instead of
     * accumulating.
     */
    fun applyPartial(partialText: String): List<WordToken> {
        lastPartialText = partialText
        val tentativeStatuses = committedStatuses.copyOf()
        val tentativeCursor = alignWords(
            spokenWords = extractSpokenTokens(partialText),
            statuses = tentativeStatuses,
            startCursor = committedCursor,
            allowMarkSkippedAsError = false
        )
        return buildSnapshot(tentativeStatuses, tentativeCursor)
    }

    fun applyFinal(finalText: String): List<WordToken> {
        val spoken = extractSpokenTokens(finalText)
        if (spoken.isNotEmpty()) {
            // Statuses are changed in place, so these results stay for all later partials and
            // finals.
            committedCursor = alignWords(
                spokenWords = spoken,
                statuses = committedStatuses,
                startCursor = committedCursor,
                allowMarkSkippedAsError = true
            )
        }
        // Cleared so finishAndEvaluate does not apply the same utterance a second time.
        lastPartialText = ""
        return buildSnapshot(committedStatuses, committedCursor)
    }

    fun finishAndEvaluate(durationSeconds: Int): Pair<List<WordToken>, ReadingEvaluation> {
        if (lastPartialText.isNotBlank()) applyFinal(lastPartialText)

        // Works on a copy, so committedStatuses is left unchanged and repeated calls give the same
        // result.
        val statuses = committedStatuses.copyOf()
        for (index in statuses.indices) {
            if (statuses[index] == WordStatus.PENDING || statuses[index] == WordStatus.CURRENT) {
                statuses[index] = WordStatus.NEEDS_PRACTICE
            }
        }
        val finalTokens = baseTokens.mapIndexed { index, token ->
            token.copy(status = statuses[index])
        }

        val total = finalTokens.size
        val correct = finalTokens.count { it.status == WordStatus.CORRECT }
        // An empty text counts as 100%; otherwise, for example, 45 correct of 60 gives 75.
        val accuracy = if (total == 0) 100 else ((correct.toFloat() / total.toFloat()) * 100f).roundToInt()
        // A zero or negative duration is clamped to 1 second, avoiding division by zero;
        // durationSeconds still reports the raw value.
        val safeDuration = max(durationSeconds, 1)
        // Counts correct words only: 30 correct in 45 s gives 40 words per minute.
        val wordsPerMinute = if (correct == 0) 0 else ((correct / safeDuration.toFloat()) * 60f).roundToInt()
        val pace = ReadingEvaluation.friendlyPaceReference(wordsPerMinute)

        // Keeps text order and the casing of the first occurrence, drops one-letter words, and
        // caps the list at 12.
        val wordsToPractice = finalTokens
            .filter { it.status == WordStatus.NEEDS_PRACTICE && it.cleanWord.length >= 2 }
            .map { it.cleanWord }
            .distinctBy { it.lowercase() }
            .take(12)

        return finalTokens to ReadingEvaluation(
            wordsTotal = total,
            wordsCorrect = correct,
            accuracyPercent = accuracy,
            durationSeconds = durationSeconds,
            wordsPerMinute = wordsPerMinute,
            paceLabel = pace.first,
            paceHint = pace.second,
            practiceWords = wordsToPractice
        )
    }

    /**
     * Returns the new cursor. A spoken word with no match in the window is ignored and leaves the
     * cursor where it was.
     */
    private fun alignWords(
        spokenWords: List<String>,
        statuses: Array<WordStatus>,
        startCursor: Int,
        allowMarkSkippedAsError: Boolean
    ): Int {
        var cursor = startCursor
        val lastIndex = baseTokens.lastIndex
        if (lastIndex < 0 || spokenWords.isEmpty()) return cursor

        // The return inside this inline forEach leaves alignWords itself once the cursor passes
        // the last token.
        spokenWords.forEach { spokenRaw ->
            if (cursor >= baseTokens.size) return cursor
            val spoken = normalizePhoneticSpanish(spokenRaw)
            if (spoken.isEmpty()) return@forEach

            // The window is inclusive, so with the default of 5 up to six candidates are tried,
            // clipped at the last token.
            val limit = minOf(lastIndex, cursor + lookaheadWindow)
            var match = -1
            for (candidate in cursor..limit) {
                // Already-correct words are skipped, so a repeated word can match a later
                // occurrence.
                if (statuses[candidate] == WordStatus.CORRECT) continue
                if (isTolerantMatch(spoken, baseTokens[candidate].phoneticKey)) {
                    match = candidate
                    break
                }
            }

            if (match != -1) {
                // Words jumped over are marked for practice. For example, with the cursor at 3 and
                // a match at 5, tokens 3 and 4 become NEEDS_PRACTICE and the cursor moves to 6.
                // A partial, which may not mark skipped words as errors, only moves the cursor.
                for (skipped in cursor until match) {
                    if (allowMarkSkippedAsError && statuses[skipped] != WordStatus.CORRECT) statuses[skipped] = WordStatus.NEEDS_PRACTICE
                }
                statuses[match] = WordStatus.CORRECT
                cursor = match + 1
            }
        }
        return cursor
    }

    private fun buildSnapshot(statuses: Array<WordStatus>, cursor: Int): List<WordToken> {
        return baseTokens.mapIndexed { index, token ->
            val status = when {
                statuses[index] == WordStatus.CORRECT -> WordStatus.CORRECT
                statuses[index] == WordStatus.NEEDS_PRACTICE -> WordStatus.NEEDS_PRACTICE
                // When the cursor equals the token count, no token is marked CURRENT.
                index == cursor -> WordStatus.CURRENT
                else -> WordStatus.PENDING
            }
            token.copy(status = status)
        }
    }

    companion object {
        fun tokenize(rawText: String): List<WordToken> {
            var id = 0
            // Paragraph indexes count only non-empty lines, and ids run across the whole text.
            // Tokens made only of punctuation, such as a lone dash, are dropped before an id is
            // taken, so ids stay contiguous.
            return rawText
                .replace("\r\n", "\n")
                .split("\n")
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .flatMapIndexed { paragraphIndex, paragraph ->
                    paragraph.split(Regex("\\s+"))
                        .filter { it.isNotBlank() }
                        .mapNotNull { display ->
                            val clean = stripPunctuation(display)
                            if (clean.isEmpty()) return@mapNotNull null
                            WordToken(
                                index = id++,
                                displayText = display,
                                cleanWord = clean,
                                phoneticKey = normalizePhoneticSpanish(clean),
                                paragraphIndex = paragraphIndex
                            )
                        }
                }
        }

        fun stripPunctuation(word: String): String {
            // Keeps Unicode letters and decimal digits, so “¿Cuánto?” becomes “Cuánto”.
            return word.replace(Regex("[^\\p{L}\\p{Nd}]"), "")
        }

        fun extractSpokenTokens(text: String): List<String> {
            // Blank input splits into a single empty string, which the filter removes, giving an
            // empty list.
            return text.trim()
                .split(Regex("\\s+"))
                .map(::stripPunctuation)
                .filter { it.isNotEmpty() }
        }

        /**
         * Normalización para español: conserva la letra ñ, elimina acentos y
         * simplifica grafías que suelen variar al dictarse. No depende del idioma instalado.
         */
        fun normalizePhoneticSpanish(input: String): String {
            if (input.isBlank()) return ""
            // ñ is swapped out first because NFD would split it into n plus a combining tilde, and
            // the tilde would then be stripped.
            return input
                .lowercase()
                .replace("ñ", "§")
                .let { Normalizer.normalize(it, Normalizer.Form.NFD) }
                .replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "")
                .replace("§", "ñ")
                .replace(Regex("[^a-z0-9ñ]"), "")
                .let { value ->
                    if (value.isEmpty()) return ""
                    // The placeholder shields “ch” from the later “c” and “h” rules, and the order
                    // matters: “ce” and “ci” become s before the remaining c becomes k. For
                    // example, “chocolate” becomes “chokolate” and “llueve” becomes “yuebe”.
                    value
                        .replace("ch", "1")
                        .replace("ll", "y")
                        .replace("qu", "k")
                        .replace("ce", "se")
                        .replace("ci", "si")
                        .replace("z", "s")
                        .replace("ge", "je")
                        .replace("gi", "ji")
                        .replace("v", "b")
                        .replace("h", "")
                        .replace("c", "k")
                        .replace("1", "ch")
                }
        }

        fun isTolerantMatch(spoken: String, target: String): Boolean {
            if (spoken == target) return true
            if (spoken.isEmpty() || target.isEmpty()) return false
            val longest = max(spoken.length, target.length)
            val shortest = min(spoken.length, target.length)
            // For keys of up to three letters, one edit is allowed only if both have at least two
            // letters and share the first letter: “sol” matches “son”, but “el” does not match
            // “al”.
            if (longest <= 3) {
                val distance = levenshtein(spoken, target)
                return spoken == target || (shortest >= 2 && distance <= 1 && spoken.first() == target.first())
            }
            if (abs(spoken.length - target.length) > 2) return false
            // For example, “pero” matches “perro” with one edit, and “mandarina” matches
            // “mandarinas” within two.
            val allowedDistance = if (longest <= 6) 1 else 2
            return levenshtein(spoken, target) <= allowedDistance
        }

        /**
         * Single-row dynamic programming: previous holds the diagonal cell from the last row, and
         * dist[j] holds the cell above it before it is overwritten.
         */
        private fun levenshtein(a: String, b: String): Int {
            val dist = IntArray(b.length + 1) { it }
            for (i in 1..a.length) {
                var previous = dist[0]
                dist[0] = i
                for (j in 1..b.length) {
                    val current = dist[j]
                    val substitutionCost = if (a[i - 1] == b[j - 1]) 0 else 1
                    dist[j] = minOf(
                        dist[j] + 1,
                        dist[j - 1] + 1,
                        previous + substitutionCost
                    )
                    previous = current
                }
            }
            return dist[b.length]
        }
    }
}
