// Stand-in for the host's Spark component of a distribution version.
package org.talend.hadoop.distribution.component;

import java.util.Set;

import org.talend.hadoop.distribution.ESparkVersion;

public interface SparkComponent {

    Set<ESparkVersion> getSparkVersions();
}
