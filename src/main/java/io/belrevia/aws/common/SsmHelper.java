/*
 * Reads one value from AWS Systems Manager Parameter Store, getting a fresh client from the
 * factory on each call. The two-argument overload asks for decryption, and any SSM service error
 * returns an empty string instead of throwing.
 */
package io.belrevia.aws.common;

import com.amazonaws.services.simplesystemsmanagement.AWSSimpleSystemsManagement;
import com.amazonaws.services.simplesystemsmanagement.model.AWSSimpleSystemsManagementException;
import com.amazonaws.services.simplesystemsmanagement.model.GetParameterRequest;
import com.amazonaws.services.simplesystemsmanagement.model.GetParameterResult;

import io.belrevia.aws.config.AwsConfig;

import static io.belrevia.aws.common.AwsClientFactory.createSsmClient;

public abstract class SsmHelper {

    /**
     * Decryption is on by default, so SecureString parameters come back as plaintext.
     */
    public static String readParam(AwsConfig awsConfig, String keyPath) { return readParam(awsConfig, keyPath, true); }

    public static String readParam(AwsConfig awsConfig, String keyPath, boolean decryptionOn) {
        AWSSimpleSystemsManagement ssmClient = createSsmClient(awsConfig);
        try {
            GetParameterResult result = ssmClient.getParameter(new GetParameterRequest()
                .withName(keyPath).withWithDecryption(decryptionOn));
            return result.getParameter().getValue();
        } catch (AWSSimpleSystemsManagementException ignored) { return ""; }
    }
}
