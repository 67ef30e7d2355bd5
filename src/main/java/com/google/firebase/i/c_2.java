package com.google.firebase.i;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements UserAgentPublisher {
    private final String userAgent;

    c_2(final Set<e_2> versions, final GlobalLibraryVersionRegistrar controller) {
        userAgent = c(versions);
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Declares a dependency on the set of e_2 entries, so the factory receives all registered
     * entries.
     */
    public static Component<UserAgentPublisher> a() {
        Component.Builder<UserAgentPublisher> component = Component.builder(UserAgentPublisher.class);
        component.add(Dependency.setOf(e_2.class));
        component.factory(b_2.b());
        return component.build();
    }

    static UserAgentPublisher access$000(ComponentContainer container) {
        return new c_2(container.setOf(e_2.class), GlobalLibraryVersionRegistrar.getInstance());
    }

    /**
     * Joins each entry's two values with '/' and separates entries with one space, with no
     * trailing space. For example, two entries give "a/1 b/2". An empty set gives "". Order
     * follows the set's iterator.
     */
    private static String c(Set<e_2> versions) {
        StringBuilder sb = new StringBuilder();
        Iterator<e_2> iterator = versions.iterator();
        while (iterator.hasNext()) {
            e_2 lib = iterator.next();
            sb.append(lib.b());
            sb.append('/');
            sb.append(lib.c());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
