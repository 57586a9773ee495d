/*
 * Reads vCards one at a time from a character stream, built on ezvcard's StreamReader and vinnie's
 * VObjectReader. Each _readNext call runs the parser with a fresh Parser listener that keeps a
 * stack of open VCARD components. Properties are parsed by the scribe for their name and added to
 * the innermost card, while LABEL properties wait on their frame until that card ends. A 2.1
 * property whose value is an embedded VCARD receives that card when it begins. The listener stops
 * the parser when the outermost card closes, so the next call resumes at the following card.
 */
package vcard;

import com.github.mangstadt.vinnie.SyntaxStyle;
import com.github.mangstadt.vinnie.VObjectProperty;
import com.github.mangstadt.vinnie.io.Context;
import com.github.mangstadt.vinnie.io.SyntaxRules;
import com.github.mangstadt.vinnie.io.VObjectDataListener;
import com.github.mangstadt.vinnie.io.VObjectReader;
import com.github.mangstadt.vinnie.io.Warning;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import ezvcard.VCard;
import ezvcard.VCardDataType;
import ezvcard.VCardVersion;
import ezvcard.io.CannotParseException;
import ezvcard.io.EmbeddedVCardException;
import ezvcard.io.ParseWarning;
import ezvcard.io.SkipMeException;
import ezvcard.io.StreamReader;
import ezvcard.io.scribe.RawPropertyScribe;
import ezvcard.io.scribe.VCardPropertyScribe;
import ezvcard.parameter.Encoding;
import ezvcard.parameter.VCardParameters;
import ezvcard.property.Label;
import ezvcard.property.VCardProperty;

public class VCardReader extends StreamReader {
    /**
     * Version given to each new VCard; its syntax style also becomes the parser's default.
     */
    public final VCardVersion config;
    public final VObjectReader parser;

	public VCardReader(Reader reader, VCardVersion config) {
        // vCard 2.1 is read with the old syntax style, 3.0 and 4.0 with the new one
        SyntaxRules vCarddataMarshaller = new SyntaxRules(SyntaxStyle.OLD);
        vCarddataMarshaller.addRule("VCARD", "2.1", SyntaxStyle.OLD);
        vCarddataMarshaller.addRule("VCARD", "3.0", SyntaxStyle.NEW);
        vCarddataMarshaller.addRule("VCARD", "4.0", SyntaxStyle.NEW);
        // The OLD default is replaced by config's syntax style, which applies when none of the
        // rules above matches a component's version.
        vCarddataMarshaller.setDefaultSyntaxStyle(config.getSyntaxStyle());

        parser = new VObjectReader(reader, vCarddataMarshaller);

        this.config = config;
    }
    
    @Override
    protected VCard _readNext() throws IOException {
        // The parser stops at the end of the first complete VCARD; null when none is left.
        Parser listener = new Parser();
        // A fresh listener for each call keeps the stack and any pending embedded card of one read
        // out of the next. The parser keeps its stream position between calls.
        parser.parse(listener);
        return listener.vcard;
    }

    public class Parser implements VObjectDataListener {
        public final EntryStack stack = new EntryStack();
		public VCard vcard;
		/**
		 * The property still waiting for its embedded VCARD; it is cleared as soon as that card
		 * begins.
		 */
		public EmbeddedVCardException parserState;

        /**
         * Opens a VCARD: the outermost one is the result, one nested in it is handed to the
         * property that waits for it (parserState). Other components are ignored.
         */
        @Override
        public void onComponentBegin(String name, Context ctx) {
            if (!isVcard(name)) {
                return;
            }
            VCard card = new VCard(config);
            if (stack.isEmpty()) {
                vcard = card;
            } else if (parserState != null) {
                parserState.injectVCard(card);
                parserState = null;
            }
            // Each card starts with config's version, and the context follows it, so properties
            // before any VERSION line are parsed under that version.
            context.setVersion(card.getVersion());
            stack.entries.add(new EntryStack.StackFrame(card, new ArrayList<>()));
        }

        /**
         * Closes a VCARD: its LABELs are given to its addresses, and the outermost one stops the
         * parser so that readNext returns it.
         */
        @Override
        public void onComponentEnd(String name, Context ctx) {
            if (!isVcard(name) || stack.isEmpty()) {
                return;
            }
            // The innermost frame is popped first, so its labels go only to that card's addresses.
            EntryStack.StackFrame frame = stack.entries.remove(stack.entries.size() - 1);
            assignLabels(frame.property, (List) frame.values);
            if (stack.isEmpty()) {
                ctx.stop();
            } else {
                // Restores the enclosing card's version. For example, parsing returns to 2.1 after
                // a 3.0 card nested in a 2.1 card ends.
                context.setVersion(stack.peek().property.getVersion());
            }
        }

        /**
         * Parses a property of the innermost VCARD with its scribe (a raw property when none is
         * known) and adds it; a value that cannot be parsed is kept raw with a warning.
         */
        @Override
        public void onProperty(VObjectProperty vobj, Context ctx) {
            // Properties whose innermost component is not a VCARD, such as those inside another
            // component, are skipped.
            if (!endsWithVcard(ctx.getParentComponents())) {
                return;
            }
            EntryStack.StackFrame frame = stack.peek();
            String name = vobj.getName();
            VCardPropertyScribe<? extends VCardProperty> scribe = index.getPropertyScribe(name);
            if (scribe == null) {
                scribe = new RawPropertyScribe(name);
            }
            VCardParameters parameters = new VCardParameters(vobj.getParameters().getMap());
            if (context.getVersion() == VCardVersion.V2_1) {
                // A 2.1 parameter value with no name is a VALUE or an ENCODING when it names one,
                // otherwise a TYPE.
                for (String value : parameters.removeAll(null)) {
                    // Example: TEL;HOME;VOICE puts HOME and VOICE under TYPE, while a bare
                    // QUOTED-PRINTABLE becomes an ENCODING.
                    parameters.put(VCardDataType.find(value) != null ? VCardParameters.VALUE : Encoding.find(value) != null ? VCardParameters.ENCODING : VCardParameters.TYPE, value);
                }
            } else {
                // A quoted TYPE value holding commas is several types.
                for (String type : new ArrayList<>(parameters.getTypes())) {
                    if (type.contains(",")) {
                        parameters.removeType(type);
                        for (String part : type.split(",")) {
                            parameters.addType(part);
                        }
                    }
                }
            }
            // An explicit VALUE parameter decides the data type and is then removed from the
            // parameters. Otherwise the scribe's default for the current version applies.
            VCardDataType dataType = parameters.getValue();
            if (dataType == null) {
                dataType = scribe.defaultDataType(context.getVersion());
            } else {
                parameters.setValue(null);
            }
            // Set before parsing, so warnings raised by the scribe carry this line and property
            // name.
            context.setLineNumber(ctx.getLineNumber());
            context.setPropertyName(name);

            VCardProperty property;
            try {
                property = scribe.parseText(vobj.getValue(), dataType, parameters, context);
            } catch (SkipMeException e) {
                // The property is dropped, and the finally block still moves the scribe's warnings
                // before the return.
                warnings.add(new ParseWarning.Builder(context).message(22, e.getMessage()).build());
                return;
            } catch (CannotParseException e) {
                warnings.add(new ParseWarning.Builder(context).message(e).build());
                property = new RawPropertyScribe(name).parseText(vobj.getValue(), dataType, parameters, context);
            } catch (EmbeddedVCardException e) {
                // The value is the VCARD that follows (2.1); it is injected when it begins.
                property = e.getProperty();
                parserState = e;
            } finally {
                // Moves the warnings gathered in the shared context to the reader, then clears
                // them so the next property does not repeat them.
                warnings.addAll(context.getWarnings());
                context.getWarnings().clear();
            }
            property.setGroup(vobj.getGroup());
            // Labels wait on the frame, while other properties join the innermost card at once.
            if (property instanceof Label) {
                frame.values.add(property);
            } else if (property != null) {
                frame.property.addProperty(property);
            }
        }

        @Override
        public void onVersion(String value, Context ctx) {
            VCardVersion version = VCardVersion.valueOfByStr(value);
            context.setVersion(version);
            // Sets the version of both the context and the innermost open card, so that card's
            // later properties are parsed under it.
            stack.peek().property.setVersion(version);
        }

        @Override
        public void onWarning(Warning warning, VObjectProperty response, Exception exception, Context result) {
        	// Only warnings raised directly inside a VCARD are recorded. Each keeps its line, the
        	// property name when known, and the unfolded line.
        	if( ! endsWithVcard((List) result.getParentComponents()) ) {
        		return;
        	}
        	warnings.add(new ParseWarning.Builder(context).lineNumber(result.getLineNumber()).propertyName(response == null ? null : response.getName())
        			.message(27, warning.getMessage(), result.getUnfoldedLine())
        			.build());
        }
        
        public final boolean endsWithVcard(List<String> path) {
        	if (path.isEmpty()) return false;
            return isVcard(path.get(path.size() - 1));
        }
        
        public final boolean isVcard(String name) {
        	// The match is exact and case-sensitive, and putting the literal first makes a null
        	// name give false.
        	return "VCARD".equals(name);
        }
    }

    /**
     * A list used as a stack whose top is its last element; peek returns null when the list is
     * empty.
     */
    public static class EntryStack {
        /**
         * One open card and the LABEL properties read for it so far.
         */
        public static class StackFrame {
            public final VCard property;
            public final List<VCardProperty> values;

            public StackFrame( VCard property, List<VCardProperty> values) {
                super();
                this.property = property;
                this.values = values;
            }
        }

        public final List<StackFrame> entries = new ArrayList<>();

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        public StackFrame peek() {
            return isEmpty() ? null : entries.get(entries.size() - 1);
        }
    }

	@Override
	public void close() throws IOException {
		parser.close();
	}
}
