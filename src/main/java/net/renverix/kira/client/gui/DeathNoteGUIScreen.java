/*
 * Draws a note screen with a text field, a kill image button, a text-only "Tear" control and a
 * paged list of entries read from KiraKillLogClientCache. Kill and Tear both trim the field text
 * and, only when it is non-empty, send it via KiraActionPacket or KiraTearPagePacket and then call
 * m_6915_ on f_91074_. Each field edit goes to the menu under "target_name", and updateMenuState
 * writes incoming values back while menuStateUpdateActive blocks the echo. Hit boxes for Tear and
 * the arrows come from the same constants in both rendering and m_6375_, and killLogPage is
 * clamped against the cache size on every render.
 */
package net.renverix.kira.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.renverix.kira.client.KiraKillLogClientCache;
import net.renverix.kira.data.KiraNoteRegistry;
import net.renverix.kira.init.KiraModScreens;
import net.renverix.kira.network.KiraActionPacket;
import net.renverix.kira.network.KiraTearPagePacket;
import net.renverix.kira.world.inventory.DeathNoteGUIMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.lwjgl.glfw.GLFW;

public class DeathNoteGUIScreen extends AbstractContainerScreen<DeathNoteGUIMenu> implements KiraModScreens.ScreenAccessor {
    private final Level world;
    private final int x;
    private final int y;
    private final int z;
    private final Player entity;
    /**
     * True only while updateMenuState is setting the field text, so the field's responder does not
     * send that same value straight back to the menu.
     */
    private boolean menuStateUpdateActive = false;

    // Name input field
    private EditBox writeField;
    // Kill submit button (operates directly on this screen)
    private ImageButton killButton;

    // Tear button position (screen-space, below the input field)
    private int tearBtnX, tearBtnY;
    /**
     * The hit tests use <= on both edges, so the clickable Tear area is actually 25 by 13 pixels.
     */
    private static final int TEAR_W = 24, TEAR_H = 12;
    private boolean tearHovered = false;

    // Kill log page state
    private int killLogPage = 0;
    /**
     * Thirteen lines at LOG_LINE 11 put the last row's top at 6 + 12 * 11 = 138 relative to the
     * origin, which keeps the list above the arrow row at ARROW_Y 153.
     */
    private static final int ENTRIES_PER_PAGE = 13;
    // Kill log region, relative to GUI origin
    private static final int LOG_X = 97, LOG_Y = 6, LOG_W = 132, LOG_LINE = 11;
    // Arrow button positions (relative to GUI origin f_97735_/f_97736_)
    private static final int ARROW_Y = 153;
    private static final int ARROW_L_X = 97;
    private static final int ARROW_R_X = 222;
    private static final int ARROW_W = 10, ARROW_H = 10;
    private boolean arrowLHovered = false;
    private boolean arrowRHovered = false;

    // Field/button positions relative to GUI origin
    private static final int FIELD_REL_X  = -58, FIELD_REL_Y  = -2;
    /**
     * The field spans x -58 to 60 relative to the origin, so the kill button at KILL_REL_X 62 sits
     * two pixels to its right.
     */
    private static final int FIELD_W = 118, FIELD_H = 12;
    private static final int KILL_SIZE    = 16;
    private static final int KILL_REL_X   = 62;  // right of field
    private static final int KILL_REL_Y   = -6;
    private static final int TEAR_REL_X   = FIELD_REL_X; // aligned left with field
    /**
     * The Tear control uses BTN_Y_REL + 2 = 12, and the field runs from -2 to 10, which leaves a
     * two-pixel gap below it.
     */
    private static final int BTN_Y_REL    = 10;  // below field

    private static final ResourceLocation TEX_MAIN =
        new ResourceLocation("kira:textures/screens/death_note_gui.png");
    private static final ResourceLocation TEX_OVERLAY =
        new ResourceLocation("kira:textures/screens/deathnoteoverlay.png");
    private static final ResourceLocation TEX_KILL =
        new ResourceLocation("kira:textures/screens/atlas/imagebutton_killbutton.png");

    /**
     * The world, coordinates and player are copied from the menu, and entity is later passed to
     * sendMenuStateUpdate; 176 by 166 is also the size at which m_7286_ draws the main texture.
     */
    public DeathNoteGUIScreen(DeathNoteGUIMenu container, Inventory inventory, Component text) {
        super(container, inventory, text);
        this.world  = container.world;
        this.x      = container.x;
        this.y      = container.y;
        this.z      = container.z;
        this.entity = container.entity;
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    public void updateMenuState(int elementType, String name, Object elementState) {
        menuStateUpdateActive = true;
        // Only a String state for element type 0 named "target_name" changes anything; any other
        // update just toggles the flag back off.
        if (elementType == 0 && elementState instanceof String stringState) {
            if (name.equals("target_name")) writeField.m_94144_(stringState);
        }
        menuStateUpdateActive = false;
    }

    @Override
    public void m_7856_() {
        super.m_7856_();

        // Name input
        this.writeField = new EditBox(this.f_96547_,
                this.f_97735_ + FIELD_REL_X,
                this.f_97736_ + FIELD_REL_Y,
                FIELD_W, FIELD_H, Component.m_237113_(""));
        this.writeField.m_94199_(256);
        this.writeField.m_94182_(false);
        this.writeField.m_94202_(0xAAAAAA);
        this.writeField.m_94205_(0x888888);
        this.writeField.m_257771_(Component.m_237113_("§7Name, cause of death..."));
        // Every edit from the user is forwarded, but edits made inside updateMenuState are skipped
        // because the flag is set there.
        this.writeField.m_94151_(v -> {
            if (!menuStateUpdateActive) {
                this.f_97732_.sendMenuStateUpdate(entity, 0, "target_name", v, false);
            }
        });
        this.m_7787_(this.writeField);

        // Kill submit button (operates directly on screen)
        this.killButton = new ImageButton(
            this.f_97735_ + KILL_REL_X,
            this.f_97736_ + KILL_REL_Y,
            KILL_SIZE, KILL_SIZE, 0, 0, KILL_SIZE, TEX_KILL, KILL_SIZE, KILL_SIZE * 2,
            btn -> submit()
        );
        this.m_142416_(this.killButton);

        // Tear button — positioned below field
        this.tearBtnX = this.f_97735_ + TEAR_REL_X;
        // The Tear position is stored here as well as in rendering so that m_6375_ has valid
        // bounds even before the first frame is drawn.
        this.tearBtnY = this.f_97736_ + BTN_Y_REL + 2;
    }

    /**
     * Blank or whitespace-only text sends nothing and does not call m_6915_, so the screen stays
     * as it is.
     */
    private void submit() {
        String name = this.writeField.m_94155_().trim();
        if (!name.isEmpty()) {
            KiraActionPacket.send(name);
            this.f_96541_.f_91074_.m_6915_();
        }
    }

    /**
     * Uses the same trim-and-empty guard as submit, but sends the text through the tear packet
     * instead.
     */
    private void tear() {
        String name = this.writeField.m_94155_().trim();
        if (!name.isEmpty()) {
            KiraTearPagePacket.send(name);
            this.f_96541_.f_91074_.m_6915_();
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTicks);
        this.writeField.m_88315_(g, mouseX, mouseY, partialTicks);

        // Draw tear button (text-only)
        this.tearBtnX = this.f_97735_ + TEAR_REL_X;
        this.tearBtnY = this.f_97736_ + BTN_Y_REL + 2;
        // Hover is recomputed every frame from the current mouse position and only changes the
        // label colour; the click test in m_6375_ repeats the same bounds.
        tearHovered = mouseX >= tearBtnX && mouseX <= tearBtnX + TEAR_W
                   && mouseY >= tearBtnY && mouseY <= tearBtnY + TEAR_H;
        int tearColor = tearHovered ? 0xCCCCCC : 0xAAAAAA;
        // The label is centred vertically in TEAR_H with integer division, so a font height of 9
        // gives an offset of (12 - 9) / 2 = 1.
        g.m_280056_(this.f_96547_, "Tear",
                tearBtnX, tearBtnY + (TEAR_H - this.f_96547_.f_92710_) / 2,
                tearColor, true);

        // Kill log on right paper
        renderKillLog(g, mouseX, mouseY);

        this.m_280072_(g, mouseX, mouseY);
    }

    private void renderKillLog(GuiGraphics g, int mouseX, int mouseY) {
        List<KiraNoteRegistry.KillLogEntry> all = KiraKillLogClientCache.get();
        // The page count is never below one, so an empty log still shows "1 / 1". For example, 27
        // entries give ceil(27 / 13.0) = 3 pages.
        int totalPages = Math.max(1, (int) Math.ceil(all.size() / (double) ENTRIES_PER_PAGE));
        // If the cache has shrunk since the last frame, the page is pulled back to the last one
        // that exists.
        killLogPage = Math.min(killLogPage, totalPages - 1);

        int startIdx = killLogPage * ENTRIES_PER_PAGE;
        // The last page can be partial: with 27 entries, page index 2 covers only index 26.
        int endIdx = Math.min(startIdx + ENTRIES_PER_PAGE, all.size());

        int baseX = this.f_97735_ + LOG_X;
        int baseY = this.f_97736_ + LOG_Y;

        if (all.isEmpty()) {
            g.m_280056_(this.f_96547_, "§8No names written yet.",
                    baseX, baseY + 4, 0x555555, false);
        } else {
            for (int i = startIdx; i < endIdx; i++) {
                KiraNoteRegistry.KillLogEntry entry = all.get(i);
                int lineY = baseY + (i - startIdx) * LOG_LINE;
                // Numbers run 1-based across all pages, so the second page starts at 14 instead of
                // restarting at 1.
                int entryNum = i + 1;
                String prefix = "§7" + entryNum + ". §c";
                String name = entry.name;
                String line = prefix + name;
                // One character is dropped at a time, with an ellipsis added, until the line's
                // measured width fits LOG_W 132. At least one name character always remains, so a
                // very long prefix can still overflow.
                while (this.f_96547_.m_92895_(line) > LOG_W && name.length() > 1) {
                    name = name.substring(0, name.length() - 1);
                    line = prefix + name + "…";
                }
                g.m_280056_(this.f_96547_, line, baseX, lineY, 0xFFFFFF, false);
            }
        }

        // Page indicator
        String pageStr = (killLogPage + 1) + " / " + totalPages;
        int pageStrW = this.f_96547_.m_92895_(pageStr);
        // The page text is centred over the log column at LOG_X + 66, shifted left by half its
        // width.
        int centerX = this.f_97735_ + LOG_X + LOG_W / 2 - pageStrW / 2;
        g.m_280056_(this.f_96547_, "§8" + pageStr,
                centerX, this.f_97736_ + ARROW_Y + 1, 0x888888, false);

        // Arrow buttons (< and >)
        int alx = this.f_97735_ + ARROW_L_X;
        int arx = this.f_97735_ + ARROW_R_X;
        int ay  = this.f_97736_ + ARROW_Y;

        arrowLHovered = mouseX >= alx && mouseX <= alx + ARROW_W && mouseY >= ay && mouseY <= ay + ARROW_H;
        arrowRHovered = mouseX >= arx && mouseX <= arx + ARROW_W && mouseY >= ay && mouseY <= ay + ARROW_H;

        // An arrow that cannot move is drawn as 0x444444, and m_6375_ checks the same page bounds
        // before changing the page.
        boolean canPrev = killLogPage > 0;
        boolean canNext = killLogPage < totalPages - 1;

        int lColor = canPrev ? (arrowLHovered ? 0xFFFFFF : 0xAAAAAA) : 0x444444;
        int rColor = canNext ? (arrowRHovered ? 0xFFFFFF : 0xAAAAAA) : 0x444444;

        g.m_280056_(this.f_96547_, "<", alx, ay + 1, lColor, true);
        g.m_280056_(this.f_96547_, ">", arx, ay + 1, rColor, true);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        // The colour is reset and blending is turned on only for the two texture draws, then
        // turned off again.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280163_(TEX_MAIN, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_, this.f_97726_, this.f_97727_);
        // The overlay is 427 by 240 and offset by -126 and -37, so it reaches well beyond the 176
        // by 166 main panel on every side.
        g.m_280163_(TEX_OVERLAY, this.f_97735_ - 126, this.f_97736_ - 37, 0, 0, 427, 240, 427, 240);
        RenderSystem.disableBlend();
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // No labels drawn here.
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is checked for Tear and the arrows, and Tear is tested first. Clicks that
        // match nothing fall through to super, which holds the kill button.
        if (button == 0) {
            // Tear button
            if (mouseX >= tearBtnX && mouseX <= tearBtnX + TEAR_W
                    && mouseY >= tearBtnY && mouseY <= tearBtnY + TEAR_H) {
                tear();
                return true;
            }
            // Arrow buttons
            int ay = this.f_97736_ + ARROW_Y;
            int alx = this.f_97735_ + ARROW_L_X;
            int arx = this.f_97735_ + ARROW_R_X;
            List<KiraNoteRegistry.KillLogEntry> all = KiraKillLogClientCache.get();
            // The page count is worked out from the cache with the same formula as renderKillLog,
            // so clicking cannot move past the page that is shown.
            int totalPages = Math.max(1, (int) Math.ceil(all.size() / (double) ENTRIES_PER_PAGE));
            if (mouseY >= ay && mouseY <= ay + ARROW_H) {
                if (mouseX >= alx && mouseX <= alx + ARROW_W && killLogPage > 0) {
                    killLogPage--;
                    return true;
                }
                if (mouseX >= arx && mouseX <= arx + ARROW_W && killLogPage < totalPages - 1) {
                    killLogPage++;
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Escape is handled before the focus check, so it calls m_6915_ even while the text field
        // has focus.
        if (key == GLFW.GLFW_KEY_ESCAPE) { // Escape
            this.f_96541_.f_91074_.m_6915_();
            return true;
        }
        // While the field reports focus, every other key goes only to the field and its result is
        // returned, so those keys never reach super.
        if (this.writeField.m_93696_()) {
            return this.writeField.m_7933_(key, scanCode, modifiers);
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public void m_6574_(Minecraft minecraft, int width, int height) {
        // The typed text is read before super.m_6574_ and written back afterwards, so it ends up
        // in whatever field writeField refers to once that call returns.
        String savedTarget = this.writeField.m_94155_();
        super.m_6574_(minecraft, width, height);
        this.writeField.m_94144_(savedTarget);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        this.writeField.m_94120_();
    }
}
