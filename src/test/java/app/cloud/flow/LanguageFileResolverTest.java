/*
 * Checks which language file name LanguageFileResolver picks for the device locale, which
 * Robolectric sets for each test through its qualifiers.
 */
package app.cloud.flow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LanguageFileResolverTest {

    @Test
    @Config(qualifiers = "de-rAT")
    public void languageGivesItsFixedCountryFile() {
        // German in Austria still gives the file named for the US region, not one for AT.
        assertEquals("de_US.txt", LanguageFileResolver.getLanguageFileName());
    }

    @Test
    @Config(qualifiers = "ko-rUS")
    public void koreanOutsideKoreaFallsBackToEnglish() {
        assertEquals("en.txt", LanguageFileResolver.getLanguageFileName());
    }
}
