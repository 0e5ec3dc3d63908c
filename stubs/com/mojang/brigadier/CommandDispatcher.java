// Stand-in for Brigadier (not served here): holds the command tree, runs typed commands and lists completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the command under the root, merging with an existing literal of the same name; returns that node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // Returns the node kept in the tree. Brigadier returns the freshly built node, which
        // differs when a literal of that name already existed.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    /**
     * Parses the whole input (words separated by single spaces, no leading slash) and runs the command of the
     * last node reached, returning its result.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip(); // the single space after the previous word
            }
            node = parseChild(node, reader, source, arguments);
        }
        if (node.getCommand() == null) {
            String message = node == root ? "Unknown command" : "Unknown or incomplete command";
            throw new CommandSyntaxException(() -> message, input, reader.getCursor());
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /**
     * Completions for the last (possibly empty) word of a partial input, from the usable children of the node
     * the earlier words lead to: an argument's SuggestionProvider (or its type's suggestions), or literal names.
     * Only texts starting with the typed part (ignoring case) are returned, without duplicates.
     */
    public List<String> getCompletionSuggestions(String input, S source) {
        // Brigadier's version takes parse results and returns a future of Suggestions; this one
        // returns plain texts.
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        int start;
        while (true) {
            start = reader.getCursor();
            CommandNode<S> child;
            try {
                child = parseChild(node, reader, source, arguments);
            } catch (CommandSyntaxException e) {
                break;
            }
            if (!reader.canRead()) {
                arguments.remove(child.getName()); // the word being typed is not a finished argument yet
                break;
            }
            reader.skip();
            node = child;
        }
        String typed = input.substring(start).toLowerCase(Locale.ROOT);
        CommandContext<S> context = new CommandContext<>(source, input, arguments);
        List<String> result = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            try {
                for (String text : child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList()) {
                    // Prefix matching happens here. Brigadier leaves it to each provider, so a
                    // provider that does not filter would offer more there.
                    if (text.toLowerCase(Locale.ROOT).startsWith(typed) && !result.contains(text)) {
                        result.add(text);
                    }
                }
            } catch (CommandSyntaxException | RuntimeException e) {
                // a failing provider just contributes nothing
            }
        }
        return result;
    }

    /**
     * Reads the next word as one of node's usable children (literals first, then arguments in order) and
     * returns that child, storing an argument's value. The word must end at a space or the end of input.
     */
    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException argumentError = null;
        for (int pass = 0; pass < 2; pass++) {
            for (CommandNode<S> child : node.getChildren()) {
                boolean literal = child instanceof LiteralCommandNode;
                if (literal != (pass == 0) || !child.canUse(source)) {
                    continue;
                }
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException(
                                () -> "Expected whitespace to end one argument, but found trailing data",
                                reader.getString(), reader.getCursor());
                    }
                    if (child instanceof ArgumentCommandNode) {
                        arguments.put(child.getName(), value);
                    }
                    return child;
                } catch (CommandSyntaxException e) {
                    reader.setCursor(start);
                    if (!literal && argumentError == null) {
                        argumentError = e;
                    }
                }
            }
        }
        if (argumentError != null) {
            throw argumentError;
        }
        String message = node == root ? "Unknown command" : "Incorrect argument for command";
        throw new CommandSyntaxException(() -> message, reader.getString(), start);
    }
}
