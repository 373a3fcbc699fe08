/*
 * Binds a list of ImageBucket to RecyclerView rows. Each row shows the album's cover, decoded at
 * most 160 pixels on a side, along with its name and image count. A tap reports the row's adapter
 * position to the one listener, which can index the list it supplied. setData swaps the whole list
 * and rebinds every row.
 */
package com.fenvaro.visualizerlib.picture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.visualizerlib.R;

import java.util.List;

/** The album list: cover, name and number of images. */
public class ImageFileAdapter extends RecyclerView.Adapter<ImageFileAdapter.Holder> {
    public interface OnImageFileClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * The caller's list is kept as given; changes the caller makes to it appear only after setData
     * or a notify call.
     */
    private List<ImageBucket> buckets;
    private OnImageFileClickListener listener;

    public ImageFileAdapter(Context context, List<ImageBucket> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    public void setData(List<ImageBucket> buckets) {
        this.buckets = buckets;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnImageFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_image_file, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageBucket bucket = buckets.get(position);
        // The cover is decoded on the calling thread at every bind, so scrolling back to a row
        // decodes it again; a null result from an unreadable path leaves the cover empty.
        holder.cover.setImageBitmap(ImageShowAdapter.decodeFile(bucket.getCoverPath(), 160));
        holder.name.setText(bucket.name);
        // The count must be converted to text first, because passing the int itself would be read
        // as a string resource id.
        holder.count.setText(String.valueOf(bucket.count));
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView cover;
        final TextView name;
        final TextView count;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_item_file_cover);
            name = view.findViewById(R.id.tv_item_file_name);
            count = view.findViewById(R.id.tv_item_file_count);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be NO_POSITION (-1) while the list is changing, and it is
                // passed on as is.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
