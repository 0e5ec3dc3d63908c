// Stand-in for Minecraft 1.20.1: keys of the vanilla damage types the code names, with the
// message ids the stand-in registers for them.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    /** Every vanilla type the stand-in knows, by key, with its message id. */
    static final Map<ResourceKey<DamageType>, DamageType> VANILLA = new LinkedHashMap<>();

    // The entities' immunity list.
    /** IN_FIRE */
    public static final ResourceKey<DamageType> f_268631_ = key("in_fire", "inFire");
    /** ON_FIRE */
    public static final ResourceKey<DamageType> f_268612_ = key("on_fire", "onFire");
    /** FALL */
    public static final ResourceKey<DamageType> f_268671_ = key("fall", "fall");
    /** CACTUS */
    public static final ResourceKey<DamageType> f_268585_ = key("cactus", "cactus");
    /** DROWN */
    public static final ResourceKey<DamageType> f_268722_ = key("drown", "drown");
    /** LIGHTNING_BOLT */
    public static final ResourceKey<DamageType> f_268450_ = key("lightning_bolt", "lightningBolt");
    /** EXPLOSION */
    public static final ResourceKey<DamageType> f_268565_ = key("explosion", "explosion");
    /** PLAYER_EXPLOSION */
    public static final ResourceKey<DamageType> f_268448_ = key("player_explosion", "explosion.player");
    /** TRIDENT */
    public static final ResourceKey<DamageType> f_268714_ = key("trident", "trident");
    /** FALLING_ANVIL */
    public static final ResourceKey<DamageType> f_268526_ = key("falling_anvil", "anvil");
    /** DRAGON_BREATH */
    public static final ResourceKey<DamageType> f_268482_ = key("dragon_breath", "dragonBreath");
    /** WITHER */
    public static final ResourceKey<DamageType> f_268493_ = key("wither", "wither");
    /** WITHER_SKULL */
    public static final ResourceKey<DamageType> f_268641_ = key("wither_skull", "witherSkull");

    // Further types DamageSources hands out.
    static final ResourceKey<DamageType> IN_WALL = key("in_wall", "inWall");
    static final ResourceKey<DamageType> STARVE = key("starve", "starve");
    static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world", "outOfWorld");
    static final ResourceKey<DamageType> GENERIC = key("generic", "generic");
    static final ResourceKey<DamageType> MAGIC = key("magic", "magic");
    static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill", "genericKill");
    static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack", "mob");
    static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack", "player");

    /** Puts the vanilla types into a level's damage type registry. */
    public static void bootstrap(net.minecraftforge.registries.ForgeRegistry<DamageType> registry) {
        VANILLA.forEach((key, type) -> registry.register(key.m_135782_(), type));
    }

    private static ResourceKey<DamageType> key(String path, String msgId) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(path));
        // Every type gets exhaustion 0.1 in this stub, while vanilla gives some, such as starve
        // and out_of_world, 0.
        VANILLA.put(key, new DamageType(msgId, 0.1f));
        return key;
    }
}
