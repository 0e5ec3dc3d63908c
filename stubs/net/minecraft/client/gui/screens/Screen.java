// Stand-in for Minecraft 1.20.1: a GUI screen: title, size, widgets (children), focus and input.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final Component title;
    private final List<AbstractWidget> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private AbstractWidget focused;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;

    protected Screen(Component title) {
        this.title = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return title;
    }

    /** init(minecraft, width, height): takes the size, clears the widgets and runs init */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft != null ? minecraft.f_91062_ : new Font();
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    /** init: adds the widgets */
    protected void m_7856_() {
    }

    /** rebuildWidgets */
    protected void m_232761_() {
        m_169413_();
        m_7856_();
    }

    /** clearWidgets (focus included) */
    protected void m_169413_() {
        setFocused(null);
        children.clear();
        renderables.clear();
    }

    /** resize */
    public void m_6574_(Minecraft minecraft, int width, int height) {
        m_6575_(minecraft, width, height);
    }

    /** addRenderableWidget: a child that is also drawn by render */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    /** addWidget: a child for input only (the screen draws it itself) */
    protected <T extends AbstractWidget> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    /** render: draws each renderable widget */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(renderables)) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground: darkens the whole screen */
    public void m_280273_(GuiGraphics graphics) {
        // One flat fill here; the real one draws a gradient in a world and a dirt texture outside
        // one.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** mouseClicked: the first child that takes the click gets the focus; a click on nothing clears it */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget child : List.copyOf(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                // The click may have rebuilt the widgets; only a child still on screen keeps focus.
                setFocused(children.contains(child) ? child : null);
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    /** keyPressed: Escape closes (when allowed); other keys go to the focused child */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            m_7379_();
            return true;
        }
        // Tab and arrow keys do not move focus here, unlike the real screen.
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** charTyped: goes to the focused child */
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    /** tick */
    public void m_86600_() {
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** onClose */
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }

    /** removed: the screen is being replaced or closed */
    public void m_7861_() {
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public AbstractWidget getFocused() {
        return focused;
    }

    /** Focuses the child (null for none); the one before loses focus. */
    public void setFocused(AbstractWidget child) {
        if (focused != null && focused != child) focused.m_93692_(false);
        focused = child;
        if (child != null) child.m_93692_(true);
    }

    /** The widgets that take input, in the order added. */
    public List<AbstractWidget> children() {
        return List.copyOf(children);
    }

    /** One line per child: index, kind, message or value, bounds, flags; e.g. {@code #0 Button "A" @10,20 9x12}. */
    public List<String> describeWidgets() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) lines.add("#" + i + " " + children.get(i).describe());
        return lines;
    }
}
