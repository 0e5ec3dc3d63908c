/*
 * Runs the wire tap's server-side life cycle. A main-hand right-click on a block with the wire tap
 * item does one of two things. When m_6144_() is false it spawns a KiraWireTapEntity and records
 * it in KiraTailData. When m_6144_() is true it removes the owner's nearest recorded tap and
 * returns the item. onEntityDeath drops the record when a tap's armor stand dies and tells the
 * owner. All three paths find records by the entity's m_20149_() string, in data fetched from the
 * overworld level, whatever dimension holds the tap.
 */
package net.renverix.kira.handler;

import java.util.UUID;

import net.renverix.kira.data.KiraRoleData;
import net.renverix.kira.data.KiraTailData;
import net.renverix.kira.entity.KiraWireTapEntity;
import net.renverix.kira.init.KiraModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "kira")
public final class KiraWireTapItem
{
    /**
     * Placement is refused once the owner already has this many records, so with five recorded a
     * sixth is rejected.
     */
    public static final int    MAX_TAPS_PER_INVESTIGATOR = 5;
    private static final double PICKUP_RADIUS             = 3.0;

    private KiraWireTapItem() {}

    // ── Place / Pick up ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event)
    {
        // Acts only when m_5776_() is false and for the main hand; without the hand check one
        // click could be handled once per hand.
        if (event.getLevel().m_5776_()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        Player    player = event.getEntity();
        ItemStack stack  = player.m_21205_();
        if (!stack.m_150930_(KiraModItems.WIRE_TAP.get())) return;

        if (!(player instanceof ServerPlayer serverPlayer)) return;

        ServerLevel level    = (ServerLevel) event.getLevel();
        ServerLevel overworld = serverPlayer.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        // Shift + right-click → try to pick up the nearest placed wire tap
        if (serverPlayer.m_6144_())
        {
            KiraTailData     tailData = KiraTailData.get(overworld);
            String           uuid     = serverPlayer.m_20149_();
            // Built the same way as at placement, so stored dimension strings compare equal for
            // taps in this level.
            String           dimKey   = level.m_46472_().m_135782_().toString();
            KiraTailData.TapRecord closest  = null;
            double                 closestDist = Double.MAX_VALUE;

            for (var tap : tailData.getTapsOwnedBy(uuid))
            {
                if (!tap.dimension.equals(dimKey)) continue;
                double dist = serverPlayer.m_20275_(tap.x, tap.y, tap.z);
                // Compared strictly with PICKUP_RADIUS squared, 9.0: a value of exactly 9.0 is
                // out, and values 4.0 then 2.5 pick the second tap.
                if (dist < PICKUP_RADIUS * PICKUP_RADIUS && dist < closestDist)
                {
                    closestDist = dist;
                    closest     = tap;
                }
            }

            if (closest == null)
            {
                serverPlayer.m_213846_(Component.m_237113_("§8[L] §7No wire tap within 3 blocks."));
                event.setCanceled(true);
                return;
            }

            // Remove the entity from world
            String entityUUID = closest.entityUUID;
            // Linear scan for the entity whose id string matches the record; only the first match
            // is removed.
            for (Entity e : level.m_8583_())
            {
                if (e.m_20149_().equals(entityUUID))
                { e.m_146870_(); break; }
            }
            // The record is dropped even when no entity matched, which frees a slot in the
            // per-owner count either way.
            tailData.removeTap(closest.entityUUID);

            // Return the item
            if (!serverPlayer.m_7500_())
                serverPlayer.m_150109_().m_36054_(new ItemStack(KiraModItems.WIRE_TAP.get()));

            serverPlayer.m_213846_(Component.m_237113_("§8[L] §7Wire tap retrieved."));
            event.setCanceled(true);
            return;
        }

        // Normal right-click → place a wire tap
        KiraRoleData roleData = KiraRoleData.get(overworld);
        String       uuid     = serverPlayer.m_20149_();

        if (!roleData.isInvestigator(uuid))
        {
            serverPlayer.m_213846_(Component.m_237113_("§8[L] §cOnly investigators can place wire taps."));
            event.setCanceled(true);
            return;
        }

        KiraTailData tailData = KiraTailData.get(overworld);
        // The count spans taps in every dimension, since getTapsOwnedBy is not filtered by dimKey
        // here.
        if (tailData.getTapsOwnedBy(uuid).size() >= MAX_TAPS_PER_INVESTIGATOR)
        {
            serverPlayer.m_213846_(Component.m_237113_(
                "§8[L] §cYou have reached the maximum number of wire taps (" + MAX_TAPS_PER_INVESTIGATOR + ")."));
            event.setCanceled(true);
            return;
        }

        // Spawn the wire tap entity just above the clicked point
        BlockHitResult hit = event.getHitVec();
        double x          = hit.m_82450_().f_82479_;
        // Raised 0.1 above the hit point, and the record stores this raised y too.
        double y          = hit.m_82450_().f_82480_ + 0.1;
        double z          = hit.m_82450_().f_82481_;

        KiraWireTapEntity tap = new KiraWireTapEntity(level, x, y, z, uuid);
        level.m_7967_(tap);

        String dimKey = level.m_46472_().m_135782_().toString();
        // Keyed by the new entity's id string, which pickup and onEntityDeath use to find the
        // record.
        tailData.addTap(new KiraTailData.TapRecord(uuid, tap.m_20149_(), x, y, z, dimKey));

        // One is taken from the held stack only when m_7500_() is false, the same test under which
        // pickup gives one back.
        if (!serverPlayer.m_7500_())
            stack.m_41774_(1);

        serverPlayer.m_213846_(Component.m_237113_(
            "§8[L] §7Wire tap placed. Monitoring a 24-block radius."));
        event.setCanceled(true);
    }

    // ── Destruction ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event)
    {
        // Ignores every death except a server-side ArmorStand that KiraWireTapEntity.isWireTap
        // accepts.
        if (!(event.getEntity() instanceof ArmorStand stand)) return;
        if (!KiraWireTapEntity.isWireTap(stand)) return;
        if (stand.m_9236_().m_5776_()) return;

        ServerLevel overworld = ((ServerLevel) stand.m_9236_()).m_7654_().m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraTailData     tailData = KiraTailData.get(overworld);
        KiraTailData.TapRecord tap = tailData.getTap(stand.m_20149_());
        // A stand without a record, for instance one whose record pickup already removed, produces
        // no message.
        if (tap == null) return;

        tailData.removeTap(stand.m_20149_());

        // Notify owner
        ServerPlayer owner = stand.m_20194_().m_6846_().m_11259_(
            UUID.fromString(tap.ownerUUID));
        // ownerUUID came from m_20149_() at placement and is parsed back with UUID.fromString,
        // which throws on a malformed string; an owner not found is skipped. The int casts
        // truncate toward zero, so x = -3.7 prints as -3.
        if (owner != null)
            owner.m_213846_(Component.m_237113_(
                "§8[L] §cOne of your wire taps has been destroyed at §7("
                + (int) tap.x + ", " + (int) tap.y + ", " + (int) tap.z + ")§c. Someone may have found it."));
    }
}
