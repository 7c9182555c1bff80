/* Stand-in for the Bukkit server API. */
package org.bukkit.entity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final boolean op;
	private final Set<String> permissions;
	private final Set<Player> hidden = new HashSet<Player>();

	public Player(String name, boolean op, String... permissions) {
		this.name = name;
		this.op = op;
		this.permissions = new HashSet<String>(Arrays.asList(permissions));
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message);
	}

	public boolean isOp() {
		return op;
	}

	/**
	 * Only listed names count, whatever isOp says; in Bukkit an op also holds permissions that
	 * default to op.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void hidePlayer(Player player) {
		if (player != this) {
			hidden.add(player);
			System.out.println(name + " no longer sees " + player.getName());
		}
	}

	public void showPlayer(Player player) {
		if (player != this) {
			hidden.remove(player);
			System.out.println(name + " sees " + player.getName());
		}
	}

	public boolean canSee(Player player) {
		return !hidden.contains(player);
	}
}
