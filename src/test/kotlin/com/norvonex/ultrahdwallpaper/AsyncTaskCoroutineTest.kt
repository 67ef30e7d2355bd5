/*
 * Checks that AsyncTaskCoroutine runs onPreExecute and onPostExecute on the calling main thread
 * and doInBackground on another thread, and that it hands the background result on.
 */
package com.norvonex.ultrahdwallpaper

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Collections

class AsyncTaskCoroutineTest : HostTest() {
    @Test
    fun runsEachStepOnItsThread() {
        val main = Thread.currentThread()
        // The list is synchronized because the background step appends to it from another thread.
        val steps = Collections.synchronizedList(mutableListOf<String>())
        object : AsyncTaskCoroutine<String, Int>() {
            override fun onPreExecute() {
                steps += "pre on main " + (Thread.currentThread() == main)
            }

            override fun doInBackground(vararg params: String): Int {
                steps += "background on main " + (Thread.currentThread() == main)
                // The two params give 2 + 3 = 5, which the post step must receive.
                return params.sumOf { it.length }
            }

            override fun onPostExecute(result: Int?) {
                steps += "post $result on main " + (Thread.currentThread() == main)
            }
        }.execute("ab", "cde")
        idleUntil { steps.size == 3 }
        assertEquals(listOf("pre on main true", "background on main false", "post 5 on main true"), steps)
    }
}
