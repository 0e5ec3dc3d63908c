/*
 * Turns a main-hand right-click with a torn page into a death note action. The use is cancelled,
 * and the target, cause, delay and writer are read from the page's NBT. The page is then used up,
 * and the kill either runs at once through KiraDeathNoteAction.execute or is queued in
 * KiraScheduledKillData. createTornPage writes the same four NBT keys that the handler reads.
 */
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
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles right-click usage of the {@link KiraModItems#TORN_PAGE} item.
 */
@Mod.EventBusSubscriber(modid = "kira")
public final class KiraTornPageHandler {

    /**
     * These keys tie createTornPage to onRightClickItem; renaming one leaves existing pages with a
     * key the handler no longer reads.
     */
    public static final String NBT_TARGET = "KiraTarget";
    public static final String NBT_CAUSE  = "KiraCause";
    public static final String NBT_DELAY  = "KiraDelay";
    public static final String NBT_WRITER = "KiraWriter";

    private KiraTornPageHandler() {}

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().m_5776_()) return;
        // Only handle the main hand
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = player.m_21205_();
        if (!stack.m_150930_(KiraModItems.TORN_PAGE.get())) return;

        // The event is cancelled before any page check, so even a blank or unreadable page never
        // goes on to the item's normal use.
        event.setCanceled(true);

        CompoundTag nbt = stack.m_41783_();
        // A page without the KiraTarget key counts as blank; the other keys are not checked at
        // this point.
        if (nbt == null || !nbt.m_128441_(NBT_TARGET)) {
            player.m_5661_(
                Component.m_237113_("§7This page is blank..."), true);
            return;
        }

        String targetName = nbt.m_128461_(NBT_TARGET);
        String cause      = nbt.m_128461_(NBT_CAUSE);
        String writerUUID = nbt.m_128461_(NBT_WRITER);
        int    delayTicks = nbt.m_128451_(NBT_DELAY);

        if (targetName.isBlank()) {
            player.m_5661_(
                Component.m_237113_("§7The name on this page is unreadable..."), true);
            return;
        }

        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        // The writer is stored on the page at creation time.
        // Fall back to the current user if missing.
        String effectiveWriterUUID = writerUUID.isEmpty()
            ? player.m_20149_() : writerUUID;
        ServerPlayer effectiveWriter = null;
        try {
            effectiveWriter = player.f_8924_.m_6846_()
                                          .m_11259_(UUID.fromString(effectiveWriterUUID));
        } catch (IllegalArgumentException ignored) {}

        // Consume the item
        if (!player.m_7500_()) stack.m_41774_(1);

        // A zero or negative delay means an instant kill. When the writer can't be looked up, the
        // user is passed as the acting player.
        if (delayTicks <= 0) {
            // Instant kill — executed as the writer if online, otherwise as the user
            KiraDeathNoteAction.execute(
                player.m_284548_(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                effectiveWriter != null ? effectiveWriter : player,
                targetName, cause);
        } else {
            // Delayed kill — queue it with the writer's identity
            KiraScheduledKillData sched = KiraScheduledKillData.get(overworld);
            // The trigger tick is the overworld's m_46467_ value plus the delay, e.g. 1000 + 200 =
            // 1200. The entry keeps the writer's UUID string even when no writer player was found.
            long triggerTick = overworld.m_46467_() + delayTicks;
            sched.add(new KiraScheduledKillData.KillEntry(
                effectiveWriterUUID, targetName, cause, triggerTick));
            player.m_5661_(
                Component.m_237113_("§4The page begins to work..."), true);
        }
    }

    /** Creates a torn page with the given target/cause/delay/writer stored in its NBT. */
    public static ItemStack createTornPage(String targetName, String cause, int delayTicks,
                                            String writerUUID) {
        ItemStack stack = new ItemStack(KiraModItems.TORN_PAGE.get());
        CompoundTag nbt = stack.m_41784_();
        nbt.m_128359_(NBT_TARGET, targetName);
        nbt.m_128359_(NBT_CAUSE,  cause);
        nbt.m_128405_(NBT_DELAY, delayTicks);
        nbt.m_128359_(NBT_WRITER, writerUUID);
        stack.m_41714_(Component.m_237113_("Torn Page"));
        return stack;
    }

}
