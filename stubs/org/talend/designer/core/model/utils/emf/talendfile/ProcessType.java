// Stand-in for the host's job model: a job and its parameters.
package org.talend.designer.core.model.utils.emf.talendfile;

public class ProcessType {

    private final ParametersType parameters = new ParametersType();

    public ParametersType getParameters() {
        return parameters;
    }
}
