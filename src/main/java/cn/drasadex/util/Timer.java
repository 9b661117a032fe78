/*
 * Runs delayed and repeating jobs on one dedicated daemon thread at maximum priority, shared by
 * every caller through a singleton. add() and TaskBuilder.start() put a Task into a linked list
 * kept in ascending order of due time. The timer thread waits in Queue.get until the head is due,
 * then runs the task inline or hands it to the task's executor. After each run a task decrements
 * its remaining count and, unless the count reaches zero, pushes its due time forward by the
 * period and requeues itself.
 */
package cn.drasadex.util;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Timer running tasks on a dedicated daemon thread with millisecond precision, optionally periodic
 */
public final class Timer {
    private final Queue queue = new Queue();
    /**
     * The thread is started in the constructor, and the single instance below is created when the
     * class is initialised, so the first use of any static method starts the timer thread.
     */
    private final Thread thread = new Thread(this::loop, "SSK-Timer");

    private Timer() {
        thread.setDaemon(true);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Leaves only when the thread is interrupted; exceptions thrown by jobs are caught inside
     * realRun, so a failing job does not end the loop.
     */
    private void loop() {
        while (true) {
            Task task;
            try {
                task = queue.get();
                task.run();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static final Timer instance = new Timer();

    public static long currentTime() {
        // Uses the monotonic nanoTime clock converted to milliseconds, so only differences between
        // values are meaningful, and wall-clock changes do not move due times.
        return System.nanoTime() / 1000 / 1000;
    }

    public static Task add(Runnable runnable) {
        return add(null, runnable);
    }

    public static Task add(long delay, Runnable runnable) {
        return add(delay, null, runnable);
    }

    public static Task add(Executor executor, Runnable runnable) {
        return add(0, executor, runnable);
    }

    public static Task add(long delay, Executor executor, Runnable runnable) {
        // A plain add creates a one-shot task: period 0 and count 1. A zero or negative delay
        // makes it due at once.
        Task task = new Task(currentTime() + delay, runnable, executor);
        instance.queue.addTask(task);
        return task;
    }

    public static TaskBuilder builder(Runnable runnable) {
        return new TaskBuilder(runnable);
    }

    public static class Task {
        private long when;
        /**
         * Volatile because the cancel flag is read both on the timer thread and on executor
         * threads.
         */
        private volatile boolean isCancel;
        private final Runnable runnable;
        private final Executor executor;
        private final long period;
        /**
         * Remaining runs. A negative count never reaches zero by decrementing, so period(p) with
         * -1 repeats indefinitely; a count of 3 decrements to 2, 1 and then 0, giving three runs.
         */
        private final AtomicInteger count;
        /**
         * Link to the next later task in the queue, owned by Queue while the task is queued.
         */
        private Task next;

        private Task(TaskBuilder builder) {
            this.runnable = builder.runnable;
            this.when = currentTime() + builder.delay;
            this.period = builder.period;
            this.count = new AtomicInteger(builder.count);
            this.executor = builder.executor;
        }

        private Task(long when, Runnable runnable, Executor executor) {
            this.when = when;
            this.runnable = runnable;
            this.executor = executor;
            this.period = 0;
            this.count = new AtomicInteger(1);
        }

        boolean isExpired() {
            return currentTime() >= when;
        }

        long remaining() {
            return when - currentTime();
        }

        public void cancel() {
            this.isCancel = true;
        }

        void run() {
            // Checked here and again in realRun, because an executor may run realRun long after
            // the timer thread dispatched it.
            if (isCancel)
                return;
            if (executor == null)
                realRun();
            else
                executor.execute(this::realRun);
        }

        void realRun() {
            if (isCancel)
                return;
            try {
                runnable.run();
            } catch (Exception e) {
                // do nothing
            } finally {
                // Requeueing happens in finally, so a run that throws still schedules its next
                // run. The next due time is counted from the previous due time rather than the
                // finish time: with period 100 and a due time of 1000, the next run is due at 1100
                // even if the job ended at 1050, and a late run may already be due when it is
                // requeued.
                if (count.decrementAndGet() != 0) {
                    when += period;
                    instance.queue.addTask(this);
                }
            }
        }
    }

    public static class TaskBuilder {
        private final Runnable runnable;
        private Executor executor;
        private long delay;
        private long period;
        private int count = 1;


        public TaskBuilder(Runnable runnable) {
            if (runnable == null)
                throw new IllegalArgumentException("runnable can not be null");
            this.runnable = runnable;
        }

        public TaskBuilder executor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public TaskBuilder delay(long delay) {
            this.delay = delay;
            return this;
        }

        /**
         * The period must be at least 20 ms and the count must be non-zero; a negative count means
         * repeat until cancelled.
         */
        public TaskBuilder period(long period, int count) {
            if (period < 20)
                throw new IllegalArgumentException("period cannot be less than 20");
            if (count == 0)
                throw new IllegalArgumentException("count cannot be equals 0");
            this.period = period;
            this.count = count;
            return this;
        }

        public TaskBuilder period(long period) {
            return period(period, -1);
        }

        /**
         * The delay is measured from this call, not from the construction of the builder.
         */
        public Task start() {
            Task task = new Task(this);
            instance.queue.addTask(task);
            return task;
        }
    }

    private static class Queue {
        Task head;
        private final ReentrantLock lock = new ReentrantLock();
        private final Condition notEmpty = lock.newCondition();

        void addTask(Task task) {
            // Cancelled or exhausted tasks are dropped here, which is how cancel() stops a
            // periodic task from coming back.
            if (task.runnable == null || task.isCancel || task.count.get() == 0)
                return;
            lock.lock();
            try {
                if (head == null) {
                    // A requeued periodic task may still link to tasks dequeued behind it.
                    task.next = null;
                    head = task;
                    // Each insertion signals, so a waiter sleeping until the old head's time wakes
                    // up and re-reads the head.
                    notEmpty.signal();
                    return;
                }
                // A task due strictly earlier than the head becomes the new head; otherwise the
                // scan below inserts it before the first node that is due at the same time or
                // later.
                if (task.when < head.when) {
                    task.next = head;
                    head = task;
                    notEmpty.signal();
                    return;
                }
                Task pre = head;
                while (pre.next != null && pre.next.when < task.when) {
                    pre = pre.next;
                }
                task.next = pre.next;
                pre.next = task;
                notEmpty.signal();
            } finally {
                lock.unlock();
            }
        }

        Task get() throws InterruptedException {
            lock.lock();
            try {
                // An untimed wait while the queue is empty, otherwise a timed wait for the head's
                // remaining time; spurious wake-ups and insertions simply re-run the check.
                while (head == null || !head.isExpired()) {
                    if (head == null) {
                        notEmpty.await();
                    } else {
                        // A newly added earlier head signals this wait, and the loop then
                        // recomputes against the new head.
                        notEmpty.await(head.remaining(), TimeUnit.MILLISECONDS);
                    }
                }
                Task task = head;
                head = head.next;
                return task;
            } finally {
                lock.unlock();
            }
        }
    }
}
