package vcard;

import androidx.appcompat.widget.b0_2;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import syntax.Property;
import syntax.SyntaxStyle;
import syntaxio.ObjectReader;
import syntaxio.ReadContext;
import text.TextBuffer;
import util.CodeNames;
import vcardio.ParseState;
import vcardio.ParseWarning;
import vcardio.StreamReader;
import vcardmodel.Messages;
import vcardmodel.ReaderConfig;
import vcardmodel.VCard;
import vcardproperty.PropertyValue;

/**
 * Reads vCards from a character stream, using the syntax style that matches each VCARD version.
 */
public class VCardReader extends StreamReader {
    public final ReaderConfig config;
    public final ObjectReader parser;

	public VCardReader(Reader reader, ReaderConfig config) {
        // vCard 2.1 is read with the old syntax style, 3.0 and 4.0 with the new one
        b0_2 vCarddataMarshaller = new b0_2(SyntaxStyle.OLD);
        vCarddataMarshaller.c("VCARD", "2.1", SyntaxStyle.OLD);
        vCarddataMarshaller.c("VCARD", "3.0", SyntaxStyle.NEW);
        vCarddataMarshaller.c("VCARD", "4.0", SyntaxStyle.NEW);
        vCarddataMarshaller.k = config.syntaxStyle;

        // The parser wraps the caller's reader, and close() closes it through here.
        parser = new ObjectReader(reader, vCarddataMarshaller);

        this.config = config;
    }
    
    public class Parser {
        public final EntryStack stack = new EntryStack();
		public VCard vcard;
		public ParseState parserState;

        /**
         * Adds a warning with code 27 only when the innermost open component is VCARD; otherwise
         * the problem is dropped silently. A null response gives a warning with no property name.
         */
        public void reportError(int warningCode, Property response, Exception exception, ReadContext result) {
        	if( ! endsWithVcard((List) result.path) ) {
        		return;
        	}
        	Integer currentLine = context.lineNumber;
        	warnings.add(new ParseWarning(result.lineNumber, response == null ? null : response.name, 27,
        			Messages.INSTANCE.getMessage(27, new Object[] {CodeNames.nameOf(warningCode), ((TextBuffer) result.line).value()}),
        			null));
        }
        
        /**
         * An empty path returns false rather than reading element -1.
         */
        public final boolean endsWithVcard(List<String> path) {
        	if (path.isEmpty()) return false;
            return isVcard(path.get(path.size() - 1));
        }
        
        public final boolean isVcard(String name) {
        	// Case-sensitive match; with the literal on the left, a null name gives false instead
        	// of throwing.
        	return "VCARD".equals(name);
        }
    }

    public static class EntryStack {
        public static class StackFrame {
            public final VCard property;
            public final List<PropertyValue> values;

            public StackFrame( VCard property, List<PropertyValue> values) {
                super();
                this.property = property;
                this.values = values;
            }
        }

        public final List<StackFrame> entries = new ArrayList<>();

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        /**
         * Returns null rather than throwing when empty; the last list element is the top.
         */
        public StackFrame peek() {
            return isEmpty() ? null : entries.get(entries.size() - 1);
        }
    }

	@Override
	public void close() throws IOException {
		parser.reader.close();
	}
}
