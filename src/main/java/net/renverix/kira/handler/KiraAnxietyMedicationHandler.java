package net.renverix.kira.handler;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.renverix.kira.data.KiraParanoiaData;
import net.renverix.kira.init.KiraModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles the Anxiety Medication item.
 *
 * Right-click in main hand:
 *  - Reduces worldParanoia by {@link #WORLD_DRAIN} immediately
 *  - Also reduces worldFloor by {@link #FLOOR_DRAIN} (baseline relief)
 *  - Sets a 90-second suppression window and clears the player's vanilla paranoia bonus
 *  - Consumes one item (unless creative)
 *  - 3-minute per-player cooldown enforced
 */
@SuppressWarnings("null")
@Mod.EventBusSubscriber(modid = "kira")
public final class KiraAnxietyMedicationHandler {

    private KiraAnxietyMedicationHandler() {}

    // ------------------------------------------------------------------ constants -----

    private static final long COOLDOWN_MS     = 3 * 60 * 1000L; // 3 minutes
    /**
     * Shorter than the cooldown, so one player's uses always leave a gap of about 90 seconds
     * without suppression.
     */
    private static final long SUPPRESS_MS     = 90 * 1000L;      // 90 seconds

    /** How much worldParanoia is removed on use. */
    private static final float WORLD_DRAIN    = 0.25f;

    /** How much worldFloor is reduced on use. */
    private static final float FLOOR_DRAIN    = 0.08f;

    // ------------------------------------------------------------ per-player cooldown -------

    private static final ConcurrentHashMap<java.util.UUID, Long> cooldowns = new ConcurrentHashMap<>();

    // ------------------------------------------------------------ suppression window ---------

    /**
     * Wall-clock time (ms) until which suppression is active.
     * Set 0 (or any past timestamp) = no active suppression.
     */
    private static volatile long suppressUntilMs = 0L;

    /**
     * The worldParanoia level at the moment the medication was used.
     */
    private static volatile float suppressCeiling = 1.0f;

    // ------------------------------------------------------------------ event --------------

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Item use fires on both sides; only the server copy applies the effect, so it runs once
        // and keeps the shared state authoritative.
        if (event.getLevel().m_5776_()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Only the main-hand stack is checked, matching the hand filter above, so an off-hand
        // medication never triggers this.
        ItemStack stack = player.m_21205_();
        if (!stack.m_150930_(KiraModItems.ANXIETY_MEDICATION.get())) return;

        // Cancelling here also covers the cooldown branch, so a blocked use never falls through to
        // other right-click handling.
        event.setCanceled(true);

        // ---- cooldown check -----------------------------------------------
        UUID uuid = player.m_20148_();
        long now  = System.currentTimeMillis();
        long last = cooldowns.getOrDefault(uuid, 0L);
        // With no entry, last is 0 and remaining is hugely negative, so a first use always passes.
        // Example: used 100000 ms ago gives 180000 - 100000 = 80000 ms left.
        long remaining = COOLDOWN_MS - (now - last);

        if (remaining > 0) {
            // Rounds up so the message never shows 0s while still blocked; 80000 ms shows as "1m
            // 20s", 500 ms as "1s".
            long seconds = (long) Math.ceil(remaining / 1000.0);
            String timeStr = seconds >= 60
                ? (seconds / 60) + "m " + (seconds % 60) + "s"
                : seconds + "s";
            player.m_5661_(
                Component.m_237113_("§7The medication hasn't worn off yet... (" + timeStr + ")"),
                true
            );
            return;
        }

        // ---- consume item -------------------------------------------------
        if (!player.m_7500_()) stack.m_41774_(1);

        // ---- apply drain + set suppression ---------------------------------
        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld != null) {
            KiraParanoiaData pd = KiraParanoiaData.get(overworld);
            // Drain never takes paranoia below the current floor; with paranoia 0.3 and floor 0.1
            // it lands at 0.1, not 0.05.
            pd.worldParanoia = Math.max(pd.worldFloor, pd.worldParanoia - WORLD_DRAIN);
            // Runs after the paranoia drain, so that drain is clamped against the old floor. The
            // floor itself never drops below 0.02.
            pd.worldFloor    = Math.max(0.02f, pd.worldFloor - FLOOR_DRAIN);
            // Marks the saved data dirty so the changed values are written with the world.
            pd.m_77762_();

            // record new ceiling and start suppression window
            float newCeiling = pd.worldParanoia;
            // if already suppressed, keep the lower ceiling
            suppressCeiling  = isSuppressionActive() ? Math.min(suppressCeiling, newCeiling) : newCeiling;
            // A repeat use restarts the full window from now instead of adding to what remains.
            suppressUntilMs  = now + SUPPRESS_MS;

            // clear vanilla paranoia bonus for this player immediately
            KiraParanoiaHandler.clearVanillaBonus(player.m_20149_());
        }

        // ---- feedback -----------------------------------------------------
        player.m_9236_().m_5594_(
            null, player.m_20183_(),
            SoundEvents.f_11970_, SoundSource.PLAYERS, 0.6f, 1.4f
        );
        player.m_5661_(
            Component.m_237113_("§aYou swallow the medication. Your nerves settle..."),
            true
        );

        // ---- start cooldown -----------------------------------------------
        cooldowns.put(uuid, now);
    }

    // ------------------------------------------------------------------ API

    /** True while the 90-second medication suppression window is active. */
    public static boolean isSuppressionActive() {
        // Suppression is shared by the whole server, not per player, and uses wall-clock time, so
        // it keeps running while the server is paused or stopped.
        return System.currentTimeMillis() < suppressUntilMs;
    }

    /**
     * Ceiling on worldParanoia recorded for the current suppression window.
     */
    public static float getSuppressCeiling() {
        // Stays at the last value after the window ends; callers should check isSuppressionActive
        // first.
        return suppressCeiling;
    }
}
