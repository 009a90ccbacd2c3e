/*
 * Handles the aereload command. A sender with the reload permission gets the config reloaded, the
 * shared RankManager's ranks reloaded and a success message. Anyone else gets a denial message and
 * nothing changes.
 */
package net.obdenex.anvilenhanced.commands;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import net.obdenex.anvilenhanced.AnvilEnhanced;
import net.obdenex.anvilenhanced.utils.MessageUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

@RequiredArgsConstructor
public class ReloadCommand implements CommandExecutor {

    private final AnvilEnhanced plugin;

    @Override
    public boolean onCommand(@NonNull CommandSender sender, @NonNull Command command, @NonNull String label, @NonNull String[] args) {
        if (!sender.hasPermission("anvilenhanced.admin.reload")) {
            sender.sendMessage(MessageUtils.color("&8[&7\u1d00\u0274\u1d20\u026a\u029f \u1d07\u0274\u029c\u1d00\u0274\u1d04\u1d07\u1d05&8] &c\u0274\u1d0f \u1d18\u1d07\u0280\u1d0d\u026a\ua731\ua731\u026a\u1d0f\u0274."));
            // Returns true even on denial so that Bukkit does not also print the command's usage
            // text.
            return true;
        }

        // The config is reloaded before the ranks, so loadRanks runs after the new file is in
        // memory, and the same RankManager object is kept.
        plugin.reloadConfig();
        plugin.getRankManager().loadRanks();

        sender.sendMessage(MessageUtils.color("&8[&7\u1d00\u0274\u1d20\u026a\u029f \u1d07\u0274\u029c\u1d00\u0274\u1d04\u1d07\u1d05&8] &a\ua731\u1d1c\u1d04\u1d04\u1d07\ua731\ua731\ua730\u1d1c\u029f\u029f\u028f \u0280\u1d07\u029f\u1d0f\u1d00\u1d05\u1d07\u1d05 \u1d1b\u029c\u1d07 \u1d04\u1d0f\u0274\ua730\u026a\u0262\u1d1c\u0280\u1d00\u1d1b\u026a\u1d0f\u0274."));

        return true;
    }
}
