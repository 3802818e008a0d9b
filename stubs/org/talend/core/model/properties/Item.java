// Stand-in for the host's repository item type.
package org.talend.core.model.properties;

public interface Item {
}
