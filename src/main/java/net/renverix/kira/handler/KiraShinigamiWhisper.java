/*
 * Holds no state or methods, and its private constructor blocks instances.
 */
package net.renverix.kira.handler;

public final class KiraShinigamiWhisper {

    private KiraShinigamiWhisper() {}
}
