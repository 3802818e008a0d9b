// Stand-in for the host's repository factory interface, which saves items; the host implements it.
package org.talend.repository.model;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;

public interface IProxyRepositoryFactory {

    void save(Item item) throws PersistenceException;

    void save(Item item, boolean flag) throws PersistenceException;
}
