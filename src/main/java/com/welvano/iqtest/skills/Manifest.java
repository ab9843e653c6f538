/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.welvano.iqtest.skills;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.welvano.iqtest.skills.permission.C2D_MESSAGE";
    }
}
