/*
 * Supplies fixed AWS credentials built from the access and secret keys in an AwsConfig, read again
 * on every getCredentials call.
 */
package io.belrevia.aws.config;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor class ConfigCredsProvider implements AWSCredentialsProvider {
    private final AwsConfig config;

    @Override public AWSCredentials getCredentials() { return new BasicAWSCredentials(config.getAccessKey(), config.getSecretKey()); }
    /**
     * Nothing is cached, so a refresh has no work to do.
     */
    @Override public void refresh() {}
}
