package com.norvonex.ultrahdwallpaper

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRuntime
import com.google.firebase.i.c_2
import com.google.firebase.i.e_2
import com.google.firebase.platforminfo.UserAgentPublisher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UserAgentTest {
    private fun version(name: String, version: String) = Component.intoSet(object : e_2() {
        override fun b() = name
        override fun c() = version
    }, e_2::class.java)

    private fun userAgent(vararg versions: Component<*>) =
        ComponentRuntime(Runnable::run, emptyList(), c_2.a(), *versions).get(UserAgentPublisher::class.java).userAgent

    @Test
    fun joinsTheRegisteredVersions() {
        val agent = userAgent(version("a", "1"), version("b", "2"))
        assertTrue(agent, agent == "a/1 b/2" || agent == "b/2 a/1")
        assertEquals("", userAgent())
    }
}
