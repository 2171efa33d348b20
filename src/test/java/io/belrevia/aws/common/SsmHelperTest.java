/*
 * Checks SsmHelper.readParam against a local Parameter Store stub. A held name gives its value,
 * and an unknown name, which the stub answers with a ParameterNotFound error, gives an empty
 * string.
 */
package io.belrevia.aws.common;

import io.belrevia.aws.config.AwsConfig;
import io.belrevia.stubs.ParameterStoreStub;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class SsmHelperTest {

    @Test public void readsHeldParameterAndEmptyForUnknownName() throws Exception {
        try (ParameterStoreStub ssm = new ParameterStoreStub(Map.of("/app/db/password", "s3cret"))) {
            AwsConfig config = new AwsConfig().setEndpoint(ssm.endpoint());
            assertEquals("s3cret", SsmHelper.readParam(config, "/app/db/password"));
            assertEquals("", SsmHelper.readParam(config, "/app/missing"));
        }
    }
}
