/*
 * Exercises the mods screen in Robolectric. It covers the rows built from the shipped string
 * arrays, opening a mod's detail and going back, and the like toggle surviving a new activity. It
 * also tests the repository directly. The like state lives in the repository's SQLite table, so
 * later checks read what earlier clicks wrote.
 */
package veh.icl.emrf55

import android.content.res.AssetManager
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TheatreTest {
    private fun open(): theatre {
        val mods = Robolectric.buildActivity(theatre::class.java).setup().get()
        // Idling runs the main looper so the fragment and RecyclerView finish layout before rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        return mods
    }

    /**
     * getChildAt indexes laid-out views, so a position matches the mod index only while every row
     * is on screen, as with the three mods here.
     */
    private fun row(mods: theatre, position: Int) = mods.findViewById<RecyclerView>(R.id.mods_list).getChildAt(position)

    private fun likeIcon(mods: theatre, position: Int) =
        shadowOf(row(mods, position).findViewById<ImageView>(R.id.big_image_smoke_like).drawable).createdFromResId

    @Test
    fun listShowsOneRowPerMod() {
        val mods = open()
        assertEquals(3, mods.findViewById<RecyclerView>(R.id.mods_list).childCount)
        val row = row(mods, 1)
        assertEquals("Green park", row.findViewById<TextView>(R.id.big_text_smoke_view_title).text)
        assertEquals("A green park with trees and benches.", row.findViewById<TextView>(R.id.big_text_smoke_view_desc).text)
        assertNotNull(row.findViewById<ImageView>(R.id.big_image_smoke_preview).drawable)
        // A mod that no test has liked shows the disliked icon.
        assertEquals(R.drawable.big_icon_mod_disliked, likeIcon(mods, 1))
    }

    /** References held on the asset manager; each asset stream left open keeps one. */
    private fun openAssets(mods: theatre) =
        AssetManager::class.java.getDeclaredField("mNumRefs").apply { isAccessible = true }.getInt(mods.assets)

    @Test
    fun rowTapOpensThatModAndBackReturns() {
        val mods = open()
        val assetsBefore = openAssets(mods)
        row(mods, 2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Blue sea", mods.findViewById<TextView>(R.id.detail_title).text)
        assertNotNull(mods.findViewById<ImageView>(R.id.detail_image).drawable)
        mods.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // The detail views are gone and the list is back within the same activity, so the detail
        // screen was a navigation destination.
        assertNull(mods.findViewById(R.id.detail_title))
        assertNotNull(mods.findViewById(R.id.mods_list))
        // An equal count shows that the image stream the detail screen opened was closed again.
        assertEquals(assetsBefore, openAssets(mods))
    }

    @Test
    fun likeTogglesAndIsShownLater() {
        val mods = open()
        val like = row(mods, 0).findViewById<ImageView>(R.id.big_image_smoke_like)
        like.performClick()
        assertEquals(R.drawable.big_icon_mod_liked, likeIcon(mods, 0))
        like.performClick()
        assertEquals(R.drawable.big_icon_mod_disliked, likeIcon(mods, 0))
        like.performClick()
        // After three clicks the mod is liked, and a new theatre instance reads that from the
        // database when it builds its rows.
        assertEquals(R.drawable.big_icon_mod_liked, likeIcon(open(), 0))
    }

    @Test
    fun repositoryKeepsEachModApart() {
        // Needed because this test starts no activity that would open the database.
        BigDatabaseSmokeRepository.open(RuntimeEnvironment.getApplication())
        // Destructuring takes the first two mods, and their different titles are separate primary
        // keys.
        val (first, second) = Consts.mods(RuntimeEnvironment.getApplication())
        BigDatabaseSmokeRepository.addMod(first)
        assertTrue(BigDatabaseSmokeRepository.checkModIsLiked(first))
        // Liking one title must not make another title match a row.
        assertFalse(BigDatabaseSmokeRepository.checkModIsLiked(second))
        BigDatabaseSmokeRepository.removeModFromDatabase(first)
        assertFalse(BigDatabaseSmokeRepository.checkModIsLiked(first))
    }
}
