/*
 * Loading screen that moves a progress bar from 1 to 100 while it checks for subscription
 * purchases, then picks the next screen. onCreate sets the layout, builds a BillingClient with
 * this activity as its listener, starts the connection and then starts the progress thread. A
 * background thread counts up every 30 ms and posts each step to the main thread, while
 * onBillingSetupFinished sets BIG when it finds a purchased subscription. At step 100 the
 * connection is ended and either Consts.startSmoke or the scene activity is started, so the result
 * depends on whether setup finished in about three seconds.
 */
package veh.icl.emrf55

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import veh.icl.emrf55.databinding.BigSmokeLoadingScreenBinding

class number : AppCompatActivity(),PurchasesUpdatedListener,BillingClientStateListener{
    lateinit var billing:BillingClient
    /**
     * Set only by the billing callback and read at step 100; it stays false if setup has not
     * finished, fails or finds no purchase.
     */
    var BIG:Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this,R.layout.big_smoke_loading_screen)
        billing= BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        billing.startConnection(this)
        startProgressThread()
    }
    var progressCounter = 0
    lateinit var binding:BigSmokeLoadingScreenBinding
    lateinit var progressHandler: Handler
    private fun startProgressThread(){
        // Created in onCreate on the main thread, so it posts to the main looper and the posted
        // blocks may update views.
        progressHandler = Handler()
        Thread {
            while (progressCounter < 100) {
                // Copied into a local so each posted block sets its own value while the thread
                // keeps counting; the 100th pass posts 100 and ends the loop.
                val step = ++progressCounter

                progressHandler.post {
                    binding.bigSmokeAndBigProgressBar.progress = step
                    // Only the block that sets 100 gets here, so the next screen is started once.
                    if (binding.bigSmokeAndBigProgressBar.progress == 100) {
                        if(BIG){
                            billing.endConnection()
                            Consts.startSmoke(this)
                            finish()
                        }else{
                            billing.endConnection()
                            val intent = Intent(this, scene::class.java)
                            startActivity(intent)
                            finish()
                        }
                    }else {
                        // Logs progressCounter, which may already be ahead of step because the
                        // thread keeps running.
                        Log.d("bigSmoke", progressCounter.toString())
                    }
                }
                threadSleep()
            }
        }.start()
    }
    override fun onBillingSetupFinished(p0: BillingResult) {
        if(p0.responseCode == BillingClient.BillingResponseCode.OK){
            // Reads the subscription purchases synchronously, and a null list is treated as empty.
            val r = billing.queryPurchases(BillingClient.SkuType.SUBS)
            for(purch in r.purchasesList ?: emptyList()){
                // Only purchases for this app's package in the PURCHASED state set the flag.
                if(purch.packageName == packageName && purch.purchaseState == Purchase.PurchaseState.PURCHASED){
                    BIG = true
                }
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        TODO("Not yet implemented")
    }

    override fun onPurchasesUpdated(p0: BillingResult, p1: MutableList<Purchase>?) {
        TODO("Not yet implemented")
    }
    fun threadSleep(){
        try{
        // 100 steps of 30 ms give a loading time of about three seconds.
        Thread.sleep(30)
        }catch (e:Exception){e.printStackTrace()}
    }
}
