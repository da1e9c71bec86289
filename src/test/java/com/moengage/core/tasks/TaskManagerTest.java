/*
 * Checks that TaskManager refuses a unique task while one with the same tag is still pending, and
 * takes one again once that task has finished. HeldTask keeps its worker inside getResult until
 * its release latch opens, so the test decides when the first task ends.
 */
package com.moengage.core.tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    /** A task that runs until released, then reports completion. */
    private static final class HeldTask implements Task2 {
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        private final String tag;
        private final boolean unique;

        HeldTask(String tag, boolean unique) {
            this.tag = tag;
            this.unique = unique;
        }

        @Override
        public TaskResult getResult() {
            try {
                // The wait is capped at 5 seconds, so a task that is never released still finishes
                // and counts down done.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            done.countDown();
            return new TaskResult().setData(tag);
        }

        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public boolean isUnique() {
            return unique;
        }
    }

    @Test
    public void uniqueTaskIsRefusedWhileOneWithItsTagIsPendingAndAcceptedAfterwards() throws Exception {
        TaskManager manager = TaskManager.getInstance();
        HeldTask first = new HeldTask("SYNC", true);
        assertTrue(manager.addTaskToQueue2(first));
        assertFalse(manager.addTaskToQueue2(new HeldTask("SYNC", true)));

        first.release.countDown();
        assertTrue(first.done.await(5, TimeUnit.SECONDS));
        // The tag is cleared once the running task finishes.
        HeldTask again = new HeldTask("SYNC", true);
        again.release.countDown();
        // Retried up to 50 times, 20 ms apart, which is about one second. This is needed because
        // done is counted down before getResult returns, so the tag can still be held for a
        // moment.
        for (int i = 0; i < 50 && !manager.addTaskToQueue2(again); i++) {
            Thread.sleep(20);
        }
        assertTrue(again.done.await(5, TimeUnit.SECONDS));
    }
}
