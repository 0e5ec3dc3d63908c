// Stand-in for Minecraft 1.20.1: a named key binding; presses queue clicks that the mod consumes.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
        ALL.add(this);
    }

    /** consumeClick: true once for each queued press */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Queues one press. */
    public void press() {
        clickCount++;
    }

    public String getName() {
        return name;
    }

    public InputConstants.Type getType() {
        return type;
    }

    /** The key code (GLFW). */
    public int getKey() {
        return key;
    }

    public String getCategory() {
        return category;
    }

    /** Every key mapping made so far, oldest first. */
    public static List<KeyMapping> all() {
        return List.copyOf(ALL);
    }

    @Override
    public String toString() {
        return name + " (" + InputConstants.keyName(key) + ")";
    }
}
