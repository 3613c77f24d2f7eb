package com.ray.manager;

/** The phone's surroundings for a run and the tests: the local servers, GPS fixes and what the phone's sensors see. */
final class PhoneWorld {

    private PhoneWorld() {
    }

    /** Sets up the surroundings before the app starts. */
    static void start(Phone phone) throws Exception {
    }

    /** Performs a step of the surroundings; false: not one of theirs. */
    static boolean step(Phone phone, String cmd, String arg) {
        return false;
    }
}
