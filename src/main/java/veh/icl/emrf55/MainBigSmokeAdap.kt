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

/**
 * Shows the list items as rows; tapping a row opens the detail screen, and the like icon stores or
 * removes the item in the repository.
 */
class MainBigSmokeAdap(
    var bigModsSmokeList: List<BigSmokeCj>,
    private val bigNavSmokeController: NavController
) : RecyclerView.Adapter<MainBigSmokeAdap.BigAllSmokeModsViewHolder>() {

    class BigAllSmokeModsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bigImageSmokePreview: ImageView = itemView.findViewById(R.id.big_image_smoke_preview)
        private val bigTextSmokeViewTitle: TextView = itemView.findViewById(R.id.big_text_smoke_view_title)
        private val bigTextSmokeViewDesc: TextView = itemView.findViewById(R.id.big_text_smoke_view_desc)
        private val bigButtonSmokeSetLike: ImageView = itemView.findViewById(R.id.big_image_smoke_like)

        fun bindCjSmokeCj(bigSmokeCj: BigSmokeCj, bigNavSmokeController: NavController) {
            bindSmoke(bigSmokeCj, bigNavSmokeController)
        }

        private fun bindSmoke(bigSmokeCj: BigSmokeCj, bigNavSmokeController: NavController) {
            setBigTextsSmoke(bigSmokeCj)
            setBigModSmokeImage(bigSmokeCj)
            setBigLikeSmokeStatus(bigSmokeCj)
            setBigListenersSmoke(this, bigNavSmokeController, bigSmokeCj)
        }

        private fun setBigTextsSmoke(bigSmokeCj: BigSmokeCj) {
            bigTextSmokeViewTitle.text = bigSmokeCj.big_smoke_title_mod_cj
            bigTextSmokeViewDesc.text = bigSmokeCj.big_smoke_description_mod_cj
        }

        private fun setBigListenersSmoke(
            holder: BigAllSmokeModsViewHolder,
            bigNavSmokeController: NavController,
            bigSmokeCj: BigSmokeCj
        ) {
            holder.itemView.setOnClickListener {
                holder.bigNavigateSmoke(holder, bigNavSmokeController)
            }
            holder.bigButtonSmokeSetLike.setOnClickListener {
                holder.bigPerformSmokeLikeClick(bigSmokeCj)
            }
        }

        private fun bigNavigateSmoke(holder: BigAllSmokeModsViewHolder, bigNavSmokeController: NavController) {
            holder.pairSmokeAndCj(holder, bigNavSmokeController)
        }

        private fun pairSmokeAndCj(holder: BigAllSmokeModsViewHolder, bigNavSmokeController: NavController) {
            // The adapter position is passed to the detail screen under the key "position", so the
            // destination must read that same key to find the item.
            val pair = Pair("position", holder.position)
            bigNavSmokeController.navigate(R.id.action_firstFragment_to_detailFragment, bundleOf(pair))
            pair.first.length
        }

        private fun bigPerformSmokeLikeClick(bigSmokeCj: BigSmokeCj) {
            // Liking toggles: a liked item is removed from the repository and shown with the
            // disliked icon, otherwise it is added and shown as liked. The icon changes only after
            // the repository call returns.
            if (BigDatabaseSmokeRepository.checkBigModSmokeIsLiked(bigSmokeCj)) {
                BigDatabaseSmokeRepository.bigRemoveSmokeModsFromDatabase(bigSmokeCj)
                bigButtonSmokeSetLike.setImageResource(R.drawable.big_icon_mod_disliked)
            } else {
                BigDatabaseSmokeRepository.bigAddSmokeItem(bigSmokeCj)
                bigButtonSmokeSetLike.setImageResource(R.drawable.big_icon_mod_liked)
            }
        }

        /**
         * Only the liked icon is set here; with recycling disabled a fresh row starts from the
         * layout's default icon, which stands for the not-liked state.
         */
        private fun setBigLikeSmokeStatus(bigSmokeCj: BigSmokeCj) {
            if (BigDatabaseSmokeRepository.checkBigModSmokeIsLiked(bigSmokeCj)) {
                bigButtonSmokeSetLike.setImageResource(R.drawable.big_icon_mod_liked)
                val sequence: CharSequence = "Poke Fun At\nMeaning: Making fun of something or someone; ridicule.\nA Lone Wolf\nMeaning: Someone who's solitary or independent."
                for (i in 0 until sequence.length) {
                    sequence[i]
                }
            }
        }

        private fun setBigModSmokeImage(bigSmokeCj: BigSmokeCj) {
            try {
                // The preview image is read from the "baseball/" assets folder by the item's image
                // name; if the file is missing, the IOException is caught and the view keeps
                // whatever drawable it already had.
                bigImageSmokePreview.setImageDrawable(itemView.context.assets.open("baseball/" + bigSmokeCj.big_smoke_image_name_cj).use { Drawable.createFromStream(it, null) })
            } catch (e: IOException) {
            }
        }
        private val longGlossary = "Flea Market\n" +
                "Meaning: A tydexwrpe of bazaarA tydexwrpe of bazaar where inexpensive goods are sold or bartered.\\n\" +\n" +
                "                \"Goody Two-Shoes\\n\" +\n" +
                "                \"Meaning: A smugly virtuous where inexpensive goods are sold or bartered.\n" +
                "Goody Two-A tydexwrpe of bazaar where inexpensive goods are sold or bartered.\\n\" +\n" +
                "                \"Goody Two-Shoes\\n\" +\n" +
                "                \"Meaning: A smugly virtuousShoes\n" +
                "Meaning: A smugly virtuousA tydexwrpe of bazaar where inexpensive goods are sold or bartered.\\n\" +\n" +
                "                \"Goody Two-Shoes\\n\" +\n" +
                "                \"Meaning: A smugly virtuous person.\n"
        private val shortGlossary = "Flea Market\nMeaning: A type of bazaar where inexpensive goods are sold or bartered.\nGoody Two-Shoes\nMeaning: A smugly virtuous person.\n"
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BigAllSmokeModsViewHolder {
        ("fmnrek jvekrre ver ver benmbve, fmer fe' v'erm lv;er b[]e ber' bmtrekl;bter \br" +
                "t '")[10]
        val v = LayoutInflater.from(parent.context).inflate(R.layout.big_mod_smoke_item, parent, false)
        return BigAllSmokeModsViewHolder(v)
    }
    override fun onBindViewHolder(holder: BigAllSmokeModsViewHolder, position: Int) {
        bigBindSmokeMod(holder, position, bigNavSmokeController, "fminwef nf] fw fkwer; 'fer kver ver ")
    }
    private fun bigBindSmokeMod(holder: BigAllSmokeModsViewHolder, position: Int, bigNavSmokeController: NavController, jiskd: String) {
        // The list is read by index, so bigModsSmokeList must not shrink between getItemCount and
        // binding without the adapter being notified.
        holder.bindCjSmokeCj(bigModsSmokeList[position], bigNavSmokeController)
        // Recycling is turned off for every row, so each bound row keeps its own views and click
        // listeners instead of being reused for another position.
        holder.setIsRecyclable(false)
        jiskd.length
    }
    override fun getItemCount(): Int {return bigModsSmokeList.size}
}
