/*
 * Holds the polling settings for one SQS subscription as a chainable bean: queue name, message
 * filter, batch size, long-poll wait and shutdown grace period. A factory method builds one from a
 * SettingsHolder under a key prefix.
 */
package io.belrevia.aws.message;

import io.belrevia.common.config.SettingsHolder;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.regex.Pattern;

@Getter @Setter @Accessors(chain = true) public class QueueConfig {
    private String name = "_default", queue = "", filter = ".*";
    private boolean enabled = true, fifo = false;
    private int maxMessages = 1, waitTimeInSeconds = 20;
    private long shutdownTimeInMillis = 100L;

    /**
     * Excluded from the generated accessors and from Java serialization. Once compiled, it is not
     * reset when setFilter later changes the filter.
     */
    @Getter(AccessLevel.NONE) @Setter(AccessLevel.NONE) private transient Pattern _pattern;

    // compiled lazily from the filter on first use
    Pattern pattern() { return _pattern != null ? _pattern : (_pattern = Pattern.compile(filter)); }

    /**
     * Reads keys such as prefix + ".max_messages". A missing ".enabled" key gives false, unlike
     * the field default of true.
     */
    public static QueueConfig queueConfig(SettingsHolder holder, String rootPrefix) {
        return new QueueConfig()
            .setName(holder.stringValue(rootPrefix + ".name", "_default")).setEnabled(holder.booleanValue(rootPrefix + ".enabled", false))
            .setQueue(holder.stringValue(rootPrefix + ".queue", "_none_")).setFifo(holder.booleanValue(rootPrefix + ".fifo", false))
            .setFilter(holder.stringValue(rootPrefix + ".filter", ".*"))
            .setMaxMessages(holder.intValue(rootPrefix + ".max_messages", 1))
            .setWaitTimeInSeconds(holder.intValue(rootPrefix + ".wait_time_seconds", 20))
            .setShutdownTimeInMillis(holder.intValue(rootPrefix + ".shutdown_time_millis", 100));
    }
}
