package com.mivolia.magic.jobs;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** R11: the mod's commands are registered at start and answer the player. */
class LoadingJobsTest extends ServerJobTest {
    @Test
    void commandsAnswer() {
        String out = run("moonlightmagic awaken", "moonlightmagic info");
        assertTrue(out.contains("You are now awakened."), out);
        assertTrue(out.contains("Awakened: Yes"), out);
    }
}
