/*
 * Lets the user pick one local video or audio file from MediaStore, chosen by the av_type extra,
 * and returns it along with upload credentials. Rows are fetched 60 at a time through a
 * CursorLoader whose offset is loadedCount. onCreate and the scroll listener both call
 * loadNextPage; the loading flag keeps only one query in flight, and allLoaded stops paging once a
 * page comes back short. ChooseAvAdapter shows the rows and reports a tap through selectItem. The
 * confirm button then requests an upload policy and finishes with RESULT_OK, putting the path,
 * name and credentials in the result Intent.
 */
package com.drarivel.funnyapp.core.chooseav;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.http.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import platform.http.responsehandler.JsonResponseHandler;

public class ChooseAvActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra that chooses the list. A missing extra means video, and any value other than
     * VIDEO_TYPE or AUDIO_TYPE makes the loader and the adapter throw.
     */
    public static final String avType = "av_type";
    public static final int VIDEO_TYPE = 0;
    public static final int AUDIO_TYPE = 1;

    /**
     * Keys of the extras in the RESULT_OK Intent. The last six carry fields copied from
     * UploadPolicy.
     */
    public static final String selectedPath = "selected_path";
    public static final String selectedFileName = "selected_file_name";
    public static final String endpoint = "endpoint";
    public static final String accessKeyId = "AccessKeyId";
    public static final String accessKeySecret = "AccessKeySecret";
    public static final String securityToken = "SecurityToken";
    public static final String bucket = "Bucket";
    public static final String objectDir = "ObjectDir";

    private static final int PAGE_SIZE = 60;
    private static final String LAST_INDEX_KEY = "last_index";
    /**
     * Columns per grid row: 3 for video, 1 for audio. It is static, so every instance shares it
     * and each onCreate overwrites it.
     */
    private static int spanCount;

    private RecyclerView recyclerView;
    private TextView confirmButton;
    private ChooseAvAdapter adapter;
    private CursorCallbacks loaderCallbacks;

    private int avTypeValue;
    /**
     * Rows received so far, used as the LIMIT offset of the next query.
     */
    private int loadedCount;
    /**
     * True from loadNextPage until onCursorLoaded finishes, so scroll events cannot start a second
     * query.
     */
    private boolean loading;
    /**
     * Set once a page returns fewer than PAGE_SIZE rows; after that the scroll listener stops
     * loading.
     */
    private boolean allLoaded;
    /**
     * The VideoItem or AudioItem last tapped. It is null until the first tap, and while it is null
     * confirm does nothing.
     */
    private Object selectedItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.avTypeValue = getIntent().getIntExtra(avType, VIDEO_TYPE);
        ChooseAvActivity.spanCount = avTypeValue == VIDEO_TYPE ? 3 : 1;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_video_activity);
        findViewById(R.id.title_bar_left_button).setOnClickListener(this);
        if (avTypeValue == VIDEO_TYPE) {
            ((TextView) findViewById(R.id.title_bar_text_view)).setText("选择视频");
        } else {
            ((TextView) findViewById(R.id.title_bar_text_view)).setText("选择音频");
        }
        confirmButton = (TextView) findViewById(R.id.title_bar_right_button);
        confirmButton.setTextColor(getResources().getColor(R.color.rgb_c9c9c9));
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        adapter = new ChooseAvAdapter(this);
        recyclerView.setAdapter(adapter);
        // Load the next page when the list comes near its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (allLoaded) {
                    return;
                }

                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int itemCount = layoutManager.getItemCount();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                // Loads when fewer than two grid rows remain below the last visible item. For
                // video with 60 items, last visible position 55 gives 5 < 6 and loads. For audio
                // the threshold is 2, so position 58 waits and 59 loads. The check runs only when
                // the scroll state changes.
                if (itemCount - lastItem < spanCount * 2) {
                    loadNextPage();
                }
            }
        });
        loaderCallbacks = new CursorCallbacks();
        // The first page starts at offset 0 because loadedCount is still 0.
        loadNextPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_bar_right_button:
                if (selectedItem == null) {
                    return;
                }
                // The dialog shown here is dismissed in onFinish.
                showLoadingDialog();

                // 获取上传凭证
                HashMap<String, String> params = new HashMap<>();
                // Sends no parameters; the credentials placed in the result come only from the
                // server's response.
                new ApiRequest("/upload/get_policy").get(params, new JsonResponseHandler<UploadPolicy>() {
                    @Override
                    public void onSuccess(@NonNull UploadPolicy response) {
                        Intent data = new Intent();
                        // Both branches fill the same keys and differ only in which item type they
                        // read.
                        if (selectedItem instanceof VideoItem) {
                            data.putExtra(selectedPath, ((VideoItem) selectedItem).path);
                            data.putExtra(selectedFileName, ((VideoItem) selectedItem).displayName);
                            data.putExtra(endpoint, response.endpoint);
                            data.putExtra(accessKeyId, response.accessKeyId);
                            data.putExtra(accessKeySecret, response.accessKeySecret);
                            data.putExtra(securityToken, response.securityToken);
                            data.putExtra(bucket, response.bucket);
                            data.putExtra(objectDir, response.dir);
                        } else if (selectedItem instanceof AudioItem) {
                            data.putExtra(selectedPath, ((AudioItem) selectedItem).path);
                            data.putExtra(selectedFileName, ((AudioItem) selectedItem).displayName);
                            data.putExtra(endpoint, response.endpoint);
                            data.putExtra(accessKeyId, response.accessKeyId);
                            data.putExtra(accessKeySecret, response.accessKeySecret);
                            data.putExtra(securityToken, response.securityToken);
                            data.putExtra(bucket, response.bucket);
                            data.putExtra(objectDir, response.dir);
                        }
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
                break;
        }
    }

    private void loadNextPage() {
        // Drops the call while a page is still loading; the next scroll event checks again.
        if (loading) {
            return;
        }
        loading = true;
        Bundle args = new Bundle();
        args.putInt(LAST_INDEX_KEY, loadedCount);
        // Loader id 0 is reused for every page. restartLoader replaces the previous loader with
        // one built from args, so the offset in args decides which page comes back.
        getLoaderManager().restartLoader(0, args, loaderCallbacks);
    }

    public int getAvType() {
        return avTypeValue;
    }

    /**
     * Called by ChooseAvAdapter when a row is tapped. It replaces the confirm colour set in
     * onCreate, showing that confirm will now act.
     */
    public void selectItem(Object item) {
        selectedItem = item;
        confirmButton.setTextColor(getResources().getColor(R.color.rgb_3b80e3));
    }

    private class CursorCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Example: with 120 rows loaded, the sort order becomes DATE_ADDED DESC LIMIT 120, 60,
            // which is the third page.
            int lastIndex = args.getInt(LAST_INDEX_KEY);
            // Files under 100 MB, newest first, one page starting at lastIndex
            if (avTypeValue == VIDEO_TYPE) {
                return new CursorLoader(ChooseAvActivity.this,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        VideoItem.PROJECTION,
                        String.format(Locale.ENGLISH, "%s < ?", MediaStore.Video.VideoColumns.SIZE),
                        new String[] { "104857600" },
                        String.format(Locale.ENGLISH, "%s DESC LIMIT %d, %d",
                                MediaStore.Video.VideoColumns.DATE_ADDED,
                                lastIndex,
                                PAGE_SIZE));
            } else if (avTypeValue == AUDIO_TYPE) {
                return new CursorLoader(ChooseAvActivity.this,
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        AudioItem.PROJECTION,
                        String.format(Locale.ENGLISH, "%s < ?", MediaStore.Audio.AudioColumns.SIZE),
                        new String[] { "104857600" },
                        String.format(Locale.ENGLISH, "%s DESC LIMIT %d, %d",
                                MediaStore.Audio.AudioColumns.DATE_ADDED,
                                lastIndex,
                                PAGE_SIZE));
            } else {
                // Reached only when av_type is neither of the two constants.
                throw new IllegalStateException();
            }
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            onCursorLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            loader.reset();
        }

        public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
            // A null cursor clears loading without setting allLoaded, so the next qualifying
            // scroll retries the same offset.
            if (data == null) {
                loading = false;
                return;
            }

            List<Object> items = new ArrayList<>();
            boolean next = data.moveToFirst();
            while (next) {
                if (avTypeValue == VIDEO_TYPE) {
                    items.add(VideoItem.fromCursor(data));
                } else if (avTypeValue == AUDIO_TYPE) {
                    items.add(AudioItem.fromCursor(data));
                }
                next = data.moveToNext();
            }

            // Rows are copied into items before the cursor is closed, so the adapter never holds
            // the cursor.
            data.close();
            adapter.addItems(items);
            adapter.notifyDataSetChanged();
            // The offset advances by the rows actually received. A short page ends paging: 60 then
            // 25 rows gives loadedCount 85 and sets allLoaded. If the total is an exact multiple
            // of 60, one more query returns 0 rows and ends it.
            loadedCount += items.size();
            if (items.size() < PAGE_SIZE) {
                allLoaded = true;
            }
            loading = false;
        }
    }
}
