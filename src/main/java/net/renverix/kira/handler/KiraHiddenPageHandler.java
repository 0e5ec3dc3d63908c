package net.renverix.kira.handler;

import java.util.UUID;

import net.renverix.kira.data.KiraScheduledKillData;
import net.renverix.kira.init.KiraModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles the hidden page mechanic.
 *
 * A torn page holds a kill entry in its NBT. To activate:
 *
 *   1. Hold the torn page in the OFF-HAND
 *   2. Hold a book in the MAIN-HAND and sneak + right-click
 *   3. The page is sealed inside the book as "KiraHiddenPage" NBT
 *   4. The torn page is consumed from the off-hand (unless in creative)
 *   5. To read: sneak + right-click the book that contains the page
 *      (without a torn page in the off-hand) — the page is removed and
 *      the kill fires (delayed or instant per the page's stored delay)
 */
@Mod.EventBusSubscriber(modid = "kira")
public final class KiraHiddenPageHandler {

    private KiraHiddenPageHandler() {}


    private static final String HIDDEN_KEY = "KiraHiddenPage";

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Runs on the server only, since the NBT edits and kills must be authoritative.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack mainHand = player.m_21205_();
        ItemStack offHand  = player.m_21206_();

        // ── Seal: sneak + right-click a book in main hand, torn page in off-hand
        if (event.getHand() == InteractionHand.MAIN_HAND
                && player.m_6144_()
                && mainHand.m_150930_(Items.f_42614_)
                && offHand.m_150930_(KiraModItems.TORN_PAGE.get())) {

            // Cancelling stops the book's normal use for this click, including when the page turns
            // out to be blank.
            event.setCanceled(true);

            CompoundTag pageNbt = offHand.m_41783_();
            // A page without KiraTarget has no entry, so nothing is sealed and the page is kept.
            if (pageNbt == null || !pageNbt.m_128441_("KiraTarget")) {
                player.m_5661_(
                        Component.m_237113_("§7This page has nothing written on it."), true);
                return;
            }

            // Seal into book NBT
            CompoundTag bookNbt = mainHand.m_41784_();
            // A copy is stored so that shrinking the off-hand stack cannot alter the sealed data;
            // an existing hidden page is overwritten.
            bookNbt.m_128365_(HIDDEN_KEY, pageNbt.m_6426_());

            // Consume the torn page
            if (!player.m_7500_()) offHand.m_41774_(1);

            player.m_5661_(
                    Component.m_237113_("§8You slip the page between the covers..."), true);
            return;
        }

        // ── Read: sneak + right-click a book in main hand with no off-hand page
        //         and run the fire/schedule logic
        if (event.getHand() == InteractionHand.MAIN_HAND
                && player.m_6144_()
                && mainHand.m_150930_(Items.f_42614_)) {

            CompoundTag bookNbt = mainHand.m_41783_();
            // Books without a hidden page fall through to normal behaviour, since the event is not
            // cancelled.
            if (bookNbt == null || !bookNbt.m_128441_(HIDDEN_KEY)) return;

            event.setCanceled(true);

            // Read the stored kill entry from the hidden page
            CompoundTag pageNbt  = bookNbt.m_128469_(HIDDEN_KEY);
            // Missing keys read as an empty string or 0, so a page with no delay fires instantly.
            String target        = pageNbt.m_128461_("KiraTarget");
            String cause         = pageNbt.m_128461_("KiraCause");
            String writerUUID    = pageNbt.m_128461_("KiraWriter");
            int    delayTicks    = pageNbt.m_128451_("KiraDelay");

            // A blank target leaves the page sealed in the book.
            if (target.isBlank()) {
                player.m_5661_(Component.m_237113_("§7The page is unreadable..."), true);
                return;
            }

            // Remove the hidden page from the book (consumed on use)
            bookNbt.m_128473_(HIDDEN_KEY);

            // Scheduled kills are stored against overworld time and data whatever dimension the
            // reader is in.
            ServerLevel level = player.f_8924_.m_129880_(ServerLevel.f_46428_);
            if (level == null) return;

            ServerPlayer effectiveWriter = resolveWriter(player, writerUUID);

            // Instant kills run at the reader's own position and level.
            if (delayTicks <= 0) {
                KiraDeathNoteAction.execute(player.m_284548_(),
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        effectiveWriter, target, cause);
            } else {
                // The trigger is absolute game time, for example time 1000 plus a 200-tick delay
                // fires at 1200.
                long triggerTick = level.m_46467_() + delayTicks;
                KiraScheduledKillData.get(level).add(new KiraScheduledKillData.KillEntry(
                        writerUUID.isEmpty() ? player.m_20149_() : writerUUID,
                        target, cause, triggerTick));
                player.m_5661_(
                        Component.m_237113_("§4The page begins to work..."), true);
            }
        }
    }

    /**
     * Falls back to the holder when the writer id is empty, malformed, or the writer is offline.
     */
    private static ServerPlayer resolveWriter(ServerPlayer holder, String writerUUID) {
        if (writerUUID.isEmpty()) return holder;
        try {
            ServerPlayer w = holder.f_8924_.m_6846_()
                    .m_11259_(UUID.fromString(writerUUID));
            return w != null ? w : holder;
        } catch (IllegalArgumentException e) {
            return holder;
        }
    }
}
