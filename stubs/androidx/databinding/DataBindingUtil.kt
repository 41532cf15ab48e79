// Stand-in for data binding's runtime (androidx.databinding, not served): only the call the app makes.
package androidx.databinding

import android.app.Activity
import android.view.View
import android.view.ViewGroup

object DataBindingUtil {
    /** Sets the layout on the activity and returns its binding, <package>.databinding.<LayoutName>Binding. */
    @Suppress("UNCHECKED_CAST")
    fun <T> setContentView(activity: Activity, layoutId: Int): T {
        activity.setContentView(layoutId)
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val name = activity.resources.getResourceEntryName(layoutId).split('_')
            .joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
        // Found by name, not via the generated mapper.
        return Class.forName("${activity.packageName}.databinding.${name}Binding")
            .getMethod("bind", View::class.java).invoke(null, root) as T
    }
}
