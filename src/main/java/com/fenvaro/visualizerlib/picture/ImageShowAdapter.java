/*
 * Shows one album's image paths as thumbnails. Each cell's height is a third of the parent's
 * width, to match three columns. Each bound cell decodes its file at most 240 pixels on a side
 * through decodeFile, which ImageFileAdapter also uses for covers. A tap reports the cell's
 * adapter position to the one listener, and setData replaces the path list and rebinds all cells.
 */
package com.fenvaro.visualizerlib.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.visualizerlib.R;

import java.util.ArrayList;

/** The images of one album, as square thumbnails in a grid of three columns. */
public class ImageShowAdapter extends RecyclerView.Adapter<ImageShowAdapter.Holder> {
    public interface OnImageShowClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private ArrayList<String> paths;
    private OnImageShowClickListener listener;

    public ImageShowAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setData(ArrayList<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnImageShowClickListener listener) {
        this.listener = listener;
    }

    /** The image file scaled down by a power of two until no side is over maxSize; null if it cannot be read. */
    public static Bitmap decodeFile(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // For example, a 4000 by 3000 photo with maxSize 240 doubles the sample size to 2, 4, 8,
        // 16 and then 32, where 4000 / 32 = 125 is no longer over 240.
        options.inSampleSize = 1;
        // When the file cannot be read, the decoder reports a size of -1, so the loop stops at 1
        // and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels at the chosen reduction.
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_show, parent, false);
        // The height is set before layout, so every cell is a third of the list's current width
        // tall.
        view.getLayoutParams().height = parent.getWidth() / 3;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(decodeFile(paths.get(position), 240));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Holder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // As in ImageFileAdapter, the position can be NO_POSITION during changes to the
                // list.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
