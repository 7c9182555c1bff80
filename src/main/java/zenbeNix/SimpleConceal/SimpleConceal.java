/*
 * Lets players make themselves or others invisible, and keeps the hidden names across restarts.
 * onEnable loads the name list through FileIO before registering the listeners. Each hide or
 * unhide updates the list, hides or shows that player for everyone online, and rewrites the file.
 * The join and quit listeners suppress broadcasts for hidden names, hide a returning hidden player
 * again, and hide already-online hidden players from newcomers. Join and quit compare names
 * case-insensitively, while contains and remove match exactly.
 */
package zenbeNix.SimpleConceal;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleConceal extends JavaPlugin implements Listener {
	
	private PluginDescriptionFile pdfFile;
	private Logger log;
	private FileIO fIO;
	
	/**
	 * Names of hidden players, shared by the commands and both listeners; it is loaded in onEnable
	 * and written back after changes and on disable.
	 */
	private ArrayList<String> hiddenPlayer;

	@Override
	public void onEnable() {
		pdfFile = this.getDescription();
		log = this.getServer().getLogger();
		
		fIO = new FileIO(this);
		
		// Loaded before registerEvents so the join listener has a list to iterate from its first
		// event.
		hiddenPlayer = fIO.getHiddenPlayer();
		
		getServer().getPluginManager().registerEvents(this, this);
		
		log.info("[" + pdfFile.getName() + "]" + " Version "
				+ pdfFile.getVersion() + " Is Enabled!");
	}
	
	@Override
	public void onDisable() {
		fIO.saveFile(hiddenPlayer);
		
		log.info("[" + pdfFile.getName() + "]" + " Version "
				+ pdfFile.getVersion() + " Is Disabled!");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// Console senders are rejected up front because every branch below acts on a Player.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "[" + pdfFile.getName() + "]"
					+ " Only a player can use this command.");
			return true;
		}
		Player player = (Player) sender;

		if (cmd.getName().equalsIgnoreCase("simpleconceal")) {
			simpleconceal(player);
			
			return true;
		} else if (cmd.getName().equalsIgnoreCase("invisible")) {
			invisible(player, args);
			
			fIO.saveFile(hiddenPlayer);
			
			return true;
		} else if (cmd.getName().equalsIgnoreCase("visible")) {
			visible(player, args);
			
			fIO.saveFile(hiddenPlayer);
			
			return true;
		}

		return false;
	}

	private void simpleconceal(Player player) {
		player.sendMessage(ChatColor.DARK_AQUA + "--------------------" + "["
				+ pdfFile.getName() + "]" + "--------------------");
		player.sendMessage(ChatColor.DARK_AQUA + "  Info:");
		player.sendMessage(ChatColor.AQUA + "    Plugin Author: "
				+ "ExampleAuthor");
		player.sendMessage(ChatColor.AQUA + "    Version: "
				+ pdfFile.getVersion());
		player.sendMessage(ChatColor.AQUA
				+ "    Purpose: " + "Light weight and simple invisibility.");
		player.sendMessage(ChatColor.DARK_AQUA + "  Commands:");
		player.sendMessage(ChatColor.AQUA
				+ "    /simpleconceal & /sc - Get this message.");
		player.sendMessage(ChatColor.AQUA
				+ "    /invisible & /invis & /hide - Set yourself invisible.");
		player.sendMessage(ChatColor.AQUA
				+ "    /visible & /vis & /unhide - Set yourself visible.");
		player.sendMessage(ChatColor.DARK_AQUA
				+ "-----------------------------------------------------");
	}

	private void invisible(Player player, String[] args) {
		if (!player.isOp() && !player.hasPermission("simpleconceal.allow")) {
			player.sendMessage(ChatColor.RED + "[" + pdfFile.getName() + "]"
					+ " You do not have proper permission to use this command.");
			return;
		}

		// Targeting another player requires the ".other" permission
		if ((player.isOp() || player.hasPermission("simpleconceal.allow.other"))
				&& args.length > 0) {
			// This branch needs op or the .other permission plus at least one argument, and only
			// the first argument is used. Example: /hide Steve hides Steve if he is online;
			// otherwise it reports him not found and hides nobody.
			String playerName = args[0];
			// An empty name skips this block, so the caller hides themself instead.
			if (!playerName.equalsIgnoreCase("") && playerName != null) {
				Player argsPlayer = this.getServer().getPlayer(playerName);
				if (argsPlayer != null) {
					hidePlayer(argsPlayer);
					argsPlayer.sendMessage(ChatColor.GREEN
							+ "["
							+ pdfFile.getName()
							+ "]"
							+ " You have been set invisible by \""
							+ player.getName() + "\".");
					player.sendMessage(ChatColor.GREEN
							+ "["
							+ pdfFile.getName()
							+ "]"
							+ " You have set \"" + args[0]
							+ "\" invisible.");
					return;
				} else {
					player.sendMessage(ChatColor.RED
							+ "["
							+ pdfFile.getName()
							+ "]"
							+ " Player \""
							+ args[0]
							+ "\" could not be found. Is player online?");
					return;
				}
			}
		}
		
		// Reached when the caller lacks the .other permission, gave no argument, or gave an empty
		// one.
		hidePlayer(player);
		player.sendMessage(ChatColor.GREEN + "[" + pdfFile.getName() + "]"
				+ " You are now invisible.");
	}

	private void visible(Player player, String[] args) {
		if (!player.isOp() && !player.hasPermission("simpleconceal.allow")) {
			player.sendMessage(ChatColor.RED + "[" + pdfFile.getName() + "]"
					+ " You do not have proper permission to use this command.");
			return;
		}

		if ((player.isOp() || player.hasPermission("simpleconceal.allow.other"))
				&& args.length > 0) {
			String playerName = args[0];
			if (!playerName.equalsIgnoreCase("") && playerName != null) {
				Player argsPlayer = this.getServer().getPlayer(playerName);
				if (argsPlayer != null) {
					unhidePlayer(argsPlayer);
					argsPlayer.sendMessage(ChatColor.GREEN
							+ "["
							+ pdfFile.getName()
							+ "]"
							+ " You have been set visible by \""
							+ player.getName() + "\".");
					player.sendMessage(ChatColor.GREEN
							+ "["
							+ pdfFile.getName()
							+ "]"
							+ " You have set \"" + args[0]
							+ "\" visible.");
					return;
				} else {
					player.sendMessage(ChatColor.RED
							+ "["
							+ pdfFile.getName()
							+ "]"
							+ " Player \""
							+ args[0]
							+ "\" could not be found. Is player online?");
					return;
				}
			}
		}
		
		unhidePlayer(player);
		player.sendMessage(ChatColor.GREEN + "[" + pdfFile.getName() + "]"
				+ " You are now visible.");
	}
	
	/**
	 * HIGHEST priority runs this handler after lower-priority listeners, so its null join message
	 * is the one that takes effect.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		for (String s: hiddenPlayer) {
			if (player.getName().equalsIgnoreCase(s)) {
				// A null join message suppresses the server-wide broadcast for a hidden player.
				e.setJoinMessage(null);
				hidePlayer(player);
				player.sendMessage(ChatColor.GREEN + "[" + pdfFile.getName() + "]"
						+ " You are still invisible.");
				
				fIO.saveFile(hiddenPlayer);
				// The loop continues instead of returning, so a hidden joiner still has the other
				// hidden players hidden from their view.
				continue;
			}
			
			// Hide already-online hidden players from the joining player
			Player p = getServer().getPlayerExact(s);
			// getPlayerExact gives null for names that are not online, and those names are
			// skipped.
			if (p != null) {
				player.hidePlayer(p);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerQuit(PlayerQuitEvent e) {
		Player player = e.getPlayer();
		for (String s: hiddenPlayer) {
			if (player.getName().equalsIgnoreCase(s)) {
				// Suppresses the quit broadcast. The name stays in the list, so the player is
				// hidden again on the next join.
				e.setQuitMessage(null);
				fIO.saveFile(hiddenPlayer);
				return;
			}
		}
	}

	private void hidePlayer(Player player) {
		// The contains check keeps duplicates out of the list and the file when an already hidden
		// player is hidden again.
		if (!hiddenPlayer.contains(player.getName())) {
			hiddenPlayer.add(player.getName());
		}
		// Only players online now are covered; players who join later have this name hidden by
		// onPlayerJoin.
		for (Player p: Bukkit.getOnlinePlayers()) {
			p.hidePlayer(player);
		}
		
		fIO.saveFile(hiddenPlayer);
	}
	
	private void unhidePlayer(Player player) {
		// remove drops the first exact-case match. The name comes from getName, the same source
		// hidePlayer used to store it.
		hiddenPlayer.remove(player.getName());
		for (Player p: Bukkit.getOnlinePlayers()) {
			p.showPlayer(player);
		}
		
		fIO.saveFile(hiddenPlayer);
	}
}
