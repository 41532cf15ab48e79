package veh.icl.emrf55

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The liked mods, kept in an SQLite table on the device and keyed by the mod's title. */
object BigDatabaseSmokeRepository {
    private var appContext: Context? = null
    private lateinit var database: SQLiteDatabase

    /** Opens the database of this app; theatre calls it before the list shows. */
    fun open(context: Context) {
        // The same context returns early, so each theatre's onCreate reuses the one open database
        // instead of opening another.
        if (context === appContext) return
        appContext = context
        database = object : SQLiteOpenHelper(context, "liked_mods.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE liked (title TEXT PRIMARY KEY)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
    }

    fun checkModIsLiked(mod: BigSmokeCj): Boolean =
        DatabaseUtils.queryNumEntries(database, "liked", "title = ?", arrayOf(mod.title)) > 0

    fun addMod(mod: BigSmokeCj) {
        // OR IGNORE matters because title is the primary key: liking a mod twice keeps one row
        // instead of failing.
        database.execSQL("INSERT OR IGNORE INTO liked (title) VALUES (?)", arrayOf(mod.title))
    }

    fun removeModFromDatabase(mod: BigSmokeCj) {
        database.delete("liked", "title = ?", arrayOf(mod.title))
    }
}
