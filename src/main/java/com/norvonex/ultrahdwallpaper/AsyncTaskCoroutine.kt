/*
 * Wraps a background job in coroutines: execute runs onPreExecute on the main thread, awaits
 * doInBackground on the IO dispatcher, stores its value in result, and then hands that value to
 * onPostExecute on the main thread.
 */
package com.norvonex.ultrahdwallpaper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

abstract class AsyncTaskCoroutine<I, O> {
    var result: O? = null

    private suspend fun callAsync(input: Array<out I>) {
        GlobalScope.async(Dispatchers.IO) {
            result = doInBackground(*input)
        }.await()
        GlobalScope.launch(Dispatchers.Main) {
            onPostExecute(result)
        }
    }

    fun execute(vararg input: I) {
        GlobalScope.launch(Dispatchers.Main) {
            onPreExecute()
            callAsync(input)
        }
    }

    abstract fun doInBackground(vararg params: I): O

    open fun onPreExecute() {
    }

    open fun onPostExecute(result: O?) {
    }

}
