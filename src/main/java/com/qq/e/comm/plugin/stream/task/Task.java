package com.qq.e.comm.plugin.stream.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A step of a task chain. map sets the first step, then and zip add the next ones; filters stop
 * the chain when they answer false, and an onError handler catches the errors of its step and of
 * the steps before it that have no handler. Each step runs on its executor (a worker unless runOn
 * says otherwise; zip's two functions always on the worker), and tagged runs not yet started are
 * dropped by {@link #cancel(String)}.
 */
public class Task<P, R> {
    /**
     * Also holds every delayed start, whatever executor the step runs on.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** Runs on the main thread, for steps that touch views. */
    public static final Executor MAIN = HANDLER::post;
    /**
     * Daemon threads, so queued work does not keep the process from exiting.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stream-task");
        t.setDaemon(true);
        return t;
    });
    /**
     * Tag to runs scheduled but not yet started, guarded by its own monitor.
     */
    private static final Map<String, Set<Runnable>> PENDING = new HashMap<>();

    protected Listener listener;
    protected R result;
    private TaskFunction<Object, Object> function;
    /**
     * Set only by zip: runs first on the worker, and its Object[] result feeds function in a
     * second run.
     */
    private TaskFunction<Object, Object> fetch;
    private TaskFunction<Object, Boolean>[] filters = newFilters(0);
    private TaskFunction<Exception, Void> errorHandler;
    /**
     * A step has one successor: calling then or zip again replaces it.
     */
    private Task<R, ?> next;
    private String tag;
    private Executor executor = WORKER;

    public Task() {
    }

    public Task(TaskFunction<P, R> function) {
        map(function);
    }

    @SuppressWarnings("unchecked")
    private static TaskFunction<Object, Boolean>[] newFilters(int n) {
        return new TaskFunction[n];
    }

    @SuppressWarnings("unchecked")
    public Task<P, R> map(TaskFunction<P, R> function) {
        this.function = (TaskFunction<Object, Object>) function;
        return this;
    }

    public <N> Task<R, N> then(TaskFunction<R, N> function) {
        // The new step gets the worker executor and no tag; runOn and onThread apply per step.
        Task<R, N> step = new Task<>(function);
        next = step;
        return step;
    }

    /**
     * Runs f1 and f2 on the worker with this step's result, then joins their results with bi on
     * the new step's executor.
     */
    @SuppressWarnings("unchecked")
    public <A, B, N> Task<R, N> zip(final TaskFunction<R, A> f1, final TaskFunction<R, B> f2,
                                    final BiTaskFunction<A, B, N> bi) {
        // function is null here until the next lines set it, so this step never runs with it null.
        Task<R, N> step = then(null);
        step.fetch = in -> new Object[]{f1.apply((R) in), f2.apply((R) in)};
        step.function = in -> bi.apply((A) ((Object[]) in)[0], (B) ((Object[]) in)[1]);
        return step;
    }

    @SuppressWarnings("unchecked")
    public Task<P, R> filter(TaskFunction<R, Boolean> filter) {
        // Each call copies the array; filters run in the order they were added.
        filters = java.util.Arrays.copyOf(filters, filters.length + 1);
        filters[filters.length - 1] = (TaskFunction<Object, Boolean>) filter;
        return this;
    }

    public Task<P, R> onError(TaskFunction<Exception, Void> handler) {
        // Replaces any handler set before; a step keeps only one.
        errorHandler = handler;
        return this;
    }

    /**
     * Sets the tag used by cancel(String); the thread still comes from runOn.
     */
    public Task<P, R> onThread(String tag) {
        this.tag = tag;
        return this;
    }

    public Task<P, R> runOn(Executor executor) {
        this.executor = executor;
        return this;
    }

    /**
     * Feeds the chain from this step; the steps run later on their executors.
     */
    public void submit(P input) {
        schedule(input, false, 0);
    }

    /**
     * Runs this step (with no input) on its executor.
     */
    public void execute() {
        schedule(null, false, 0);
    }

    public void executeDelayed(long delayMillis) {
        schedule(null, false, delayMillis);
    }

    /**
     * Runs this step's function at once on the calling thread and returns its result.
     */
    @SuppressWarnings("unchecked")
    public R execute(P input) throws Exception {
        // Filters, next steps and onError are skipped; exceptions go straight to the caller.
        result = (R) function.apply(input);
        return result;
    }

    /**
     * Drops every run with this tag that has not started yet.
     */
    public static void cancel(String tag) {
        synchronized (PENDING) {
            // Started runs are not stopped. Runs scheduled after this get a new set under the tag
            // and still start.
            PENDING.remove(tag);
        }
    }

    private static boolean claim(String tag, Runnable run) {
        // Untagged runs cannot be cancelled, so they always start.
        if (tag == null) {
            return true;
        }
        synchronized (PENDING) {
            Set<Runnable> runs = PENDING.get(tag);
            // Removing itself lets a run start at most once, and fails it when cancel() dropped
            // its set first.
            return runs != null && runs.remove(run);
        }
    }

    private void schedule(final Object input, final boolean fetched, long delayMillis) {
        // The fetch half of a zip step always runs on the worker; the joining half uses the step's
        // executor.
        final Executor on = fetch != null && !fetched ? WORKER : executor;
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                if (claim(tag, this)) {
                    step(input, fetched);
                }
            }
        };
        // Registered before being handed on, so a run that starts at once still finds itself in
        // PENDING.
        if (tag != null) {
            synchronized (PENDING) {
                PENDING.computeIfAbsent(tag, k -> new HashSet<>()).add(run);
            }
        }
        if (delayMillis > 0) {
            // The delay is counted on the main handler, then the run moves to its executor; a
            // cancel during the delay also drops it.
            HANDLER.postDelayed(() -> on.execute(run), delayMillis);
        } else {
            on.execute(run);
        }
    }

    @SuppressWarnings("unchecked")
    private void step(Object input, boolean fetched) {
        Object out;
        try {
            if (fetch != null && !fetched) {
                // The fetched pair comes back as a new run of this same step, with fetched set so
                // function runs next.
                schedule(fetch.apply(input), true, 0);
                return;
            }
            out = function.apply(input);
            // Set before the filters, so result holds the value even when a filter stops the
            // chain.
            result = (R) out;
            for (TaskFunction<Object, Boolean> filter : filters) {
                // A null or false answer stops the chain quietly: no error, and next is not
                // scheduled.
                if (!Boolean.TRUE.equals(filter.apply(out))) {
                    return;
                }
            }
        } catch (Exception e) {
            // Failures of fetch, function or a filter all land here; later steps report their own
            // failures.
            fail(e);
            return;
        }
        if (next != null) {
            next.schedule(out, false, 0);
        }
    }

    private void fail(Exception e) {
        // Searches from this step forward, so a later step's handler catches this error; only the
        // first one found runs.
        for (Task<?, ?> t = this; t != null; t = t.next) {
            if (t.errorHandler != null) {
                try {
                    t.errorHandler.apply(e);
                } catch (Exception e2) {
                    // A failing handler is only logged; the original error goes no further.
                    Log.w("Task", "error handler failed", e2);
                }
                return;
            }
        }
        // Only the failing step's own listener is asked.
        if (listener != null) {
            listener.onError(e);
        } else {
            Log.w("Task", "step failed", e);
        }
    }

    /**
     * Told of an error that no onError handler of the chain catches.
     */
    public interface Listener {
        void onError(Exception e);
    }
}
