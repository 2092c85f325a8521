package com.fenvevio.grandracing.vegas;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name string, kept apart from this class's own package name.
         */
        public static final String C2D_MESSAGE = "com.grb.grandracing.racercarssa.permission.C2D_MESSAGE";
    }
}
