// Stand-in for the host's job model: one named parameter of a job.
package org.talend.designer.core.model.utils.emf.talendfile;

public class ElementParameterType {

    private final String name;

    private String value;

    public ElementParameterType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
