/*
 * Builds a Firebase component runtime holding DefaultUserAgentPublisher and the given library
 * versions, and checks that its user agent joins them as name/version pairs separated by a space,
 * in either order, and is empty when none are registered.
 */
package com.norvonex.ultrahdwallpaper

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRuntime
import com.google.firebase.i.DefaultUserAgentPublisher
import com.google.firebase.i.LibraryVersion
import com.google.firebase.platforminfo.UserAgentPublisher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UserAgentTest {
    /**
     * Registers one library version into the set that the publisher collects.
     */
    private fun version(name: String, version: String) = Component.intoSet(object : LibraryVersion() {
        override fun getLibraryName() = name
        override fun getVersion() = version
    }, LibraryVersion::class.java)

    private fun userAgent(vararg versions: Component<*>) =
        ComponentRuntime(Runnable::run, emptyList(), DefaultUserAgentPublisher.component(), *versions).get(UserAgentPublisher::class.java).userAgent

    @Test
    fun joinsTheRegisteredVersions() {
        val agent = userAgent(version("a", "1"), version("b", "2"))
        assertTrue(agent, agent == "a/1 b/2" || agent == "b/2 a/1")
        assertEquals("", userAgent())
    }
}
