/*
 * Holds no list of its own: the row count, names and highlighted row are read from ThemeManager on
 * every bind, so the rows show whatever that list holds at the time. Row gestures go to one
 * Listener, and touchHelper builds the ItemTouchHelper that carries out handle drags, leaving the
 * reordering itself to onItemMoved and the end of a drag to onPresetsChanged.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * The preset manager's list of ThemeManager's presets: a tap picks one, the menu button or a long
 * press offers rename and delete, and the handle drags a row to a new place.
 */
class PresetListAdapter(private val context: Context) : RecyclerView.Adapter<PresetListAdapter.Holder>() {

    interface Listener {
        fun onItemClicked(adapterPosition: Int)
        fun onItemMenuRequested(adapterPosition: Int)
        fun onItemSelected(position: Int)
        fun onItemMoved(srcPosition: Int, targetPosition: Int): Boolean
        fun onPresetsChanged()
        fun onStartDrag(holder: RecyclerView.ViewHolder)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_preset_list_name)
        val menu: ImageView = view.findViewById(R.id.img_preset_list_menu)
        val handle: ImageView = view.findViewById(R.id.img_preset_list_drag)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getItemCount() = ThemeManager.getPresets().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_preset_list, parent, false))

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val theme = ThemeManager.currentTheme()
        // The highlight follows ThemeManager's current preset index, not any state kept in this
        // adapter.
        val selected = position == ThemeManager.getCurEqPosition()
        holder.name.text = ThemeManager.getPresets()[position].name
        holder.name.setTextColor(ContextColors.getColor(context, if (selected) theme.selectedTextColor else theme.textColor))
        holder.itemView.setBackgroundResource(if (selected) theme.selectedItemBackground else theme.itemBackground)
        // A tap sends onItemClicked and then onItemSelected, both with the same current position
        // and in that order.
        holder.itemView.setOnClickListener {
            listener?.onItemClicked(holder.bindingAdapterPosition)
            listener?.onItemSelected(holder.bindingAdapterPosition)
        }
        holder.itemView.setOnLongClickListener {
            listener?.onItemMenuRequested(holder.bindingAdapterPosition)
            true
        }
        // The menu button and a long press on the row both lead to onItemMenuRequested.
        holder.menu.setOnClickListener { listener?.onItemMenuRequested(holder.bindingAdapterPosition) }
        // The first touch on the handle sends onStartDrag; returning false leaves the touch
        // unconsumed, so the view's own handling still runs.
        holder.handle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) listener?.onStartDrag(holder)
            false
        }
    }

    companion object {
        /** Moves rows up and down when a drag is started; the listener keeps the order. */
        @JvmStatic
        fun touchHelper(listener: Listener) = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            // Long press already opens the menu, so a drag can begin only through the handle's
            // onStartDrag.
            override fun isLongPressDragEnabled() = false

            // The listener's answer tells ItemTouchHelper whether the row has moved; this can be
            // called several times during one drag.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) =
                listener.onItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)

            // Swipe directions are 0, so no swipe ever reaches here.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            // Runs after the dragged row is dropped and its view reset, so onPresetsChanged sees
            // the final order after all the onItemMoved calls.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                listener.onPresetsChanged()
            }
        })
    }
}
