package net.renverix.kira.world.inventory;

import java.util.HashMap;
import java.util.Map;

import net.renverix.kira.init.KiraModMenus;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

/**
 * The Death Note's menu. It holds no slots; the extra data is the position the note was opened
 * at.
 */
public class DeathNoteGUIMenu extends AbstractContainerMenu {
    public final Level world;
    public final Player entity;
    /**
     * These stay 0 when the menu is built without extra data, as the server's copy is.
     */
    public int x, y, z;
    /**
     * Element states the screen reports, keyed by element type and name.
     */
    private final Map<String, Object> menuState = new HashMap<>();

    public DeathNoteGUIMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        super(KiraModMenus.DEATH_NOTE_GUI.get(), id);
        this.entity = inv.player;
        this.world = inv.player.m_9236_();
        // Null on the server, which passes no buffer; only the client's copy reads the position.
        if (extraData != null) {
            BlockPos pos = extraData.m_130135_();
            this.x = pos.m_123341_();
            this.y = pos.m_123342_();
            this.z = pos.m_123343_();
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    public void sendMenuStateUpdate(Player player, int elementType, String name, Object elementState, boolean needClientUpdate) {
        // The key joins type and name, so type 2 and name "text" give "2:text"; a repeat key
        // replaces the earlier state.
        menuState.put(elementType + ":" + name, elementState);
    }
}
