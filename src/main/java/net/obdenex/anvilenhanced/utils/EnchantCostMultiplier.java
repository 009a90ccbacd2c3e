/*
 * A table of cost multipliers, one per enchantment, used by AnvilUtils.getEnchantLevelCost.
 * Lookups match the constant name against the enchantment key without regard to case, and a name
 * that is not listed gets 0.
 */
package net.obdenex.anvilenhanced.utils;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;

@AllArgsConstructor
@Getter
public enum EnchantCostMultiplier {

    AQUA_AFFINITY(4),
    BANE_OF_ARTHROPODS(2),
    BLAST_PROTECTION(4),
    CHANNELING(8),
    BINDING_CURSE(8),
    VANISHING_CURSE(8),
    DEPTH_STRIDER(4),
    EFFICIENCY(1),
    FEATHER_FALLING(2),
    FIRE_ASPECT(4),
    FIRE_PROTECTION(2),
    FLAME(4),
    FORTUNE(4),
    FROST_WALKER(4),
    IMPALING(4),
    INFINITY(8),
    KNOCKBACK(2),
    LOOTING(4),
    LOYALTY(1),
    LUCK_OF_THE_SEA(4),
    LURE(4),
    MENDING(4),
    MULTISHOT(4),
    PIERCING(1),
    POWER(1),
    PROJECTILE_PROTECTION(2),
    PROTECTION(1),
    PUNCH(4),
    QUICK_CHARGE(2),
    RESPIRATION(4),
    RIPTIDE(4),
    SHARPNESS(1),
    SILK_TOUCH(8),
    SMITE(2),
    SOUL_SPEED(8),
    SWEEPING_EDGE(4),
    SWIFT_SNEAK(8),
    THORNS(8),
    UNBREAKING(2),
    BREACH(4),
    DENSITY(5),
    WIND_BURST(3);

    private final int value;

    /**
     * This is a linear scan, so "sharpness" matches SHARPNESS. A key matches only if it equals a
     * constant name apart from case.
     */
    public static int getMultiplier(@NonNull String enchantName) {
        for (EnchantCostMultiplier multiplier : values()) {
            if (multiplier.name().equalsIgnoreCase(enchantName)) {
                return multiplier.getValue();
            }
        }

        // Zero makes levels above vanilla free on items, but books still pay at least 1 because of
        // the Math.max in AnvilUtils.
        return 0;
    }

}
