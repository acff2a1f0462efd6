/*
 * Modal dialog for the four element limits of the GraphConnection. The fields are filled from the
 * connection when the content is built. Ok parses each field, writes the numbers back into the
 * connection's public fields and reloads the whole view; Cancel only closes. Ok changes the
 * panel's connection object itself, so every later area query sends the new limits.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that edits the vertex and edge limits the GraphConnection sends with every area
 * query. Ok stores them and reloads the map; Cancel changes nothing.
 */
public class OptionsDialog extends JDialog
{
	private GraphPanel gpanel;

	private JPanel contentpane = null;
	private JPanel fieldpanel = null;
	private JPanel buttonpanel = null;
	/**
	 * Package visible, so StandInTest can set a limit and press Ok directly.
	 */
	JTextField tf_vertexmin = null;
	JTextField tf_vertexmax = null;
	JTextField tf_edgemin = null;
	JTextField tf_edgemax = null;
	JButton button_ok = null;
	JButton button_cancel = null;

	public OptionsDialog(Frame owner, GraphPanel gpanel)
	{
		// Modal: a caller that shows the dialog waits until Ok or Cancel disposes it.
		super(owner, true);
		this.gpanel = gpanel;
		setTitle(gpanel.lang.getString("OptionsDlgTitle"));
		// Builds the fields from the current limits before pack sizes the window to them.
		setContentPane(getContentpane());
		pack();
		setLocationRelativeTo(owner);
	}

	private JPanel getContentpane()
	{
		if (contentpane == null)
		{
			contentpane = new JPanel();
			contentpane.setLayout(new BorderLayout(5, 5));
			contentpane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			contentpane.add(getFieldpanel(), BorderLayout.CENTER);
			contentpane.add(getButtonpanel(), BorderLayout.SOUTH);
		}
		return contentpane;
	}

	/**
	 * The fields start with the connection's current limits.
	 */
	private JPanel getFieldpanel()
	{
		if (fieldpanel == null)
		{
			GraphConnection gc = gpanel.getGraphConnection();
			tf_vertexmin = new JTextField(String.valueOf(gc.vertexmin), 8);
			tf_vertexmax = new JTextField(String.valueOf(gc.vertexmax), 8);
			tf_edgemin = new JTextField(String.valueOf(gc.edgemin), 8);
			tf_edgemax = new JTextField(String.valueOf(gc.edgemax), 8);
			fieldpanel = new JPanel();
			// Four rows of label and field pairs, in the order vertex min, vertex max, edge min,
			// edge max.
			fieldpanel.setLayout(new GridLayout(4, 2, 5, 5));
			fieldpanel.add(new JLabel(gpanel.lang.getString("VertexMinlimit")));
			fieldpanel.add(tf_vertexmin);
			fieldpanel.add(new JLabel(gpanel.lang.getString("VertexMaxlimit")));
			fieldpanel.add(tf_vertexmax);
			fieldpanel.add(new JLabel(gpanel.lang.getString("EdgeMinlimit")));
			fieldpanel.add(tf_edgemin);
			fieldpanel.add(new JLabel(gpanel.lang.getString("EdgeMaxlimit")));
			fieldpanel.add(tf_edgemax);
		}
		return fieldpanel;
	}

	private JPanel getButtonpanel()
	{
		if (buttonpanel == null)
		{
			buttonpanel = new JPanel();
			buttonpanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			buttonpanel.add(getButton_ok());
			buttonpanel.add(getButton_cancel());
		}
		return buttonpanel;
	}

	/**
	 * A field that is not a whole number keeps the old value.
	 */
	private static int limitValue(JTextField field, int oldvalue)
	{
		try
		{
			return Integer.parseInt(field.getText().trim());
		}
		catch (NumberFormatException e)
		{
			return oldvalue;
		}
	}

	private JButton getButton_ok()
	{
		if (button_ok == null)
		{
			button_ok = new JButton(gpanel.lang.getString("Ok"));
			button_ok.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					GraphConnection gc = gpanel.getGraphConnection();
					// Each field is parsed against the value already in the connection, so an
					// unparsable field keeps its limit while the others change.
					gc.vertexmin = limitValue(tf_vertexmin, gc.vertexmin);
					gc.vertexmax = limitValue(tf_vertexmax, gc.vertexmax);
					gc.edgemin = limitValue(tf_edgemin, gc.edgemin);
					gc.edgemax = limitValue(tf_edgemax, gc.edgemax);
					// Reloads the map at once, so it is drawn with the new limits; StandInTest
					// sees the level 0 tracks vanish after lowering edgemax.
					gpanel.graphview.refreshAll();
					dispose();
				}
			});
		}
		return button_ok;
	}

	private JButton getButton_cancel()
	{
		if (button_cancel == null)
		{
			button_cancel = new JButton(gpanel.lang.getString("Cancel"));
			button_cancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Only Ok writes to the connection, so closing here keeps all four limits.
					dispose();
				}
			});
		}
		return button_cancel;
	}
}
