package org.mule.devkit._3._9._0.internal.connection.management;

import org.mule.api.ConnectionException;

/**
 * A connection that can test a key without being kept.
 */
public interface TestableConnection<Key extends ConnectionManagementConnectionKey> {

    void test(Key key)
        throws ConnectionException;

}
