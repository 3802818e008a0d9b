// Stand-in for the host's version of a Hadoop distribution.
package org.talend.hadoop.distribution.model;

public class DistributionVersion {

    public final String version;

    public final Object hadoopComponent;

    public DistributionVersion(String version, Object hadoopComponent) {
        this.version = version;
        this.hadoopComponent = hadoopComponent;
    }
}
