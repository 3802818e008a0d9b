// Stand-in for the host's job item: a repository item holding a job's process.
package org.talend.core.model.properties;

import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public class ProcessItem implements Item {

    private final ProcessType process = new ProcessType();

    public ProcessType getProcess() {
        return process;
    }
}
