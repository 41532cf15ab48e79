/*
 * Wraps the loading screen's root view with the progress bar found by its id; bind is static so
 * the data binding stub can call it reflectively with no instance.
 */
package veh.icl.emrf55.databinding

import android.view.View
import android.widget.ProgressBar
import veh.icl.emrf55.R

/** The binding that data binding generates for res/layout/big_smoke_loading_screen.xml. */
class BigSmokeLoadingScreenBinding private constructor(val root: View, val bigSmokeAndBigProgressBar: ProgressBar) {
    companion object {
        @JvmStatic
        fun bind(view: View) = BigSmokeLoadingScreenBinding(view, view.findViewById(R.id.big_smoke_and_big_progress_bar))
    }
}
