/*
 * Builds SQS and Systems Manager clients from one AwsConfig through a shared generic helper, so
 * both get the same credentials and the same choice between a region-only setup and an explicit
 * endpoint.
 */
package io.belrevia.aws.common;

import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.simplesystemsmanagement.AWSSimpleSystemsManagement;
import com.amazonaws.services.simplesystemsmanagement.AWSSimpleSystemsManagementClientBuilder;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;

import io.belrevia.aws.config.AwsConfig;

public abstract class AwsClientFactory {

    public static AmazonSQS createSqsClient(AwsConfig config) { return build(AmazonSQSClientBuilder.standard(), config); }

    public static AWSSimpleSystemsManagement createSsmClient(AwsConfig config) { return build(AWSSimpleSystemsManagementClientBuilder.standard(), config); }

    private static <B extends AwsClientBuilder<B, T>, T> T build(B builder, AwsConfig config) {
        builder.withCredentials(config.credentialsProvider());
        // An empty endpoint lets the SDK pick the service URL from the region. Any other value,
        // such as a local test server, becomes the URL, and the region is kept as the signing
        // region.
        return (config.getEndpoint().isEmpty() ? builder.withRegion(config.getRegion())
            : builder.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getEndpoint(), config.getRegion()))).build();
    }
}
