/*
 * Builds random character names from two fixed name pools and the alphabet, in a long form with a
 * middle initial and a short form without one.
 */
package net.renverix.kira.handler;

import net.minecraft.util.RandomSource;

public final class KiraNamePool {

    private KiraNamePool() {}

    /**
     * The 49 first names here and the 50 last names below overlap (Mikami, Aizawa and Near are in
     * both), so a result such as "Mikami Mikami" can come out.
     */
    private static final String[] FIRST_NAMES = {
            "Light", "L", "Misa", "Near", "Mello", "Ryuk", "Rem",
            "Teru", "Soichiro", "Sayu", "Sachiko", "Touta",
            "Shuichi", "Kanzo", "Hideki", "Hirokazu", "Masahiko",
            "Takeshi", "Aiber", "Wedy", "Halle", "Stephen", "Roger",
            "Matt", "Linda", "Gevanni", "Naomi", "Raye", "Watari",
            "Kyosuke", "Kiyomi", "Demegawa", "Sidoh", "Jealous",
            "Armonia", "Midora", "Mikami", "Takada", "Taro",
            "Yuri", "Mogi", "Ide", "Aizawa", "Ukita", "Matsuda",
            "Namikawa", "Ooi", "Shimura", "Higuchi"
    };

    private static final String[] LAST_NAMES = {
            "Yagami", "Lawliet", "Amane", "Nate", "Keehl", "Mikami", "Aizawa",
            "Matsuda", "Takada", "Ukita", "Mogi", "Ide", "Namikawa",
            "Ooi", "Shimura", "Higuchi", "Penber", "Misora",
            "Linder", "Gevanni", "Loud", "Mello", "Near",
            "Mail", "Jeevas", "Wammy", "Wells", "Deneuve",
            "Ryuzaki", "Rue", "Hideki", "Suruga",
            "Kitamura", "Kobayashi", "Tanaka", "Kimura",
            "Watanabe", "Suzuki", "Sato", "Ito",
            "Yamamoto", "Nakamura", "Hayashi", "Kato",
            "Yamaguchi", "Sasaki", "Inoue", "Kimoto", "Fujiwara", "Ogawa"
    };

    /**
     * With 26 letters this gives 49 × 26 × 50 = 63,700 long names, against 49 × 50 = 2,450 short
     * ones.
     */
    private static final char[] INITIALS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    // Returns NPC name: "Light A. Yagami"
    public static String randomName(RandomSource random) {
        // The three draws come from one source in this order, so a source in the same state yields
        // the same name, and reordering them changes the result.
        String first = FIRST_NAMES[random.m_188503_(FIRST_NAMES.length)];
        char initial = INITIALS[random.m_188503_(INITIALS.length)];
        String last = LAST_NAMES[random.m_188503_(LAST_NAMES.length)];
        return first + " " + initial + ". " + last;
    }

    // Returns player-style name: "Misa Amane"
    public static String randomPlayerName(RandomSource random) {
        String first = FIRST_NAMES[random.m_188503_(FIRST_NAMES.length)];
        String last = LAST_NAMES[random.m_188503_(LAST_NAMES.length)];
        return first + " " + last;
    }
}
