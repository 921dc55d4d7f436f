/*
 * Holds the app's custom permission names as string constants in a nested permission class, so
 * code can refer to them without repeating the literal strings.
 */
package com.evralin.louyu;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evralin.louyu.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.evralin.louyu.permission.JPUSH_MESSAGE";
        public static final String MESSAGE="com.evralin.louyu.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE="com.evralin.louyu.permission.MIPUSH_RECEIVE";
        public static final String RECEIVE_MSG="com.evralin.louyu.permission.RECEIVE_MSG";
    }
}
