// Stand-in for Minecraft 1.20.1: the server's registries: damage types (vanilla ones plus each
// loaded mod's data/<modid>/damage_type/*.json), and the game's registries by key.
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class RegistryAccess {
    private final ForgeRegistry<DamageType> damageTypes = new ForgeRegistry<>(Registries.f_268580_);

    public RegistryAccess() {
        DamageTypes.bootstrap(damageTypes);
        ResourceManager.list("data", new ArrayList<>(ModList.get().getModIds()), "damage_type", ".json").forEach((file, text) -> {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            String path = file.m_135815_().substring("damage_type/".length(), file.m_135815_().length() - ".json".length());
            // A missing exhaustion reads as 0 and scaling is ignored; the game's codec requires
            // both and rejects such a file.
            float exhaustion = json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0f;
            damageTypes.register(new ResourceLocation(file.getNamespace(), path), new DamageType(json.get("message_id").getAsString(), exhaustion));
        });
    }

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        if (key.equals(Registries.f_268580_)) return (Registry<E>) damageTypes;
        return (Registry<E>) ForgeRegistries.byKey((ResourceKey) key);
    }
}
