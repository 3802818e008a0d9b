// Stand-in for the host's list of registered Hadoop distributions; the host fills it.
package org.talend.hadoop.distribution.helper;

import org.talend.hadoop.distribution.model.DistributionBean;

public enum HadoopDistributionsHelper {
    HADOOP;

    private DistributionBean[] distributions = new DistributionBean[0];

    public DistributionBean[] getDistributions() {
        return distributions;
    }

    public void setDistributions(DistributionBean... distributions) {
        this.distributions = distributions;
    }
}
