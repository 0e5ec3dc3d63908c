// Stand-in for Minecraft 1.20.1: a chat text (literal or translated), with style and siblings.
package net.minecraft.network.chat;

public interface Component {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    /** translatable: resolved through the language files when read */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return new MutableComponent("", null);
    }

    /** The plain text, siblings included. */
    String getString();

    class Serializer {
        /** toJson: the component as chat JSON text */
        public static String m_130703_(Component component) {
            return ((MutableComponent) component).toJson();
        }
    }
}
