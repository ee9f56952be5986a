package fr.m6.m6replay.concurrent;

import java.util.concurrent.CountDownLatch;

/**
 * The completion signal of a parallel loading: one count per task.
 */
public class AbortableCountDownLatch extends CountDownLatch {

    public AbortableCountDownLatch(int count) {
        super(count);
    }
}
