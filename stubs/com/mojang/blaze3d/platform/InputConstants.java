// Stand-in for Minecraft 1.20.1: input kinds, and GLFW key codes by name for the console.
package com.mojang.blaze3d.platform;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    private static final Map<String, Integer> NAMED = new LinkedHashMap<>();

    static {
        NAMED.put("escape", GLFW.GLFW_KEY_ESCAPE);
        NAMED.put("enter", GLFW.GLFW_KEY_ENTER);
        NAMED.put("tab", GLFW.GLFW_KEY_TAB);
        NAMED.put("backspace", GLFW.GLFW_KEY_BACKSPACE);
        NAMED.put("delete", GLFW.GLFW_KEY_DELETE);
        NAMED.put("space", GLFW.GLFW_KEY_SPACE);
        NAMED.put("left", GLFW.GLFW_KEY_LEFT);
        NAMED.put("right", GLFW.GLFW_KEY_RIGHT);
        NAMED.put("up", GLFW.GLFW_KEY_UP);
        NAMED.put("down", GLFW.GLFW_KEY_DOWN);
    }

    /**
     * The GLFW key code for a name: a letter or digit ("b", "7") or one of escape, enter, tab,
     * backspace, delete, space, left, right, up, down (any case); -1 when unknown.
     */
    public static int keyCode(String name) {
        if (name.length() == 1) {
            char c = Character.toUpperCase(name.charAt(0));
            if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) return c; // GLFW letter/digit codes are ASCII
        }
        return NAMED.getOrDefault(name.toLowerCase(), -1);
    }

    /** The name of a key code as keyCode reads it ("b", "escape"), or "key" + code. */
    public static String keyName(int code) {
        if ((code >= 'A' && code <= 'Z') || (code >= '0' && code <= '9')) return String.valueOf((char) Character.toLowerCase(code));
        for (Map.Entry<String, Integer> e : NAMED.entrySet()) if (e.getValue() == code) return e.getKey();
        return "key" + code;
    }

    public enum Type {
        /**
         * Only KEYSYM here; the real enum also has SCANCODE and MOUSE.
         */
        KEYSYM
    }
}
