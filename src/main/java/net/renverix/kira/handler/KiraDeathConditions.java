package net.renverix.kira.handler;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Applies cause-specific death effects to a target whose name was written
 * in the Death Note.
 * <p>
 * Usage example:
 * <pre>{@code
 *   KiraDeathConditions.apply(targetPlayer, Cause.FALL, serverLevel);
 *   KiraDeathConditions.apply(targetPlayer, Cause.EXPLOSION, serverLevel);
 *   KiraDeathConditions.applyToEntity(targetMob, Cause.FIRE, serverLevel);
 * }</pre>
 */
public final class KiraDeathConditions {

	/**
	 * Static utility class; it cannot be instantiated.
	 */
	private KiraDeathConditions() {}


	// -------------------------------------------------------------------------
	// Cause enum
	// -------------------------------------------------------------------------

	public enum Cause {
		/**
		 * The comments on each constant summarise what apply and applyToEntity do, so change them
		 * together when an effect changes.
		 */
		HEART_ATTACK,   // no immediate effect on players; generic kill on other entities
		FALL,           // teleport high so the fall kills them
		DROWN,          // drowning damage kill
		EXPLOSION,      // spawn explosion at their position
		FIRE,           // set on fire, then fire damage kill
		LIGHTNING,      // visual-only lightning bolt, then lightning damage kill
		WITHER,         // strong wither effect at 1 health
		STARVE,         // starvation damage kill
		POISON,         // severe poison plus wither at 2 health
		SUFFOCATE,      // in-wall damage kill
		VOID,           // out-of-world damage kill
		ILLNESS,		// wither, weakness, slowness and nausea at 1 health
		SUICIDE,        // out-of-world damage kill
		EXECUTION,      // kill damage
		ACCIDENT,       // random pick of fall, drown, lightning, fire or suffocate
		/**
		 * UNKNOWN is the only constant isValid rejects. apply and applyToEntity both send it to
		 * their default branch.
		 */
		UNKNOWN;        // used as a sentinel for parse failure

		// ------------------------------------------------------------------
		// Parsing
		// ------------------------------------------------------------------

		/**
		 * Parses a raw user-supplied string into a Cause value.
		 * Matching is case-insensitive and accepts aliases.
		 * Returns HEART_ATTACK as the safe fallback for empty input.
		 * Returns UNKNOWN for unrecognised strings.
		 *
		 * @param input
		 *            raw string from chat, GUI, or REPL
		 * @return matching {@link Cause}, never {@code null}
		 */
		public static Cause parse(String input) {
			// Null or whitespace-only input counts as a heart attack, not as unknown, so an empty
			// cause field still kills.
			if (input == null || input.isBlank()) return HEART_ATTACK;

			// Trimming, lower-casing and dropping spaces and underscores makes "Heart_Attack",
			// "heart attack" and "HEARTATTACK" all become "heartattack". Case labels must
			// therefore be written lower-case with no separators.
			return switch (input.trim().toLowerCase().replaceAll("[\\s_]+", "")) {
				case "heartattack", "heart"               -> HEART_ATTACK;
				case "fall", "falling", "fell"            -> FALL;
				case "drown", "drowning", "drowned"       -> DROWN;
				// "creeper" is an alias here. describe still reports the result as "explosion".
				case "creeper", "explosion", "explode", "exploded", "blownup", "blowup"     -> EXPLOSION;
				case "fire", "burning", "burned", "burnt", "flames" -> FIRE;
				case "lightning", "thunder", "struckbylightning", "lightningstrike"          -> LIGHTNING;
				case "wither", "withering"                -> WITHER;
				case "starve", "starvation", "starved", "hunger"-> STARVE;
				case "poison", "poisoned", "poisoning"    -> POISON;
				case "suffocate", "suffocation", "suffocated", "crushed" -> SUFFOCATE;
				case "void", "fellintovoid", "abyss"      -> VOID;
				case "illness", "ill", "sick", "disease"  -> ILLNESS;
				case "suicide"                            -> SUICIDE;
				case "execution", "execute", "executed"   -> EXECUTION;
				case "accident", "accidental"             -> ACCIDENT;
				default                                   -> UNKNOWN;
			};
		}

		/** Returns {@code true} if this cause can be applied to a player. */
		public boolean isValid() { return this != UNKNOWN; }
	}

	/**
     * Applies the death condition for the given cause to a player.
     * HEART_ATTACK does nothing here; unknown causes fall back to ACCIDENT.
     *
     * @param target
     *            the player being killed
     * @param cause
     *            one of the Cause enum values
     * @param world
     *            the ServerLevel the player is currently in
     */
    public static void apply(ServerPlayer target, Cause cause, ServerLevel world) {
        // Some branches only lower health and add an effect, and leave the actual death to that
        // effect: WITHER, ILLNESS, POISON, and EXPLOSION through its blast. FALL does not kill
        // here at all. Its death depends on the fall that follows the lift.
        switch(cause) {
            case FALL -> applyFall(target);
            case DROWN -> applyDrown(target);
            case EXPLOSION -> applyCreeper(target, world);
            case FIRE -> applyFire(target, world);
            case LIGHTNING -> applyLightning(target, world);
            case WITHER -> applyWither(target);
            case ILLNESS -> applyIllness(target);
            case POISON -> applyPoison(target);
            case SUFFOCATE -> applySuffocate(target);
            case STARVE -> applyStarve(target);
            case VOID -> applyVoid(target);
            case SUICIDE -> applySuicide(target);
            case EXECUTION -> applyExecution(target);
            // The heart attack itself is delayed. The caller sets a death timer and a status
            // effect instead.
            case HEART_ATTACK -> {} // no immediate effect
            case ACCIDENT -> applyAccident(target, world);
            // Only UNKNOWN reaches this branch, because every other constant is listed above.
            default -> applyAccident(target, world);
        }
    }

    /**
     * Applies death to any LivingEntity — used for mobs, villagers, and MCA villagers.
     * Causes without a dedicated effect use a generic kill.
     */
    public static void applyToEntity(
            LivingEntity target,
            Cause cause,
            ServerLevel world) {

        // Mob version. Most causes end in forceKill straight away rather than waiting for the
        // effect to play out.
        switch (cause) {

            case FALL -> {
                // The lift is 40 blocks here, against 60 for players. The forceKill that follows
                // kills at once either way.
                target.m_6021_(target.m_20185_(), target.m_20186_() + 40, target.m_20189_());
                forceKill(target, target.m_269291_().m_268989_());
            }

            case DROWN -> {
                forceKill(target, target.m_269291_().m_269063_());
            }

            case EXPLOSION -> {
                // Passing 3.0f with false and NONE gives a blast at the target with no fire and no
                // block damage. The forceKill after it makes sure the target dies even if the
                // blast does not kill it.
                world.m_254877_(null, target.m_269291_().m_269036_(null, null), null,
                    target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    3.0f, false, Level.ExplosionInteraction.NONE);
                forceKill(target, target.m_269291_().m_269036_(null, null));
            }

            case FIRE -> {
                target.m_20254_(10);
                forceKill(target, target.m_269291_().m_269387_());
            }

            case LIGHTNING -> {
                // Creating the bolt may return null. In that case the strike is skipped but the
                // kill still happens.
                LightningBolt bolt = EntityType.f_20465_.m_20615_(world);
                if (bolt != null) {
                    bolt.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
                    bolt.m_20874_(true); // visual only — no fire, no harm to bystanders
                    world.m_7967_(bolt);
                }
                forceKill(target, target.m_269291_().m_269548_());
            }

            // The entity is not force-killed here. At 1 health, the amplifier-9 wither effect for
            // 100 ticks is meant to finish it off.
            case WITHER, ILLNESS -> {
                // Withering death — entity visually decays then dies
                target.m_21153_(1.0f);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 9, false, true));
            }

            case POISON -> {
                // Health is set to 2 before poison is applied. The wither effect is added
                // alongside it so the death does not depend on poison alone.
                target.m_21153_(2.0f);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 4, false, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 1, false, false));
            }

            case SUFFOCATE -> {
                forceKill(target, target.m_269291_().m_269318_());
            }

            // These causes have no dedicated effect on mobs, so they share one generic damage
            // source.
            case STARVE, VOID, SUICIDE, EXECUTION, HEART_ATTACK -> {
                forceKill(target, target.m_269291_().m_269425_());
            }

            case ACCIDENT -> {
                // nextInt(5) picks an index from 0 to 4, one per listed cause. The list must stay
                // at exactly five entries, or the bound must change with it.
                Cause random = new Cause[]{
                    Cause.FALL, Cause.DROWN, Cause.LIGHTNING,
                    Cause.FIRE, Cause.SUFFOCATE
                }[world.f_46441_.m_188503_(5)];
                // The recursion always ends, because ACCIDENT is not among the five choices.
                applyToEntity(target, random, world);
            }

            default -> {
                forceKill(target, target.m_269291_().m_269425_());
            }
        }
    }

    // -------------------------------------------------------------------------
    // Per-cause implementations
    // -------------------------------------------------------------------------

    private static void applyFall(ServerPlayer target) {
        // The position is read before the teleport, so the new height is 60 blocks above where the
        // player stood.
        Vec3 pos = target.m_20182_();
        // Clear effects and fall distance so the fall damage
        // is counted from this new height
        target.m_21219_();
        // Health is reset to 20, so the lethal outcome rests on how much damage a 60-block fall
        // does.
        target.m_21153_(20.0f);
        target.m_6021_(pos.f_82479_, pos.f_82480_ + 60, pos.f_82481_);
        // Fall distance is zeroed after the teleport, so the damage is counted only from the new
        // height.
        target.f_19789_ = 0;
    }

    private static void applyDrown(ServerPlayer target) {
        target.m_21219_();
        forceKill(target, target.m_269291_().m_269063_());
    }

    private static void applyCreeper(ServerPlayer target, ServerLevel world) {
        target.m_21219_();
        // Health is dropped to 1 before the explosion, so a blast of power 3.0 is expected to be
        // enough. This is the one cause here that does not also call forceKill.
        target.m_21153_(1.0f);
        world.m_254877_(null, target.m_269291_().m_269036_(null, null), null,
                target.m_20185_(), target.m_20186_(), target.m_20189_(),
                3.0f, false, Level.ExplosionInteraction.NONE);
    }

    private static void applyFire(ServerPlayer target, ServerLevel world) {
        // Immediate lethal burning + set fire — covers both instant and DoT cases
        target.m_21219_();
        target.m_21153_(1.0f);
        target.m_20254_(10);
        forceKill(target, target.m_269291_().m_269387_());
    }

    private static void applyLightning(ServerPlayer target, ServerLevel world) {
        target.m_21219_();
        LightningBolt bolt = EntityType.f_20465_.m_20615_(world);
        if (bolt != null) {
            bolt.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            bolt.m_20874_(true); // visual only — no fire
            world.m_7967_(bolt);
        }
        forceKill(target, target.m_269291_().m_269548_());
    }

    private static void applyWither(ServerPlayer target) {
        target.m_21219_();
        // Absorption is cleared so it cannot soak up the wither damage at 1 health.
        target.m_7911_(0);
        target.m_21153_(1.0f);
        // The player gets amplifier 8 here, while mobs get 9 in applyToEntity.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 8, false, true));
    }

    private static void applyStarve(ServerPlayer target) {
        target.m_21219_();
        forceKill(target, target.m_269291_().m_269064_());
    }

    private static void applyPoison(ServerPlayer target) {
        target.m_21219_();
        target.m_21153_(2.0f);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 4, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 1, false, false));
    }

    private static void applySuffocate(ServerPlayer target) {
        target.m_21219_();
        forceKill(target, target.m_269291_().m_269318_());
    }

    private static void applyVoid(ServerPlayer target) {
        target.m_21219_();
        forceKill(target, target.m_269291_().m_269341_());
    }

    private static void applyIllness(ServerPlayer target) {
        target.m_21219_();
        // Absorption is cleared for the same reason as in applyWither.
        target.m_7911_(0);
        target.m_21153_(1.0f);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19615_,        200, 8,  false, true));  // Wither IX
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_,    200, 10, false, false)); // Weakness XI
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_,          200, 3,  false, false)); // Slowness IV
        // Nausea is looked up by id and skipped if the registry has no entry
        MobEffect nausea = BuiltInRegistries.f_256974_
            .m_7745_(new ResourceLocation("minecraft", "nausea"));
        // If the registry lookup finds no entry, nausea is skipped and the other three effects
        // still apply.
        if (nausea != null) {
            target.m_7292_(new MobEffectInstance(nausea, 200, 0, false, false));
        }
    }

    private static void applySuicide(ServerPlayer target) {
        target.m_21219_();

        forceKill(target, target.m_269291_().m_269341_());
    }

    private static void applyExecution(ServerPlayer target) {
        target.m_21219_();

        forceKill(target, target.m_269291_().m_269264_());

    }

    private static void applyAccident(ServerPlayer target, ServerLevel world) {
        Cause random = new Cause[]{
            Cause.FALL,
            Cause.DROWN,
            Cause.LIGHTNING,
            Cause.FIRE,
            Cause.SUFFOCATE
        }[world.f_46441_.m_188503_(5)];

        // Goes back through apply with a concrete cause. ACCIDENT is not in the list, so this
        // cannot loop.
        apply(target, random, world);
    }

    // -------------------------------------------------------------------------
    // Shared kill logic
    // -------------------------------------------------------------------------

    /**
     * Kills a player with the given damage source.
     * Players in creative or spectator mode are left untouched.
     */
    static void forceKill(ServerPlayer target,
                          DamageSource source) {
        // Creative and spectator players are left completely untouched. This includes their
        // totems.
        if (target.m_7500_() || target.m_5833_()) return;

        // Invincibility bypass
        target.f_19802_ = 0;
        // Both counters are zeroed so the damage below is not ignored because of a recent hit.
        target.f_20916_ = 0;

        // Remove totems from hands and inventory so nothing saves them
        for (InteractionHand hand : InteractionHand.values()) {
            // Both hands are checked, because a totem in either the main hand or the off hand
            // would save the player.
            ItemStack held = target.m_21120_(hand);
            if (held.m_150930_(Items.f_42747_))
                target.m_21008_(hand, ItemStack.f_41583_);
        }
        // Clears totems from the main inventory list. After this and the hand check, no held totem
        // can trigger on the hit below.
        target.m_150109_().f_35976_
                .replaceAll(stack -> stack.m_150930_(Items.f_42747_)
                        ? ItemStack.f_41583_ : stack);
        // Absorption is cleared, otherwise the 2.0 damage below could be absorbed at 1 health.
        target.m_7911_(0);

        target.m_21153_(1.0f);
        // The invulnerability counter is zeroed a second time, right before the hit.
        target.f_19802_ = 0;
        // At 1 health, 2.0 damage is lethal unless the hit is cancelled or reduced.
        target.m_6469_(source, 2.0f);

        // Fallback for when the hit does not kill, such as armour reduction, resistance or a
        // cancelled event. The entity is killed outright.
        if (target.m_6084_()) target.m_6074_();
    }

    /**
     * Mob version. It has no game-mode check and no totem removal, but otherwise follows the same
     * steps as the player version.
     */
    static void forceKill(LivingEntity target,
                          DamageSource source) {
        target.f_19802_ = 0;
        target.f_20916_ = 0;
        target.m_7911_(0);
        target.m_21153_(1.0f);
        target.f_19802_ = 0;
        target.m_6469_(source, 2.0f);
        if (target.m_6084_()) target.m_6074_();
    }

    // -------------------------------------------------------------------------
    // Utility — useful for chat feedback or GUI labels
    // -------------------------------------------------------------------------

    /** Returns a short display label for the given cause, suitable for chat messages. */
    public static String describe(Cause cause) {
        // Used for text shown to players. The UNKNOWN label is reached only through default.
        return switch (cause) {
            case HEART_ATTACK -> "heart attack";
            case FALL 		  -> "falling";
            case DROWN        -> "drowning";
            case EXPLOSION    -> "explosion";
            case FIRE         -> "fire";
            case LIGHTNING    -> "lightning strike";
            case WITHER       -> "withering";
            case ILLNESS	  -> "sudden illness";
            case STARVE       -> "starvation";
            case POISON       -> "poisoning";
            case SUFFOCATE    -> "suffocation";
            case VOID         -> "falling into the void";
            case SUICIDE	  -> "apparent suicide";
            case EXECUTION    -> "execution";
            case ACCIDENT     -> "accident";
            default 		  -> "unknown cause";
        };
    }
}
