// Stand-in for Minecraft 1.20.1: a GUI widget: bounds, message, active/visible/focused flags.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    /** The font widgets draw their own text with (all fonts measure alike here). */
    protected static final Font FONT = new Font();

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private Component message;
    private boolean focused;
    private boolean hovered;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** render: draws the widget (into the records) when visible */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        hovered = isMouseOver(mouseX, mouseY);
        renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** mouseClicked: a left click inside an active, visible widget runs onClick */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !f_93624_ || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        // No click sound is played here, unlike the real widget.
        onClick(mouseX, mouseY);
        return true;
    }

    /** keyPressed */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped */
    public boolean m_5534_(char c, int modifiers) {
        return false;
    }

    /** setFocused */
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    /** isFocused */
    public boolean m_93696_() {
        return focused;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        // Only visibility is checked here; the real widget also requires it to be active.
        return f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean isHovered() {
        return hovered;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    /** What the widget shows, for describe(): e.g. its message in quotes. */
    protected String describeContent() {
        return "\"" + (message == null ? "" : message.getString()) + "\"";
    }

    /** One line: kind, content, bounds and flags, e.g. {@code Button "A" @10,20 9x12 [inactive]}. */
    public String describe() {
        StringBuilder line = new StringBuilder(getClass().getSimpleName()).append(' ').append(describeContent())
                .append(" @").append(x).append(',').append(y).append(' ').append(width).append('x').append(height);
        if (!f_93623_) line.append(" [inactive]");
        if (!f_93624_) line.append(" [hidden]");
        if (focused) line.append(" [focused]");
        return line.toString();
    }

    @Override
    public String toString() {
        return describe();
    }
}
