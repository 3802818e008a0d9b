// Stand-in for the host's base class of job migration tasks: what the two tasks use of it.
package org.talend.core.model.migration;

import java.util.Date;

import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public abstract class AbstractBDJobMigrationTask {

    public enum ExecutionResult {
        SUCCESS_NO_ALERT, NOTHING_TO_DO, FAILURE
    }

    public abstract ExecutionResult execute(Item item);

    public abstract Date getOrder();

    /** The ProcessType of a job item; null for any other item. */
    protected ProcessType getProcessType(Item item) {
        return item instanceof ProcessItem processItem ? processItem.getProcess() : null;
    }
}
