/*
 * Supplies the English strings for the same keys as GraphLang_de. GraphPanel uses this bundle by
 * default, unless the Language applet parameter is "de".
 */
import java.util.ListResourceBundle;

/**
 * Static Language data to be easily compiled into the Class.
 */
public class GraphLang_en extends ListResourceBundle {
	/**
	 * Keys are case-sensitive and must match those passed to getString. localize adds the
	 * colorRule entries to cb_colorRules in the order road type, hierarchy, search space, which
	 * gives them indexes 0 to 2, and restores the previously selected index after refilling the
	 * list.
	 */
	static final Object[][] contents = {
		{"Ok", "Ok"},
		{"Cancel", "Cancel"},

		{"LatN", "N"},
		{"LatS", "S"},
		{"LongE", "E"},
		{"LongW", "W"},

		{"TooltipGoHome", "Return to Karlsruhe"},
		{"TooltipFilter", "Apply Filter"},
		{"TooltipResetFlags", "Reset Flags"},
		{"TooltipStop", "Stop Animation"},
		{"TooltipPlay", "Play Animation"},
		{"TooltipZoomIn", "Zoom In"},
		{"TooltipZoomOut", "Zoom Out"},
		{"TooltipMoveLeft", "Move Left"},
		{"TooltipMoveRight", "Move Right"},
		{"TooltipMoveUp", "Move Up"},
		{"TooltipMoveDown", "Move Down"},
		{"TextGo", "Go"},
		{"TooltipGo", "Go to Selected City"},
		{"TooltipGoBack", "Go Back to Last View"},
		{"TooltipGoForward", "Go Forward to Next View"},
		{"TextSearchSpace", "Search Space"},
		{"TooltipSearchSpace", "Visualize the Search Space in Animation"},
		{"TooltipHelp", "Show Manual"},
		{"TooltipLangSwitch", "Sprache auf Deutsch umschalten"},
		{"TooltipOptions", "Options"},
		{"TooltipQueryTime", "Query Time"},
		{"TooltipTravelTime", "Expected Travel Time"},
		{"TooltipColorRule", "Color Rules"},
		{"TextEdgeNum", "Edges"},

		{"colorRuleRoadType", "Road Type"},
		{"colorRuleHierarchy", "Hierarchy"},
		{"colorRuleSearchSpace", "Search Space"},

		{"FilterDlgTitle", "Apply Graph Filter"},
		{"FilterDlgSet", "Set"},
		{"FilterDlgVertexAttrs", "Vertex Attrs"},
		{"FilterDlgEdgeAttrs", "Edge Attrs"},

		{"OptionsDlgTitle", "Options"},
		{"VertexMinlimit", "Vertex Minlimit"},
		{"VertexMaxlimit", "Vertex Maxlimit"},
		{"EdgeMinlimit", "Edge Minlimit"},
		{"EdgeMaxlimit", "Edge Maxlimit"},

		{"HelpDlgTitle", "Manual"},
		
	};

	/**
	 * Overrided method from ListResourceBundle.
	 */
	public Object[][] getContents() {
		// Returns the static array itself, which ListResourceBundle reads when it builds its
		// lookup.
		return contents;
	}
}
