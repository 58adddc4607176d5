package com.alipay.apmobilesecuritysdk.f;

/**
 * The worker thread of the task queue {@link b}: runs the queued tasks in order and ends when the
 * queue is empty, so that the next task queued starts a new worker.
 */
final class c implements Runnable {

    private final b a;

    c(b queue) {
        this.a = queue;
    }

    @Override
    public final void run() {
        while (true) {
            Runnable task;
            synchronized (this.a) {
                task = this.a.c.poll();
                if (task == null) {
                    this.a.b = null;
                    return;
                }
            }
            try {
                task.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
