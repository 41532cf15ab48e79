/*
 * Drives the subscription page `scene` against the billing stub. It checks the video and the price
 * texts, the jump to the mods after a past or new purchase, and the toast when no product is
 * found. It also checks that the page stays after a cancelled or unacknowledged purchase, and that
 * the two legal links work. subscription() adds the product the page queries, and nextFlowBuys
 * lets exactly one billing flow buy it.
 */
package veh.icl.emrf55

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingStore
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class SceneTest {
    @Before
    fun unpaid() = BillingStore.clear()

    /**
     * setup runs create, start and resume, and the stub answers the connection and product query
     * synchronously, so the page's billing state is settled when open returns.
     */
    private fun open() = Robolectric.buildActivity(scene::class.java).setup().get()

    private fun subscription() {
        BillingStore.products += SkuDetails("evangelion", BillingClient.SkuType.SUBS, "4.99€")
    }

    /**
     * Pops the next started intent from Robolectric's queue, so each call sees a later intent or
     * null.
     */
    private fun started(page: scene) = shadowOf(page).nextStartedActivity

    @Test
    fun pagePlaysTheVideoAndShowsTheStorePrice() {
        subscription()
        val page = open()
        val video = shadowOf(page.findViewById<VideoView>(R.id.video))
        assertEquals("android.resource://veh.icl.emrf55/" + R.raw.evangeleon, video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertEquals(View.GONE, page.findViewById<View>(R.id.blocker).visibility)
        // The 4.99€ price comes from the stub's SkuDetails and fills both disclaimer texts.
        assertEquals("Unlock all mods for 4.99€ a month.", page.findViewById<TextView>(R.id.main_disclaimer_text_view).text)
        assertEquals("The subscription of 4.99€ a month renews itself until you cancel it in the store.",
            page.findViewById<TextView>(R.id.sec_disclaimer_text_view).text)
    }

    @Test
    fun pastPurchaseOpensTheMods() {
        BillingStore.owned += BillingClient.SkuType.SUBS to
            Purchase("evangelion", "veh.icl.emrf55", "token", Purchase.PurchaseState.PURCHASED)
        // queryPurchases returns this owned subscription, so the page opens the mods without any
        // click.
        assertEquals(theatre::class.java.name, started(open()).component?.className)
    }

    @Test
    fun continueWithoutProductShowsToast() {
        val page = open()
        page.findViewById<View>(R.id.animated_text).performClick()
        // With no product added, the stub's query returns an empty list, so the click can only
        // show the my_sku_is_empty toast.
        assertEquals(page.getString(R.string.my_sku_is_empty), ShadowToast.getTextOfLatestToast())
        assertNull(started(page))
    }

    @Test
    fun subscribingAcknowledgesAndOpensTheMods() {
        subscription()
        BillingStore.nextFlowBuys = true
        val page = open()
        page.findViewById<View>(R.id.animated_text).performClick()
        assertEquals(theatre::class.java.name, started(page).component?.className)
        // The flow added exactly one owned purchase, and its token is the one the stub's
        // acknowledgement looks for, which lets the page go on to the mods.
        assertEquals("evangelion", BillingStore.owned.single().second.sku)
    }

    @Test
    fun unpaidFlowLeavesThePage() {
        subscription()
        val page = open()
        page.findViewById<View>(R.id.animated_text).performClick()
        // Without nextFlowBuys, the stub reports USER_CANCELED, and the page must neither start a
        // screen nor finish.
        assertNull(started(page))
        assertFalse(page.isFinishing)
    }

    @Test
    fun refusedAcknowledgementLeavesThePage() {
        val page = open()
        // Feeds the listener directly with a token that no owned entry has, so the stub answers
        // the acknowledgement with ITEM_NOT_OWNED.
        page.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK),
            mutableListOf(Purchase("evangelion", "veh.icl.emrf55", "unknown", Purchase.PurchaseState.PURCHASED)))
        assertNull(started(page))
    }

    @Test
    fun linksOpenInTheBrowser() {
        val page = open()
        for ((text, link) in listOf(R.id.terms_of_use_text to "https://legal.example/terms-of-use",
                R.id.privacy_policy_text to "https://legal.example/privacy-policy")) {
            // Each click pops its own intent, so the second pass never reads the first link's
            // intent.
            page.findViewById<View>(text).performClick()
            val intent = started(page)
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(Uri.parse(link), intent.data)
        }
    }
}
