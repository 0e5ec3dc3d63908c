/*
 * Reacts to right-clicks with the two card items on the server and keeps one name string in the
 * stack's tag, under a separate key for each card type. It also writes that name as the stack's
 * only lore line. The real card copies the player's recorded name from the overworld player data
 * the first time it is used. The forged card instead draws a random name from the name pool. After
 * a name is stored, later clicks only show it. Sneaking with a forged card removes its name and
 * lore; the real card has no clearing path here.
 */
package net.renverix.kira.handler;

import net.renverix.kira.data.KiraPlayerData;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Logic for the Kira ID Cards.
 * 
 * Kira ID: Registers the player's name from their record on first use, then displays it.
 * Forged ID: Registers a fake name on first use.
 *  - Shift + Right-Click: Resets/Clears registered name.
 *  - Right-Click (Existing): Displays registered name.
 */
@SuppressWarnings("null")
@Mod.EventBusSubscriber(modid = "kira")
public final class KiraCardHandler {

    private KiraCardHandler() {}

    private static final String TAG_REGISTERED_NAME = "kira_registered_name";
    private static final String TAG_FORGED_NAME = "kira_forged_name";

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        // The event also fires on the client, which returns here, so the stack's tag is only
        // changed on the server side.
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        net.minecraft.world.InteractionHand hand = event.getHand();
        // The card is looked up in whichever hand the event reports, so an off-hand card works
        // too.
        net.minecraft.world.item.ItemStack stack = player.m_21120_(hand);
        
        if (stack.m_150930_(net.renverix.kira.init.KiraModItems.ID_CARD.get())) {
            handleRealID(player, stack);
            // The event is cancelled only when a card matched, so right-clicks with other items
            // are left alone.
            event.setCanceled(true);
        } else if (stack.m_150930_(net.renverix.kira.init.KiraModItems.FORGEDIDCARD.get())) {
            handleForgedID(player, stack);
            event.setCanceled(true);
        }
    }

    private static void handleRealID(ServerPlayer player, net.minecraft.world.item.ItemStack stack) {
        // Once a name is stored, the player record is never read again, so later changes to the
        // record do not reach the card.
        if (stack.m_41784_().m_128441_(TAG_REGISTERED_NAME)) {
            String name = stack.m_41784_().m_128461_(TAG_REGISTERED_NAME);
            player.m_5661_(Component.m_237113_("ID Card: ").m_7220_(Component.m_237113_(name).m_130938_(s -> s.m_178520_(0xFF6666))), true);
            return;
        }

        // The record is always read from the overworld's data, whatever dimension the player is
        // in; if that level is missing, the click does nothing and shows no message.
        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraPlayerData pd = KiraPlayerData.get(overworld);
        KiraPlayerData.PlayerRecord record = pd.get(player.m_20149_());

        // A null or blank recorded name counts as having no identity, and that case goes to chat
        // rather than the action bar.
        if (record != null && record.playerName != null && !record.playerName.isBlank()) {
            stack.m_41784_().m_128359_(TAG_REGISTERED_NAME, record.playerName);
            updateLore(stack, record.playerName);
            
            player.m_5661_(Component.m_237113_("ID registered: ").m_7220_(Component.m_237113_(record.playerName).m_130938_(s -> s.m_178520_(0xFF6666))), true);
        } else {
            player.m_213846_(Component.m_237113_("[Kira] No identity on record for you yet.").m_130940_(ChatFormatting.RED));
        }
    }

    private static void handleForgedID(ServerPlayer player, net.minecraft.world.item.ItemStack stack) {
        // Sneaking is checked first, so a sneaking click can only clear the name, never register
        // or show one.
        if (player.m_6144_()) {
            // Reset registered name
            if (stack.m_41784_().m_128441_(TAG_FORGED_NAME)) {
                stack.m_41784_().m_128473_(TAG_FORGED_NAME);
                // Only the Lore entry is removed; the display compound itself stays on the stack.
                stack.m_41698_("display").m_128473_("Lore");
                player.m_5661_(Component.m_237113_("Identity cleared.").m_130938_(s -> s.m_178520_(0x888888)), true);
            } else {
                player.m_5661_(Component.m_237113_("No identity registered.").m_130938_(s -> s.m_178520_(0x888888)), true);
            }
            return;
        }

        if (stack.m_41784_().m_128441_(TAG_FORGED_NAME)) {
            // Already registered - Show it
            String name = stack.m_41784_().m_128461_(TAG_FORGED_NAME);
            player.m_5661_(Component.m_237113_("ID Card: ").m_7220_(Component.m_237113_(name).m_130938_(s -> s.m_178520_(0xFF6666))), true);
        } else {
            // Register new random identifier
            ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
            if (overworld == null) return;
            
            // The overworld's random source picks the name, with no check against names on other
            // cards.
            String fakeName = KiraNamePool.randomPlayerName(overworld.f_46441_);
            stack.m_41784_().m_128359_(TAG_FORGED_NAME, fakeName);
            updateLore(stack, fakeName);
            
            player.m_5661_(Component.m_237113_("ID registered: ").m_7220_(Component.m_237113_(fakeName).m_130938_(s -> s.m_178520_(0xFF6666))), true);
        }
    }

    /**
     * A new list is built each time, so any earlier lore lines are replaced rather than added to.
     */
    private static void updateLore(net.minecraft.world.item.ItemStack stack, String name) {
        net.minecraft.nbt.ListTag lore = new net.minecraft.nbt.ListTag();
        
        // Name line (non-italic)
        Component nameLine = Component.m_237113_(name).m_130938_(s -> s.m_178520_(0xFF6666).m_131155_(false));
        // Italic is turned off explicitly because lore text is italic by default; the name is
        // stored as a serialized text component.
        lore.add(net.minecraft.nbt.StringTag.m_129297_(Component.Serializer.m_130703_(nameLine)));
        
        stack.m_41698_("display").m_128365_("Lore", lore);
    }
}
