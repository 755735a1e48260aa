package com.elrolor.quickslotpriority;

import static com.elrolor.quickslotpriority.TestHost.console;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {

    @BeforeEach
    void start() throws Exception {
        TestHost.freshServer();
    }

    @Test
    void helpListsTheCommands() {
        assertEquals(List.of(
                "=== Quick Slot Priority - Help ===",
                "/quickslot_help     - This help menu",
                "/quickslot_status [brewing|furnace|trading] - Shows config status",
                "/quickslot_reload    - Reload config file",
                "/quickslot_regenerate - Delete and regenerate config",
                "/quickslot_config    - Edit config in-game"), console("/quickslot_help"));
    }
}
