/*
 * Supplies the German strings that GraphPanel looks up by key through
 * ResourceBundle.getBundle("GraphLang", new Locale("de")) in localize and convertLatLongCoords.
 * Each key must also exist in GraphLang_en, because switchLanguage toggles between the two bundles
 * and getString throws MissingResourceException for an absent key.
 */
import java.util.ListResourceBundle;

/**
 * Static Language data to be easily compiled into the Class.
 */
public class GraphLang_de extends ListResourceBundle {
	/**
	 * Key/value pairs whose values are Strings, since GraphPanel reads them with getString. LongE
	 * is "O", so convertLatLongCoords renders longitude 840000 as "8.40 O". TooltipLangSwitch is
	 * in English because it labels the button that switches to English.
	 */
	static final Object[][] contents = {
		{"Ok", "Ok"},
		{"Cancel", "Cancel"},

		{"LatN", "N"},
		{"LatS", "S"},
		{"LongE", "O"},
		{"LongW", "W"},

		{"TooltipGoHome", "Zurück nach Karlsruhe"},
		{"TooltipFilter", "Filter anwenden"},
		{"TooltipResetFlags", "Fahnen löschen"},
		{"TooltipStop", "Animation stoppen"},
		{"TooltipPlay", "Animation abspielen"},
		{"TooltipZoomIn", "Einzoomen"},
		{"TooltipZoomOut", "Herauszoomen"},
		{"TooltipMoveLeft", "Nach links bewegen"},
		{"TooltipMoveRight", "Nach rechts bewegen"},
		{"TooltipMoveUp", "Nach oben bewegen"},
		{"TooltipMoveDown", "Nach unten bewegen"},
		{"TextGo", "Go"},
		{"TooltipGo", "Zur ausgewählten Stadt springen"},
		{"TooltipGoBack", "Zurück zur letzten Ansicht"},
		{"TooltipGoForward", "Vorwärts zur nächsten Ansicht"},
		{"TextSearchSpace", "Suchraum"},
		{"TooltipSearchSpace", "Suchraum bei der Animation visualisieren"},
		{"TooltipHelp", "Anleitung anzeigen"},
		{"TooltipLangSwitch", "Switch Language to English"},
		{"TooltipOptions", "Einstellungen"},
		{"TooltipQueryTime", "Rechenzeit"},
		{"TooltipTravelTime", "erwartete Reisezeit"},
		{"TooltipColorRule", "Färbungsregeln"},
		{"TextEdgeNum", "Kanten"},

		{"colorRuleRoadType", "Straßentyp"},
		{"colorRuleHierarchy", "Hierarchie"},
		{"colorRuleSearchSpace", "Suchraum"},

		{"FilterDlgTitle", "Graph Filter anwenden"},
		{"FilterDlgSet", "Setzen"},
		{"FilterDlgVertexAttrs", "Knoten Attr"},
		{"FilterDlgEdgeAttrs", "Kanten Attr"},

		{"OptionsDlgTitle", "Einstellungen"},
		{"VertexMinlimit", "Knoten Minlimit"},
		{"VertexMaxlimit", "Knoten Maxlimit"},
		{"EdgeMinlimit", "Kanten Minlimit"},
		{"EdgeMaxlimit", "Kanten Maxlimit"},

		{"HelpDlgTitle", "Anleitung"},
		
	};

	/**
	 * Overrided method from ListResourceBundle.
	 */
	public Object[][] getContents() {
		// ListResourceBundle calls this to build its key lookup, so the row order here does not
		// affect retrieval.
		return contents;
	}
}
