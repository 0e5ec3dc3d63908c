// Stand-in for Minecraft 1.20.1: a screen for an open menu, centred at imageWidth x imageHeight.
package net.minecraft.client.gui.screens.inventory;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** imageWidth */
    protected int f_97726_ = 176;
    /** imageHeight */
    protected int f_97727_ = 166;
    /** leftPos */
    protected int f_97735_;
    /** topPos */
    protected int f_97736_;
    /** menu */
    protected final T f_97732_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    public T menu() {
        return f_97732_;
    }

    /** init: centres the image */
    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** render: background, then widgets, then labels (drawn relative to leftPos/topPos) */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels: the title at (8, 6) */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Only the title is drawn; the real screen also draws the player inventory's title.
        graphics.m_280056_(f_96547_, m_96636_().getString(), 8, 6, 0x404040, false);
    }

    /** renderTooltip: the hovered slot's item; this stand-in has no slots, so nothing */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    /** keyPressed: as a screen, and the inventory key (E) closes too */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) return true;
        // Fixed to E here; the real screen checks the inventory key binding, which can be rebound.
        if (keyCode == GLFW.GLFW_KEY_E) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** tick: runs containerTick */
    @Override
    public void m_86600_() {
        super.m_86600_();
        m_181908_();
    }

    /** containerTick */
    protected void m_181908_() {
    }

    /** isPauseScreen: a menu screen does not pause the game */
    @Override
    public boolean m_7043_() {
        return false;
    }

    /** onClose: the player closes the container, then the screen closes */
    @Override
    public void m_7379_() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    /** removed: the menu gives the cursor stack back to the player */
    @Override
    public void m_7861_() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_97732_.m_6877_(f_96541_.f_91074_);
    }
}
