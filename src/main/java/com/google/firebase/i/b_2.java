package com.google.firebase.i;

import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.UserAgentPublisher;

/**
 * The factory of c_2.a(): builds the publisher from the container.
 */
final class b_2 {
    static ComponentFactory<UserAgentPublisher> b() {
        return c_2::access$000;
    }
}
