// Stand-in for the Hyphenate IM SDK (com.hyphenate): the error codes this stand-in reports.
package com.hyphenate;

public class EMError {
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int MESSAGE_INVALID = 500;
}
