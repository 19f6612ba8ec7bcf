/*
 * Records one reading from the microphone as 16 kHz mono 16-bit PCM into a WAV file in the app's
 * storage, publishes the level of each buffer for the waveform, and, when a Vosk model is given,
 * feeds the same samples to a Recognizer whose partial and final texts go to the callbacks. With
 * no model it only records. startListening opens the microphone and returns at once; the
 * suspending stopListening ends the recording, completes the WAV header and returns its path.
 */
package com.rensato.app.speech

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.vosk.Model
import org.vosk.Recognizer

class ReadingAudioEngine(private val context: Context) {

    private val _amplitude = MutableStateFlow(0f)
    /** Peak level of the last buffer, from 0 (silence) to 1 (full scale). */
    val amplitude: StateFlow<Float> = _amplitude.asStateFlow()

    @Volatile
    private var recording = false
    private var recordJob: Job? = null
    private var outputFile: File? = null

    companion object {
        const val SAMPLE_RATE = 16_000
        private const val WAV_HEADER_BYTES = 44
    }

    fun startListening(
        scope: CoroutineScope,
        model: Model?,
        onPartial: (String) -> Unit,
        onFinal: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        if (recordJob?.isActive == true) return
        val minBuffer = AudioRecord.getMinBufferSize(
            SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
        )
        // At least a fifth of a second of samples per read.
        val bufferSamples = maxOf(minBuffer / 2, SAMPLE_RATE / 5)
        val recorder = runCatching {
            AudioRecord(
                MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSamples * 2
            )
        }.getOrNull()
        if (recorder == null || recorder.state != AudioRecord.STATE_INITIALIZED) {
            recorder?.release()
            onError("No se pudo iniciar el micrófono. Revisá el permiso y volvé a intentar.")
            return
        }
        val recognizer = model?.let { runCatching { Recognizer(it, SAMPLE_RATE.toFloat()) }.getOrNull() }
        val file = File(context.filesDir, "recordings/lectura_${System.currentTimeMillis()}.wav")
        file.parentFile?.mkdirs()
        outputFile = file
        recording = true
        recorder.startRecording()

        recordJob = scope.launch(Dispatchers.IO) {
            val samples = ShortArray(bufferSamples)
            val bytes = ByteArray(bufferSamples * 2)
            var dataBytes = 0
            RandomAccessFile(file, "rw").use { out ->
                out.setLength(0)
                out.write(ByteArray(WAV_HEADER_BYTES))
                while (recording && isActive) {
                    val read = recorder.read(samples, 0, samples.size)
                    if (read < 0) {
                        recording = false
                        scope.launch { onError("Se interrumpió la grabación del micrófono.") }
                        break
                    }
                    var peak = 0
                    for (i in 0 until read) {
                        val sample = samples[i].toInt()
                        bytes[i * 2] = (sample and 0xFF).toByte()
                        bytes[i * 2 + 1] = (sample shr 8 and 0xFF).toByte()
                        peak = maxOf(peak, abs(sample))
                    }
                    out.write(bytes, 0, read * 2)
                    dataBytes += read * 2
                    _amplitude.value = (peak / 32768f).coerceIn(0f, 1f)
                    if (recognizer != null && read > 0) {
                        if (recognizer.acceptWaveForm(samples, read)) {
                            val text = resultText(recognizer.result, "text")
                            scope.launch { onFinal(text) }
                        } else {
                            val text = resultText(recognizer.partialResult, "partial")
                            scope.launch { onPartial(text) }
                        }
                    }
                }
                if (recognizer != null) {
                    val text = resultText(recognizer.finalResult, "text")
                    scope.launch { onFinal(text) }
                    recognizer.close()
                }
                out.seek(0)
                out.write(wavHeader(dataBytes))
            }
            runCatching { recorder.stop() }
            recorder.release()
            _amplitude.value = 0f
        }
    }

    /**
     * Ends the recording and waits until the file is complete. Returns null when nothing was being
     * recorded.
     */
    suspend fun stopListening(): String? {
        val job = recordJob ?: return null
        recording = false
        job.join()
        // A stop sent by a cleared reading may finish after the next reading has started.
        if (recordJob === job) recordJob = null
        return outputFile?.takeIf { it.exists() }?.absolutePath
    }

    // Vosk answers JSON such as {"partial" : "hola"} or {"text" : "hola mundo"}.
    private fun resultText(json: String, field: String): String =
        runCatching { JSONObject(json).optString(field) }.getOrDefault("")

    private fun wavHeader(dataBytes: Int): ByteArray {
        val byteRate = SAMPLE_RATE * 2
        fun le(value: Int, size: Int) = ByteArray(size) { (value shr (8 * it) and 0xFF).toByte() }
        return "RIFF".toByteArray() + le(36 + dataBytes, 4) + "WAVE".toByteArray() +
            "fmt ".toByteArray() + le(16, 4) + le(1, 2) + le(1, 2) + le(SAMPLE_RATE, 4) +
            le(byteRate, 4) + le(2, 2) + le(16, 2) + "data".toByteArray() + le(dataBytes, 4)
    }
}
