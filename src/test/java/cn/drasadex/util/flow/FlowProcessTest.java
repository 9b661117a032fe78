/*
 * Tests FlowProcess: values pass in order through io and main steps, and tags can be jumped to or
 * removed, before start or from a running step. Also tested: remove(null) before start, start with
 * no steps throwing while close still returns, adding a step after start throwing, and close
 * stopping steps that are already queued. Every test's last step calls finish, and the test waits
 * on its latch.
 */
package cn.drasadex.util.flow;

import cn.drasadex.util.ThreadUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class FlowProcessTest {
    private final List<Object> seen = Collections.synchronizedList(new ArrayList<>());
    private final CountDownLatch end = new CountDownLatch(1);

    /**
     * Records end, closes the flow and releases the latch the test waits on.
     */
    private void finish(final INode<?, ?> node) {
        seen.add("end");
        node.close();
        end.countDown();
    }

    @Test
    public void stepsHandValuesOnInOrder() throws Exception {
        // 1 becomes 2 in the io step, then v2 in the main step, which the last io step records.
        FlowProcess.create(1)
                .<Integer>io(node -> {
                    seen.add("io " + node.getParams());
                    node.next(node.getParams() + 1);
                })
                .<String>main(node -> {
                    seen.add("main " + node.getParams());
                    node.next("v" + node.getParams());
                })
                .io(node -> {
                    seen.add(node.getParams());
                    finish(node);
                })
                .start();
        assertTrue(end.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("io 1", "main 2", "v2", "end"), seen);
    }

    @Test
    public void tagsJumpAndRemoveSteps() throws Exception {
        final IFlow<String> flow = FlowProcess.create("x");
        // dropped is removed before start. The second step removes the removed step while running
        // and jumps with jumped to jump, skipping the third. next from jump then reaches finish.
        flow.io("dropped", node -> {
            seen.add("dropped");
            node.next();
        }).io(node -> {
            node.remove("removed");
            node.next("jump", "jumped");
        }).io(node -> {
            seen.add("skipped");
            node.next();
        }).io("jump", node -> {
            seen.add(node.getParams());
            node.next();
        }).io("removed", node -> {
            seen.add("removed");
            node.next();
        }).io(this::finish);
        flow.remove("dropped");
        flow.start();
        assertTrue(end.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("jumped", "end"), seen);
    }

    @Test
    public void removeNullBeforeStartKeepsTheArgument() throws Exception {
        final IFlow<Integer> flow = FlowProcess.create(1);
        // The untagged step never calls next, so reaching kept with the create argument 1 shows
        // remove(null) dropped it before start.
        flow.io(node -> seen.add("untagged")).io("kept", node -> {
            seen.add(node.getParams());
            finish(node);
        });
        flow.remove(null);
        flow.start();
        assertTrue(end.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(1, "end"), seen);
    }

    @Test
    public void failedStartLeavesTheFlowClosable() throws Exception {
        final IFlow<String> flow = FlowProcess.create("x");
        // start with no steps throws, and close on another thread must still return within 5
        // seconds.
        assertThrows(IllegalStateException.class, flow::start);
        final Thread closer = new Thread(flow::close);
        closer.start();
        closer.join(5000);
        assertFalse(closer.isAlive());
    }

    @Test
    public void closeStopsQueuedStepsAndStartFixesTheChain() {
        final List<Runnable> queued = new ArrayList<>();
        // The IO executor is static, so queuing into a list holds steps without running them, and
        // finally puts the real pool back for other tests.
        FlowProcess.setIOExecutor(queued::add);
        try {
            final IFlow<String> flow = FlowProcess.create("x");
            flow.io(node -> seen.add("ran")).start();
            // Adding a step after start throws.
            assertThrows(IllegalStateException.class, () -> flow.io(node -> seen.add("late")));
            flow.close();
            // The one step was queued before close, yet running it after close records nothing.
            queued.forEach(Runnable::run);
            assertEquals(1, queued.size());
            assertTrue(seen.isEmpty());
        } finally {
            FlowProcess.setIOExecutor(ThreadUtils.getIOPool());
        }
    }
}
