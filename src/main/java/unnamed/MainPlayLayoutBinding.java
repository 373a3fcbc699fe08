/*
 * Finds the player bar's views inside a view that is already inflated: the control bar, the text
 * for opening a player, the track title and artist, and the previous, play and next buttons.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The player bar at the bottom of the main screen. */
public final class MainPlayLayoutBinding {
    public final View controlBar;
    public final TextView openPlayerText;
    public final View trackLayout;
    public final TextView titleText;
    public final TextView artistText;
    public final ImageView previousButton;
    public final ImageView playButton;
    public final ImageView nextButton;

    /**
     * Holds no root view; the caller keeps the view passed in, and each field is null if that view
     * has no child with its id.
     */
    private MainPlayLayoutBinding(View root) {
        controlBar = root.findViewById(R.id.ll_control_bar);
        openPlayerText = root.findViewById(R.id.tv_open);
        trackLayout = root.findViewById(R.id.trackLayout);
        titleText = root.findViewById(R.id.tv_song_title);
        artistText = root.findViewById(R.id.tv_song_artist);
        previousButton = root.findViewById(R.id.img_previous);
        playButton = root.findViewById(R.id.img_play);
        nextButton = root.findViewById(R.id.img_next);
    }

    /**
     * Binds to a view that already exists rather than inflating one.
     */
    public static MainPlayLayoutBinding bind(View root) {
        return new MainPlayLayoutBinding(root);
    }
}
