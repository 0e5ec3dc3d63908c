/*
 * Gives the Death Note its use behaviour. On the server, the player gets the kill-log packet and
 * then the menu, which NetworkHooks opens with the player's position as extra data. On the client,
 * only the superclass result is returned.
 */
package net.renverix.kira.item;

import net.renverix.kira.network.KiraKillLogSyncPacket;
import net.renverix.kira.world.inventory.DeathNoteGUIMenu;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * Using the note opens the Death Note screen; the note's kill log is sent first so the screen
 * shows it.
 */
public class DeathNoteItem extends Item {
    public DeathNoteItem() {
        // EPIC rarity sets it apart from FakeDeathNoteItem, which uses RARE.
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
        // The superclass result is taken first and returned unchanged, so opening the screen does
        // not alter it.
        InteractionResultHolder<ItemStack> ar = super.m_7203_(world, entity, hand);
        if (entity instanceof ServerPlayer player) {
            KiraKillLogSyncPacket.sendTo(player, world);
            NetworkHooks.openScreen(player, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return Component.m_237113_("Death Note");
                }

                @Override
                public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player p) {
                    // The server's copy of the menu gets a null buffer, so its x, y and z stay 0;
                    // only the client's copy reads the position that the buffer writer below adds.
                    return new DeathNoteGUIMenu(id, inventory, null);
                }
            }, buf -> buf.m_130064_(player.m_20183_()));
        }
        return ar;
    }
}
