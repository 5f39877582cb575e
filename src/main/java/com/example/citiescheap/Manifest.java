/*
 * Holds three custom permission names as string constants, each the package name, then
 * .permission., then a message-related suffix.
 */
package com.example.citiescheap;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.citiescheap.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.example.citiescheap.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.example.citiescheap.permission.MIPUSH_RECEIVE";
    }
}
