/*
 * Robolectric tests of VCardReader. It reads vCards one at a time from a character stream, takes
 * each card's version from its VERSION line, collects parse warnings and closes the stream it
 * wraps. The tests cover 2.1 and 4.0 TEL parameters, malformed lines inside and outside a card,
 * and close.
 */
package vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.StringReader;

import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.io.ParseWarning;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the app's own Application is not needed here
public class VCardReaderTest {

    @Test
    public void readsA21AndA40CardInTurnWithTheirTelTypes() throws IOException {
        String text = "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Ada Okafor\r\nTEL;CELL:+1 555 0100\r\nTEL;WORK;VOICE:+1 555 0101\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:4.0\r\nFN:Bruno Diaz\r\nitem1.TEL;TYPE=\"cell,voice\";VALUE=uri:tel:+34-600-555-010\r\nEND:VCARD\r\n";
        // V2_1 is only the starting version. The second card's VERSION:4.0 switches parsing to
        // 4.0, as the assertions on the second card show.
        VCardReader reader = new VCardReader(new StringReader(text), VCardVersion.V2_1);

        VCard first = reader.readNext();
        assertEquals(VCardVersion.V2_1, first.getVersion());
        assertEquals("Ada Okafor", first.getFormattedName().getValue());
        assertEquals("+1 555 0100", first.getTelephoneNumbers().get(0).getText());
        // In 2.1, bare parameters such as CELL, or WORK and VOICE, become TEL types in their
        // written order.
        assertEquals("[cell]", first.getTelephoneNumbers().get(0).getTypes().toString());
        assertEquals("+1 555 0101", first.getTelephoneNumbers().get(1).getText());
        assertEquals("[work, voice]", first.getTelephoneNumbers().get(1).getTypes().toString());

        VCard second = reader.readNext();
        assertEquals(VCardVersion.V4_0, second.getVersion());
        assertEquals("Bruno Diaz", second.getFormattedName().getValue());
        // VALUE=uri makes the TEL a tel: URI, so the number is read through getUri rather than
        // getText.
        assertEquals("+34-600-555-010", second.getTelephoneNumbers().get(0).getUri().getNumber());
        // In 4.0, the quoted value "cell,voice" is split at the comma into two types.
        assertEquals("[cell, voice]", second.getTelephoneNumbers().get(0).getTypes().toString());
        assertEquals("item1", second.getTelephoneNumbers().get(0).getGroup());

        // Once the input is used up, readNext returns null rather than throwing.
        assertNull(reader.readNext());
    }

    @Test
    public void malformedLineWarnsOnlyInsideAVcard() throws IOException {
        String text = "not a property\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann\r\nno colon here\r\nEND:VCARD\r\n";
        VCardReader reader = new VCardReader(new StringReader(text), VCardVersion.V3_0);

        // The stray line before BEGIN produces no warning, so the one warning comes from inside
        // the card.
        VCard card = reader.readNext();
        assertEquals("Ann", card.getFormattedName().getValue());
        assertEquals(1, reader.getWarnings().size());
        ParseWarning warning = reader.getWarnings().get(0);
        assertEquals(Integer.valueOf(27), warning.getCode());
        assertEquals(Integer.valueOf(5), warning.getLineNumber());
        assertTrue(warning.getMessage(), warning.getMessage().contains("no colon here"));
    }

    @Test
    public void closeClosesTheStream() throws IOException {
        StringReader stream = new StringReader("BEGIN:VCARD\r\nEND:VCARD\r\n");
        new VCardReader(stream, VCardVersion.V3_0).close();
        // A StringReader throws IOException on read after close, so this proves the reader closed
        // the stream it was given.
        assertThrows(IOException.class, stream::read);
    }
}
