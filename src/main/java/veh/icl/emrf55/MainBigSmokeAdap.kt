/*
 * Shows a list of BigSmokeCj mods in a RecyclerView, one row per entry, with a title, a
 * description, an image from the app assets and a like toggle. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder hands the entry at that position to the holder. The holder fills
 * its views, reads the like state from BigDatabaseSmokeRepository and attaches its click
 * listeners. A row click navigates to the detail fragment with the row index under "position", and
 * a like click toggles the mod in the repository and swaps the icon.
 */
package veh.icl.emrf55

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import java.io.IOException

class MainBigSmokeAdap(
    var modsList: List<BigSmokeCj>,
    private val navController: NavController
) : RecyclerView.Adapter<MainBigSmokeAdap.BigAllSmokeModsViewHolder>() {

    /**
     * Holds the four views of one row, looked up once when the holder is created; clicks do
     * nothing until bind has attached the listeners.
     */
    class BigAllSmokeModsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imagePreview: ImageView = itemView.findViewById(R.id.big_image_smoke_preview)
        private val textViewTitle: TextView = itemView.findViewById(R.id.big_text_smoke_view_title)
        private val textViewDesc: TextView = itemView.findViewById(R.id.big_text_smoke_view_desc)
        private val buttonSetLike: ImageView = itemView.findViewById(R.id.big_image_smoke_like)

        fun bind(mod: BigSmokeCj, navController: NavController) {
            showMod(mod, navController)
        }

        private fun showMod(mod: BigSmokeCj, navController: NavController) {
            setTexts(mod)
            setModImage(mod)
            setLikeStatus(mod)
            // Listeners are attached again on every bind so they capture the current mod; the row
            // click reads the holder's position instead of the mod.
            setListeners(this, navController, mod)
        }

        private fun setTexts(mod: BigSmokeCj) {
            textViewTitle.text = mod.title
            textViewDesc.text = mod.description
        }

        private fun setListeners(
            holder: BigAllSmokeModsViewHolder,
            navController: NavController,
            mod: BigSmokeCj
        ) {
            holder.itemView.setOnClickListener {
                holder.navigate(holder, navController)
            }
            holder.buttonSetLike.setOnClickListener {
                holder.performLikeClick(mod)
            }
        }

        private fun navigate(holder: BigAllSmokeModsViewHolder, navController: NavController) {
            holder.openDetail(holder, navController)
        }

        private fun openDetail(holder: BigAllSmokeModsViewHolder, navController: NavController) {
            // The detail screen gets only the index, so it must read its entry from a list in the
            // same order as modsList; tapping the third row passes 2.
            navController.navigate(R.id.action_firstFragment_to_detailFragment, bundleOf("position" to holder.position))
        }

        private fun performLikeClick(mod: BigSmokeCj) {
            // The repository is the only store of like state: a liked mod is removed and gets the
            // disliked icon, otherwise it is added and gets the liked icon, so two taps restore
            // the start state.
            if (BigDatabaseSmokeRepository.checkModIsLiked(mod)) {
                BigDatabaseSmokeRepository.removeModFromDatabase(mod)
                buttonSetLike.setImageResource(R.drawable.big_icon_mod_disliked)
            } else {
                BigDatabaseSmokeRepository.addMod(mod)
                buttonSetLike.setImageResource(R.drawable.big_icon_mod_liked)
            }
        }

        private fun setLikeStatus(mod: BigSmokeCj) {
            // Only the liked icon is set here, so a row that is not liked keeps the icon given by
            // the layout.
            if (BigDatabaseSmokeRepository.checkModIsLiked(mod)) {
                buttonSetLike.setImageResource(R.drawable.big_icon_mod_liked)
            }
        }

        private fun setModImage(mod: BigSmokeCj) {
            try {
                // Opens "baseball/" plus imageName from the assets, and use closes the stream
                // after decoding; if the file is missing, the IOException is caught and the
                // preview keeps the image from its layout.
                imagePreview.setImageDrawable(itemView.context.assets.open("baseball/" + mod.imageName).use { Drawable.createFromStream(it, null) })
            } catch (e: IOException) {
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BigAllSmokeModsViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.big_mod_smoke_item, parent, false)
        return BigAllSmokeModsViewHolder(v)
    }
    override fun onBindViewHolder(holder: BigAllSmokeModsViewHolder, position: Int) {
        bindMod(holder, position, navController)
    }
    private fun bindMod(holder: BigAllSmokeModsViewHolder, position: Int, navController: NavController) {
        // The list is read by index, so modsList must not shrink between getItemCount and
        // binding without the adapter being notified.
        holder.bind(modsList[position], navController)
        // An unrecyclable holder is not reused for another entry, so one mod's like icon cannot
        // show up in another mod's row.
        holder.setIsRecyclable(false)
    }
    override fun getItemCount(): Int {return modsList.size}
}
