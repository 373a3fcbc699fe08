/*
 * Keeps its own copy of the presets and a selected index, binds each row's name, colours and
 * enabled look from them, and reports taps to a Listener. None of the setters or list edits notify
 * RecyclerView, so rows show a change only after the caller asks for a rebind. A tap compares the
 * row's current position with the selected index to choose between selecting a preset and opening
 * the manager.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The equalizer page's row of presets. A tap picks a preset, a tap on the picked one opens the
 * preset manager, and a long press asks to rename, delete or save it.
 */
class PresetAdapter(private val context: Context?, presets: List<EqualizerPreset>) :
    RecyclerView.Adapter<PresetAdapter.Holder>() {

    interface Listener {
        fun onItemSelected(position: Int)
        fun onItemClicked(position: Int)
        fun onItemLongClicked(position: Int)
    }

    /**
     * toMutableList copies the list, so later changes to the caller's list are not seen until
     * setPresets is called.
     */
    private val presets = presets.toMutableList()
    private var listener: Listener? = null
    /**
     * -1 means no row is highlighted; any index past the list's end also matches no row.
     */
    private var selected = -1
    /**
     * When false, every row bound afterwards is disabled and drawn at half opacity.
     */
    private var enabled = true

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_preset_name)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setSelected(position: Int) {
        selected = position
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setPresets(presets: List<EqualizerPreset>) {
        this.presets.clear()
        this.presets.addAll(presets)
    }

    /**
     * selected keeps its number while later rows shift; for example, with row 2 picked, inserting
     * at 0 leaves index 2 highlighted, which is now the former row 1.
     */
    fun insert(position: Int, preset: EqualizerPreset) = presets.add(position, preset)

    fun rename(position: Int, name: String) {
        presets[position].name = name
    }

    /**
     * As with insert, selected is not shifted, so removing a row before the picked one moves the
     * highlight to the next preset.
     */
    fun removeAt(position: Int) = presets.removeAt(position)

    override fun getItemCount() = presets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_preset, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val theme = ThemeManager.currentTheme()
        // A null context from the constructor falls back to the row's own context.
        val ctx = context ?: holder.itemView.context
        holder.name.text = presets[position].name
        val isSelected = position == selected
        holder.itemView.setBackgroundResource(if (isSelected) theme.selectedItemBackground else theme.itemBackground)
        holder.name.setTextColor(ContextColors.getColor(ctx, if (isSelected) theme.selectedTextColor else theme.textColor))
        // A disabled view fires neither its click nor its long-click listener, so turning enabled
        // off also stops taps and long presses.
        holder.itemView.isEnabled = enabled
        holder.itemView.alpha = if (enabled) 1f else 0.5f
        holder.itemView.setOnClickListener {
            // Read at tap time rather than captured from position, because rows can move after
            // they are bound.
            val at = holder.bindingAdapterPosition
            // Example: with selected at 2, tapping row 2 sends onItemClicked(2); tapping row 4
            // sets selected to 4 and sends onItemSelected(4), and row 2 keeps its highlight until
            // it is rebound.
            if (at == selected) {
                listener?.onItemClicked(at)
            } else {
                selected = at
                listener?.onItemSelected(at)
            }
        }
        holder.itemView.setOnLongClickListener {
            listener?.onItemLongClicked(holder.bindingAdapterPosition)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
    }
}
