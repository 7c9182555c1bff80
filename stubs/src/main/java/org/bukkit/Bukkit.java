/* Stand-in for the Bukkit server API. */
package org.bukkit;

import org.bukkit.entity.Player;

public class Bukkit {
	static Server server;

	public static Player[] getOnlinePlayers() {
		return server.getOnlinePlayers();
	}
}
