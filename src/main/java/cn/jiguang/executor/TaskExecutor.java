/*
 * Runs work for the SDK on one background thread and shuts executors down in a bounded way. The
 * static initializer first fills the string table, whose first entry is the tag for every log call
 * and whose other entries are log messages, and then builds the one shared instance. execute hands
 * runnables to the single-thread ioExecutor and builds a new one if it was shut down. shutdownAll
 * cancels the weakly tracked scheduled futures and then stops both executors. The static
 * shutdownExecutor applies a two-step stop to any ExecutorService the caller supplies.
 */
package cn.jiguang.executor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import cn.jiguang.log.Logger;

public final class TaskExecutor {
    /**
     * Filled once by the static initializer; entry 0 is passed as the tag to every Logger call,
     * and entries 1 to 7 are log messages.
     */
    private static final String[] strings;
    /**
     * Assigned at the end of the static initializer, after the string table, so getInstance hands
     * out the same object to every caller.
     */
    private static TaskExecutor instance;
    private ExecutorService ioExecutor;
    private ScheduledExecutorService scheduler;
    /**
     * Weak references let futures that finish or are dropped elsewhere be collected; shutdownAll
     * skips any entry whose referent is gone.
     */
    private ArrayList<WeakReference<ScheduledFuture<?>>> futures;
    /**
     * Wait per executor in shutdownAll; with two executors waited on in turn, the worst case is 2
     * × 5 = 10 seconds.
     */
    private long awaitSeconds;

    /**
     * Private, so the static initializer is the only place an instance is made.
     */
    private TaskExecutor() {
        this.futures = new ArrayList<WeakReference<ScheduledFuture<?>>>();
        this.ioExecutor = Executors.newSingleThreadExecutor();
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.awaitSeconds = 5L;
    }

    public static TaskExecutor getInstance() {
        return TaskExecutor.instance;
    }

    /**
     * Stops the executor politely, waits 100 ms, then forces it and waits another 100 ms, so the
     * caller blocks for about 200 ms at most; a null argument only logs and returns.
     */
    public static void shutdownExecutor(final ExecutorService executorService) {
        Logger.debug(TaskExecutor.strings[0], TaskExecutor.strings[3]);
        if (executorService == null) {
            Logger.info(TaskExecutor.strings[0], TaskExecutor.strings[4]);
            return;
        }
        try {
            executorService.shutdown();
            if (!executorService.awaitTermination(100L, TimeUnit.MILLISECONDS)) {
                executorService.shutdownNow();
                if (!executorService.awaitTermination(100L, TimeUnit.MILLISECONDS)) {
                    Logger.debug(TaskExecutor.strings[0], TaskExecutor.strings[6]);
                }
            }
        } catch (InterruptedException ex) {
            executorService.shutdownNow();
            Logger.debug(TaskExecutor.strings[0], TaskExecutor.strings[5]);
            Thread.currentThread().interrupt();
        }
        Logger.debug(TaskExecutor.strings[0], TaskExecutor.strings[7]);
    }

    /**
     * A shut-down executor refuses new tasks, so a fresh single-thread executor replaces it; tasks
     * run one at a time in the order submitted.
     */
    public final void execute(final Runnable runnable) {
        if (this.ioExecutor.isShutdown()) {
            this.ioExecutor = Executors.newSingleThreadExecutor();
        }
        try {
            this.ioExecutor.execute(runnable);
        } catch (RejectedExecutionException ex) {
            Logger.error(TaskExecutor.strings[0], TaskExecutor.strings[2] + ex);
        }
    }

    /**
     * Order matters: futures are cancelled with cancel(false) so a run already in progress may
     * finish, then both executors stop taking work, and only then does the method wait on them.
     */
    public final void shutdownAll() {
        try {
            for (final WeakReference<ScheduledFuture<?>> weakReference : this.futures) {
                final ScheduledFuture<?> scheduledFuture = weakReference.get();
                if (scheduledFuture != null) {
                    scheduledFuture.cancel(false);
                }
            }
            this.futures.clear();
            if (!this.ioExecutor.isShutdown()) {
                this.ioExecutor.shutdown();
            }
            if (!this.scheduler.isShutdown()) {
                this.scheduler.shutdown();
            }
            // Both shutdown calls come before either wait, so the two executors drain at the same
            // time; any exception here, including an interrupt, ends up as a warning log.
            this.ioExecutor.awaitTermination(this.awaitSeconds, TimeUnit.SECONDS);
            this.scheduler.awaitTermination(this.awaitSeconds, TimeUnit.SECONDS);
        } catch (Exception ex) {
            Logger.warn(TaskExecutor.strings[0], TaskExecutor.strings[1] + ex.getMessage());
        }
    }

    // Decodes the XOR-obfuscated string table, then creates the singleton.
    static {
        // Eight entries, each filled in turn by one pass of the outer loop.
        String[] decoded = new String[8];
        int index = 0;
        String encoded = "";
        // State -1 picks the default branch, which stores entry 0; states 0 to 6 then store
        // entries 1 to 7 in order.
        int state = -1;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int skipDecode;
            if (length <= 1) {
                skipDecode = 0;
            } else {
                skipDecode = 1;
            }
            while (true) {
                if (skipDecode == 0) {
                    int keyIndex = pos;
                    char[] target = chars;
                    while (true) {
                        char ch = target[pos];
                        int key;
                        // The key byte is chosen by character position modulo 5, so the five
                        // values repeat every five characters; XOR with the same key undoes
                        // itself.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 121;
                                break;
                            case 1:
                                key = 94;
                                break;
                            case 2:
                                key = 125;
                                break;
                            case 3:
                                key = 47;
                                break;
                            default:
                                key = 120;
                                break;
                        }
                        target[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        target = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    skipDecode = 1;
                    continue;
                }
                if (length <= pos) {
                    String intern = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = intern;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue outer;
                        case 1:
                            decoded[index] = intern;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue outer;
                        case 2:
                            decoded[index] = intern;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue outer;
                        case 3:
                            decoded[index] = intern;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue outer;
                        case 4:
                            decoded[index] = intern;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue outer;
                        case 5:
                            decoded[index] = intern;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue outer;
                        case 6:
                            decoded[index] = intern;
                            strings = decoded;
                            // The instance is built only after strings is assigned, so every log
                            // call made through it finds a complete table.
                            TaskExecutor.instance = new TaskExecutor();
                            break outer;
                        default:
                            decoded[index] = intern;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue outer;
                    }
                }
                skipDecode = 0;
            }
        }
    }
}
