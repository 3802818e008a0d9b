// Stand-in for the host's Spark versions: the two the tasks name, each identified by its name.
package org.talend.hadoop.distribution;

public enum ESparkVersion {
    SPARK_3_3, SPARK_3_X;

    public String getSparkVersion() {
        return name();
    }
}
