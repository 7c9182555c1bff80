/*
 * Drives the plug-in end to end through the console host Server. Before each test, start deletes
 * the saved hidden-name file, redirects System.out into a buffer and loads a fresh server, which
 * reads plugin.yml and enables the plug-in. Players join with a chosen op status and permissions,
 * then type commands through dispatchCommand. Assertions check visibility with canSee, count
 * printed lines in the buffer (messages to a player carry a "[to Name] " prefix) and read the file
 * the plug-in saves.
 */
package zenbeNix.SimpleConceal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the plug-in through the stand-in host as its console start does. */
public class SimpleConcealTest {
	private static final File HIDDEN = new File("plugins/SimpleConceal/hidden.txt");
	/**
	 * The real standard output, kept so restoreConsole can put it back after start redirects it.
	 */
	private final PrintStream console = System.out;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		// The path is relative to the working directory; deleting the file first keeps names saved
		// by an earlier test from leaking into this one.
		HIDDEN.delete();
		System.setOut(new PrintStream(out, true));
		server = new Server();
		server.load();
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	private Player join(String name, boolean op, String... permissions) throws Exception {
		server.join(name, op, permissions);
		return server.getPlayer(name);
	}

	private int count(String text) {
		// Counts literal occurrences. Quote makes brackets and dots plain text, and limit -1 keeps
		// trailing empty pieces. For example, "x ab ab" split on "ab" gives "x ", " " and "":
		// three pieces, so two matches. Without -1 the final empty piece is dropped and the count
		// would be one.
		return out.toString().split(Pattern.quote(text), -1).length - 1;
	}

	private List<String> hidden() throws Exception {
		return Files.readAllLines(HIDDEN.toPath());
	}

	@Test
	public void hiddenNameOutlivesRestart() throws Exception {
		// stop runs onDisable, and the new server loads again from the file, so Alice stays hidden
		// only if her name was saved. Bob joins first so the check goes through Alice's own join.
		server.dispatchCommand(join("Alice", false, "simpleconceal.allow"), "invisible");
		server.stop();
		server = new Server();
		server.load();
		Player bob = join("Bob", false);
		Player alice = join("Alice", false);
		assertFalse(bob.canSee(alice));
	}

	@Test
	public void infoPageNamesPluginAndVersion() throws Exception {
		server.dispatchCommand(join("Alice", false), "sc");
		assertEquals(1, count("[to Alice] \u00A73--------------------[SimpleConceal]"));
		assertEquals(1, count("Version: 1.0"));
	}

	@Test
	public void hideHidesFromEveryoneAndSaves() throws Exception {
		Player bob = join("Bob", false);
		Player alice = join("Alice", false, "simpleconceal.allow");
		server.dispatchCommand(alice, "hide");
		assertFalse(bob.canSee(alice));
		assertEquals(Arrays.asList("Alice"), hidden());
	}

	@Test
	public void unhideShowsAgainAndSaves() throws Exception {
		Player bob = join("Bob", false);
		Player alice = join("Alice", false, "simpleconceal.allow");
		server.dispatchCommand(alice, "hide");
		server.dispatchCommand(alice, "unhide");
		assertTrue(bob.canSee(alice));
		assertTrue(hidden().isEmpty());
	}

	@Test
	public void joinKeepsHiddenPlayersHidden() throws Exception {
		Player bob = join("Bob", false, "simpleconceal.allow");
		server.dispatchCommand(join("Alice", false, "simpleconceal.allow"), "hide");
		server.dispatchCommand(bob, "hide");
		// Quitting and joining again makes a new Player object, so the earlier hidePlayer calls no
		// longer apply and the plug-in must hide everyone again on join.
		server.quit("Alice");
		assertNull(server.join("Alice", false).getJoinMessage());
		Player alice = server.getPlayer("Alice");
		assertEquals(1, count("[to Alice] \u00A7a[SimpleConceal] You are still"));
		assertFalse(bob.canSee(alice));
		assertFalse(alice.canSee(bob));
		assertEquals("Carol joined the game", server.join("Carol", false).getJoinMessage());
		assertFalse(server.getPlayer("Carol").canSee(alice));
	}

	@Test
	public void quitOfHiddenPlayerIsSilent() throws Exception {
		join("Bob", false);
		server.dispatchCommand(join("Alice", false, "simpleconceal.allow"), "hide");
		assertNull(server.quit("Alice").getQuitMessage());
		assertEquals("Bob left the game", server.quit("Bob").getQuitMessage());
	}

	@Test
	public void permissionRules() throws Exception {
		Player bob = join("Bob", false);
		Player alice = join("Alice", false, "simpleconceal.allow");
		server.dispatchCommand(bob, "invisible Alice");
		server.dispatchCommand(bob, "visible");
		assertEquals(2, count("You do not have proper permission"));
		assertEquals(0, count("You are now visible"));
		assertTrue(alice.canSee(bob));
		assertTrue(hidden().isEmpty());

		server.dispatchCommand(alice, "invisible Bob");
		assertFalse(bob.canSee(alice));
		assertEquals(Arrays.asList("Alice"), hidden());

		// A sender that is not a Player, as the console is.
		server.dispatchCommand(new CommandSender() {
			public void sendMessage(String message) {
				System.out.println(message);
			}
		}, "hide");
		assertEquals(1, count("Only a player can use"));
	}

	@Test
	public void opActsOnNamedPlayer() throws Exception {
		Player bob = join("Bob", false);
		Player olga = join("Olga", true);
		// Names are looked up ignoring case, so "bob" finds Bob. The reply repeats the name as
		// typed, while the file holds "Bob" from the player.
		server.dispatchCommand(olga, "invis bob");
		assertFalse(olga.canSee(bob));
		assertEquals(1, count("You have been set invisible by \"Olga\"."));
		assertEquals(1, count("You have set \"bob\" invisible."));
		assertEquals(Arrays.asList("Bob"), hidden());

		server.dispatchCommand(olga, "vis Bob");
		assertTrue(olga.canSee(bob));
		assertEquals(1, count("You have been set visible by \"Olga\"."));
		assertEquals(1, count("You have set \"Bob\" visible."));
		// Acting on someone else sends the target the "set by" lines and no "You are now" text.
		assertEquals(0, count("You are now"));
		assertTrue(hidden().isEmpty());
	}

	@Test
	public void nameNotOnlineChangesNothing() throws Exception {
		Player olga = join("Olga", true);
		server.dispatchCommand(olga, "hide Zed");
		server.dispatchCommand(olga, "unhide Zed");
		assertEquals(2, count("Player \"Zed\" could not be found"));
		assertEquals(0, count("You are now"));
		assertTrue(hidden().isEmpty());
	}
}
