// Stand-in for Minecraft 1.20.1: an item kind. use() and useOn() do nothing unless a subclass
// says otherwise; food is eaten on use.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final Rarity rarity;
    private final boolean edible;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
        this.edible = properties.edible;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public boolean isEdible() {
        return edible;
    }

    /** getUseAnimation */
    public UseAnim m_6164_(ItemStack stack) {
        return edible ? UseAnim.EAT : UseAnim.NONE;
    }

    /** use: food is eaten at once */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!edible) return InteractionResultHolder.pass(stack);
        // Food is finished at once here: one item is taken (none in creative) and no hunger is
        // restored. Vanilla starts using the item and consumes it only when the use time runs out.
        if (!player.m_7500_()) stack.m_41774_(1);
        return InteractionResultHolder.success(stack);
    }

    /** useOn: right-click on a block */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** The registry path, as the game prints an item. */
    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id != null ? id.m_135815_() : super.toString();
    }

    public static class Properties {
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;
        private boolean edible;

        /** stacksTo */
        public Properties m_41487_(int max) {
            maxStackSize = max;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity value) {
            rarity = value;
            return this;
        }

        /**
         * Takes no food values, unlike vanilla's food(FoodProperties).
         */
        public Properties food() {
            edible = true;
            return this;
        }
    }
}
