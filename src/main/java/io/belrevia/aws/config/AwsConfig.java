/*
 * Holds AWS connection settings with chained setters. The region defaults to us-east-1, and the
 * keys and endpoint default to empty strings.
 */
package io.belrevia.aws.config;

import com.amazonaws.auth.AWSCredentialsProvider;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter @Setter @Accessors(chain = true) public class AwsConfig {
    private String accessKey = "", secretKey = "", region = "us-east-1", endpoint = "";

    public AWSCredentialsProvider credentialsProvider() { return new ConfigCredsProvider(this); }
}
