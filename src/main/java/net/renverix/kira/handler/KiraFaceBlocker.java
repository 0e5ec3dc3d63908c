package net.renverix.kira.handler;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Determines whether a player's face is currently blocked by headwear.
 *
 * A face is blocked if the player is wearing:
 *   1. One of the vanilla head items listed in VANILLA_BLOCKERS
 *   2. Any item tagged with kira:face_covering (covers all mods)
 *   3. The specific Police Uniform registry item (kira:police_uniform_helmet)
 *   4. Any helmet carrying the kira_blocks_face NBT flag
 */
public final class KiraFaceBlocker {

    private KiraFaceBlocker() {}

    private static final Set<Item> VANILLA_BLOCKERS = Set.of(
            Items.f_42047_, Items.f_42680_, Items.f_42682_,
            Items.f_42683_, Items.f_42681_, Items.f_42678_, Items.f_42679_
    );

    /**
     * Checks run cheapest first and the first match wins; an empty head slot is never blocked, and
     * a stack with no tag data skips the NBT check.
     */
    public static boolean isFaceBlocked(Player player) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        if (helmet.m_41619_()) return false;

        if (VANILLA_BLOCKERS.contains(helmet.m_41720_())) return true;

        // The tag is rebuilt on each call; any item, from any mod, placed in kira:face_covering
        // counts as blocking.
        if (helmet.m_204117_(ItemTags.create(new ResourceLocation("kira", "face_covering")))) return true;

        ResourceLocation regName = ForgeRegistries.ITEMS.getKey(helmet.m_41720_());
        // The registry key can be null for an unregistered item, so it is checked before equals.
        if (regName != null && regName.equals(new ResourceLocation("kira", "police_uniform_helmet"))) return true;

        // The flag is only read when tag data exists; a missing key reads as false.
        if (helmet.m_41782_() && helmet.m_41784_().m_128471_("kira_blocks_face")) return true;

        return false;
    }
}
