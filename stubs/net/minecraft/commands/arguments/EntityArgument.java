// Stand-in for Minecraft 1.20.1: a player argument: a name online, or @s for the one running
// the command.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(() -> "No player was found");

    /** The name typed, resolved when the command runs. */
    public record Selector(String name) {}

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        Selector selector = ctx.getArgument(name, Selector.class);
        CommandSourceStack source = ctx.getSource();
        // Only @s is understood; any other selector such as @p goes to the name lookup, where the
        // game resolves it.
        ServerPlayer player = selector.name().equals("@s") ? source.getPlayer()
                : source.getServer().m_6846_().getPlayerByName(selector.name());
        if (player == null) throw NO_PLAYERS_FOUND.create();
        return player;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            return new Selector("@" + reader.readUnquotedString());
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw NO_PLAYERS_FOUND.createWithContext(reader);
        return new Selector(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> ctx, SuggestionsBuilder builder) {
        if (ctx.getSource() instanceof CommandSourceStack source)
            for (ServerPlayer p : source.getServer().m_6846_().m_11314_()) builder.suggest(p.getScoreboardName());
        return builder.buildFuture();
    }
}
