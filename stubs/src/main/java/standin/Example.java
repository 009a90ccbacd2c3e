// The start: runs a plugin jar in the stand-in server, merges an enchanted book into a sword in an anvil,
// runs /aereload from the console and stops the server.
package standin;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class Example {
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("run"));
        server.enable(server.load(new File(args[0])));

        StandInPlayer player = server.join("Steve", false, "anvilenhanced.rank.default");
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 5);
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
        meta.addStoredEnchant(Enchantment.DAMAGE_ALL, 5, true);
        book.setItemMeta(meta);

        StandInAnvil anvil = player.openAnvil();
        ItemStack result = anvil.prepare(sword, book, "", 10);
        System.out.println("Anvil result: " + result.getType() + " " + result.getEnchantments() + ", cost " + anvil.getRepairCost());
        anvil.close();

        server.dispatch(server.getConsoleSender(), "aereload");
        server.stop();
    }
}
