/*
 * Keeps the server list in one SQLite table that is replaced as a whole and read back in full.
 * replaceAll swaps the rows inside one transaction. getAll returns the rows ordered by position,
 * which SQLite fills in as rows are inserted, so the list comes back in the order it was written.
 * Both methods run on Dispatchers.IO.
 */
package com.belvalix.line.vpn.data.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.belvalix.line.vpn.data.model.database.ServerRecordEntity
import com.belvalix.line.vpn.domain.database.IServersLocalRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The server list in a SQLite table, in the order it was loaded.
 */
class ServersLocalRepository(context: Context) :
    SQLiteOpenHelper(context, "servers.db", null, 1), IServersLocalRepository {

    override fun onCreate(db: SQLiteDatabase) {
        // position is an INTEGER PRIMARY KEY and so aliases SQLite's rowid. It is left out of each
        // insert and SQLite assigns it, giving 1, 2, 3 for a three-server list once the delete has
        // emptied the table.
        db.execSQL(
            "CREATE TABLE servers (position INTEGER PRIMARY KEY, guid TEXT NOT NULL, domain TEXT, city TEXT, " +
                "country TEXT, country_name TEXT, hoster TEXT, config TEXT, subtype TEXT, radius INTEGER, " +
                "server_group TEXT NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    override suspend fun replaceAll(servers: List<ServerRecordEntity>) = withContext(Dispatchers.IO) {
        val db = writableDatabase
        // If anything throws before setTransactionSuccessful, endTransaction rolls back and the
        // old list stays whole.
        db.beginTransaction()
        try {
            db.delete("servers", null, null)
            servers.forEach { s ->
                db.insert("servers", null, ContentValues().apply {
                    put("guid", s.guid)
                    put("domain", s.domain)
                    put("city", s.city)
                    put("country", s.country)
                    put("country_name", s.countryName)
                    put("hoster", s.hoster)
                    put("config", s.config)
                    put("subtype", s.subtype)
                    // A Boolean radius is stored as 1 or 0 and a null radius as NULL; getAll turns
                    // these back into true, false or null.
                    put("radius", s.radius)
                    put("server_group", s.group)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override suspend fun getAll(): List<ServerRecordEntity> = withContext(Dispatchers.IO) {
        readableDatabase.query("servers", null, null, null, null, null, "position").use { c ->
            fun text(name: String) = c.getString(c.getColumnIndexOrThrow(name))
            // Each pull of the sequence moves the cursor forward one row; toList must run inside
            // use, before the cursor is closed.
            generateSequence { if (c.moveToNext()) c else null }.map {
                val radius = c.getColumnIndexOrThrow("radius")
                // guid and server_group are NOT NULL columns, so text never returns null for the
                // two non-null fields.
                ServerRecordEntity(
                    guid = text("guid"),
                    domain = text("domain"),
                    city = text("city"),
                    country = text("country"),
                    countryName = text("country_name"),
                    hoster = text("hoster"),
                    config = text("config"),
                    subtype = text("subtype"),
                    radius = if (c.isNull(radius)) null else c.getInt(radius) != 0,
                    group = text("server_group"),
                )
            }.toList()
        }
    }
}
