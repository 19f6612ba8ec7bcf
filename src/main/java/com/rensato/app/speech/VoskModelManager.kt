/*
 * Gets the offline Vosk speech model ready for use. On first run it copies the model tree from the
 * APK assets into app-private storage, then loads it into memory and publishes progress through a
 * state flow. A mutex serialises callers of ensureModelLoaded, so only one copy or load runs at a
 * time. A cached Model lets later calls return at once. release closes that model and resets the
 * state to Idle, so the next load reads from disk without copying again.
 */
package com.rensato.app.speech

import android.content.Context
import android.content.res.AssetManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.vosk.LibVosk
import org.vosk.LogLevel
import org.vosk.Model

/**
 * Carga el modelo Vosk offline: se copia una sola vez desde assets a filesDir y se carga desde ahí.
 *
 * Colocar el árbol del modelo en:
 * `app/src/main/assets/$ASSET_MODEL_DIR/`.
 */
class VoskModelManager(private val context: Context) {

    private val initMutex = Mutex()
    private val _state = MutableStateFlow<VoskModelState>(VoskModelState.Idle)
    val state: StateFlow<VoskModelState> = _state.asStateFlow()

    /**
     * Set only after a successful load; while it is non-null, ensureModelLoaded does no disk work.
     */
    private var loadedModel: Model? = null

    /** Ruta esperada dentro de `assets/` (debe contener `am`, `conf`, y el resto del modelo al "raíz"). */
    companion object {
        const val ASSET_MODEL_DIR = "model-es"
        private const val TARGET_DIR_NAME = "vosk-model-es"
        private const val UNPACK_MARKER = ".unpacked_v1"
    }

    suspend fun ensureModelLoaded(): VoskModelState = initMutex.withLock {
        val current = loadedModel
        if (current != null) {
            val ready = VoskModelState.Ready(current)
            _state.value = ready
            return@withLock ready
        }

        return@withLock withContext(Dispatchers.IO) {
            try {
                LibVosk.setLogLevel(LogLevel.WARNINGS)

                val targetDir = File(context.filesDir, TARGET_DIR_NAME)
                val marker = File(targetDir, UNPACK_MARKER)

                // Copy again when the marker is absent or either required subfolder is gone, for
                // example after an earlier copy was interrupted before the marker was written.
                if (!marker.exists() || !File(targetDir, "am").exists() || !File(targetDir, "conf").exists()) {
                    val top = context.assets.list(ASSET_MODEL_DIR) ?: emptyArray()
                    // Without am and conf at the asset root the model cannot load, so this reports
                    // MissingModelAsset instead of copying.
                    if (top.isEmpty() || !top.contains("am") || !top.contains("conf")) {
                        val miss = VoskModelState.MissingModelAsset
                        _state.value = miss
                        return@withContext miss
                    }

                    _state.value = VoskModelState.Unpacking("Preparando reconocimiento de voz offline por primera vez…")
                    // Clearing the directory first removes partial files from a failed copy, so
                    // stale files never mix with the new tree.
                    if (targetDir.exists()) targetDir.deleteRecursively()
                    targetDir.mkdirs()
                    copyAssetFolder(context.assets, ASSET_MODEL_DIR, targetDir)
                    // Written last, so the marker's presence means the whole tree was copied.
                    marker.writeText("vosk-model-small-es-0.42-ok")
                }

                _state.value = VoskModelState.Unpacking("Cargando modelo de español en memoria…")
                val m = Model(targetDir.absolutePath)
                loadedModel = m
                val ready = VoskModelState.Ready(m)
                _state.value = ready
                ready
            } catch (e: Throwable) {
                val err = VoskModelState.Error(e.message ?: "No se pudo iniciar el motor de voz offline.")
                _state.value = err
                err
            }
        }
    }

    fun release() {
        loadedModel?.close()
        loadedModel = null
        _state.value = VoskModelState.Idle
    }

    private fun copyAssetFolder(assets: AssetManager, assetPath: String, destDir: File) {
        val children = assets.list(assetPath) ?: emptyArray()
        // AssetManager.list gives an empty array for a regular file, so an empty listing is copied
        // as a file.
        if (children.isEmpty()) {
            // Archivo suelto
            if (assetPath.endsWith("README_MODELO.txt")) return
            destDir.parentFile?.mkdirs()
            assets.open(assetPath).use { input ->
                destDir.outputStream().use { output -> input.copyTo(output, bufferSize = 16 * 1024) }
            }
            return
        }

        destDir.mkdirs()
        for (c in children) {
            copyAssetFolder(assets, "$assetPath/$c", File(destDir, c))
        }
    }
}
