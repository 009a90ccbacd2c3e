/*
 * Runs the plugin's anvil handling through a loaded server. Each test joins players with chosen
 * permissions and asserts the item, repair cost and chat messages that StandInAnvil.prepare gives.
 * Ranks and config are changed by writing YAML into the data folder and then reloading through the
 * helpers. The last test calls AnvilUtils and MergeType directly, without start().
 */
package net.obdenex.anvilenhanced;

import com.comphenix.protocol.events.PacketContainer;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.obdenex.anvilenhanced.utils.AnvilUtils;
import net.obdenex.anvilenhanced.utils.merge.MergeContext;
import net.obdenex.anvilenhanced.utils.merge.MergeType;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;
import org.junit.jupiter.api.Test;

import standin.StandInAnvil;
import standin.StandInEnchantment;
import standin.StandInPlayer;

import static org.bukkit.enchantments.Enchantment.DAMAGE_ALL;
import static org.bukkit.enchantments.Enchantment.DURABILITY;
import static org.junit.jupiter.api.Assertions.assertEquals;

class AnvilTest extends ServerTest {

    private static final String DEFAULT_RANK = "anvilenhanced.rank.default";

    /**
     * Books receive stored enchantments and other items receive applied ones. The true flag lifts
     * the level cap, so levels above the vanilla maximum, such as Sharpness 7, can be built.
     */
    private static ItemStack item(Material type, Map<Enchantment, Integer> enchantments) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        enchantments.forEach((enchantment, level) -> {
            if (meta instanceof EnchantmentStorageMeta book) book.addStoredEnchant(enchantment, level, true);
            else meta.addEnchant(enchantment, level, true);
        });
        item.setItemMeta(meta);
        return item;
    }

    private static ItemStack sword(int sharpness) {
        return item(Material.DIAMOND_SWORD, Map.of(DAMAGE_ALL, sharpness));
    }

    /**
     * The file must be written before loadRanks, because ranks are only read there.
     */
    private void writeRank(String name, String yaml) throws Exception {
        Files.writeString(dataFile("Ranks/" + name + ".yml").toPath(), yaml);
        plugin.getRankManager().loadRanks();
    }

    /**
     * Each call replaces the whole config.yml under a Settings root, so keys from an earlier call
     * are lost. The yaml passed in must be indented by two spaces.
     */
    private void writeConfig(String yaml) throws Exception {
        Files.writeString(dataFile("config.yml").toPath(), "Settings:\n" + yaml);
        plugin.reloadConfig();
    }

    @Test
    void ranksSetLimitsByPermissionAndPriority() throws Exception {
        start();
        writeRank("vip", "Required-Permission: rank.vip\nPriority: 5\nEnchantment-Limits:\n  sharpness: 10\n");
        writeRank("open", "Priority: 9\n");

        // The players differ only in permissions: Both has the default one and rank.vip, Normal
        // only the default, and None neither.
        StandInAnvil both = server.join("Both", false, DEFAULT_RANK, "rank.vip").openAnvil();
        StandInAnvil normal = server.join("Normal", false, DEFAULT_RANK).openAnvil();
        StandInAnvil none = server.join("None", false).openAnvil();

        // Two Sharpness 7 swords reach 8 only under vip's limit of 10. The default rank keeps 7,
        // and no permission gives 3, the same cap a plain player gets in
        // computesLevelsCostsAndMergeTypes.
        assertEquals(8, both.prepare(sword(7), sword(7), "", 10).getEnchantmentLevel(DAMAGE_ALL));
        assertEquals(7, normal.prepare(sword(7), sword(7), "", 10).getEnchantmentLevel(DAMAGE_ALL));
        assertEquals(3, none.prepare(sword(7), sword(7), "", 10).getEnchantmentLevel(DAMAGE_ALL));
    }

    @Test
    void mergesBookIntoItemSkippingWhatItCannotTake() throws Exception {
        start();
        ItemStack book = item(Material.ENCHANTED_BOOK, Map.of(DAMAGE_ALL, 5, Enchantment.PROTECTION_ENVIRONMENTAL, 4));
        StandInAnvil anvil = server.join("Alex", false, DEFAULT_RANK).openAnvil();

        // Protection cannot go on a sword and is dropped, while the book's Sharpness 5 meets the
        // sword's 5 and rises to 6.
        ItemStack result = anvil.prepare(sword(5), book, "", 10);

        assertEquals(Map.of(DAMAGE_ALL, 6), result.getEnchantments());
        assertEquals(1, anvil.getRepairCost());
    }

    @Test
    void mergesBooksAtHalfTheMultiplier() throws Exception {
        start();
        StandInAnvil anvil = server.join("Alex", false, DEFAULT_RANK).openAnvil();

        ItemStack book = item(Material.ENCHANTED_BOOK, Map.of(DURABILITY, 4));
        ItemStack result = anvil.prepare(book, book, "", 10);

        // The result is still a book, so its level lives in stored enchantments, which
        // getEnchantmentLevel would not see.
        assertEquals(5, ((EnchantmentStorageMeta) result.getItemMeta()).getStoredEnchantLevel(DURABILITY));
        assertEquals(2, anvil.getRepairCost());
    }

    @Test
    void mergesItemsWithPriorWorkPenalty() throws Exception {
        start();
        ItemStack left = sword(6);
        ItemStack right = sword(6);
        Repairable meta = (Repairable) right.getItemMeta();
        // Only the right sword carries prior work, 3. The asserted result cost of 7 equals the
        // vanilla rule 2*max(0, 3)+1.
        meta.setRepairCost(3);
        right.setItemMeta(meta);
        StandInAnvil anvil = server.join("Alex", false, DEFAULT_RANK).openAnvil();

        ItemStack result = anvil.prepare(left, right, "", 10);

        assertEquals(7, result.getEnchantmentLevel(DAMAGE_ALL));
        assertEquals(2, anvil.getRepairCost());
        assertEquals(7, ((Repairable) result.getItemMeta()).getRepairCost());
    }

    @Test
    void colorsRenamesByPermission() throws Exception {
        start();
        // Colour codes need anvilenhanced.color on top of rename. Without it the ampersand stays
        // as typed.
        StandInAnvil colorer = server.join("Colorer", false, "anvilenhanced.rename", "anvilenhanced.color").openAnvil();
        StandInAnvil renamer = server.join("Renamer", false, "anvilenhanced.rename").openAnvil();
        StandInAnvil none = server.join("None", false).openAnvil();
        ItemStack named = colorer.prepare(sword(1), null, "&aBlade", 1);

        assertEquals("\u00a7aBlade", named.getItemMeta().getDisplayName());
        // Typing the name without its code keeps the existing colour instead of clearing it.
        assertEquals("\u00a7aBlade", colorer.prepare(named, null, "Blade", 1).getItemMeta().getDisplayName());
        assertEquals("&aBlade", renamer.prepare(sword(1), null, "&aBlade", 1).getItemMeta().getDisplayName());
        // The cost of 5 passed in is not kept when the player has neither permission.
        assertEquals("&aBlade", none.prepare(sword(1), null, "&aBlade", 5).getItemMeta().getDisplayName());
        assertEquals(0, none.getRepairCost());
    }

    @Test
    void alertsTooExpensiveCostInChat() throws Exception {
        start();
        StandInPlayer player = server.join("Alex", false);
        StandInAnvil anvil = player.openAnvil();

        anvil.prepare(sword(1), null, "Blade", 45);
        // The same prepare twice on one open anvil still sends only one alert.
        anvil.prepare(sword(1), null, "Blade", 45);
        assertEquals(1, player.getMessages().size());

        // After the anvil is closed, three prepares without a rename add no message, and only the
        // fourth sends the second alert.
        anvil.close();
        for (int i = 0; i < 3; i++) anvil.prepare(sword(1), null, "", 45);
        assertEquals(1, player.getMessages().size());
        anvil.prepare(sword(1), null, "", 45);
        assertEquals(2, player.getMessages().size());

        // %cost% takes the last argument, so 41 gives Cost 41, with the & code translated to the
        // colour code.
        writeConfig("  Too-Expensive-Bypass: true\n  Cost:\n    Alert-Message: '&eCost %cost%'\n");
        anvil.close();
        anvil.prepare(sword(1), null, "Blade", 41);
        assertEquals("\u00a7eCost 41", player.getMessages().get(2));

        // This write also drops Alert-Message, because writeConfig replaces the whole file.
        writeConfig("  Too-Expensive-Bypass: true\n  Cost:\n    Chat-Alert: false\n");
        anvil.close();
        anvil.prepare(sword(1), null, "Blade", 41);
        assertEquals(3, player.getMessages().size());
    }

    @Test
    void sendsResourcePackOnJoin() throws Exception {
        start();
        // The 40 hex digits become 20 bytes, two digits each, so byte 10 comes from digits 20 and
        // 21.
        writeConfig("  Resource-Pack:\n    Enabled: true\n    URL: https://pack.example/pack.zip\n    SHA-1: 00112233445566778899aabbccddeeff0a1b2c3d\n");

        StandInPlayer player = server.join("Alex", false);

        assertEquals("https://pack.example/pack.zip", player.getResourcePackUrl());
        assertEquals(20, player.getResourcePackHash().length);
        assertEquals((byte) 0xaa, player.getResourcePackHash()[10]);

        // writeConfig reloads the config, so Bob joins with the pack disabled.
        writeConfig("  Resource-Pack:\n    Enabled: false\n");
        assertEquals(null, server.join("Bob", false).getResourcePackUrl());
    }

    @Test
    void bypassesTooExpensiveThroughProtocolLib() throws Exception {
        // This must be set before start(), which enables ProtocolLib before the plugin loads.
        withProtocolLib = true;
        start();
        // The tight rank sets the too-expensive limit to 2, which getMaximumRepairCost reports
        // once the anvil opens.
        writeRank("tight", "Required-Permission: rank.tight\nPriority: 5\ntoo-expensive-limit: 2\nEnchantment-Limits:\n  sharpness: 10\n");
        StandInPlayer player = server.join("Alex", false, "rank.tight");

        StandInAnvil anvil = player.openAnvil();
        PacketContainer packet = protocolLib.getSent(player).get(0);
        assertEquals(2, anvil.getMaximumRepairCost());
        // Of the four booleans, only index 3 is set on opening, and the two floats are 0.05 and
        // 0.1.
        assertEquals(List.of(false, false, false, true), List.of(0, 1, 2, 3).stream().map(packet.getBooleans()::read).toList());
        assertEquals(List.of(0.05f, 0.1f), List.of(packet.getFloat().read(0), packet.getFloat().read(1)));

        anvil.prepare(sword(1), null, "", 10);
        anvil.prepare(sword(6), sword(6), "", 10);
        anvil.close();
        // Only the first two packets sent have boolean 3 set, and the later ones clear it.
        assertEquals(List.of(true, true, false, false), protocolLib.getSent(player).stream().map(sent -> sent.getBooleans().read(3)).toList());

        assertEquals(40, server.join("Bob", false).openAnvil().getMaximumRepairCost());
        StandInPlayer creative = server.join("Creative", false);
        creative.setGameMode(GameMode.CREATIVE);
        creative.openAnvil().prepare(sword(6), sword(6), "", 10);
        writeConfig("  Too-Expensive-Bypass: false\n");
        StandInPlayer off = server.join("Off", false);
        off.openAnvil().prepare(sword(6), sword(6), "", 10);
        // A creative player gets no packet, and neither does any player once Too-Expensive-Bypass
        // is off.
        assertEquals(List.of(), protocolLib.getSent(creative));
        assertEquals(List.of(), protocolLib.getSent(off));
    }

    @Test
    void computesLevelsCostsAndMergeTypes() {
        MergeContext context = new MergeContext(new StandInPlayer(server, "Plain", false), null, null, null, null, true, false);
        // The two players differ by anvilenhanced.enchant.bypassmaxlimit. The expectations show
        // that it keeps 6 against 2, while Plain turns 4 and 4 into 3.
        MergeContext bypass = new MergeContext(new StandInPlayer(server, "Bypass", false, "anvilenhanced.enchant.bypassmaxlimit"), null, null, null, null, false, false);

        // Equal levels add one, as 2 and 2 give 3, and unequal levels keep the higher one, as 1
        // and 2 give 2.
        assertEquals(3, AnvilUtils.computeNewLevel(DAMAGE_ALL, 2, 2, context));
        // Mending stays at 1 even merged with itself under bypass.
        assertEquals(1, AnvilUtils.computeNewLevel(Enchantment.MENDING, 1, 1, bypass));
        assertEquals(3, AnvilUtils.computeNewLevel(DAMAGE_ALL, 4, 4, context));
        assertEquals(2, AnvilUtils.computeNewLevel(DAMAGE_ALL, 1, 2, context));
        assertEquals(6, AnvilUtils.computeNewLevel(DAMAGE_ALL, 6, 2, bypass));

        assertEquals(2, AnvilUtils.getEnchantLevelCost(DAMAGE_ALL, 7, false));
        assertEquals(2, AnvilUtils.getEnchantLevelCost(DAMAGE_ALL, 7, true));
        // With the flag false this enchantment costs 0 at level 5, but with it true the cost is 2.
        assertEquals(0, AnvilUtils.getEnchantLevelCost(new StandInEnchantment("sweeping", 3), 5, false));
        assertEquals(2, AnvilUtils.getEnchantLevelCost(new StandInEnchantment("sweeping", 3), 5, true));

        assertEquals(MergeType.ITEM_ITEM, MergeType.fromContext(context));
    }
}
