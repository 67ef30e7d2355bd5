/*
 * Builds one user-agent string from every LibraryVersion registered in the component container,
 * then returns that same string on each request. component() declares a set dependency on
 * LibraryVersion and names create as the factory. create pulls that set from the container and
 * passes it to the constructor, where the string is computed once and cached.
 */
package com.google.firebase.i;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
    private final String userAgent;

    DefaultUserAgentPublisher(final Set<LibraryVersion> versions, final GlobalLibraryVersionRegistrar controller) {
        userAgent = toUserAgent(versions);
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Declares a dependency on the set of LibraryVersion entries, so the factory receives all registered
     * entries.
     */
    public static Component<UserAgentPublisher> component() {
        Component.Builder<UserAgentPublisher> component = Component.builder(UserAgentPublisher.class);
        component.add(Dependency.setOf(LibraryVersion.class));
        component.factory(DefaultUserAgentPublisher::create);
        return component.build();
    }

    static UserAgentPublisher create(ComponentContainer container) {
        return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }

    /**
     * Each entry becomes name/version, and entries are joined by single spaces with no trailing
     * space. For entries a 1.0 and b 2.0 the result is "a/1.0 b/2.0", in the set's iteration
     * order, and an empty set yields "".
     */
    private static String toUserAgent(Set<LibraryVersion> versions) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> iterator = versions.iterator();
        while (iterator.hasNext()) {
            LibraryVersion lib = iterator.next();
            sb.append(lib.getLibraryName());
            sb.append('/');
            sb.append(lib.getVersion());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
