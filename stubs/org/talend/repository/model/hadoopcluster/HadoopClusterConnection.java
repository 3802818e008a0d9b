// Stand-in for the host's Hadoop cluster connection: its parameters and distribution version.
package org.talend.repository.model.hadoopcluster;

import java.util.HashMap;
import java.util.Map;

public class HadoopClusterConnection {

    private final Map<String, String> parameters = new HashMap<>();

    private String dfVersion;

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getDfVersion() {
        return dfVersion;
    }

    public void setDfVersion(String dfVersion) {
        this.dfVersion = dfVersion;
    }
}
