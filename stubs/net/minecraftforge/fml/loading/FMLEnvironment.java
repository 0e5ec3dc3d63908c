// Stand-in for Forge: the side this JVM runs; the console launcher is a client with its
// integrated server.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/**
 * Fixed to CLIENT here; Forge sets it from the side actually launched.
 */
public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
