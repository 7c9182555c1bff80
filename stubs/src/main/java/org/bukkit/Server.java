/* Stand-in for the Bukkit server API. */
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** A console host for one plug-in; players join, quit and type commands on standard input. */
public class Server {
	private final Logger logger = Logger.getLogger("Minecraft");
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> online = new LinkedHashMap<String, Player>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private JavaPlugin plugin;

	public Server() {
		Bukkit.server = this;
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Unlike Bukkit, whose getPlayer also accepts the start of a name, this stub finds only whole
	 * names, ignoring case, so "Al" finds nobody here.
	 */
	public Player getPlayer(String name) {
		return getPlayerExact(name);
	}

	public Player getPlayerExact(String name) {
		return online.get(name.toLowerCase());
	}

	public Player[] getOnlinePlayers() {
		return online.values().toArray(new Player[0]);
	}

	/** Reads plugin.yml from the classpath, creates the main class it names and enables it. */
	@SuppressWarnings("unchecked")
	public void load() throws Exception {
		Map<String, Object> yml = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		Map<String, Map<String, List<String>>> names = (Map<String, Map<String, List<String>>>) yml.get("commands");
		for (String name: names.keySet()) {
			Command cmd = new Command(name);
			commands.put(name.toLowerCase(), cmd);
			if (names.get(name) != null && names.get(name).get("aliases") != null) {
				for (String alias: names.get(name).get("aliases")) {
					commands.put(alias.toLowerCase(), cmd);
				}
			}
		}
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).newInstance();
		plugin.init(this, new PluginDescriptionFile(String.valueOf(yml.get("name")), String.valueOf(yml.get("version"))));
		plugin.onEnable();
	}

	/** NAME comes online, then PlayerJoinEvent fires; its message is printed if left set. */
	public PlayerJoinEvent join(String name, boolean op, String... permissions) throws Exception {
		Player player = new Player(name, op, permissions);
		online.put(name.toLowerCase(), player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
		pluginManager.callEvent(event);
		if (event.getJoinMessage() != null) {
			System.out.println(event.getJoinMessage());
		}
		return event;
	}

	/** PlayerQuitEvent fires, its message is printed if left set, then NAME goes offline. */
	public PlayerQuitEvent quit(String name) throws Exception {
		PlayerQuitEvent event = new PlayerQuitEvent(getPlayer(name), name + " left the game");
		pluginManager.callEvent(event);
		if (event.getQuitMessage() != null) {
			System.out.println(event.getQuitMessage());
		}
		online.remove(name.toLowerCase());
		return event;
	}

	/** Runs a command line typed without its slash, found by its name or any alias. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		Command cmd = commands.get(words[0].toLowerCase());
		if (cmd == null) {
			System.out.println("Unknown command: /" + words[0]);
			return false;
		}
		return plugin.onCommand(sender, cmd, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public void stop() {
		plugin.onDisable();
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%n");
		Server server = new Server();
		server.load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("join") && words.length > 1) {
				List<String> permissions = new ArrayList<String>(Arrays.asList(words).subList(2, words.length));
				server.join(words[1], permissions.remove("op"), permissions.toArray(new String[0]));
			} else if (words[0].equals("quit") && words.length > 1 && server.getPlayer(words[1]) != null) {
				server.quit(words[1]);
			} else if (words.length > 1 && words[1].startsWith("/") && server.getPlayer(words[0]) != null) {
				server.dispatchCommand(server.getPlayer(words[0]), line.substring(line.indexOf('/') + 1));
			}
		}
		server.stop();
	}
}
