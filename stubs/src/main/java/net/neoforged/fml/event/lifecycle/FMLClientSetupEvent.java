// Stand-in for FML's FMLClientSetupEvent, posted once when the client has started.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event { }
