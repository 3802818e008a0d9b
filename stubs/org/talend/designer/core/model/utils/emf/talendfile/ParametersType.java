// Stand-in for the host's job model: the list of a job's parameters.
package org.talend.designer.core.model.utils.emf.talendfile;

import java.util.ArrayList;
import java.util.List;

public class ParametersType {

    private final List<ElementParameterType> elementParameter = new ArrayList<>();

    public List<ElementParameterType> getElementParameter() {
        return elementParameter;
    }
}
