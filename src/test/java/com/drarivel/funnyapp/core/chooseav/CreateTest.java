/*
 * Runs the create flow end to end. The home create button opens a dialog, whose video or audio
 * button starts the media chooser; the chosen file goes back through the dialog into the publish
 * screen, and the published work then shows on the author's profile. A content provider registered
 * under the media authority answers the chooser's queries from an in-memory SQLite table per media
 * type and counts them, so tests can seed files and see how often the chooser pages. Other tests
 * cover the login and storage-permission gates, the stop in paging after a page that adds nothing,
 * and the upload refusing credentials the test server never issued.
 */
package com.drarivel.funnyapp.core.chooseav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.ServerTestBase;
import com.drarivel.funnyapp.main.MainActivity;
import com.drarivel.funnyapp.main.MainActivityCreateDialog;
import com.drarivel.funnyapp.personalcenter.PersonalCenterActivity;
import com.drarivel.funnyapp.publish.PublishAvActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CreateTest extends ServerTestBase {
    /** The device's media store, here a table per media type with the rows a test made. */
    public static class MediaProvider extends ContentProvider {
        static SQLiteDatabase db;
        /**
         * Number of query calls since the last reset; the paging test reads it to count page
         * loads.
         */
        static int queries;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database.
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"video", "audio"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, date_added INTEGER, duration INTEGER, _size INTEGER)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            queries++;
            // A URI whose path mentions video reads the video table and any other reads audio;
            // selection, args and sort order pass straight through, so the chooser's own filtering
            // and ordering run in SQL.
            return db.query(uri.getPath().contains("video") ? "video" : "audio", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() {
        // "media" is the MediaStore authority, so the chooser's queries land in this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.queries = 0;
    }

    private static File addMedia(String table, int i, long size) throws Exception {
        // The file really exists with a small body, so the publish step has something to read.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "我的 " + table + i + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("media " + i).getBytes());
        }
        // Row id and date_added grow with i, so a larger i is newer; duration is the same for all
        // and the caller gives the size, which lets a test put a file over the chooser's limit.
        MediaProvider.db.execSQL("INSERT INTO " + table + " VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{i, file.getPath(), file.getName(), 1500000000 + i, 125000, size});
        return file;
    }

    /**
     * The row must already be laid out, or the holder is null.
     */
    private static void pick(ChooseAvActivity chooser, int position) {
        click(((RecyclerView) chooser.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView);
    }

    private static RecyclerView loaded(ChooseAvActivity chooser, int rows) throws Exception {
        RecyclerView list = chooser.findViewById(R.id.recycler_view);
        // Waits for a bound first row as well as the count, since the adapter can fill before
        // layout and a click needs a holder.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** From the home create button, through the dialog's button, to the chooser of that media type. */
    private static ChooseAvActivity[] chooser(MainActivityCreateDialog[] dialog, int button) {
        // Granting storage read up front skips the permission request that the create button
        // otherwise starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = home();
        click(home.findViewById(R.id.create_button));
        // The array slot hands the dialog back to the caller, which needs it later to deliver the
        // chooser's result.
        dialog[0] = next(home, MainActivityCreateDialog.class);
        click(dialog[0].findViewById(button));
        // The chooser is built from the exact intent the dialog started for a result.
        Intent request = shadowOf(dialog[0]).peekNextStartedActivityForResult().intent;
        return new ChooseAvActivity[]{Robolectric.buildActivity(ChooseAvActivity.class, request).setup().visible().get()};
    }

    /** Picks the newest file under 100 MB, confirms, and publishes it with an intro from the publish screen. */
    private void publishNewest(int button, String table) throws Exception {
        signIn("wx-xiaoming");
        // Two small files and one of 200 MB: the big one is filtered out, so only two rows load,
        // and file 2, the newest kept, is row 0.
        addMedia(table, 1, 1000);
        addMedia(table, 2, 1000);
        addMedia(table, 3, 200L * 1024 * 1024);
        MainActivityCreateDialog[] dialog = new MainActivityCreateDialog[1];
        ChooseAvActivity chooser = chooser(dialog, button)[0];
        loaded(chooser, 2);
        TextView confirm = chooser.findViewById(R.id.title_bar_right_button);
        // Confirming with nothing picked does nothing, and the chooser stays open.
        click(confirm);
        assertFalse(chooser.isFinishing());
        pick(chooser, 0);
        // Picking a row turns the confirm text to the active color.
        assertEquals(chooser.getResources().getColor(R.color.rgb_3b80e3), confirm.getCurrentTextColor());
        click(confirm);
        waitFor(chooser::isFinishing);
        // No dialog is left showing once the chooser has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Robolectric does not route results between activities, so the chooser's result code and
        // intent are handed to the dialog by hand, matched to the request the dialog started.
        shadowOf(dialog[0]).receiveResult(shadowOf(dialog[0]).getNextStartedActivityForResult().intent,
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Receiving the result finishes the dialog and starts the publish screen with the chosen
        // file's name.
        assertTrue(dialog[0].isFinishing());
        PublishAvActivity publish = next(dialog[0], PublishAvActivity.class);
        assertEquals("我的 " + table + "2.mp4", ((TextView) publish.findViewById(R.id.file_name_text_view)).getText().toString());
        ((TextView) publish.findViewById(R.id.intro_edit_text)).setText("新作品 " + table);
        click(publish.findViewById(R.id.publish_button));
        waitFor(publish::isFinishing);

        // The profile of u1, the signed-in user, lists five rows once loaded, and row 1 must carry
        // the intro typed above.
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent().putExtra("user_id", "u1")).setup().visible().get();
        RecyclerView feeds = profile.findViewById(R.id.recycler_view);
        waitFor(() -> feeds.getAdapter().getItemCount() == 5 && feeds.findViewHolderForAdapterPosition(1) != null);
        assertEquals("新作品 " + table, ((TextView) feeds.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.title_text_view)).getText().toString());
    }

    @Test
    public void videoGoesFromCreateButtonToProfile() throws Exception {
        publishNewest(R.id.upload_video_button, "video");
    }

    @Test
    public void audioGoesFromCreateButtonToProfile() throws Exception {
        publishNewest(R.id.upload_audio_button, "audio");
    }

    @Test
    public void createNeedsLoginThenPermission() throws Exception {
        // Signed out, the create button goes to login.
        MainActivity home = home();
        click(home.findViewById(R.id.create_button));
        next(home, com.drarivel.funnyapp.authentication.LoginActivity.class);

        signIn("wx-xiaoming");
        home = home();
        click(home.findViewById(R.id.create_button));
        // Signed in without the storage grant, it starts the platform permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        // Denying under request code 1001 shows a toast about storage access and opens nothing.
        home.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("访问存储权限"));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void fullPageOfSixtyAsksOnceMoreThenStops() throws Exception {
        signIn("wx-xiaoming");
        // Sixty rows fill exactly one page, so reaching the bottom makes the chooser ask once
        // more.
        for (int i = 1; i <= 60; i++) {
            addMedia("video", i, 1000);
        }
        ChooseAvActivity chooser = chooser(new MainActivityCreateDialog[1], R.id.upload_video_button)[0];
        RecyclerView list = loaded(chooser, 60);
        assertEquals(1, MediaProvider.queries);
        list.smoothScrollToPosition(59);
        // idleFor runs the scroll animation on the paused main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second query asks for the page after the first and gets nothing new.
        waitFor(() -> MediaProvider.queries == 2);
        list.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Scrolling to the end again must not query a third time, because the empty page told the
        // chooser there is no more.
        list.smoothScrollToPosition(59);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(200);
        assertEquals(2, MediaProvider.queries);
        // The count stays at 60, so the extra page added nothing.
        assertEquals(60, list.getAdapter().getItemCount());
    }

    @Test
    public void storageRefusesCredentialsItDidNotIssue() throws Exception {
        signIn("wx-xiaoming");
        File file = addMedia("video", 1, 1000);
        // Publish is opened directly with upload credentials the test server never handed out, and
        // the endpoint points at the server's storage route.
        PublishAvActivity publish = Robolectric.buildActivity(PublishAvActivity.class, new Intent()
                .putExtra("selected_path", file.getPath()).putExtra("selected_file_name", file.getName())
                .putExtra("endpoint", server.getAddress() + "/storage").putExtra("Bucket", "funnyapp")
                .putExtra("ObjectDir", "upload/u1/").putExtra("AccessKeyId", "STS.forged")
                .putExtra("AccessKeySecret", "s").putExtra("SecurityToken", "t")).setup().visible().get();
        click(publish.findViewById(R.id.publish_button));
        // The upload is refused with the invalid-credentials toast, and the publish screen stays
        // open.
        waitFor(() -> "上传凭证无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(publish.isFinishing());
    }
}
