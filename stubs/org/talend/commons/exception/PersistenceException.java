// Stand-in for the host's exception for an item that could not be saved.
package org.talend.commons.exception;

public class PersistenceException extends Exception {

    public PersistenceException(String message) {
        super(message);
    }
}
