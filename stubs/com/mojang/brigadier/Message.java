// Stand-in for Brigadier (not served here): a text message carried by a syntax error.
package com.mojang.brigadier;

@FunctionalInterface
public interface Message {
    String getString();
}
