// Stand-in for Play Billing 3.x (com.android.billingclient, not served; billing is not rebuilt): only
// the members the app calls. The store starts empty and unpaid; only a test's own call to BillingStore
// adds a product, gives the user an owned purchase or lets the next billing flow buy.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import java.util.UUID

object BillingStore {
    val products = mutableListOf<SkuDetails>()
    /** Owned purchases, each with its SkuType. */
    val owned = mutableListOf<Pair<String, Purchase>>()
    var nextFlowBuys = false

    fun clear() {
        products.clear()
        owned.clear()
        nextFlowBuys = false
    }
}

class BillingClient private constructor(private val context: Context, private val listener: PurchasesUpdatedListener) {
    object SkuType {
        const val SUBS = "subs"
        const val INAPP = "inapp"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    class Builder(private val context: Context) {
        private lateinit var listener: PurchasesUpdatedListener
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(context, listener)
    }

    companion object {
        fun newBuilder(context: Context) = Builder(context)
    }

    fun startConnection(listener: BillingClientStateListener) {
        // Calls back at once, inside startConnection, whereas Play Billing reports setup later,
        // after binding to its service.
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    /**
     * Empty here; in Play Billing this closes the connection to the store.
     */
    fun endConnection() {}

    fun queryPurchases(skuType: String) =
        Purchase.PurchasesResult(BillingStore.owned.filter { it.first == skuType }.map { it.second }.toMutableList())

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val found = BillingStore.products.filter { it.type == params.skuType && it.sku in params.skus }
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), found.toMutableList())
    }

    /** Buys the product only when a test let the next flow buy; otherwise the user cancels. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // Play Billing shows the store's purchase UI and calls the listener later; this stub calls
        // it synchronously, before returning, with no UI.
        if (!BillingStore.nextFlowBuys) {
            listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            return BillingResult(BillingResponseCode.OK)
        }
        BillingStore.nextFlowBuys = false
        val product = params.skuDetails
        val purchase = Purchase(product.sku, context.packageName, UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED)
        BillingStore.owned += product.type to purchase
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(purchase))
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        // Answers OK only when a stored purchase has this token and ITEM_NOT_OWNED otherwise, with
        // no call to the store as Play Billing makes.
        val owned = BillingStore.owned.any { it.second.purchaseToken == params.purchaseToken }
        listener.onAcknowledgePurchaseResponse(
            BillingResult(if (owned) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED))
    }
}

class BillingResult(val responseCode: Int)

class Purchase(val sku: String, val packageName: String, val purchaseToken: String, val purchaseState: Int) {
    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val purchasesList: MutableList<Purchase>?)
}

class SkuDetails(val sku: String, val type: String, val price: String)

class SkuDetailsParams(val skuType: String, val skus: List<String>) {
    class Builder {
        private var skuType = BillingClient.SkuType.INAPP
        private var skus = listOf<String>()
        fun setType(type: String) = apply { skuType = type }
        fun setSkusList(list: List<String>) = apply { skus = list }
        fun build() = SkuDetailsParams(skuType, skus)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails) {
    class Builder {
        private lateinit var skuDetails: SkuDetails
        fun setSkuDetails(details: SkuDetails) = apply { skuDetails = details }
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder {
        private lateinit var token: String
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?)
}

interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}
