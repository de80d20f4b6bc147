/*
 * Stub provider that answers every query with the same two-row cursor, whatever the URI,
 * projection, selection or order. The cursor has only an _id column, 9 then 7. Inserts return
 * null, and deletes and updates report 0 rows without storing anything.
 */
package com.dramevel.poiyuetxs.tabs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

/** Two gallery rows, newest first, for CameraActivity's grid. */
class FakeMediaProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Only _id exists, so callers can build content URIs from it, but getColumnIndex for any other
     * column returns -1.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
        MatrixCursor(arrayOf("_id")).apply { addRow(arrayOf(9L)); addRow(arrayOf(7L)) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}
