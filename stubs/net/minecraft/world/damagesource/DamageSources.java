// Stand-in for Minecraft 1.20.1: ready-made damage sources of one level's damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(Registry<DamageType> types) {
        this.types = types;
    }

    private DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        // A new source each call, where vanilla hands out cached ones for entity-free types.
        return new DamageSource(types.m_246971_(key), direct, causing);
    }

    private DamageSource source(ResourceKey<DamageType> key) {
        return source(key, null, null);
    }

    /** fall */
    public DamageSource m_268989_() {
        return source(DamageTypes.f_268671_);
    }

    /** drown */
    public DamageSource m_269063_() {
        return source(DamageTypes.f_268722_);
    }

    /** explosion(direct, causing) */
    public DamageSource m_269036_(Entity direct, Entity causing) {
        // Vanilla picks player_explosion whenever both entities are non-null, of any kind; here
        // only a Player causing entity gets it.
        return source(causing instanceof Player ? DamageTypes.f_268448_ : DamageTypes.f_268565_, direct, causing);
    }

    /** onFire */
    public DamageSource m_269387_() {
        return source(DamageTypes.f_268612_);
    }

    /** lightningBolt */
    public DamageSource m_269548_() {
        return source(DamageTypes.f_268450_);
    }

    /** inWall */
    public DamageSource m_269318_() {
        return source(DamageTypes.IN_WALL);
    }

    /** starve */
    public DamageSource m_269064_() {
        return source(DamageTypes.STARVE);
    }

    /** fellOutOfWorld */
    public DamageSource m_269341_() {
        return source(DamageTypes.FELL_OUT_OF_WORLD);
    }

    /** generic */
    public DamageSource m_269264_() {
        return source(DamageTypes.GENERIC);
    }

    /** magic */
    public DamageSource m_269425_() {
        return source(DamageTypes.MAGIC);
    }

    public DamageSource wither() {
        return source(DamageTypes.f_268493_);
    }

    public DamageSource genericKill() {
        return source(DamageTypes.GENERIC_KILL);
    }

    public DamageSource mobAttack(LivingEntity attacker) {
        return source(DamageTypes.MOB_ATTACK, attacker, attacker);
    }

    public DamageSource playerAttack(Player attacker) {
        return source(DamageTypes.PLAYER_ATTACK, attacker, attacker);
    }
}
