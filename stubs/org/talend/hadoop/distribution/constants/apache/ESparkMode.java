// Stand-in for the host's Spark modes: the two the tasks name, each valued by its name.
package org.talend.hadoop.distribution.constants.apache;

public enum ESparkMode {
    LIVY_KNOX, KUBERNETES;

    public String getValue() {
        return name();
    }
}
