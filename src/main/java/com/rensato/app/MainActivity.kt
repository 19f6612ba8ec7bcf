/*
 * A single activity that draws edge to edge and hosts the Compose navigation graph inside the app
 * theme, passing it the process-wide container.
 */
package com.rensato.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.rensato.app.ui.navigation.RensaToNavGraph
import com.rensato.app.ui.theme.RensaToTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // This cast needs the process's Application to be RensaToApp. Otherwise it throws
        // ClassCastException.
        val container = (application as RensaToApp).container

        setContent {
            RensaToTheme {
                RensaToNavGraph(container = container)
            }
        }
    }
}
