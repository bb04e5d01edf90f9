/*
 * Holds the permission name as a string constant.
 */
package com.welderio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.welderio.permission.C2D_MESSAGE";
    }
}
