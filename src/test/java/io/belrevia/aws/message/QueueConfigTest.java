/*
 * Checks that QueueConfig.queueConfig reads settings named by the queue prefix plus a dot from a
 * SettingsHolder, and uses defaults for every setting not given.
 */
package io.belrevia.aws.message;

import io.belrevia.common.config.SettingsHolder;
import org.junit.Test;

import java.util.Properties;

import static org.junit.Assert.assertEquals;

public class QueueConfigTest {

    @Test public void readsPrefixedSettingsAndDefaultsTheRest() {
        Properties props = new Properties();
        props.setProperty("orders.queue", "orders");
        props.setProperty("orders.enabled", "true");
        props.setProperty("orders.max_messages", "5");
        // This setting has another prefix and must be ignored, so the wait time keeps its default
        // of 20.
        props.setProperty("other.wait_time_seconds", "3");
        QueueConfig config = QueueConfig.queueConfig(new SettingsHolder(props), "orders");
        assertEquals("orders", config.getQueue());
        assertEquals(true, config.isEnabled());
        assertEquals(5, config.getMaxMessages());
        assertEquals(20, config.getWaitTimeInSeconds());
        assertEquals(100L, config.getShutdownTimeInMillis());
    }
}
