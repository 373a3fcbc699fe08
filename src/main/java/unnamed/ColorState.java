package unnamed;

/** A control's normal and selected colours, faded together. */
public final class ColorState {
    private int normalColor;
    private int selectedColor;

    public ColorState(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    public void setAlpha(int alpha) {
        normalColor = (normalColor & 0xffffff) | (alpha << 24);
        selectedColor = (selectedColor & 0xffffff) | (alpha << 24);
    }
}
