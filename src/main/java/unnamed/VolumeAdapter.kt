/*
 * Shows one button for each entry in percents, the preset volumes shared with
 * EqNotificationService, and formats each one through a string resource. The caller marks the
 * preset that matches the current volume with onVolumeSelectedIndex, or clears the mark with
 * refresh. Every bind colours the marked item with the current theme's selected background and
 * text colour. A click reports the item's adapter position and its percent to the listener set
 * with setListener.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The volume page's preset buttons; the one matching the current volume is marked. */
class VolumeAdapter(private val context: Context) : RecyclerView.Adapter<VolumeAdapter.Holder>() {

    interface VolumeAdapterListener {
        fun onVolumeSelected(index: Int, percent: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.tv_volume_percent)
    }

    private var listener: VolumeAdapterListener? = null
    /**
     * -1 means nothing is marked: no position equals it, so every item binds with the plain
     * colours.
     */
    private var selected = -1

    fun setListener(listener: VolumeAdapterListener) {
        this.listener = listener
    }

    fun onVolumeSelectedIndex(index: Int) {
        selected = index
        // Rebinding every item recolours both the previously marked item and the newly marked one.
        notifyDataSetChanged()
    }

    fun selectedIndex() = selected

    /** The volume matches no preset any more. */
    fun refresh() = onVolumeSelectedIndex(-1)

    override fun getItemCount() = percents.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_volume, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The theme is read on each bind, so a theme change shows up at the next rebind.
        val theme = ThemeManager.currentTheme()
        holder.label.text = context.getString(R.string.equalizer2_format_big_notification_subtitle, percents[position])
        val isSelected = position == selected
        holder.itemView.setBackgroundResource(if (isSelected) theme.selectedItemBackground else theme.itemBackground)
        holder.label.setTextColor(ContextColors.getColor(context, if (isSelected) theme.selectedTextColor else theme.textColor))
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not when the item was bound, so it
            // stays correct after items move.
            val at = holder.bindingAdapterPosition
            listener?.onVolumeSelected(at, percents[at])
        }
    }

    companion object {
        /** The preset volumes in percent, as the service and its widget apply them. */
        @JvmField
        val percents: IntArray = EqNotificationService.volumeLevels
    }
}
