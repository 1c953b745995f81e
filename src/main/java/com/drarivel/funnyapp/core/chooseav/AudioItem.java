/*
 * Immutable snapshot of one MediaStore audio row. fromCursor reads the row the cursor currently
 * points at by the column names in PROJECTION, so a cursor queried with that projection has every
 * column it needs. ChooseAvActivity builds one per row of each loaded page, and MediaViewHolder
 * displays it.
 */
package com.drarivel.funnyapp.core.chooseav;

import android.database.Cursor;
import android.provider.MediaStore;

public class AudioItem {
    public static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.DURATION
    };

    public final long mediaId;
    public final String path;
    public final String displayName;
    public final long dateAdded;
    /**
     * Length in milliseconds as MediaStore reports it; MediaViewHolder divides by 1000 for
     * display.
     */
    public final int duration;

    private AudioItem(long id, String path, String name, long addedAt, int duration) {
        this.mediaId = id;
        this.path = path;
        this.displayName = name;
        this.dateAdded = addedAt;
        this.duration = duration;
    }

    public static AudioItem fromCursor(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
        // DATE_ADDED is in seconds; multiplying gives the milliseconds java.util.Date expects,
        // e.g. 1000 s becomes 1000000 ms.
        long addedAt = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)) * 1000;
        int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
        return new AudioItem(id, path, name, addedAt, duration);
    }

}
