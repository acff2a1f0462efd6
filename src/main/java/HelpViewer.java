/*
 * Modal dialog that loads the help page for a language from the class's resources and shows it
 * read-only in a scrolling HTML pane. The constructor takes its title from the GraphLang bundle,
 * builds the content pane through lazy getters, then streams the page in; read errors are only
 * printed.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog showing the HTML help page for the given language.
 *
 */
public class HelpViewer extends JDialog {

    private JPanel contentpane =null;

    private JEditorPane htmlpane = null;

    /**
     * Creates a new <code>HelpViewer</code> instance.
     *
     */
    public HelpViewer(Frame frame, String language) {
        super(frame, true);
        // The title comes from the GraphLang bundle for the given language.
        ResourceBundle res = ResourceBundle.getBundle("GraphLang",
                                                      new Locale(language));
        setTitle(res.getString("HelpDlgTitle"));
        // Must run before the pane is used, because it creates htmlpane through the lazy getters.
        initialize();
        try {
            htmlpane.setContentType("text/html");
            String doc = "doc_en.html";
            // Only "de" selects the German page; any other code falls back to English.
            if (language.equals("de"))
                doc = "doc_de.html";
            // The resource is resolved relative to this class, and try-with-resources closes the
            // stream.
            try (InputStream istream = getClass().getResourceAsStream(doc)) {
                htmlpane.read(istream, null);
            }
        } catch (IOException e) {
            System.out.println("E: "+e);
        }
    }

    private void initialize() {
        setSize(800,600);
        setContentPane(getContentpane());
    }

    /**
     * Created once and reused on later calls.
     */
    private JPanel getContentpane() {
        if (contentpane==null) {
            contentpane = new JPanel();
            contentpane.setLayout(new BorderLayout());

            // ScrollPane
            JScrollPane scrollpane = new JScrollPane(getHtmlpane());
            contentpane.add(scrollpane);
        }
        return contentpane;
    }

    private JEditorPane getHtmlpane() {
        if (htmlpane==null) {
            htmlpane = new JEditorPane();
            htmlpane.setEditable(false);
        }
        return htmlpane;
    }


}
