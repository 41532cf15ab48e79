/*
 * Gates entry to the theatre activity behind one subscription, using the Play Billing client, and
 * shows a looping video behind the billing page. onCreate wires the click handlers and then
 * connects the BillingClient. Once setup reports OK, past purchases decide whether to jump
 * straight to theatre or to reveal the billing page and query the product's details. Those details
 * fill in the price text and enable the continue button. The purchase result then arrives in
 * onPurchasesUpdated, which acknowledges it, and a successful acknowledgment opens theatre. Two
 * fields carry state between these async callbacks: myFirstSku is set by the details query, and
 * myPurchase is set just before the acknowledgment reads it.
 */
package veh.icl.emrf55

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

import pl.droidsonroids.gif.GifImageView

/**
 * The activity itself serves as the click listener, the purchase-update listener and the
 * acknowledgment listener, so `this` is passed to all three registrations.
 */
class scene : AppCompatActivity(), View.OnClickListener,PurchasesUpdatedListener , AcknowledgePurchaseResponseListener{
    /**
     * Assigned in setupBillingClient during onCreate; any billing call made before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myFirstBilling:BillingClient
    /**
     * Stays null until the details query returns an entry whose sku equals myCoolIdentifier;
     * continueButtonClicked tests it to choose between launching billing and showing a toast.
     */
    private var myFirstSku: SkuDetails? = null
    /**
     * Written only by checkPurchasesList, immediately before onPurchasesUpdated dereferences it
     * for the purchase token.
     */
    private var myPurchase: Purchase? = null

    private val skuType= BillingClient.SkuType.SUBS //** subscriptions should be set using SkuType.SUBS otherwise SkuType.INAPP

    private val myCoolIdentifier = "evangelion"//*** Should be find and replaced with your sku name

    private val OK = BillingClient.BillingResponseCode.OK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupListeners, because findViewById returns null without
        // it and the listener calls would crash.
        setContentView(R.layout.activity_billing_page)
        setupListeners()
        setupBillingClient()
    }
    /*** connects the BillingClient
     * skips to the next screen if the subscription was already bought,
     * otherwise shows the billing page
     */
    private fun setupBillingClient(){
        // setListener(this) routes every billing-flow result to onPurchasesUpdated.
        myFirstBilling = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        myFirstBilling.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A non-OK setup result stops here, so the blocker stays visible and no prices
                // load.
                if (checkBillingResult(billingResult)){
                    if (checkPreviousTransactions()){
                        startSplashActivity()
                    }else{
                        showBillingPage()
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }
    private  fun showBillingPage(){
        val blocker = findViewById<FrameLayout>(R.id.blocker)
        // This is the only place the blocker is hidden, so the billing page appears only after a
        // successful setup with no prior subscription.
        blocker.visibility = View.GONE
        updatePrices()
    }
    private fun updatePrices(){
        val skuList: MutableList<String> = mutableListOf(myCoolIdentifier)
        val query = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skuList).build()
        myFirstBilling.querySkuDetailsAsync(query, object : SkuDetailsResponseListener {

            override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                if (checkBillingResult(billingResult)){
                    if (skuDetailsList != null) {
                        for (skuDetails in skuDetailsList) {
                            // When no entry matches, myFirstSku stays null and the disclaimers
                            // keep their resource text unchanged.
                            if (skuDetails.sku == myCoolIdentifier) {
                                myFirstSku = skuDetails
                                val main_disclaimer_text_view = findViewById<TextView>(R.id.main_disclaimer_text_view)
                                val oldText = this@scene.resources.getString(R.string.primary_billing_disclaimer_text)
                                // replace swaps every occurrence of the literal "25.99$" for the
                                // store's formatted price; a resource string without that exact
                                // text is shown as-is.
                                val finalText = oldText.replace("25.99$",myFirstSku!!.price)
                                main_disclaimer_text_view.text = finalText
                                val sec_disclaimer_text_view = findViewById<TextView>(R.id.sec_disclaimer_text_view)
                                val oldSecDisclaimer = this@scene.resources.getString(R.string.sec_billing_disclaimer_text)
                                val finalSecText = oldSecDisclaimer.replace("25.99$",myFirstSku!!.price)
                                sec_disclaimer_text_view.text = finalSecText

                            }
                        }
                    }
                }
            }
        })

    }

    /*** whether the subscription is already among the past purchases
     */
    private fun checkPreviousTransactions():Boolean{

        // Only entries with this sku in the PURCHASED state count, so a PENDING subscription still
        // leads to the billing page.
        val pastList = myFirstBilling.queryPurchases(skuType).purchasesList
        if (pastList != null) {
            for (pastPurchase in pastList){
                if (pastPurchase.sku == myCoolIdentifier && pastPurchase.purchaseState == Purchase.PurchaseState.PURCHASED){
                    return true
                }
            }
        }
        return false
    }
    /*** setupListeners registers this activity for the click events that are presented
     * onCLick is called if a view has some listeners
     */
    private  fun setupListeners(){
        val privacy = findViewById<TextView>(R.id.privacy_policy_text)
        val terms = findViewById<TextView>(R.id.terms_of_use_text)
        val continueButton = findViewById<GifImageView>(R.id.animated_text)
        privacy.setOnClickListener(this)
        terms.setOnClickListener(this)
        continueButton.setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch and does nothing.
        when(v?.id){
            R.id.terms_of_use_text->termOfUseClick()
            R.id.privacy_policy_text->privacyPolicyClick()
            R.id.animated_text->continueButtonClicked()
        }

    }
    /*** launches the billing flow if the sku details were loaded,
     * otherwise tells the user that the sku is missing
     * after the transaction onPurchasesUpdated is called
     */
    private fun continueButtonClicked() {
        if (myFirstSku != null) {
            launchBill()
        } else {
            val mySkuEmptyToast = this.resources.getString(R.string.my_sku_is_empty)
            showToast(mySkuEmptyToast)
        }
    }
    private fun showToast(text:String){
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show()
    }
    /*** launchBill starts the purchase flow for myFirstSku
     * it will be fine to directly access it since the caller checks for null
     */
    private fun launchBill() {
        val flowParam = BillingFlowParams.newBuilder().setSkuDetails(myFirstSku!!).build()
        myFirstBilling.launchBillingFlow(this@scene, flowParam)
    }
    private fun termOfUseClick(){
        openBrowser(Uri.parse("https://legal.example/terms-of-use"))
    }
    private fun openBrowser(link:Uri){
        val openIntent = Intent(Intent.ACTION_VIEW,link)
        startActivity(openIntent)
    }
    private fun privacyPolicyClick(){
        openBrowser(Uri.parse("https://legal.example/privacy-policy"))

    }
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Non-OK results, such as a user cancelling the flow, are ignored and the billing page
        // stays open.
        if (checkBillingResult(billingResult)){
            // checkPurchasesList stores the matching purchase in myPurchase before returning true,
            // which is what makes the !! below hold.
            if (checkPurchasesList(purchases)){
                /***
                 * acknowledges the purchase, the result arrives in onAcknowledgePurchaseResponse
                 */
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(
                    myPurchase!!.purchaseToken
                ).build()
                myFirstBilling.acknowledgePurchase(acknowledgePurchaseParams,this)
            }
        }

    }
    private fun checkPurchasesList(purchases: MutableList<Purchase>?):Boolean{
        if (purchases != null) {
            for (purchase in purchases){
                // Returns at the first match. For example, with the list [this sku PENDING, this
                // sku PURCHASED], the second entry is stored and the result is true.
                if (purchase.sku == myCoolIdentifier && purchase.purchaseState == Purchase.PurchaseState.PURCHASED){
                    myPurchase = purchase
                    return true
                }
            }
        }
        return false
    }
    private fun checkBillingResult(billingResult: BillingResult):Boolean{
        // Every response code other than OK counts as failure for all the callers.
        return billingResult.responseCode == OK
    }
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult){
        if (checkBillingResult(billingResult)){
            // The user moves on only after the acknowledgment succeeds; a failed acknowledgment
            // leaves them on the billing page.
            startSplashActivity()
        }
    }
    private fun startSplashActivity(){
        val intent = Intent(this,theatre::class.java)
        startActivity(intent)
        // Finishing removes this activity from the back stack, so pressing Back from theatre does
        // not return here.
        finish()
    }
    private fun displayVideo() {

        // Builds an android.resource URI from the app's package name and the raw resource id.
        val videoPath = "android.resource://" + packageName + "/" + R.raw.evangeleon
        val uri = Uri.parse(videoPath)
        findViewById<VideoView>(R.id.video).setVideoURI(uri)
        // Looping is set once the player is prepared, so the clip restarts when it ends.
        findViewById<VideoView>(R.id.video).setOnPreparedListener { mp -> mp.isLooping = true }
        findViewById<VideoView>(R.id.video).start()
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the video is set up and started again after the user comes back
        // from the browser or the billing flow.
        displayVideo()
    }

}
