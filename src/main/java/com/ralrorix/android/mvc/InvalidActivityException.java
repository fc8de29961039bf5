/*
 * Defines an unchecked exception for an invalid activity; each of its four constructors passes an
 * optional message and cause straight to RuntimeException.
 */
package com.ralrorix.android.mvc;

/**
 * Runtime exception for an invalid activity.
 */
public class InvalidActivityException extends RuntimeException {

    /**
     * A fixed serial version keeps serialized instances readable while the class's fields stay the
     * same.
     */
    private static final long serialVersionUID = 3529649630694586317L;

    public InvalidActivityException() {
        super();
    }

    public InvalidActivityException(String detailMessage) {
        super(detailMessage);
    }

    public InvalidActivityException(Throwable throwable) {
        super(throwable);
    }

    public InvalidActivityException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
