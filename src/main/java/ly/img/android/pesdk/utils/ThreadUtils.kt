package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper
import ly.img.android.opengl.GlThread
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The threads of the editor: the main (UI) thread and a worker thread for background tasks.
 */
class ThreadUtils {

    /** A task for the main thread. */
    abstract class MainThreadRunnable : Runnable

    /**
     * A named task for the worker thread. [execute] queues it once: executing it again while it
     * waits changes nothing, and once it runs it can be queued again.
     */
    abstract class Task @JvmOverloads constructor(val name: String = "") : Runnable {
        private val queued = AtomicBoolean(false)

        fun execute() {
            if (queued.compareAndSet(false, true)) {
                getWorker().addTask {
                    queued.set(false)
                    run()
                }
            }
        }
    }

    /** The worker: one background thread that runs its tasks in order. */
    class WorkerThread {
        private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "ImgLyWorker").apply { isDaemon = true }
        }

        fun addTask(task: Runnable) {
            executor.execute(task)
        }
    }

    /** Lets one thread wait for a value that another thread sets. */
    class Waiter {
        @Volatile
        private var latch = CountDownLatch(1)

        @Volatile
        private var value: Any? = null

        fun reset() {
            value = null
            latch = CountDownLatch(1)
        }

        fun set(value: Any?) {
            this.value = value
            latch.countDown()
        }

        fun await(): Any? {
            latch.await()
            return value
        }
    }

    companion object {
        private val workerThread by lazy { WorkerThread() }

        @JvmStatic
        fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

        @JvmStatic
        fun checkMainThread() {
            check(isMainThread()) { "This must run on the main thread" }
        }

        /** Posts the runnable to the main thread; it runs once the main looper gets to it. */
        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            Handler(Looper.getMainLooper()).post(runnable)
        }

        @JvmStatic
        fun runOnMainThread(block: Function0<*>) {
            runOnMainThread(Runnable { block() })
        }

        /**
         * Runs the block on the main thread and waits for its result; on the main thread it runs
         * at once.
         */
        @JvmStatic
        fun <T> runOnMainThreadAndWait(block: Function0<T>): T {
            if (isMainThread()) return block()
            val waiter = Waiter()
            runOnMainThread(Runnable { waiter.set(block()) })
            @Suppress("UNCHECKED_CAST")
            return waiter.await() as T
        }

        @JvmStatic
        fun getWorker(): WorkerThread = workerThread

        private var glRenderUsers = 0

        /** @return the GL thread that renders the editor. */
        @JvmStatic
        fun getRenderThread(): GlThread = GlThread.shared()

        /** An editor starts using the GL thread. */
        @JvmStatic
        @Synchronized
        fun acquireGlRender() {
            glRenderUsers++
        }

        /** A headless export is done with the GL thread: it ends when no editor uses it. */
        @JvmStatic
        @Synchronized
        fun notifyDone() {
            if (glRenderUsers == 0) {
                GlThread.releaseShared()
            }
        }

        /** An editor is done with the GL thread; the last one ends it. */
        @JvmStatic
        @Synchronized
        fun saveReleaseGlRender() {
            if (glRenderUsers > 0 && --glRenderUsers == 0) {
                GlThread.releaseShared()
            }
        }
    }
}
