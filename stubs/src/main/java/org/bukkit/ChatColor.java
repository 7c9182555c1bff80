/* Stand-in for the Bukkit server API. */
package org.bukkit;

public enum ChatColor {
	AQUA('b'), DARK_AQUA('3'), GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
