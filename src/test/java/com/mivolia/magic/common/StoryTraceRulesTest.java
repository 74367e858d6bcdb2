/*
 * Unit tests for story and trace rules. They check StoryRules' thresholds for the last book page
 * and for idle days, and SpriteScene's step sequences and answer rotation. They also check
 * TraceRules' read results, which decide when a trace is recorded and unlocks the book, plus
 * Trace's id and variant lookups.
 */
package com.mivolia.magic.common;

import com.mivolia.magic.common.story.SpriteScene;
import com.mivolia.magic.common.story.StoryRules;
import com.mivolia.magic.common.trace.Trace;
import com.mivolia.magic.common.trace.TraceRules;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Story triggers, sprite scenes and traces. */
class StoryTraceRulesTest {

    @Test
    void storyTriggers() {
        // 3 learned meets the last-page threshold; 2 does not.
        assertTrue(StoryRules.learnedEnough(3, StoryRules.lastPageThreshold()));
        assertFalse(StoryRules.learnedEnough(2, StoryRules.lastPageThreshold()));
        // -1 as the last cast day means never cast and never counts as idle. On day 10 with a
        // limit of 3, a last cast on day 8 is not idle but day 7 is, so exactly 3 days counts.
        assertFalse(StoryRules.idleTooLong(10, -1, StoryRules.idleThresholdDays()), "never cast is not idle");
        assertFalse(StoryRules.idleTooLong(10, 8, 3));
        assertTrue(StoryRules.idleTooLong(10, 7, 3));
    }

    @Test
    void scenesFadeInAndOutAndAnswersCycle() {
        // Every listed scene must open with FADE_IN and close with FADE_OUT.
        for (var scene : java.util.List.of(SpriteScene.awakening(), SpriteScene.tierUp())) {
            assertEquals(SpriteScene.Step.FADE_IN, scene.get(0));
            assertEquals(SpriteScene.Step.FADE_OUT, scene.get(scene.size() - 1));
        }
        assertTrue(SpriteScene.awakening().contains(SpriteScene.Step.GRANT_BOOK));
        assertTrue(SpriteScene.delayTicks(SpriteScene.Step.FADE_IN) > 0);
        // Answers wrap around: index ANSWER_COUNT gives the same answer as index 0, while
        // neighbouring indexes differ.
        assertEquals(SpriteScene.answerFor(0), SpriteScene.answerFor(SpriteScene.ANSWER_COUNT));
        assertNotEquals(SpriteScene.answerFor(0), SpriteScene.answerFor(1));
    }

    @Test
    void tracesAreRecordedOnlyOnTheFirstAwakenedRead() {
        // With the first flag false the read is DORMANT and is not recorded. True with the second
        // flag false records and unlocks the book; true with true does not unlock it again.
        assertEquals(TraceRules.Result.DORMANT, TraceRules.read(false, false));
        assertFalse(TraceRules.shouldRecord(TraceRules.read(false, false)), "a dormant read must not be recorded");
        TraceRules.Result first = TraceRules.read(true, false);
        assertTrue(TraceRules.shouldRecord(first) && TraceRules.unlocksBook(first));
        assertFalse(TraceRules.unlocksBook(TraceRules.read(true, true)));
        // byId returns null for an unknown id, while byVariant falls back to CRATER for an unknown
        // variant such as 99.
        assertSame(Trace.BURNT_RING, Trace.byId("burnt_ring"));
        assertNull(Trace.byId("castle"));
        assertSame(Trace.CAMP, Trace.byVariant(Trace.CAMP.variant()));
        assertSame(Trace.CRATER, Trace.byVariant(99));
        // The chat key is built from the trace id plus the result, as shown for CAMP with
        // REVISITED.
        assertEquals("moonlight_magic.trace.camp.revisited", Trace.CAMP.chatKey(TraceRules.Result.REVISITED));
    }
}
