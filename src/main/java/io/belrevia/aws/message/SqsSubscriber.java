/*
 * Long-polls one SQS queue on a single background thread. Each received message body goes to the
 * handler object's handleMessage(String) on a pool sized to the CPU count. A message is deleted
 * only after its handler call completes without throwing. Construction starts polling at once, and
 * close stops the receiver first and then the handler pool, each within the configured shutdown
 * time.
 */
package io.belrevia.aws.message;

import com.amazonaws.AbortedException;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.model.DeleteMessageRequest;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;

import io.belrevia.aws.common.AwsClientFactory;
import io.belrevia.aws.config.AwsConfig;
import io.belrevia.common.util.CollUtil;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@Slf4j @RequiredArgsConstructor public class SqsSubscriber implements AutoCloseable {
    private final ExecutorService receiverPool = Executors.newSingleThreadExecutor();
    private final ExecutorService handlerPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    private final AmazonSQS sqsClient;
    private final QueueConfig queueConfig;
    private final Object messageHandler;

    public SqsSubscriber(AwsConfig config, QueueConfig queueConfig, Object messageHandler) {
        this(AwsClientFactory.createSqsClient(config), queueConfig, messageHandler);
        // Polling starts only in this constructor. The generated constructor that takes a ready
        // AmazonSQS gives a subscriber that never polls.
        receiverPool.execute(this::receiveMessage);
    }

    @Override public void close() {
        SubscriberUtil.stopThreadPool(receiverPool, queueConfig.getShutdownTimeInMillis(), TimeUnit.MILLISECONDS);
        SubscriberUtil.stopThreadPool(handlerPool, queueConfig.getShutdownTimeInMillis(), TimeUnit.MILLISECONDS);
    }

    private void receiveMessage() {
        // A disabled queue ends the receiver task at once, and the pools stay idle until close.
        if (!queueConfig.isEnabled()) return;
        String queueUrl = sqsClient.getQueueUrl(queueConfig.getQueue()).getQueueUrl();
        // Thread.interrupted clears the flag as it checks it. The loop ends on interruption or
        // when the SDK reports an aborted request, while other errors are logged and polling goes
        // on.
        while (!Thread.interrupted()) {
            try {
                ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest(queueUrl)
                    .withWaitTimeSeconds(queueConfig.getWaitTimeInSeconds()).withMaxNumberOfMessages(queueConfig.getMaxMessages());
                List<Message> messages = sqsClient.receiveMessage(receiveMessageRequest).getMessages();
                if (messages.size() > 0) handleMessages(queueUrl, messages);
            } catch (AbortedException ignored) { break; } catch (Exception ex) { log.error("error receiving message from sqs", ex); }
        }
    }

    private void handleMessages(String queueUrl, List<Message> messages) {
        for (Message message : messages) {
            handlerPool.submit(() -> {
                try {
                    SubscriberUtil.safeInvoke(messageHandler, "handleMessage", new Class[]{String.class}, message.getBody());
                    // Deletion comes only after the handler succeeds, so a failed message stays on
                    // the queue and reappears after its visibility timeout.
                    sqsClient.deleteMessage(new DeleteMessageRequest(queueUrl, message.getReceiptHandle()));
                } catch (Exception ex) {
                    log.error("error processing messages: " + CollUtil.transformList(messages, Message::getMessageId), ex);
                }
            });
        }
    }
}
