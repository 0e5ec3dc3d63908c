// Stand-in for Minecraft 1.20.1: colour and font flags of a chat component.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null);

    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;

    private Style(Integer color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public Integer getColor() {
        return color;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    public boolean isItalic() {
        return italic == Boolean.TRUE;
    }

    /** withColor(int) */
    public Style m_178520_(int rgb) {
        return new Style(rgb, bold, italic);
    }

    /** withBold */
    public Style m_131136_(Boolean value) {
        return new Style(color, value, italic);
    }

    /** withItalic */
    public Style m_131155_(Boolean value) {
        return new Style(color, bold, value);
    }
}
