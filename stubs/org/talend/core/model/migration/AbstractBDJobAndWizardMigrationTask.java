// Stand-in for the host's base class of tasks that migrate jobs and wizard connections.
package org.talend.core.model.migration;

public abstract class AbstractBDJobAndWizardMigrationTask extends AbstractBDJobMigrationTask {
}
