// Stand-in for Minecraft 1.20.1: a one-line text field; typing appends at the end, Backspace deletes.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private Component hint;
    private Consumer<String> responder;
    private int ticks;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font != null ? font : FONT;
    }

    /** setValue: cut to the max length; the responder is told */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setMaxLength: a longer value is cut (and the responder told) */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            changed();
        }
    }

    /** setBordered */
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    /** setTextColor */
    public void m_94202_(int color) {
        textColor = color;
    }

    /** setTextColorUneditable */
    public void m_94205_(int color) {
        textColorUneditable = color;
    }

    /** setHint: shown while the value is empty */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** setResponder: called with the new value on every change */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** tick (the cursor's blink) */
    public void m_94120_() {
        ticks++;
    }

    /** charTyped: a focused, visible box appends an allowed character while under the max length */
    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!canConsumeInput()) return false;
        if (c < ' ' || c == 127 || c == '\u00a7') return false;
        if (f_93623_ && value.length() < maxLength) {
            value = value + c;
            changed();
        }
        return true;
    }

    /** keyPressed: Backspace deletes the last character */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Only Backspace is handled; the real box also moves the cursor, deletes forward, and
        // selects, copies, cuts and pastes.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (f_93623_ && !value.isEmpty()) {
                value = value.substring(0, value.length() - 1);
                changed();
            }
            return true;
        }
        return false;
    }

    /** A click inside the box focuses it. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        // This only focuses; the real box also places the cursor at the clicked character.
        m_93692_(true);
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int textX = getX();
        int inner = getWidth();
        if (bordered) {
            graphics.m_280509_(getX() - 1, getY() - 1, getX() + getWidth() + 1, getY() + getHeight() + 1,
                    m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.m_280509_(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF000000);
            textX += 4;
            inner -= 8;
        }
        int textY = bordered ? getY() + (getHeight() - 8) / 2 : getY();
        if (value.isEmpty()) {
            if (hint != null) graphics.m_280056_(font, hint.getString(), textX, textY, textColor, true);
            return;
        }
        // The cursor sits at the end, so the end of a long value is what shows.
        String shown = value;
        while (shown.length() > 1 && font.m_92895_(shown) > inner) shown = shown.substring(1);
        graphics.m_280056_(font, shown, textX, textY, f_93623_ ? textColor : textColorUneditable, true);
    }

    @Override
    protected String describeContent() {
        String content = "\"" + ChatFormatting.m_126649_(value) + "\"";
        if (value.isEmpty() && hint != null) content += " (hint \"" + ChatFormatting.m_126649_(hint.getString()) + "\")";
        return content;
    }
}
