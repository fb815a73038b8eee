package com.jalveza.app.videodownloader.downloader.system

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 在 [dispatcher] 上的协程中执行 [block]，执行完成后结束本次广播
 */
fun BroadcastReceiver.goAsync(
    dispatcher: CoroutineDispatcher,
    block: suspend () -> Unit
) {
    // This keeps the broadcast alive after onReceive returns. finish() runs once block ends,
    // even when it throws.
    val pendingResult = goAsync()
    GlobalScope.launch(dispatcher) {
        try {
            block()
        } finally {
            pendingResult.finish()
        }
    }
}
