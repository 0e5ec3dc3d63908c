// Stand-in for the MCA mod's villager (Minecraft Comes Alive is not served here): a villager
// with a name. The console launcher registers it, and reports the mod "mca" as loaded, only when
// told that MCA is installed (--mca).
package net.mca.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class VillagerEntityMCA extends Villager {
    public VillagerEntityMCA(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    /** Installs the stand-in mod: its villager types and its mod id. */
    @SuppressWarnings("unchecked")
    public static void install() {
        ModList.get().add("mca");
        for (String id : new String[] {"male_villager", "female_villager"}) {
            EntityType<VillagerEntityMCA> type = EntityType.Builder.<VillagerEntityMCA>m_20704_(VillagerEntityMCA::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.95f).m_20712_(id);
            ((ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES).register(new ResourceLocation("mca", id), type);
        }
    }
}
