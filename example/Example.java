/*
 * Runs one example of each utility on a plain JVM: a platform check, AgentList filtering, mapping
 * and reverse search, line reading from bytes, a Task on the IO pool, a delayed Timer job and a
 * two-step FlowProcess. The three asynchronous parts each count down one shared latch, and main
 * waits on it so their output appears before exit.
 */
import cn.drasadex.util.AgentList;
import cn.drasadex.util.IOUtils;
import cn.drasadex.util.Platform;
import cn.drasadex.util.Task;
import cn.drasadex.util.ThreadUtils;
import cn.drasadex.util.Timer;
import cn.drasadex.util.flow.FlowProcess;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/**
 * The library on a plain JVM: run after the build with
 * {@code java -cp target/classes example/Example.java}
 */
public class Example {
    public static void main(final String[] args) throws Exception {
        System.out.println("Platform.isAndroid: " + Platform.isAndroid);

        final AgentList<String> words = AgentList.as("apple", "kiwi", "banana", "fig");
        // For apple, kiwi, banana and fig, length over 4 keeps apple and banana, the lengths are
        // 5, 4, 6 and 3, and the last word containing i is fig.
        System.out.println("AgentList long words: " + words.filter(w -> w.length() > 4).get()
                + ", lengths: " + words.map(w -> w.length()).get()
                + ", last with i: " + words.last(w -> w.contains("i")));

        final byte[] text = "line one\nline two".getBytes(StandardCharsets.UTF_8);
        IOUtils.readLine(new ByteArrayInputStream(text), "UTF-8", line -> System.out.println("IOUtils line: " + line));

        // One count each for the task's complete callback, the timer job and the flow's main step.
        final CountDownLatch done = new CountDownLatch(3);
        Task.builder(() -> 6 * 7)
                .success((task, value) -> System.out.println("Task success: " + value))
                .complete(task -> done.countDown())
                .submit(ThreadUtils.getIOPool());

        final long start = Timer.currentTime();
        Timer.add(100, () -> {
            System.out.println("Timer ran after " + (Timer.currentTime() - start >= 100 ? ">= 100 ms" : "< 100 ms"));
            done.countDown();
        });

        // The io step turns flow into flow -> io and passes it on, and the main step prints flow
        // -> io -> main.
        FlowProcess.create("flow")
                .<String>io(node -> node.next(node.getParams() + " -> io"))
                .main(node -> {
                    System.out.println("FlowProcess: " + node.getParams() + " -> main");
                    node.close();
                    done.countDown();
                })
                .start();

        done.await();
    }
}
