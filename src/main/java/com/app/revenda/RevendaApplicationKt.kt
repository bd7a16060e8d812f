/*
 * Main-thread coroutine scope shared app-wide; SupervisorJob isolates failures between launched
 * jobs.
 */
@file:JvmName("RevendaApplicationKt")

package com.app.revenda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val applicationScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
