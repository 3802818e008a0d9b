// Stand-in for the host's repository item holding a Hadoop cluster connection.
package org.talend.repository.model.hadoopcluster;

import org.talend.core.model.properties.Item;

public class HadoopClusterConnectionItem implements Item {

    private final HadoopClusterConnection connection = new HadoopClusterConnection();

    public HadoopClusterConnection getConnection() {
        return connection;
    }
}
