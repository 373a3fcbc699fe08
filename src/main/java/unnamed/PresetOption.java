package unnamed;

/** One option in a visualizer style's menu: its menu id, its label and the style it belongs to. */
public class PresetOption {
    /**
     * Fields are final, so an option never changes once built.
     */
    public final int id;
    public final String label;
    public final String styleName;

    public PresetOption(int id, String label, String styleName) {
        this.id = id;
        this.label = label;
        this.styleName = styleName;
    }
}
