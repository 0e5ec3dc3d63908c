// Stand-in for Minecraft 1.20.1: an entity attribute with its default value.
package net.minecraft.world.entity.ai.attributes;

/**
 * No value range is kept, unlike Minecraft's RangedAttribute.
 */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
