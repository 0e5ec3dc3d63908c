// Stand-in for Minecraft 1.20.1: a count of one item kind, with optional NBT (the hover name and
// lore sit under "display", as JSON text).
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || count <= 0;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** is(TagKey) */
    public boolean m_204117_(TagKey<Item> tagKey) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        return id != null && tagKey.contains(id);
    }

    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getMaxStackSize() {
        return m_41720_().getMaxStackSize();
    }

    /** shrink */
    public void m_41774_(int amount) {
        count -= amount;
    }

    public void grow(int amount) {
        count += amount;
    }

    /** isEdible */
    public boolean m_41614_() {
        return m_41720_().isEdible();
    }

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128431_().isEmpty();
    }

    /** getTag */
    public CompoundTag m_41783_() {
        return tag;
    }

    public void setTag(CompoundTag value) {
        tag = value;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** getOrCreateTagElement */
    public CompoundTag m_41698_(String key) {
        if (!m_41784_().m_128441_(key)) tag.m_128365_(key, new CompoundTag());
        return tag.m_128469_(key);
    }

    /** setHoverName */
    public ItemStack m_41714_(Component name) {
        m_41698_("display").m_128359_("Name", Component.Serializer.m_130703_(name));
        return this;
    }

    /** The custom name when set, else the item's translated name. */
    public Component getHoverName() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        // Only translate, text and extra are read, so style and arguments are dropped. Bad JSON
        // throws here, while vanilla catches it and removes the Name.
        if (display != null && display.m_128441_("Name")) return fromJson(JsonParser.parseString(display.m_128461_("Name")));
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        return Component.m_237115_("item." + (id == null ? "air" : id.getNamespace() + "." + id.m_135815_()));
    }

    private static MutableComponent fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return Component.m_237113_(json.getAsString());
        var obj = json.getAsJsonObject();
        MutableComponent c = obj.has("translate") ? Component.m_237115_(obj.get("translate").getAsString())
                : Component.m_237113_(obj.has("text") ? obj.get("text").getAsString() : "");
        if (obj.has("extra")) for (JsonElement e : obj.getAsJsonArray("extra")) c.m_7220_(fromJson(e));
        return c;
    }

    /** The stack as NBT: id, count and tag. */
    public CompoundTag save(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // The count is written as an int; vanilla writes Count as a byte, so counts above 127 are
        // saved differently.
        out.m_128405_("Count", getCount());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** The stack saved by save(); empty when its item is unknown. */
    public static ItemStack of(CompoundTag in) {
        // Vanilla's of() catches runtime errors while reading and returns the empty stack; this
        // stub does not.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id")));
        if (item == null || item == Items.AIR) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128441_("tag")) stack.tag = in.m_128469_("tag").m_6426_();
        return stack;
    }

    public ItemStack copy() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    @Override
    public String toString() {
        return getCount() + " " + m_41720_();
    }
}
