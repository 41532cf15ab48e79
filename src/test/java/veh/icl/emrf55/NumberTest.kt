/*
 * Checks where the loading screen `number` sends the user once its countdown ends. With no
 * subscription it sends the user to `scene`, and when the billing stub holds a purchased
 * subscription it sends the user to `theatre`. Each test begins with an empty, unpaid store.
 */
package veh.icl.emrf55

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStore
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NumberTest {
    @Before
    fun unpaid() = BillingStore.clear()

    /** Starts the loading screen and waits out its countdown; returns the screen started after it. */
    private fun countdown(): String? {
        // Polls up to 200 times with 50 ms sleeps, about ten seconds, and idles the main looper
        // each time so the countdown's posted steps run.
        val loading = Robolectric.buildActivity(number::class.java).setup().get()
        for (i in 0 until 200) {
            if (loading.isFinishing) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(100, loading.binding.bigSmokeAndBigProgressBar.progress)
        val next = shadowOf(loading).nextStartedActivity?.component?.className
        // Reading the started activity removes it from the queue, so a null second read proves
        // that only one screen was started.
        assertNull(shadowOf(loading).nextStartedActivity)
        return next
    }

    @Test
    fun unpaidUserGoesOnceToTheSubscriptionPage() {
        assertEquals(scene::class.java.name, countdown())
    }

    @Test
    fun subscriberGoesToTheMods() {
        BillingStore.owned += BillingClient.SkuType.SUBS to
            Purchase("evangelion", "veh.icl.emrf55", "token", Purchase.PurchaseState.PURCHASED)
        assertEquals(theatre::class.java.name, countdown())
    }
}
