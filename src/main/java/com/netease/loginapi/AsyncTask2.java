/*
 * Runs a background computation on a thread pool and delivers its start, progress and result
 * callbacks on the Android main thread. Each instance wraps doInBackground in a Callable worker
 * inside a FutureTask. The worker posts its result through the shared main-looper handler. The
 * future's done hook posts a result only when the worker never ran, so each task posts at most one
 * result. By default, tasks go through a serial executor that hands one task at a time to a shared
 * pool, and status moves from PENDING to RUNNING to FINISHED, so an instance can be executed once.
 */
package com.netease.loginapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTask2<Params, Progress, Result> {
    public static final String LOG_TAG = "AsyncTask";
    public static final int CORE_POOL_SIZE = 3;
    public static final int MAXIMUM_POOL_SIZE = 128;
    public static final int KEEP_ALIVE = 1;
    /**
     * Set when the worker starts. done() checks it so that a task cancelled before running still
     * gets one null result posted, and a task that ran is not posted twice.
     */
    public final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    /**
     * Volatile because it is written on the calling thread and in finish() on the main thread, and
     * can be read from any thread through getStatus().
     */
    public volatile AsyncTask2.Status mStatus = AsyncTask2.Status.PENDING;

    public AsyncTask2() {
        this.mWorker = new AsyncTask2.WorkerTask<Params, Result>() {
            public Result call() {
                AsyncTask2.this.mTaskInvoked.set(true);
                // Positive priority values are less favored on Android, so the worker yields to
                // the main thread.
                Process.setThreadPriority(10);
                // Posts the result from the pool thread as soon as doInBackground returns. If
                // doInBackground throws, nothing is posted here and the exception reaches done()
                // as an ExecutionException.
                return AsyncTask2.this.postResult(AsyncTask2.this.doInBackground(this.params));
            }
        };
        this.mFuture = new AsyncTask2.TaskFuture<Result>(this.mWorker) {
            public void done() {
                try {
                    // done() runs on completion, cancellation or failure, so get() returns at once
                    // here because the future is already done.
                    Result result = this.get();
                    AsyncTask2.this.postResultIfNotInvoked(result);
                } catch (InterruptedException interruptedException) {
                    Log.w("AsyncTask", interruptedException);
                } catch (ExecutionException executionException) {
                    // Rethrown on the thread that ran the future, so a failure in doInBackground
                    // surfaces there as an unchecked exception instead of as a callback.
                    throw new RuntimeException("An error occured while executing doInBackground()", executionException.getCause());
                } catch (CancellationException cancellationException) {
                    // On cancellation the worker may never have run; in that case null is posted
                    // so that onCancelled(null) still runs on the main thread.
                    AsyncTask2.this.postResultIfNotInvoked(null);
                } catch (Throwable throwable) {
                    throw new RuntimeException("An error occured while executing doInBackground()", throwable);
                }

            }
        };
    }

    private void postResultIfNotInvoked(Result result) {
        boolean wasTaskInvoked = this.mTaskInvoked.get();
        if(!wasTaskInvoked) {
            this.postResult(result);
        }

    }

    /**
     * Wraps the result together with this task so the handler calls finish() on the right
     * instance. Returns the result unchanged so call() can also return it as the future's value.
     */
    private Result postResult(Result result) {
        Handler handler = sHandler;
        Message message = handler.obtainMessage(MESSAGE_POST_RESULT, new AsyncTask2.AsyncTaskResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }
    
    public final WorkerTask<Params, Result> mWorker;
    public final TaskFuture<Result> mFuture;
    public static final int MESSAGE_POST_RESULT = 1;
    public static final int MESSAGE_POST_PROGRESS = 2;
    public static final int MESSAGE_PRE_EXECUTE = 4;
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    /**
     * Bounded to 10 entries. With ThreadPoolExecutor, tasks beyond the 3 core threads queue here
     * first. Extra threads, up to 128, start only when the queue is full, and further submissions
     * are rejected.
     */
    public static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue(10);

    public static final ExecutorService THREAD_POOL_EXECUTOR;

    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "URS_AsyncTask #" + this.threadNumber.getAndIncrement());
        }
    };

    static {
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1L, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    }

    /**
     * Keeps its own FIFO of wrapped runnables and forwards them one at a time to
     * THREAD_POOL_EXECUTOR. active is the entry handed to the pool, and is null when nothing is in
     * flight.
     */
    public static class SerialExecutor implements Executor {
        public final ArrayDeque<Runnable> tasks = new ArrayDeque();
        public Runnable active;
        /**
         * Called with the lock held, either from execute() or from the finally block of the
         * previous entry, so the next entry starts only after the current one ends.
         */
        public synchronized void processNext() {
            active = this.tasks.poll();
            if(active != null) {
            	 THREAD_POOL_EXECUTOR.execute(active);
            }
        }

        public synchronized void execute(final Runnable runnable) {
            this.tasks.offer(new Runnable() {
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        // In finally so the chain continues even when the task throws.
                        SerialExecutor.this.processNext();
                    }
                }
            });
            // Starts the chain only when idle; otherwise the running entry's finally block picks
            // this one up.
            if(active == null) {
                this.processNext();
            }
        }
    }

    /**
     * Calling any static method initializes the class, so this creates the main-looper handler and
     * the pool before first use.
     */
    public static void init() {
        sHandler.getLooper();
    }

    public static class AsyncTaskResult<Data> {
        public final AsyncTask2 task;
        public final Data[] data;

        public AsyncTaskResult(AsyncTask2 task, Data... data) {
            this.task =  task;;
            this.data =  data;
        }
    }

    /**
     * Bound to the main looper, so every callback it dispatches (result, progress, pre-execute)
     * runs on the main thread, whichever thread sent the message.
     */
    public static final Handler sHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        public boolean handleMessage(Message message) {
            AsyncTask2.AsyncTaskResult result = (AsyncTask2.AsyncTaskResult)message.obj;
            switch(message.what) {
                case 1:
                    // Result messages carry exactly one element, built by postResult.
                    result.task.finish(result.data[0]);
                    break;
                case 2:
                    result.task.onProgressUpdate(result.data);
                    break;
                case 4:
                    result.task.onPreExecute();
            }

            return true;
        }
    });
    /**
     * Called on the main thread for the single posted result. A cancelled task gets
     * onCancelled(result) instead of onPostExecute, and the status becomes FINISHED only after the
     * callback returns.
     */
    private void finish(Result result) {
        if(isCancelled()) {
            this.onCancelled(result);
        } else {
            this.onPostExecute(result);
        }

        this.mStatus = AsyncTask2.Status.FINISHED;
    }
    public void onPreExecute() {
    }

    public abstract void onPostExecute(Result result);

    public void onProgressUpdate(Progress... progresses) {
    }

    public void onCancelled(Result result) {
        this.onCancelled();
    }

    public abstract void onCancelled();

    public abstract Result doInBackground(Params... params);

    public final boolean isCancelled() {
        return this.mFuture.isCancelled();
    }

    /**
     * After a successful cancel, finish() calls onCancelled instead of onPostExecute, and
     * publishProgress stops sending.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.mFuture.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return this.mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.mFuture.get(timeout, unit);
    }

    public final AsyncTask2<Params, Progress, Result> execute(Params... params) {
        return this.executeOnExecutor(sDefaultExecutor, params);
    }

    public final AsyncTask2<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // Ordinals 1 and 2 are RUNNING and FINISHED, so a second call on the same instance always
        // throws.
        if(this.mStatus != AsyncTask2.Status.PENDING) {
            switch(this.mStatus.ordinal()) {
                case 1:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case 2:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }

        this.mStatus = AsyncTask2.Status.RUNNING;
        // On the main thread, onPreExecute runs before the task is queued. From any other thread
        // it is posted to the main looper and may run after doInBackground has started.
        if(Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            this.onPreExecute();
        } else {
            Handler handler = sHandler;
            // The Integer payload is not read; for pre-execute messages the handler only uses the
            // task reference.
            Message message = handler.obtainMessage(MESSAGE_PRE_EXECUTE, new AsyncTask2.AsyncTaskResult<Integer>(this, new Integer[]{Integer.valueOf(0)}));
            message.sendToTarget();
        }

        // Set before the future is handed to the executor, so the worker sees the parameters when
        // call() runs.
        this.mWorker.params = params;
        exec.execute(this.mFuture);
        return this;
    }

    public final void publishProgress(Progress... values) {
        if(!this.isCancelled()) {
            // Progress published after cancel() is dropped, while progress already queued is still
            // delivered.
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS, new AsyncTask2.AsyncTaskResult<Progress>(this, values)).sendToTarget();
        }

    }

    public static void setDefaultExecutor(Executor exec) {
        sDefaultExecutor = exec;
    }
    
    
    
    public static void execute(Runnable runnable) {
        sDefaultExecutor.execute(runnable);
    }

    /**
     * Used by execute(Params...) and the static execute(Runnable). setDefaultExecutor changes it
     * for later calls only, not for tasks already submitted.
     */
    public static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;


    /**
     * Holds the serial executor's lock so no entry can advance the chain while the queues are
     * emptied. Drained runnables never run, so their futures never complete and their tasks post
     * no result. If the drained list holds the active entry, active is reset so the next execute()
     * restarts the chain.
     */
    public static void clearQueue() {
        SerialExecutor executor = (SerialExecutor) SERIAL_EXECUTOR;
        synchronized (executor) {
            executor.tasks.clear();
            List<Runnable> dropped = new ArrayList<Runnable>();
            sPoolWorkQueue.drainTo(dropped);
            if (dropped.contains(executor.active)) {
                executor.active = null;
            }
        }
    }
    public final AsyncTask2.Status getStatus() {
        return this.mStatus;
    }

    public static class TaskFuture<T> extends FutureTask<T> {
        public TaskFuture(Callable<T> callable) {
            super(callable);
        }
    }

    public abstract static class WorkerTask<Params, Result> implements Callable<Result> {
        public Params[] params;

        public WorkerTask() {
        }
    }

    public static enum Status {
        PENDING,
        RUNNING,
        FINISHED;

        private Status() {
        }
    }
}
