/*
 * Checks that Actions.byValue matches action text regardless of letter case and throws
 * IllegalArgumentException for a word naming no action.
 */
package de.vw.exam.build.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ActionsTest {
    @Test
    void byValueMatchesTextIgnoringCaseAndRejectsUnknownWords() {
        assertEquals(Actions.UNZIP, Actions.byValue("UnZip"));
        assertThrows(IllegalArgumentException.class, () -> Actions.byValue("move"));
    }
}
