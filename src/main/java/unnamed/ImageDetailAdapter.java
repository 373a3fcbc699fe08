/*
 * Lets a ViewPager show image files, one zoomable view per path, in list order.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.fenvaro.visualizerlib.picture.ImageShowAdapter;
import com.fenvaro.visualizerlib.picture.ZoomImageView;

import java.util.List;

/** One zoomable page per image file. */
public class ImageDetailAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<String> paths;

    public ImageDetailAdapter(Activity activity, List<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The bitmap is decoded each time the pager builds this page, so a page the pager dropped
        // is decoded again when it is shown once more.
        ZoomImageView page = new ZoomImageView(activity);
        page.setImageBitmap(ImageShowAdapter.decodeFile(paths.get(position), 2048));
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so removing it is enough.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view is its own key object, so plain identity tells the pager which view belongs to
        // a page.
        return view == object;
    }
}
