/*
 * Modal dialog that edits the text of the edge filter. The constructor builds the content through
 * lazy getters, fills the text field with the filter passed in and sizes the window. Set hands the
 * typed text to GraphPanel.setFilterText and closes; Cancel only closes. The attribute panel lists
 * the vertex and edge attribute names a filter may use.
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
 * Modal dialog that edits the filter expression sent to the graph server. It lists the attribute
 * names a filter can use; Set applies the text, Cancel leaves the filter as it was.
 */
public class FilterDialog extends JDialog
{
	private GraphPanel gpanel;

	private JPanel contentpane = null;
	private JPanel attrpanel = null;
	private JPanel buttonpanel = null;
	/**
	 * Package visible, so StandInTest can type a filter and press Set without real input events.
	 */
	JTextField tf_filter = null;
	JButton button_set = null;
	JButton button_cancel = null;

	public FilterDialog(Frame owner, GraphPanel gpanel, String filtertext)
	{
		// Modal: a caller that shows the dialog waits until Set or Cancel disposes it.
		super(owner, true);
		this.gpanel = gpanel;
		setTitle(gpanel.lang.getString("FilterDlgTitle"));
		setContentPane(getContentpane());
		// Must come after setContentPane, because getContentpane is what creates tf_filter; before
		// that the field is null.
		tf_filter.setText(filtertext);
		pack();
		setLocationRelativeTo(owner);
	}

	private JPanel getContentpane()
	{
		// Each getter builds its part once and returns the same instance on later calls.
		if (contentpane == null)
		{
			contentpane = new JPanel();
			contentpane.setLayout(new BorderLayout(5, 5));
			contentpane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			contentpane.add(getTf_filter(), BorderLayout.NORTH);
			contentpane.add(getAttrpanel(), BorderLayout.CENTER);
			contentpane.add(getButtonpanel(), BorderLayout.SOUTH);
		}
		return contentpane;
	}

	private JTextField getTf_filter()
	{
		if (tf_filter == null)
		{
			tf_filter = new JTextField(40);
		}
		return tf_filter;
	}

	/**
	 * Vertex attributes are written src.NAME or tgt.NAME, since the filter selects edges.
	 */
	private JPanel getAttrpanel()
	{
		if (attrpanel == null)
		{
			attrpanel = new JPanel();
			attrpanel.setLayout(new GridLayout(2, 1));
			attrpanel.add(new JLabel(gpanel.lang.getString("FilterDlgVertexAttrs")
					+ ": x, y, id, level (src.NAME, tgt.NAME)"));
			attrpanel.add(new JLabel(gpanel.lang.getString("FilterDlgEdgeAttrs")
					+ ": roadCat, level, ssp"));
		}
		return attrpanel;
	}

	private JPanel getButtonpanel()
	{
		if (buttonpanel == null)
		{
			buttonpanel = new JPanel();
			buttonpanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			buttonpanel.add(getButton_set());
			buttonpanel.add(getButton_cancel());
		}
		return buttonpanel;
	}

	private JButton getButton_set()
	{
		if (button_set == null)
		{
			button_set = new JButton(gpanel.lang.getString("FilterDlgSet"));
			button_set.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The text is passed on unchecked. StandInTest shows that a filter the server
					// cannot use, such as foo > 1, comes back as an error message in the next area
					// answer.
					gpanel.setFilterText(tf_filter.getText());
					dispose();
				}
			});
		}
		return button_set;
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
					// Disposing without calling setFilterText leaves the panel's filter as it was.
					dispose();
				}
			});
		}
		return button_cancel;
	}
}
