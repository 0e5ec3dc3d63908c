package net.renverix.kira.world.inventory;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.renverix.kira.init.KiraModMenus;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * The Suspect Board's menu. The server makes it with no buffer; the client reads what BoardOpener
 * and KiraOpenBoardRequestPacket write, in the same order.
 */
public class KiraSuspectBoardMenu extends AbstractContainerMenu {
    public final Map<String, String> playerNames = new LinkedHashMap<>();
    public final Set<String> tailedUUIDs = new HashSet<>();
    public boolean isInvestigator, isNearRole, isMello;
    /**
     * The wired suspect's UUID, or null when Mello has no wire.
     */
    public String melloWired;

    public KiraSuspectBoardMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        super(KiraModMenus.KIRA_SUSPECT_BOARD.get(), id);
        // Null on the server: the collections stay empty, the flags false and melloWired null.
        if (extraData == null) return;
        // The position written first is read only to skip past it; without this read every later
        // field would be misaligned.
        extraData.m_130135_();
        int names = extraData.readInt();
        // Each entry is a key string then a value string. A repeated key keeps its first position
        // but takes the last value.
        for (int i = 0; i < names; i++) playerNames.put(extraData.m_130277_(), extraData.m_130277_());
        int tails = extraData.readInt();
        for (int i = 0; i < tails; i++) tailedUUIDs.add(extraData.m_130277_());
        isInvestigator = extraData.readBoolean();
        isNearRole = extraData.readBoolean();
        isMello = extraData.readBoolean();
        // A flag tells whether a UUID string follows; false leaves melloWired null.
        if (extraData.readBoolean()) melloWired = extraData.m_130277_();
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
