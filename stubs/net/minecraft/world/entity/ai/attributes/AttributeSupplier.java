// Stand-in for Minecraft 1.20.1: an entity type's attribute values.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    public static final AttributeSupplier EMPTY = new AttributeSupplier(Map.of());

    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Map.copyOf(values);
    }

    /** The value, or the attribute's default when the type does not set it. */
    public double getValue(Attribute attribute) {
        // Falls back to the default; Minecraft throws for an attribute the type lacks.
        return values.getOrDefault(attribute, attribute.getDefaultValue());
    }

    public Map<Attribute, Double> values() {
        return values;
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        /** add */
        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(values);
        }
    }
}
