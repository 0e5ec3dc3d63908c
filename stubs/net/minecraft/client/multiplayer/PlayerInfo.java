// Stand-in for Minecraft 1.20.1: what the client knows of a player in the tab list.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final UUID uuid;
    private final String name;

    public PlayerInfo(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** getSkinLocation: the default skin of the UUID (Steve or Alex) */
    public ResourceLocation m_105337_() {
        // Never the downloaded skin, unlike the real one.
        return new ResourceLocation((uuid.hashCode() & 1) == 0 ? "textures/entity/player/wide/steve.png" : "textures/entity/player/slim/alex.png");
    }
}
