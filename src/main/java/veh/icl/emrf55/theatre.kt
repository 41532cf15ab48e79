/*
 * Hosts the mods list and the detail screen in one activity. The list fragment builds its rows
 * from Consts.mods and passes the nav controller to the adapter. The detail fragment reads that
 * list again and picks an entry by the integer "position" argument, so both screens depend on the
 * same order of the string arrays.
 */
package veh.icl.emrf55

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Hosts the mods list (firstFragment) and the detail screen (detailFragment) of res/xml/nav_graph.xml. */
class theatre : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Uses the application context, which is the same object for every instance of this
        // activity, so the repository's identity check skips reopening when the screen is
        // recreated.
        BigDatabaseSmokeRepository.open(applicationContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theatre)
    }
}

class FirstFragment : Fragment(R.layout.fragment_first) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.mods_list)
        list.layoutManager = LinearLayoutManager(context)
        // The nav controller belongs to this fragment's host, which lets a row tap move to the
        // detail destination inside this activity.
        list.adapter = MainBigSmokeAdap(Consts.mods(requireContext()), NavHostFragment.findNavController(this))
    }
}

/** Shows the mod at the argument "position" that the list passes. */
class DetailFragment : Fragment(R.layout.fragment_detail) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getInt gives 0 when the key is missing, so a missing position shows the first mod;
        // requireArguments throws when no bundle was passed at all.
        val mod = Consts.mods(requireContext())[requireArguments().getInt("position")]
        view.findViewById<TextView>(R.id.detail_title).text = mod.title
        view.findViewById<TextView>(R.id.detail_description).text = mod.description
        // use closes the asset stream once the drawable is decoded; TheatreTest checks that no
        // asset reference stays open after this screen is shown.
        view.findViewById<ImageView>(R.id.detail_image).setImageDrawable(
            requireContext().assets.open("baseball/" + mod.imageName).use { Drawable.createFromStream(it, null) })
    }
}
