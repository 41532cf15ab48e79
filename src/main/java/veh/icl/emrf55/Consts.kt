package veh.icl.emrf55

import android.app.Activity
import android.content.Context
import android.content.Intent

object Consts {
    /** Opens the mods list, where a subscriber goes. */
    fun startSmoke(activity: Activity) {
        activity.startActivity(Intent(activity, theatre::class.java))
    }

    /** The mods that the app ships, read from the string arrays in res/values/strings.xml. */
    fun mods(context: Context): List<BigSmokeCj> {
        val titles = context.resources.getStringArray(R.array.mod_titles)
        val descriptions = context.resources.getStringArray(R.array.mod_descriptions)
        val images = context.resources.getStringArray(R.array.mod_images)
        // The arrays pair up by index over the titles: a shorter descriptions or images array
        // throws, and extra entries are ignored.
        return titles.indices.map { BigSmokeCj(titles[it], descriptions[it], images[it]) }
    }
}
