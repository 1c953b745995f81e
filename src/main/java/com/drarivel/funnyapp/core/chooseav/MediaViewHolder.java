/*
 * Fills one list row from a VideoItem or an AudioItem and routes taps back to
 * ChooseAvAdapter.selectPosition. Video rows get a cover image made off the main thread by
 * ThumbnailTask. The running task is stored in the cover view's tag so that a recycled holder can
 * cancel it. Audio rows show name, added date and duration text, recoloured when selected.
 */
package com.drarivel.funnyapp.core.chooseav;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivel.funnyapp.R;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaViewHolder extends RecyclerView.ViewHolder {
    /**
     * Turns dateAdded, already in milliseconds, into a day-level date string.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private ImageView coverImageView;
    private TextView titleTextView;
    private TextView createTimeTextView;
    private TextView durationTextView;
    private View selectIndicator;
    /**
     * Position whose thumbnail was last requested; -1 before any video bind.
     */
    private int boundPosition = -1;

    public MediaViewHolder(@NonNull View itemView) {
        super(itemView);

        coverImageView = (ImageView) itemView.findViewById(R.id.cover_image_view);
        titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        createTimeTextView = (TextView) itemView.findViewById(R.id.create_time_text_view);
        durationTextView = (TextView) itemView.findViewById(R.id.duration_text_view);
        selectIndicator = itemView.findViewById(R.id.compound_button);
    }

    public void bind(Object object, boolean selected, final int position, final ChooseAvAdapter adapter) {
        // A null item leaves the row showing whatever it held before.
        if (object == null) {
            return;
        }

        if (object instanceof VideoItem) {
            final VideoItem item = (VideoItem) object;
            coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Rebinding the same position, as when a selection change redraws the row, keeps the
            // current thumbnail instead of starting another task.
            if (boundPosition != position) {
                boundPosition = position;
                // Cancel the thumbnail task still running for the previous item
                if (coverImageView.getTag() != null && coverImageView.getTag() instanceof AsyncTask) {
                    AsyncTask task = (AsyncTask) coverImageView.getTag();
                    // cancel(true) may interrupt the worker. A cancelled AsyncTask never reaches
                    // onPostExecute, so the old bitmap cannot overwrite the new cover.
                    task.cancel(true);
                }
                // Placeholder shown until the new task delivers its bitmap.
                coverImageView.setImageResource(R.drawable.video_default);
                // execute returns the task itself, which is kept in the tag for later
                // cancellation. The view goes in as params[0] and the file path as params[1].
                coverImageView.setTag(new ThumbnailTask().execute(coverImageView, item.path));
            }
            // Duration is in milliseconds: 125000 gives 125 s and s = 5, shown as 2:05; 600000
            // gives 10:00. Minutes are never split into hours.
            int second = item.duration / 1000;
            int s = second % 60;
            if (s >= 10) {
                durationTextView.setText(second / 60 + ":" + s);
            } else {
                durationTextView.setText(second / 60 + ":0" + s);
            }
            if (selected) {
                selectIndicator.setVisibility(View.VISIBLE);
            } else {
                selectIndicator.setVisibility(View.INVISIBLE);
            }
            // The listener captures this bind's position and is replaced on every bind, so a
            // recycled row selects its new position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.selectPosition(position);
                }
            });
        } else if (object instanceof AudioItem) {
            final AudioItem item = (AudioItem) object;
            titleTextView.setText(item.displayName);
            createTimeTextView.setText(DATE_FORMAT.format(new Date(item.dateAdded)));
            int second = item.duration / 1000;
            int s = second % 60;
            if (s >= 10) {
                durationTextView.setText(second / 60 + ":" + s);
            } else {
                durationTextView.setText(second / 60 + ":0" + s);
            }

            // Selected rows switch all three texts to one colour and show the indicator.
            // Unselected rows restore the other colour, so a recycled row never keeps stale
            // colours.
            if (selected) {
                titleTextView.setTextColor(titleTextView.getResources().getColor(R.color.rgb_ffffff));
                createTimeTextView.setTextColor(createTimeTextView.getResources().getColor(R.color.rgb_ffffff));
                durationTextView.setTextColor(durationTextView.getResources().getColor(R.color.rgb_ffffff));
                selectIndicator.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setTextColor(titleTextView.getResources().getColor(R.color.rgb_333333));
                createTimeTextView.setTextColor(createTimeTextView.getResources().getColor(R.color.rgb_333333));
                durationTextView.setTextColor(durationTextView.getResources().getColor(R.color.rgb_333333));
                selectIndicator.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.selectPosition(position);
                }
            });
        }
    }

    /**
     * Static, so it holds no reference to the holder; it reaches the image view only through a
     * weak reference.
     */
    private static class ThumbnailTask extends AsyncTask<Object, Void, Bitmap> {
        private WeakReference<ImageView> imageViewRef;

        @Override
        protected Bitmap doInBackground(Object... params) {
            return createThumbnail(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            setThumbnail(result);
        }

        protected Bitmap createThumbnail(Object... params) {
            // Assigned on the worker thread before the bitmap is made. It is read in onPostExecute
            // on the main thread, which runs only after doInBackground returns.
            imageViewRef = new WeakReference<ImageView>((ImageView) params[0]);
            return ThumbnailUtils.createVideoThumbnail((String) params[1], MediaStore.Images.Thumbnails.MINI_KIND);
        }

        protected void setThumbnail(Bitmap bitmap) {
            // If the view has been garbage-collected, the bitmap is dropped.
            if (imageViewRef.get() != null) {
                imageViewRef.get().setImageBitmap(bitmap);
            }
        }
    }
}
