// Stand-in for the host's error reporter: prints the error to standard error.
package org.talend.commons.exception;

public class ExceptionHandler {

    public static void process(Throwable error) {
        error.printStackTrace();
    }
}
