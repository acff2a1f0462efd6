import java.awt.Frame;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.omg.CORBA.ORB;

/**
 * The start of the viewer: as an applet through init, on the desktop through main with
 * NAME=VALUE arguments. Both make the GraphConnection from the parameter IOR and the GraphPanel;
 * the desktop also the frame that holds it.
 */
public class GraphBooter extends JApplet {

	/**
	 * The desktop parameters; null when running as an applet.
	 */
	private HashMap params = null;

	private GraphConnection graphconnection = null;
	GraphPanel graphpanel = null;
	JFrame frame = null;

	/** one ORB for all connections of this program **/
	private static ORB orb = null;

	/**
	 * Applet start: builds the panel inside the page.
	 */
	public void init() {
		createConnection();
		graphpanel = new GraphPanel((Frame) SwingUtilities.getAncestorOfClass(Frame.class, this), this);
		getContentPane().add(graphpanel);
	}

	/**
	 * Desktop start: GraphBooter Language=de IOR=IOR:...
	 */
	public static void main(String[] args) {
		createStandalone(args).frame.setVisible(true);
	}

	/**
	 * Builds the desktop frame with its panel and connection, not yet shown.
	 */
	static GraphBooter createStandalone(String[] args) {
		GraphBooter boot = new GraphBooter();
		boot.params = new HashMap();
		for(int i=0; i<args.length; i++) {
			int pos = args[i].indexOf('=');
			if(pos > 0)
				boot.params.put(args[i].substring(0, pos), args[i].substring(pos+1));
		}
		boot.createConnection();

		boot.frame = new JFrame("Graph Viewer");
		boot.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		boot.graphpanel = new GraphPanel(boot.frame, boot);
		boot.frame.setContentPane(boot.graphpanel);
		boot.frame.setSize(1000, 700);
		return boot;
	}

	private void createConnection() {
		if(orb == null) {
			// The ORB's management layer throws at init on Java 17 without this property.
			System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
			// A server that is down or does not answer fails the call within seconds, so the
			// map shows its red cross instead of freezing.
			Properties props = new Properties();
			props.setProperty("com.sun.corba.ee.transport.ORBTCPConnectTimeouts", "250:2000:100");
			props.setProperty("com.sun.corba.ee.transport.ORBWaitForResponseTimeout", "5000");
			orb = ORB.init(new String[0], props);
		}
		graphconnection = new GraphConnection(orb, getAppletParameter("IOR"));
	}

	/**
	 * The named applet parameter, or on the desktop the argument NAME=VALUE; null if absent.
	 */
	public String getAppletParameter(String name) {
		if(isApplet())
			return getParameter(name);
		return (String) params.get(name);
	}

	public boolean isApplet() {
		return params == null;
	}

	public GraphConnection getGraphConnection() {
		return graphconnection;
	}
}
