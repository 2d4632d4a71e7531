package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The threads of the editor: the main (UI) thread and a worker thread for background tasks.
 */
class ThreadUtils {

    /** A task for the main thread. */
    abstract class MainThreadRunnable : Runnable

    /** A named task, run by [runOnMainThread] or by the worker. */
    abstract class Task @JvmOverloads constructor(val name: String = "") : Runnable

    /** The worker: one background thread that runs its tasks in order. */
    class WorkerThread {
        private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "ImgLyWorker").apply { isDaemon = true }
        }

        fun addTask(task: Runnable) {
            executor.execute(task)
        }
    }

    companion object {
        private val workerThread by lazy { WorkerThread() }

        @JvmStatic
        fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

        /** Posts the runnable to the main thread; it runs once the main looper gets to it. */
        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            Handler(Looper.getMainLooper()).post(runnable)
        }

        @JvmStatic
        fun getWorker(): WorkerThread = workerThread
    }
}
