/*
 * Holds this package's permission name strings as constants that code can reference.
 */
package com.ray.manager;

public final class Manifest {
    public static final class permission {
        public static final String PROVIDER="com.ray.manager.PROVIDER";
        public static final String C2D_MESSAGE = "com.ray.manager.permission.C2D_MESSAGE";
    }
}
