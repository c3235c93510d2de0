package com.melnelia.mvb.buy_membership.ccavenue;

/**
 * Communicates between fragments and holding activity
 */
public interface Communicator {
    // pass String data from fragment to host activity
    void respond(String data);
    // fragment notifies activity when action is selected
    void actionSelected(String action);
}
