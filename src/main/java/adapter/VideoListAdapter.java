/*
 * Shows downloaded videos as square grid cells and tracks a selection over them. Each VideoItem in
 * the shared items list holds its own selected flag, while selectionMode belongs to the adapter. A
 * long press turns the mode on and marks that cell, later clicks toggle cells, and
 * setSelectionMode sets the mode and every flag at once. getSelectedItems reads the flags back as
 * paths. The SelectionListener hears every click and the long press that starts a selection.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import data.AppConfig;
import model.VideoItem;

import video.downloader.fbvideo.facebookvideo.videodownload.forfacebook.R;

/**
 * Grid cells of the downloaded videos, with a selection mode entered by long press.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    Context context;
    ArrayList<VideoItem> items;
    SelectionListener listener;
    /**
     * Changed only by setSelectionMode and a long press; clicks read it to decide whether to
     * toggle the cell.
     */
    boolean selectionMode = false;
    AppConfig config = AppConfig.getInstance();

    public VideoListAdapter(Context context, ArrayList<VideoItem> items, SelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Paths come in list order; with nothing selected the result is an empty list, not null.
     */
    public ArrayList<String> getSelectedItems() {
        ArrayList<String> paths = new ArrayList<>();
        for (VideoItem item : items) {
            if (item.isSelected()) {
                paths.add(item.getPath());
            }
        }
        return paths;
    }

    /**
     * On selects every item and enters selection mode; off clears every selection and leaves it.
     */
    public void setSelectionMode(boolean on) {
        selectionMode = on;
        for (VideoItem item : items) {
            item.setSelected(on);
        }
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
        // Three cells per row: with a baseWidth of 720 each cell is 240 by 240 pixels.
        int size = config.baseWidth / 3;
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoItem item = items.get(position);
        // The thumbnail is decoded on the UI thread at every bind; a file that yields no frame
        // gets a plain dark gray fill instead.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(item.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb != null) {
            holder.thumbnail.setImageBitmap(thumb);
        } else {
            holder.thumbnail.setImageDrawable(new ColorDrawable(0xFF444444));
        }
        // Set on every bind from the item's flag, so a recycled holder never keeps the mark of the
        // cell it showed before.
        holder.mark.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView thumbnail;
        View mark;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.video_thumb);
            mark = view.findViewById(R.id.video_mark);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is reported while a layout change is pending, and the click is dropped
            // then.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (selectionMode) {
                VideoItem item = items.get(position);
                item.setSelected(!item.isSelected());
                notifyItemChanged(position);
            }
            // The listener is told on every click, in or out of selection mode, after any toggle
            // has been applied.
            listener.onItemClick(position);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // A long press while already selecting does nothing, but returning true still consumes
            // it so no click follows.
            if (position == RecyclerView.NO_POSITION || selectionMode) {
                return true;
            }
            selectionMode = true;
            items.get(position).setSelected(true);
            notifyItemChanged(position);
            // The count is recomputed from every item's flag, not just the one set above.
            listener.onSelectionChanged(getSelectedItems().size());
            return true;
        }
    }

    public interface SelectionListener {
        void onItemClick(int index);

        void onSelectionChanged(int noSelected);
    }
}
