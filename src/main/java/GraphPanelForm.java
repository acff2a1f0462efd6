/*
 * Builds a Swing map-view form with a top toolbar, a bottom animation toolbar, and a center area
 * that stacks a city-search toolbar above a GraphView. The top toolbar holds navigation, history,
 * filter, option and color-rule controls plus four status panels. Each component is created on the
 * first call of its private getter and cached in its field, and initialize pulls them all in
 * through those getters. Listeners pass user actions to the GraphView, to a new FilterDialog, or
 * to gpanel, which is this same object cast to GraphPanel. Listeners read graphview only when they
 * fire, so buttons may be built before the view exists.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class GraphPanelForm extends JPanel
{

	/**
	 * zoomOutFactor, zoomInFactor: how big should each zoom step be? moveFactorX, moveFactorY: how big
	 * should each move step be?
	 */
	final double zoomOutFactor = 2.0, zoomInFactor = 0.5;

	/**
	 * Each move button passes one of these, negated for left and down, as the x or y argument of
	 * moveWorldFactor: left (-0.5, 0), right (0.5, 0), up (0, 0.5), down (0, -0.5).
	 */
	private final double moveFactorX = 0.5, moveFactorY = 0.5;

	// Zeugs nach außen:
	private GraphPanel gpanel;

	/**
	 * Parent frame handed to every FilterDialog that the filter button opens.
	 */
	protected Frame owner;

	/**
	 * Stays null until getPanelcenter calls getGraphview, and initialize reaches that only after
	 * both toolbars and their listeners are built.
	 */
	protected GraphView graphview = null;
	private JPanel toolpanel1 = null;
	protected JLabel viewport_label = null;
	private JToolBar toolbar = null;
	private JPanel toolpanel2 = null;
	protected JLabel mouse_label = null;
	protected JButton tb_gohome = null;
	private JPanel toolpanel3 = null;
	protected JLabel traveltime_label = null;
	protected JButton tb_filter = null;
	/**
	 * Starts empty and changes only in setFilterText; each click of the filter button hands the
	 * current value to a new FilterDialog.
	 */
	private String currfiltertext = "";
	private JPanel toolpanel4 = null;
	protected JLabel time_label = null;
	protected JButton tb_resetflag = null;
	JToolBar anitoolbar = null;
	JButton atb_anistop = null;
	JButton atb_aniplay = null;
	JSlider ani_slider = null;
	protected JButton tb_zoomin = null;
	protected JButton tb_zoomout = null;
	protected JButton tb_moveleft = null;
	protected JButton tb_moveright = null;
	protected JButton tb_moveup = null;
	protected JButton tb_movedown = null;
	private JToolBar findcitytoolbar = null;
	protected JTextField tf_findcity = null;
	private JPanel panelcenter = null;
	protected JComboBox cb_countrylist = null;
	protected JComboBox cb_citymatch = null;
	protected JButton button_citycoords = null;
	protected JButton tb_historyback = null;
	protected JButton tb_historyforward = null;
	private JPanel panel_colorRule = null;
	protected JComboBox cb_colorRules = null;
	protected JLabel label_citycoords = null;
	protected JButton tb_help = null;
	protected JButton tb_langswitch = null;
	protected JButton tb_options = null;

	/**
	 * This method initializes graphview
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getGraphview()
	{
		// Builds the view once with gpanel, so gpanel must already be assigned; later calls return
		// the cached instance.
		if (graphview == null)
		{
			graphview = new GraphView(gpanel);
		}
		return graphview;
	}

	/**
	 * This method initializes toolpanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getToolpanel1()
	{
		if (toolpanel1 == null)
		{
			viewport_label = new JLabel();
			toolpanel1 = new JPanel();
			toolpanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			viewport_label.setText("60 B 4 L");
			toolpanel1.add(viewport_label, null);
			// Hidden from the start, so the fixed label text is not shown unless setVisible(true)
			// is called on this panel.
			toolpanel1.setVisible(false);
		}
		return toolpanel1;
	}

	/**
	 * This method initializes toolbar
	 * 
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getToolbar()
	{
		if (toolbar == null)
		{
			// The order of these add calls is the order of the controls in the bar, and since each
			// getter builds on first use, this method also creates every toolbar button and status
			// label.
			toolbar = new JToolBar();
			toolbar.add(getTb_help());
			toolbar.add(getTb_langswitch());
			toolbar.add(getTb_historyback());
			toolbar.add(getTb_historyforward());
			toolbar.add(getTb_moveleft());
			toolbar.add(getTb_moveright());
			toolbar.add(getTb_moveup());
			toolbar.add(getTb_movedown());
			toolbar.add(getTb_gohome());
			toolbar.add(getTb_zoomin());
			toolbar.add(getTb_zoomout());
			toolbar.add(getTb_filter());
			toolbar.add(getTb_options());
			toolbar.add(getTb_resetflag());
			toolbar.add(getPanel_colorRule());
			toolbar.add(getToolpanel1());
			toolbar.add(getToolpanel2());
			toolbar.add(getToolpanel3());
			toolbar.add(getToolpanel4());

		}
		return toolbar;
	}

	/**
	 * This method initializes toolpanel2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getToolpanel2()
	{
		if (toolpanel2 == null)
		{
			mouse_label = new JLabel();
			toolpanel2 = new JPanel();
			toolpanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			mouse_label.setText("");
			// The label starts empty, so the visible panel shows only its etched border until text
			// is set.
			toolpanel2.add(mouse_label, null);
		}
		return toolpanel2;
	}

	/**
	 * This method initializes tb_gohome
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_gohome()
	{
		if (tb_gohome == null)
		{
			tb_gohome = new JButton();
			// getResource returns null for a resource missing from the classpath, and new
			// ImageIcon then throws a NullPointerException, so every icon path in this class must
			// resolve for the form to be built.
			tb_gohome.setIcon(new ImageIcon(getClass().getResource("/img/gohome.png")));
			tb_gohome.setToolTipText("Go to Karlsruhe");
			tb_gohome.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// graphview is read at click time; it is still null while this getter runs
					// during initialize.
					graphview.returnToKarlsruhe();
				}
			});
		}
		return tb_gohome;
	}

	/**
	 * Creates the form for the given owner frame
	 */
	public GraphPanelForm(Frame owner)
	{
		super();
		// The cast succeeds only if the runtime object is a GraphPanel as well as a
		// GraphPanelForm; otherwise it throws ClassCastException. From here on gpanel and this are
		// the same object.
		this.gpanel = (GraphPanel) this;
		this.owner = owner;
		// gpanel and owner are assigned before initialize because getGraphview passes gpanel into
		// the GraphView constructor.
		this.initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
		// The toolbar is added first, then the animation bar, then the center panel, so graphview
		// is created last; setSize gives an initial 616x126 that a parent layout may change.
		this.setLayout(new BorderLayout());
		this.setSize(616, 126);
		this.add(this.getToolbar(), BorderLayout.NORTH);
		this.add(this.getAnitoolbar(), BorderLayout.SOUTH);
		this.add(this.getPanelcenter(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes toolpanel3
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getToolpanel3()
	{
		if (toolpanel3 == null)
		{
			traveltime_label = new JLabel();
			toolpanel3 = new JPanel();
			traveltime_label.setText("");
			toolpanel3.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			toolpanel3.add(traveltime_label, null);
		}
		return toolpanel3;
	}

	/**
	 * This method initializes tb_filter
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_filter()
	{
		if (tb_filter == null)
		{
			tb_filter = new JButton();
			tb_filter.setIcon(new ImageIcon(getClass().getResource("/img/filter.png")));
			tb_filter.setToolTipText("Filter");
			tb_filter.addActionListener(new java.awt.event.ActionListener()
			{
				// Each click builds a new dialog from owner, gpanel and the last filter text, and
				// this class keeps no reference to it.
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					(new FilterDialog(owner, gpanel, currfiltertext)).show();
				}
			});
		}
		return tb_filter;
	}

	/**
	 * Applies the text to the view first, then stores it for the next FilterDialog; graphview must
	 * exist, which is true once the constructor has returned.
	 */
	public void setFilterText(String ft)
	{
		graphview.setFilterText(ft);
		this.currfiltertext = ft;
	}

	/**
	 * This method initializes toolpanel4
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getToolpanel4()
	{
		if (toolpanel4 == null)
		{
			time_label = new JLabel();
			toolpanel4 = new JPanel();
			toolpanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			time_label.setText("");
			toolpanel4.add(time_label, null);
		}
		return toolpanel4;
	}

	public void setQueryTime(long time, boolean show)
	{
		// When show is false, the label is cleared and time is ignored.
		if (!show)
		{
			time_label.setText("");
			return;
		}
		// time is divided by 100.0 and printed with Java's default double formatting, so 12345
		// shows "123.45 ms", 100 shows "1.0 ms", and 5 shows "0.05 ms".
		time_label.setText((time / 100.0) + " ms");
	}

	/**
	 * This method initializes tb_resetflag
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_resetflag()
	{
		if (tb_resetflag == null)
		{
			tb_resetflag = new JButton();
			tb_resetflag.setIcon(new ImageIcon(getClass().getResource("/img/resetflag.png")));
			tb_resetflag.setToolTipText("Reset Flags");
			tb_resetflag.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					graphview.resetFlags();
				}
			});
		}
		return tb_resetflag;
	}

	/**
	 * This method initializes anitoolbar
	 * 
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getAnitoolbar()
	{
		if (anitoolbar == null)
		{
			// Adds stop, play, then the slider, left to right.
			anitoolbar = new JToolBar();
			anitoolbar.add(getAtb_anistop());
			anitoolbar.add(getAtb_aniplay());
			anitoolbar.add(getAni_slider());
			anitoolbar.setVisible(true);
		}
		return anitoolbar;
	}

	/**
	 * This method initializes atb_anistop
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getAtb_anistop()
	{
		if (atb_anistop == null)
		{
			atb_anistop = new JButton();
			atb_anistop.setToolTipText("Stop");
			atb_anistop.setIcon(new ImageIcon(getClass().getResource("/img/player_stop.png")));
			atb_anistop.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					graphview.aniStop();
				}
			});
		}
		return atb_anistop;
	}

	/**
	 * This method initializes atb_aniplay
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getAtb_aniplay()
	{
		if (atb_aniplay == null)
		{
			atb_aniplay = new JButton();
			atb_aniplay.setIcon(new ImageIcon(getClass().getResource("/img/player_play.png")));
			atb_aniplay.setToolTipText("Play");
			atb_aniplay.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					graphview.aniPlay();
				}
			});
		}
		return atb_aniplay;
	}

	/**
	 * This method initializes ani_slider
	 * 
	 * @return javax.swing.JSlider
	 */
	private JSlider getAni_slider()
	{
		if (ani_slider == null)
		{
			ani_slider = new JSlider();
			// The slider snaps to ticks, with minor ticks every 1 and major ticks every 5.
			ani_slider.setPaintTicks(true);
			ani_slider.setSnapToTicks(true);
			ani_slider.setMajorTickSpacing(5);
			ani_slider.setMinorTickSpacing(1);
			// Lowering the maximum from the default 0..100 range pulls the value from 50 to 0 and
			// fires a change event. That happens before the listener is attached, so
			// aniSliderChanged is not called while graphview is still null. The range stays 0..0
			// until the maximum is raised.
			ani_slider.setMaximum(0);
			ani_slider.setValue(0);
			ani_slider.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					// Runs on every value change, including each step of a knob drag.
					graphview.aniSliderChanged();
				}
			});
		}
		return ani_slider;
	}

	/**
	 * This method initializes tb_zoomin
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_zoomin()
	{
		if (tb_zoomin == null)
		{
			tb_zoomin = new JButton();
			tb_zoomin.setToolTipText("Zoom In");
			tb_zoomin.setIcon(new ImageIcon(getClass().getResource("/img/viewmag+.png")));
			tb_zoomin.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// saveHistory runs before zoomWorldFactor, so it sees the view as it was
					// before this step; repaint then requests a redraw.
					graphview.saveHistory();
					graphview.viewmain.zoomWorldFactor(zoomInFactor);
					graphview.repaint();
				}
			});
		}
		return tb_zoomin;
	}

	/**
	 * This method initializes tb_zoomout
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_zoomout()
	{
		if (tb_zoomout == null)
		{
			tb_zoomout = new JButton();
			tb_zoomout.setToolTipText("Zoom Out");
			tb_zoomout.setIcon(new ImageIcon(getClass().getResource("/img/viewmag-.png")));
			tb_zoomout.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					graphview.saveHistory();
					// Same save, change, repaint order as zoom in, using 2.0 instead of 0.5.
					graphview.viewmain.zoomWorldFactor(zoomOutFactor);
					graphview.repaint();
				}
			});
		}
		return tb_zoomout;
	}

	/**
	 * This method initializes tb_moveleft
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_moveleft()
	{
		if (tb_moveleft == null)
		{
			tb_moveleft = new JButton();
			tb_moveleft.setToolTipText("Move Left");
			tb_moveleft.setIcon(new ImageIcon(getClass().getResource("/img/1leftarrow.png")));
			tb_moveleft.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Same save, change, repaint order as the zoom buttons, with x = -0.5 and y =
					// 0.
					graphview.saveHistory();
					graphview.viewmain.moveWorldFactor(-moveFactorX, 0);
					graphview.repaint();
				}
			});
		}
		return tb_moveleft;
	}

	/**
	 * This method initializes tb_moveright
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_moveright()
	{
		if (tb_moveright == null)
		{
			tb_moveright = new JButton();
			tb_moveright.setIcon(new ImageIcon(getClass().getResource("/img/1rightarrow.png")));
			tb_moveright.setToolTipText("Move Right");
			tb_moveright.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					graphview.saveHistory();
					// Mirror of move left: x = 0.5, y = 0.
					graphview.viewmain.moveWorldFactor(moveFactorX, 0);
					graphview.repaint();
				}
			});
		}
		return tb_moveright;
	}

	/**
	 * This method initializes tb_moveup
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_moveup()
	{
		if (tb_moveup == null)
		{
			tb_moveup = new JButton();
			tb_moveup.setIcon(new ImageIcon(getClass().getResource("/img/1uparrow.png")));
			tb_moveup.setToolTipText("Move Up");
			tb_moveup.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					graphview.saveHistory();
					// Up passes a positive y of 0.5, and down passes the negative.
					graphview.viewmain.moveWorldFactor(0, moveFactorY);
					graphview.repaint();
				}
			});
		}
		return tb_moveup;
	}

	/**
	 * This method initializes tb_movedown
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_movedown()
	{
		if (tb_movedown == null)
		{
			tb_movedown = new JButton();
			tb_movedown.setIcon(new ImageIcon(getClass().getResource("/img/1downarrow.png")));
			tb_movedown.setToolTipText("Move Down");
			tb_movedown.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					graphview.saveHistory();
					// y = -0.5, the reverse of move up.
					graphview.viewmain.moveWorldFactor(0, -moveFactorY);
					graphview.repaint();
				}
			});
		}
		return tb_movedown;
	}

	/**
	 * This method initializes findcitytoolbar
	 * 
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getFindcitytoolbar()
	{
		if (findcitytoolbar == null)
		{
			// Left to right: country list, search field, match list, coordinates label, Go button.
			findcitytoolbar = new JToolBar();
			findcitytoolbar.add(getCb_countrylist());
			findcitytoolbar.add(getTf_findcity());
			findcitytoolbar.add(getCb_citymatch());
			// This label has no getter of its own and exists only after this method runs; its
			// placeholder text stays until other code replaces it.
			label_citycoords = new JLabel();
			label_citycoords.setText("49.200 N 8.543 W");
			// The etched line sits outside, with 3 px of padding top and bottom and 5 px left and
			// right inside it.
			label_citycoords.setBorder(new CompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
					new EmptyBorder(3, 5, 3, 5)));
			findcitytoolbar.add(label_citycoords);
			findcitytoolbar.add(getButton_citycoords());
		}
		return findcitytoolbar;
	}

	/**
	 * This method initializes tf_findcity
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTf_findcity()
	{
		if (tf_findcity == null)
		{
			tf_findcity = new JTextField();
			tf_findcity.setPreferredSize(new Dimension(200, 19));
			// All three callbacks call notifyCityMatchChanged, so each typed or deleted character,
			// and each attribute change, triggers it.
			tf_findcity.getDocument().addDocumentListener(new DocumentListener()
			{
				public void changedUpdate(DocumentEvent e)
				{
					gpanel.notifyCityMatchChanged();
				}
				public void insertUpdate(DocumentEvent e)
				{
					gpanel.notifyCityMatchChanged();
				}
				public void removeUpdate(DocumentEvent e)
				{
					gpanel.notifyCityMatchChanged();
				}
			});
			// Pressing Enter in the field fires this listener, which calls the same buttonCityGo
			// as the Go button.
			tf_findcity.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					gpanel.buttonCityGo();
				}
			});
		}
		return tf_findcity;
	}

	/**
	 * This method initializes panelcenter
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelcenter()
	{
		if (panelcenter == null)
		{
			panelcenter = new JPanel();
			// The view in CENTER gets all the space the search toolbar in NORTH leaves over.
			panelcenter.setLayout(new BorderLayout());
			panelcenter.add(getGraphview(), BorderLayout.CENTER);
			panelcenter.add(getFindcitytoolbar(), BorderLayout.NORTH);
		}
		return panelcenter;
	}

	/**
	 * This method initializes cb_countrylist
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getCb_countrylist()
	{
		if (cb_countrylist == null)
		{
			cb_countrylist = new JComboBox();
			cb_countrylist.setPreferredSize(new Dimension(120, 24));
		}
		return cb_countrylist;
	}

	/**
	 * This method initializes cb_citymatch
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getCb_citymatch()
	{
		if (cb_citymatch == null)
		{
			cb_citymatch = new JComboBox();
			cb_citymatch.setPreferredSize(new Dimension(220, 24));
			// The match popup shows up to 32 entries before it scrolls.
			cb_citymatch.setMaximumRowCount(32);
		}
		return cb_citymatch;
	}

	/**
	 * This method initializes button_citycoords
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButton_citycoords()
	{
		if (button_citycoords == null)
		{
			button_citycoords = new JButton();
			button_citycoords.setText("Go");
			button_citycoords.setPreferredSize(new Dimension(29, 24));
			button_citycoords.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					gpanel.buttonCityGo();
				}
			});
		}
		return button_citycoords;
	}

	/**
	 * This method initializes tb_historyback
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_historyback()
	{
		if (tb_historyback == null)
		{
			tb_historyback = new JButton();
			tb_historyback.setIcon(new ImageIcon(getClass().getResource("/img/back.png")));
			tb_historyback.setToolTipText("Go back to last view");
			tb_historyback.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// gpanel is this object, so gpanel.graphview is the graphview field; unlike
					// move and zoom, these buttons call neither saveHistory nor repaint here.
					gpanel.graphview.stepHistoryBack();
				}
			});
		}
		return tb_historyback;
	}

	/**
	 * This method initializes tb_historyforward
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_historyforward()
	{
		if (tb_historyforward == null)
		{
			tb_historyforward = new JButton();
			tb_historyforward.setIcon(new ImageIcon(getClass().getResource("/img/forward.png")));
			tb_historyforward.setToolTipText("Go forward to next view");
			tb_historyforward.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					gpanel.graphview.stepHistoryForward();
				}
			});
		}
		return tb_historyforward;
	}

	/**
	 * This method initializes panel_colorRule
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanel_colorRule()
	{
		if (panel_colorRule == null)
		{
			panel_colorRule = new JPanel();
			panel_colorRule.setLayout(new BorderLayout());
			panel_colorRule.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			// Equal minimum, preferred and maximum sizes make the toolbar's box layout keep the
			// color-rule box at exactly 120x30, neither stretched nor squeezed.
			panel_colorRule.setMinimumSize(new Dimension(120, 30));
			panel_colorRule.setPreferredSize(new Dimension(120, 30));
			panel_colorRule.setMaximumSize(new Dimension(120, 30));
			panel_colorRule.add(getCb_colorRules(), BorderLayout.CENTER);
		}
		return panel_colorRule;
	}

	/**
	 * This method initializes cb_colorRules
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getCb_colorRules()
	{
		if (cb_colorRules == null)
		{
			cb_colorRules = new JComboBox();
			// A JComboBox fires this for selection changes made in code, such as setSelectedItem
			// or the first item added to an empty model, as well as for user picks, so
			// colorRuleChanged can run while the list is being filled.
			cb_colorRules.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					gpanel.colorRuleChanged();
				}
			});
		}
		return cb_colorRules;
	}

	/**
	 * This method initializes tb_help
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_help()
	{
		if (tb_help == null)
		{
			tb_help = new JButton();
			tb_help.setIcon(new ImageIcon(getClass().getResource("/img/help.png")));
			tb_help.setToolTipText("Show online help");
			tb_help.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Delegates to gpanel, this object viewed as a GraphPanel.
					gpanel.buttonShowHelp();
				}
			});
		}
		return tb_help;
	}

	/**
	 * This method initializes tb_langswitch
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_langswitch()
	{
		if (tb_langswitch == null)
		{
			tb_langswitch = new JButton();
			tb_langswitch.setIcon(new ImageIcon(getClass().getResource("/img/flag_de.png")));
			// Unlike most toolbar buttons, this one and tb_options get an icon but no tooltip.
			tb_langswitch.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					gpanel.switchLanguage();
				}
			});
		}
		return tb_langswitch;
	}

	/**
	 * This method initializes tb_options
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTb_options()
	{
		if (tb_options == null)
		{
			tb_options = new JButton();
			tb_options.setIcon(new ImageIcon(getClass().getResource("/img/configure.png")));
			tb_options.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					gpanel.buttonOptions();
				}
			});
		}
		return tb_options;
	}
}
