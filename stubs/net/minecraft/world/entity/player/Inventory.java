// Stand-in for Minecraft 1.20.1: a player's inventory: 36 main slots (0-8 the hotbar), 4 armour
// slots and the off hand.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** items */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.f_41583_);
    /** armor */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.withSize(4, ItemStack.f_41583_);
    /** offhand */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.withSize(1, ItemStack.f_41583_);
    /** selected */
    public int f_35977_;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return f_35974_.get(f_35977_);
    }

    /** add: merges into stacks of the same item, then fills empty slots; true if all of it fit */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Main slots merge before the off hand here; Minecraft tries the selected slot, then the
        // off hand, then the rest.
        for (List<ItemStack> part : List.of(f_35974_, f_35976_)) {
            for (ItemStack s : part) {
                if (stack.m_41619_()) break;
                if (s.m_41619_() || !s.m_150930_(stack.m_41720_()) || !java.util.Objects.equals(s.m_41783_(), stack.m_41783_())) continue;
                int move = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(move);
                stack.m_41774_(move);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            ItemStack placed = stack.copy();
            placed.setCount(Math.min(stack.getCount(), stack.getMaxStackSize()));
            f_35974_.set(i, placed);
            stack.m_41774_(placed.getCount());
        }
        return stack.m_41619_();
    }

    /** Every slot's stack: main, armour, off hand. */
    public List<ItemStack> allStacks() {
        java.util.List<ItemStack> all = new java.util.ArrayList<>(f_35974_);
        all.addAll(f_35975_);
        all.addAll(f_35976_);
        return all;
    }

    /** Sets a slot by its place in allStacks(). */
    public void setStack(int index, ItemStack stack) {
        if (index < 36) f_35974_.set(index, stack);
        else if (index < 40) f_35975_.set(index - 36, stack);
        else f_35976_.set(0, stack);
    }

    public void clearContent() {
        f_35974_.clear();
        f_35975_.clear();
        f_35976_.clear();
    }
}
