/*
 * Bundles one anvil merge: the player, their rank, both inputs, the result and whether each input
 * is a book.
 */
package net.obdenex.anvilenhanced.utils.merge;

import lombok.NonNull;

import net.obdenex.anvilenhanced.rank.AnvilRank;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public record MergeContext(@NonNull Player player, AnvilRank rank, ItemStack left, ItemStack right, ItemStack result, boolean isLeftBook, boolean isRightBook) {}
