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
    public void readsA21AndA40CardInTurn() throws IOException {
        String text = "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Ann Old\r\nTEL;CELL:+1 555 0101\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:4.0\r\nFN:Bob New\r\nitem1.TEL;TYPE=cell:+1 555 0102\r\nEND:VCARD\r\n";
        VCardReader reader = new VCardReader(new StringReader(text), VCardVersion.V2_1);

        VCard first = reader.readNext();
        assertEquals(VCardVersion.V2_1, first.getVersion());
        assertEquals("Ann Old", first.getFormattedName().getValue());
        assertEquals("+1 555 0101", first.getTelephoneNumbers().get(0).getText());

        VCard second = reader.readNext();
        assertEquals(VCardVersion.V4_0, second.getVersion());
        assertEquals("Bob New", second.getFormattedName().getValue());
        assertEquals("+1 555 0102", second.getTelephoneNumbers().get(0).getText());
        assertEquals("item1", second.getTelephoneNumbers().get(0).getGroup());

        assertNull(reader.readNext());
    }

    @Test
    public void malformedLineWarnsOnlyInsideAVcard() throws IOException {
        String text = "not a property\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann\r\nno colon here\r\nEND:VCARD\r\n";
        VCardReader reader = new VCardReader(new StringReader(text), VCardVersion.V3_0);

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
        assertThrows(IOException.class, stream::read);
    }
}
