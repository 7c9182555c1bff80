/* Stand-in for the Bukkit server API. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Method> handlers = new ArrayList<Method>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m: listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class)) {
				listeners.add(listener);
				handlers.add(m);
			}
		}
	}

	public void callEvent(Object event) throws Exception {
		// Handlers run in registration order whatever their priority, unlike Bukkit, which runs
		// them by priority.
		for (int i = 0; i < handlers.size(); i++) {
			if (handlers.get(i).getParameterTypes()[0].isInstance(event)) {
				handlers.get(i).invoke(listeners.get(i), event);
			}
		}
	}
}
