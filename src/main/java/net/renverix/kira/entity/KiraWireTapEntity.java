/*
 * Armor stand used as a fixed marker that keeps an owner string and a wire-tap flag in Forge
 * persistent data. Both constructors run the same applyDefaultSettings, and m_7380_ and m_7378_
 * copy the two keys between that data and the saved tag so they survive a reload. Other code
 * recognises a tap through the static isWireTap, which checks the flag on any armor stand, and
 * TAP_RADIUS sets the reach around it. Every damage call is refused.
 */
package net.renverix.kira.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class KiraWireTapEntity extends ArmorStand {
    public static final String TAG_WIRE_TAP   = "kira_wire_tap";    // Our marker
    public static final String TAG_OWNER_UUID = "kira_tap_owner";
    /**
     * Horizontal reach of a tap: KiraTailHandler reports kills and storage use within it.
     */
    public static final double TAP_RADIUS = 24.0;

    public KiraWireTapEntity(EntityType<? extends ArmorStand> type, Level level) {
        super(type,level);
        applyDefaultSettings();
    }

    public KiraWireTapEntity(Level level, double x, double y, double z, String ownerUUID) {
        // Uses the fixed EntityType.f_20529_ rather than a caller-supplied type, so isWireTap
        // finds this stand through the flag set below and not through its class.
        super(EntityType.f_20529_, level);
        this.m_6034_(x, y, z);
        applyDefaultSettings();
        // The owner string is stored exactly as passed, with no UUID parsing. It is written after
        // applyDefaultSettings, which does not touch persistent data.
        this.getPersistentData().m_128359_(TAG_OWNER_UUID, ownerUUID);
        this.getPersistentData().m_128379_(TAG_WIRE_TAP, true);
    }

    private void applyDefaultSettings() {
        this.m_6842_(true);
        this.m_20242_(true);
        // Bit 1 of the client flags marks the stand as small
        this.f_19804_.m_135381_(ArmorStand.f_31524_,
                (byte)(this.f_19804_.m_135370_(ArmorStand.f_31524_) | 1));
        this.m_31675_(false);
        this.m_31678_(true);
        this.m_20225_(true);
        this.m_20331_(true);
        this.f_19811_ = true;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_(TAG_WIRE_TAP, true);
        // The lookup gives an empty string for a missing key, so an unowned tap saves no owner key
        // at all.
        String owner = this.getPersistentData().m_128461_(TAG_OWNER_UUID);
        if (!owner.isEmpty()) tag.m_128359_(TAG_OWNER_UUID, owner);

    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Each key is copied only when the tag holds it, so loading a tag that lacks one keeps
        // what persistent data already has.
        if (tag.m_128441_(TAG_OWNER_UUID)) {
            this.getPersistentData().m_128359_(TAG_OWNER_UUID, tag.m_128461_(TAG_OWNER_UUID));
        }
        if (tag.m_128441_(TAG_WIRE_TAP)) {
            this.getPersistentData().m_128379_(TAG_WIRE_TAP, tag.m_128471_(TAG_WIRE_TAP));
        }
    }

    public String getOwnerUUID() {
        return this.getPersistentData().m_128461_(TAG_OWNER_UUID);
    }

    public static boolean isWireTap(Entity entity) {
        // Non-stands are rejected first. For stands, the boolean lookup is false when the flag key
        // is missing.
        if (!(entity instanceof ArmorStand)) return false;
        return entity.getPersistentData().m_128471_(TAG_WIRE_TAP);
    }


    @Override
    public boolean m_20147_() {
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false; // Indestructible
    }



    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
