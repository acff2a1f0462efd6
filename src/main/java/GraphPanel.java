import java.awt.Frame;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * The main GUI logic class is deriven from the GraphPanelForm (UI structure).
 */
public class GraphPanel extends GraphPanelForm {
	/**
	 * The parent applet (for extracting applet parameters).
	 */
	protected GraphBooter graphboot;

	/**
	 * City lists for drop downs and search suggestions.
	 */
	protected CountryList countrylist;
	protected CityMatchList citymatch;

	/**
	 * Selected Language for Localization.
	 */
	String langcode = "en";
	ResourceBundle lang;

	/**
	 * Construction and initialization including creating sub-components,
	 * populating country list und language setting from the applet parameters.
	 */
	GraphPanel(Frame owner, GraphBooter graphboot) {
		super(owner);

		this.graphboot = graphboot;

		/* language code from applet parameter */
		String lcode = this.graphboot.getAppletParameter("Language");
		// Only "de" and "en" are accepted; a missing or other value keeps the default "en".
		if(lcode != null && ("de".equals(lcode) || "en".equals(lcode)))
			this.langcode = lcode;
		// The bundle must be set before localize and coordinate formatting, since both dereference
		// lang.
		lang = ResourceBundle.getBundle("GraphLang", new Locale(langcode));

		/* instantiate and initialize the drop down models */
		countrylist = new CountryList(this, this.graphboot);
		// The models are attached before localize, which repaints the country drop down.
		cb_countrylist.setModel(countrylist);
		citymatch = new CityMatchList(this);
		cb_citymatch.setModel(citymatch);

		/* select default item in country list when not running as applet */
		if(!this.graphboot.isApplet())
			countrylist.setSelectedItem(countrylist.getElementAt(0));

		/* anitoolbar (animation) is initially disabled */
		enableAnitoolbar(false);

		localize();

		/* enable/disable history buttons depending on history state */
		updateHistoryButtons();
	}

	/**
	 * Function to enable/disable Animation Toolbar (disabled by default).
	 */
	public void enableAnitoolbar(boolean enabled) {
		/* nothing to do if the toolbar is already in the requested state */
		if(atb_aniplay.isEnabled() == enabled) return;
		// The early return relies on all three controls always being toggled together here.
		atb_aniplay.setEnabled(enabled);
		atb_anistop.setEnabled(enabled);
		ani_slider.setEnabled(enabled);
	}

	/**
	 * Update the GUI controls corresponding to the selected language.
	 */
	public void localize() {
		/* try to load language translations */
		lang = ResourceBundle.getBundle("GraphLang", new Locale(langcode));

		/* localize label texts */
		tb_help.setToolTipText(lang.getString("TooltipHelp"));
		tb_gohome.setToolTipText(lang.getString("TooltipGoHome"));
		tb_filter.setToolTipText(lang.getString("TooltipFilter"));
		tb_resetflag.setToolTipText(lang.getString("TooltipResetFlags"));
		atb_anistop.setToolTipText(lang.getString("TooltipStop"));
		atb_aniplay.setToolTipText(lang.getString("TooltipPlay"));
		tb_zoomin.setToolTipText(lang.getString("TooltipZoomIn"));
		tb_zoomout.setToolTipText(lang.getString("TooltipZoomOut"));
		tb_moveleft.setToolTipText(lang.getString("TooltipMoveLeft"));
		tb_moveright.setToolTipText(lang.getString("TooltipMoveRight"));
		tb_moveup.setToolTipText(lang.getString("TooltipMoveUp"));
		tb_movedown.setToolTipText(lang.getString("TooltipMoveDown"));
		button_citycoords.setText(lang.getString("TextGo"));
		button_citycoords.setToolTipText(lang.getString("TooltipGo"));
		tb_historyback.setToolTipText(lang.getString("TooltipGoBack"));
		tb_historyforward.setToolTipText(lang.getString("TooltipGoForward"));
		tb_langswitch.setToolTipText(lang.getString("TooltipLangSwitch"));
		tb_options.setToolTipText(lang.getString("TooltipOptions"));
                time_label.setToolTipText(lang.getString("TooltipQueryTime"));
                traveltime_label.setToolTipText(lang.getString("TooltipTravelTime"));
                cb_colorRules.setToolTipText(lang.getString("TooltipColorRule"));
                
		/* update language switch button */
		if("de".equals(langcode))
			tb_langswitch.setIcon(new ImageIcon(getClass().getResource("/img/flag_gb.png")));
		else
			tb_langswitch.setIcon(new ImageIcon(getClass().getResource("/img/flag_de.png")));

		// removeAllItems clears the selection, so the index is saved first. It is -1 while the box
		// is still empty on the first call, and then falls back to 0.
		int selindex = cb_colorRules.getSelectedIndex();
		if(selindex == -1) selindex = 0;
		cb_colorRules.removeAllItems();
		cb_colorRules.addItem(lang.getString("colorRuleRoadType"));
		cb_colorRules.addItem(lang.getString("colorRuleHierarchy"));
		cb_colorRules.addItem(lang.getString("colorRuleSearchSpace"));
		// The index stays valid because the same three items are always re-added in the same
		// order.
		cb_colorRules.setSelectedIndex(selindex);

		/* localize countrylist */
		cb_countrylist.repaint();
	}

	/**
	 * Toggle the gui language .
	 */
	public void switchLanguage() {
		/* switch between German and English */
		if("de".equals(langcode)) langcode = "en";
		else langcode = "de";

		// localize reloads the bundle for the new langcode before relabelling.
		localize();
	}
                
        public void colorRuleChanged() {
		
                graphview.repaint();
	}

	/**
	 * Convert a latitude/longitude coordinate pair (in 100000th of degrees)
	 * to a "{N,S} {W,E}" representation (with localized direction letters).
	 */
	public String convertLatLongCoords(int lat, int lon) {
		String str = "";
		// Two decimals, e.g. lat 4901234, lon -350000 gives "49.01 N 3.50 W". The separator
		// follows the default locale.
		DecimalFormat df = new DecimalFormat("####0.00");

		if(lat >= 0)
			str += df.format(lat / 100000.0) + " " +
						lang.getString("LatN") + " ";
		if(lat < 0)
			str += df.format(-lat / 100000.0) + " " +
						lang.getString("LatS") + " ";
		if(lon >= 0)
			str += df.format(lon / 100000.0) + " " +
						lang.getString("LongE");
		if(lon < 0)
			str += df.format(-lon / 100000.0) + " " +
						lang.getString("LongW");

		return str;
	}

	/**
	 * Callback function for Viewport update.
	 */
	public void setViewportWorldCoordinates(int x1, int y1, int x2, int y2) {
		/* update coordinate position readout */
		String txt = "";
		// convertLatLongCoords dereferences lang, which is null if this runs before the
		// constructor loads the bundle.
		try {
			// Arguments go latitude first, so y comes before x.
			txt += convertLatLongCoords(y1, x1);
			txt += " - " + convertLatLongCoords(y2, x2);

			if(viewport_label != null)
				viewport_label.setText(txt);
		} catch(NullPointerException e) {
			/* language bundle not yet loaded: ignore */
		}
	}

	/**
	 * Display the current mouse cursor position in lat/lon format.
	 */
	public void setMouseWorldPosition(int lon, int lat) {
		// The caller passes lon first, and the arguments are swapped for convertLatLongCoords.
		if(mouse_label != null)
			mouse_label.setText(convertLatLongCoords(lat, lon));
	}

	/**
	 * Display the expected travel time in minutes.
	 */
	public void setTravelTime(int time, boolean time_exact) {
		// An inexact time blanks the label instead of showing an estimate.
		if(!time_exact) {
			/* clear label */
			traveltime_label.setText("");
			return;
		}

		traveltime_label.setText(time + " min");
	}

	/**
	 * Return the GraphConnection initialized in GraphBooter.
	 */
	public GraphConnection getGraphConnection() {
		return graphboot.getGraphConnection();
	}

	/**
	 * Update the city matches from the search text.
	 */
	public void notifyCityMatchChanged() {
		/* request the selected item from the CountryList drop down */
		CountryList.CountryItem citem = countrylist.getSelectedCountryItem();
		// With no country selected or its city list absent, the match list keeps its old contents.
		if(citem == null || citem.citylist == null) return;

		/* start search over the list of the selected country */
		String txt = tf_findcity.getText();
		citymatch.search(citem.citylist, txt);
		cb_citymatch.repaint();
	}

	/**
	 * Callback for the "go" button under the selected drop down.
	 */
	public void buttonCityGo() {
		/* find selected item in the CityMatchList */
		CityItem citem = citymatch.getSelectedCityItem();
		if(citem == null) return;	/* no match selected? */

		/* move GraphView to the selected city */
		graphview.moveToCity(citem.longitude, citem.latitude);
	}

	/**
	 * A city match was selected.
	 */
	public void setCityMatchCoords(CityItem citem) {
		// Callbacks can arrive before the label exists.
		if(label_citycoords == null) return;	/* not yet initialized? */

		int lat = citem.latitude;
		int lon = citem.longitude;
		String str = "";
		// Three decimals with the bundle's letters, e.g. lat 4901234 gives "49.012 N ".
		DecimalFormat df = new DecimalFormat("####0.000");
		if(lat >= 0)
			str += df.format(lat / 100000.0) + " " + lang.getString("LatN") + " ";
		if(lat < 0)
			str += df.format(-lat / 100000.0) + " " + lang.getString("LatS") + " ";
		if(lon >= 0)
			str += df.format(lon / 100000.0) + " " + lang.getString("LongE") + " ";
		if(lon < 0)
			str += df.format(-lon / 100000.0) + " " + lang.getString("LongW") + " ";

		label_citycoords.setText(str);
	}

	/**
	 * Gray out unused buttons.
	 */
	public void updateHistoryButtons() {
		tb_historyback.setEnabled(graphview.canGoHistoryBack());
		tb_historyforward.setEnabled(graphview.canGoHistoryForward());
	}

	/**
	 * Create and show the Help Viewer Dialog.
	 */
	public void buttonShowHelp() {
		// The current langcode is passed, so help opens in the active language.
		new HelpViewer(owner, langcode).show();
	}

	/**
	 * Create and show the Options Dialog.
	 */
	public void buttonOptions() {
		new OptionsDialog(owner, this).show();
	}
}
