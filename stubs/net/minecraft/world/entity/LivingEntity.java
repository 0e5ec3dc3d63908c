// Stand-in for Minecraft 1.20.1: an entity with health, effects and equipment. hurt() posts
// LivingDamageEvent and lowers health; at zero the entity dies, posting LivingDeathEvent with the
// damage source, and (unless it is a player) is removed 20 ticks later.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    /** hurtTime */
    public int f_20916_;
    /** yBodyRot */
    public float f_20883_;
    /** yBodyRotO */
    public float f_20884_;
    /** yHeadRot */
    public float f_20885_;
    /** yHeadRotO */
    public float f_20886_;

    private final AttributeSupplier attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private boolean dead;
    private int deathTime;
    private DamageSource lastDamageSource;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        this.attributes = supplier != null ? supplier : AttributeSupplier.EMPTY;
        this.health = m_21233_();
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only Health is kept here; the game also saves absorption, effects, hurt and death timers
        // and more.
        tag.m_128350_("Health", health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) attributes.getValue(Attributes.f_22276_);
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth */
    public void m_21153_(float value) {
        health = Math.max(0, Math.min(value, m_21233_()));
    }

    /** setAbsorptionAmount */
    public void m_7911_(float value) {
        absorption = Math.max(0, value);
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean m_6084_() {
        return !isRemoved() && health > 0;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return m_9236_().damageSources();
    }

    /** hurt */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || isDeadOrDying() || isRemoved()) return false;
        if (m_20147_() && !source.isBypassInvulnerability()) return false;
        // A hit during the last half of the cooldown is refused outright here, while in the game a
        // hit stronger than the last one still deals the difference.
        if (f_19802_ > 10 && !source.isBypassInvulnerability()) return false;
        // Armour, enchantments and effects do not lower the damage and LivingHurtEvent is not
        // posted; absorption is also taken after LivingDamageEvent, whereas the game takes it
        // before.
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        amount = event.getAmount();
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        amount -= absorbed;
        f_19802_ = 20;
        f_20916_ = 10;
        lastDamageSource = source;
        m_21153_(health - amount);
        m_9236_().onEntityHurt(this, source, amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** kill */
    @Override
    public void m_6074_() {
        if (isDeadOrDying() || isRemoved()) return;
        // The game's kill goes through hurt with the largest float amount, so LivingDamageEvent is
        // posted; here health is set to zero directly.
        DamageSource source = m_269291_().genericKill();
        lastDamageSource = source;
        health = 0;
        die(source);
    }

    /** Dies of the source; a cancelled LivingDeathEvent keeps the entity alive at its 0 health. */
    public void die(DamageSource source) {
        if (dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        m_9236_().onEntityDied(this, source);
    }

    public boolean isDead() {
        return dead;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) tickEffects();
        if (f_19802_ > 0) f_19802_--;
        if (f_20916_ > 0) f_20916_--;
        m_8107_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        // The game counts death time whenever health is at or below zero, not only after a
        // LivingDeathEvent that was not cancelled.
        if (dead && ++deathTime >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) remove(RemovalReason.KILLED);
    }

    private void tickEffects() {
        for (MobEffectInstance inst : List.copyOf(activeEffects.values())) {
            if (!inst.tick(this)) activeEffects.remove(inst.m_19544_());
        }
    }

    /** causeFallDamage: a fall of more than 3 blocks hurts, a point a block */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        // The game also subtracts the Jump Boost level and posts LivingFallEvent first; neither
        // happens here.
        int damage = (int) Math.ceil((fallDistance - 3.0f) * multiplier);
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    /** aiStep */
    public void m_8107_() {}

    /** pushEntities */
    protected void m_6138_() {}

    /** canBreatheUnderwater */
    public boolean m_6040_() {
        return false;
    }

    /** setYHeadRot */
    public void m_5616_(float value) {
        f_20885_ = value;
    }

    /** setYBodyRot */
    public void m_5618_(float value) {
        f_20883_ = value;
    }

    /** getMobType */
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    /** getHurtSound */
    public SoundEvent m_7975_(DamageSource source) {
        // The game gives the generic hurt and death sounds, but this stub returns null from both.
        return null;
    }

    /** getDeathSound */
    public SoundEvent m_5592_() {
        return null;
    }

    /** addEffect: a stronger or longer instance replaces the one already there */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        if (old != null && old.getAmplifier() == effect.getAmplifier() && old.m_19557_() >= effect.m_19557_()) return false;
        activeEffects.put(effect.m_19544_(), effect);
        return true;
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    /** removeAllEffects */
    public boolean m_21219_() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    /** Replaces every effect with copies of the given ones (the client copy of an entity). */
    public void copyEffects(Collection<MobEffectInstance> effects) {
        activeEffects.clear();
        for (MobEffectInstance e : effects) activeEffects.put(e.m_19544_(), e.copy());
    }

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }
}
