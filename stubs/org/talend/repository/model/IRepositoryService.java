// Stand-in for the host's repository service interface; the host implements it.
package org.talend.repository.model;

public interface IRepositoryService {

    IProxyRepositoryFactory getProxyRepositoryFactory();
}
