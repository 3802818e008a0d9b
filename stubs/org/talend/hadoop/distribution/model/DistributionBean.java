// Stand-in for the host's Hadoop distribution: a display name and its versions.
package org.talend.hadoop.distribution.model;

import java.util.List;

public class DistributionBean {

    private final String displayName;

    private final List<DistributionVersion> versions;

    public DistributionBean(String displayName, DistributionVersion... versions) {
        this.displayName = displayName;
        this.versions = List.of(versions);
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The version with that id, or null; this stand-in has no use for the flag. */
    public DistributionVersion getVersion(String version, boolean flag) {
        return versions.stream().filter(v -> v.version.equals(version)).findFirst().orElse(null);
    }
}
