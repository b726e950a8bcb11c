// Stand-in for NeoForge's ServerStoppedEvent (not served here): posted on the game bus when the server has stopped.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppedEvent extends Event {
}
