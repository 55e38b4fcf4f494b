// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
package com.avos.avoscloud;

public class AVException extends Exception {
    private final int code;

    public AVException(int code, String message) { super(message); this.code = code; }

    public int getCode() { return code; }
}
