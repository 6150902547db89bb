/*
 * Lists history rows, each with download, share, copy and delete buttons, and mixes ad rows into
 * the same list. A row whose title equals AD_PLACEHOLDER gets the ad view type, so ad slots live
 * in the items list next to real entries and are picked per position. Ad rows are bare
 * FrameLayouts that AdManager fills with a native ad at bind time. Item rows show the title, the
 * link and a formatted date. Button presses go to the ItemListener with the adapter position,
 * which the listener resolves against the same list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import data.AdManager;
import model.HistoryItem;

import video.downloader.fbvideo.facebookvideo.videodownload.forfacebook.R;

/**
 * History rows with their four actions; placeholder rows (see HistoryActivity) show a native ad.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only compared with each item's title; ad rows return before any text is bound, so this value
     * is never displayed.
     */
    static final String AD_PLACEHOLDER = "zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf";
    static final int TYPE_ITEM = 0;
    static final int TYPE_AD = 1;

    Context context;
    ArrayList<HistoryItem> items;
    ItemListener listener;

    public HistoryAdapter(Context context, ArrayList<HistoryItem> items, ItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Decided per position, so adding or removing a placeholder item changes which rows are
        // ads once the adapter is notified.
        return AD_PLACEHOLDER.equals(items.get(position).getTitle()) ? TYPE_AD : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            // Built in code with full width and wrapped height, so the ad content sets the row
            // height.
            FrameLayout frame = new FrameLayout(context);
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdHolder(frame);
        }
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdHolder) {
            // Requests a native ad on every bind, including when a recycled frame is bound again.
            AdManager.getInstance().showNativeAd(context, ((AdHolder) holder).frame, R.layout.ads_dialog);
            return;
        }
        HistoryItem item = items.get(position);
        ItemHolder h = (ItemHolder) holder;
        h.title.setText(item.getTitle());
        h.link.setText(item.getLink());
        h.date.setText(formatDate(item.getDate()));
    }

    // The stored value is a time in ms; anything else is shown as it is.
    private String formatDate(String value) {
        try {
            // A new formatter is made on each call. For example, the text 0 becomes 01 Jan 1970,
            // 00:00, shifted to the device time zone, with month names in the default locale.
            return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(value)));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static because it needs no adapter state; ItemHolder is an inner class since its clicks
     * reach the adapter's listener.
     */
    static class AdHolder extends RecyclerView.ViewHolder {
        FrameLayout frame;

        AdHolder(FrameLayout frame) {
            super(frame);
            this.frame = frame;
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView link;
        TextView date;
        Button download;
        Button share;
        Button copy;
        Button delete;

        ItemHolder(View view) {
            super(view);
            title = view.findViewById(R.id.history_title);
            link = view.findViewById(R.id.history_link);
            date = view.findViewById(R.id.history_date);
            download = view.findViewById(R.id.history_download);
            share = view.findViewById(R.id.history_share);
            copy = view.findViewById(R.id.history_copy);
            delete = view.findViewById(R.id.history_delete);
            download.setOnClickListener(this);
            share.setOnClickListener(this);
            copy.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder caught mid-update reports NO_POSITION, and the press is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // One listener serves all four buttons; the pressed view is matched by identity.
            if (v == download) {
                listener.onDownloadClick(position);
            } else if (v == share) {
                listener.onShareClick(position);
            } else if (v == copy) {
                listener.onCopyClick(position);
            } else if (v == delete) {
                listener.onDeleteClick(position);
            }
        }
    }

    public interface ItemListener {
        void onDownloadClick(int position);

        void onShareClick(int position);

        void onCopyClick(int position);

        void onDeleteClick(int position);
    }
}
