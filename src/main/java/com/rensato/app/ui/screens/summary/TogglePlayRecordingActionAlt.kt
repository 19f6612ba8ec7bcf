package com.rensato.app.ui.screens.summary
