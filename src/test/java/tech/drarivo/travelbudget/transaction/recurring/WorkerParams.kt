package tech.drarivo.travelbudget.transaction.recurring

import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import tech.drarivo.travelbudget.transaction.SignedInTrip
import java.util.UUID
import java.util.concurrent.Executor

/** The parameters WorkManager hands a worker it runs, with its work run in place. */
fun workerParameters(data: Data = Data.EMPTY): WorkerParameters {
    val direct = Executor { it.run() }
    return WorkerParameters(UUID.randomUUID(), data, emptyList(), WorkerParameters.RuntimeExtras(), 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> SettableFuture.create() }, ForegroundUpdater { _, _, _ -> SettableFuture.create() })
}

/** Idles the main looper until [done] holds, for at most 5 s (some answers reach the screen from other threads). */
fun awaitUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5000
    while (true) {
        SignedInTrip.idle()
        if (done() || System.currentTimeMillis() > deadline) return
        Thread.sleep(20)
    }
}
