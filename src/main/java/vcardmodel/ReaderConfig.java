package vcardmodel;

import com.github.mangstadt.vinnie.SyntaxStyle;

/**
 * Settings of a vCard reader: the syntax style used until a VERSION property picks one.
 */
public class ReaderConfig {
    public final SyntaxStyle syntaxStyle;

    public ReaderConfig(SyntaxStyle syntaxStyle) {
        this.syntaxStyle = syntaxStyle;
    }
}
