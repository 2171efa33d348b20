/*
 * Runs SqsSubscriber against an in-process ElasticMQ server. Each test sends messages, keeps a
 * subscriber open until the handler has seen them or about five seconds pass, closes it, then
 * reads the queue counts. The handler throws for "bad", so handled messages should be deleted
 * while the failed one stays in flight. Both tests share one server and client, so they use
 * different queue names.
 */
package io.belrevia.aws;

import com.amazonaws.services.sqs.AmazonSQS;
import io.belrevia.aws.common.AwsClientFactory;
import io.belrevia.aws.config.AwsConfig;
import io.belrevia.aws.message.QueueConfig;
import io.belrevia.aws.message.SqsSubscriber;
import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;

public class SqsSubscriberTest {
    private static SQSRestServer server;
    private static AwsConfig config;
    private static AmazonSQS sqs;

    static class Handler {
        final Set<String> seen = ConcurrentHashMap.newKeySet();

        public void handleMessage(String body) { seen.add(body); if (body.equals("bad")) throw new IllegalStateException(body); }
    }

    @BeforeClass public static void start() {
        server = SQSRestServerBuilder.withPort(0).withInterface("localhost").start();
        // Port 0 picks a free port. The real port is read once the server has started and is set
        // as the endpoint, so the clients talk to this server.
        config = new AwsConfig().setEndpoint("http://localhost:" + server.waitUntilStarted().localAddress().getPort());
        sqs = AwsClientFactory.createSqsClient(config);
    }

    @AfterClass public static void stop() { server.stopAndWait(); }

    @Test public void deletesHandledMessagesAndKeepsFailedOne() throws Exception {
        Handler handler = subscribe("jobs", true, "one", "two", "bad");
        assertEquals(Set.of("one", "two", "bad"), handler.seen);
        Thread.sleep(1500);
        sqs.sendMessage(sqs.getQueueUrl("jobs").getQueueUrl(), "after close");
        Thread.sleep(1500);
        // One visible message, the one sent after close, shows that nothing still polls. One in
        // flight is "bad", which was received but never deleted.
        assertEquals(List.of("1", "1"), counts("jobs"));
    }

    @Test public void disabledQueueIsNotPolled() throws Exception {
        assertEquals(Set.of(), subscribe("idle", false, "waiting").seen);
        // The message is still visible and none is in flight, so no receive happened.
        assertEquals(List.of("1", "0"), counts("idle"));
    }

    private static Handler subscribe(String queue, boolean enabled, String... bodies) throws Exception {
        String url = sqs.createQueue(queue).getQueueUrl();
        for (String body : bodies) sqs.sendMessage(url, body);
        Handler handler = new Handler();
        QueueConfig queueConfig = new QueueConfig().setQueue(queue).setEnabled(enabled).setMaxMessages(10).setWaitTimeInSeconds(1).setShutdownTimeInMillis(2000);
        try (SqsSubscriber subscriber = new SqsSubscriber(config, queueConfig, handler)) {
            // Waits up to 50 times 100 ms. A queue whose messages are never handled waits the full
            // five seconds. Leaving the try block closes the subscriber before the handler is
            // returned.
            for (int i = 0; i < 50 && handler.seen.size() < bodies.length; i++) Thread.sleep(100);
        }
        return handler;
    }

    private static List<String> counts(String queue) {
        List<String> names = List.of("ApproximateNumberOfMessages", "ApproximateNumberOfMessagesNotVisible");
        return names.stream().map(sqs.getQueueAttributes(sqs.getQueueUrl(queue).getQueueUrl(), names).getAttributes()::get).toList();
    }
}
